/*
 * Downloads the body at a request's URL on a background thread and hands it to a callback on the
 * UI thread. doInBackground runs fetch, which sends a GET, reads the body with readBody only on
 * status 200, and wraps it in a Response carrying the request's URL and tag; any other status or
 * any exception gives null. onPostExecute stores that result in the public response field and
 * notifies the listener once.
 */
package quarodex.wallet.core;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import quarodex.wallet.global.AppState;

public class BannerRequestTask extends AsyncTask {

	public RequestInfo request;
	public Response response;

	private RequestCallback listener;

	public BannerRequestTask(RequestInfo request, RequestCallback listener) {
		this.request = request;
		this.listener = listener;
	}

	/**
	 * With a length of zero or less it reads byte by byte to end of stream; with a known length it
	 * fills an exact-size array, for example 1000 bytes arriving as 600 then 400. A length above
	 * Integer.MAX_VALUE returns null because no array can hold it.
	 */
	private final byte[] readBody(InputStream inputStream, long contentLength)
			throws IOException {
		ByteArrayOutputStream baos;

		if (contentLength <= 0) {
			baos = new ByteArrayOutputStream();

			int ch;
			while ((ch = inputStream.read()) != -1) {
				baos.write((byte) ch);
			}

			baos.flush();

			byte[] buffer = baos.toByteArray();
			baos.close();

			return buffer;
		} else if (contentLength > Integer.MAX_VALUE) {
			AppState.logger.log("BannerRequestTask()","Слишком большой объём",0);
			return null;
		} else {
			byte[] buffer = new byte[(int) contentLength];

			int count = 0;
			int bytesRead = 0;
			// Работаем, пока не считали запрошенное количество байт или не
			// закончился поток

			while (count != contentLength && bytesRead != -1) {
				bytesRead = inputStream.read(buffer, count, buffer.length
						- count);
				count += bytesRead;
			}

			// A stream that ends early leaves count short of the declared length, so the method
			// fails instead of returning a partly filled array.
			if (count != contentLength) {
				throw new IOException("Unexpected end of stream");
			}

			return buffer;
		}
	}

	protected Response fetch(String... path) {
		Response response = null;
		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet get_request;
		get_request = new HttpGet(this.request.getUrl());
		try {
			AppState.logger.log("BannerRequestTask()","Начало запроса: " + System.currentTimeMillis(),0);
			HttpResponse httpResponse = client.execute(get_request);
			AppState.logger.log("BannerRequestTask()",httpResponse.getStatusLine().toString(),0);
			// Если код успешный ответа
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				// getFirstHeader gives null when no content-type header is present; the exception
				// that follows lands in the catch and the task reports null.
				String contentType = httpResponse.getFirstHeader("content-type").getValue();
				AppState.logger.log("BannerRequestTask()",contentType + System.currentTimeMillis(),0);
				long contentLength = entity.getContentLength();
				byte[] buffer = readBody(entity.getContent(), contentLength);
				AppState.logger.log("BannerRequestTask()","Размер принятого сообщения: " + buffer.length + ";" + System.currentTimeMillis(),0);
				response = new Response(this.request.getUrl(),this.request.getTag(), buffer);
			}

		} catch (Exception e) {
			// any failure leaves the response null
		} finally {
			// Each fetch builds its own client, so shutting its manager down here releases the
			// connection on success and failure alike.
			client.getConnectionManager().shutdown();
		}
		return response;
	}

	protected void deliverResult(Response response) {
		this.response = response;
		if (listener != null)
			listener.onTaskComplete(this);
		// Clearing the listener means it is notified at most once per task.
		listener = null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetch(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Response) result);
	}

}
