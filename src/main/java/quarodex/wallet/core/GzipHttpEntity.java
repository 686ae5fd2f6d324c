/*
 * Wraps an HTTP entity so that reading its content decompresses gzip, and reports length -1
 * because the decompressed size is not known in advance.
 */
package quarodex.wallet.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipHttpEntity extends HttpEntityWrapper {
	public GzipHttpEntity(final HttpEntity entity) {
		super(entity);
	}

	public InputStream getContent() throws IOException {
		return new GZIPInputStream(wrappedEntity.getContent());
	}

	public long getContentLength() {
		return -1;
	}
}
