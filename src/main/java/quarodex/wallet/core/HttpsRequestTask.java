package quarodex.wallet.core;

import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

/**
 * Posts one request's JSON to the server and hands a Result to the callback on the UI thread.
 * The Result always comes: its code is the HTTP status, its message the request's action and its
 * data the reply JSON. A request that fails (no connection, timeout, an unreadable 200 reply)
 * gets code 0 and no data, which SvConnService.onResult turns into the server error answer.
 * The server address is the string resource server_url.
 */
public class HttpsRequestTask extends AsyncTask<String, Void, Result> {

	/**
	 * Connect and read timeout, in milliseconds. DefaultHttpClient has none and would wait
	 * forever on a server that does not answer.
	 */
	static final int TIMEOUT = 30000;

	private final String tag = "HttpsRequestTask";
	private final ApiResponse request;
	private ResultListener callback;
	private Context context;

	public HttpsRequestTask(ApiResponse request) {
		this.request = request;
	}

	public void setCallback(ResultListener callback) {
		this.callback = callback;
	}

	/**
	 * The context the server address is read from.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	private DefaultHttpClient createClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", new HostnameSslSocketFactory(this), 443));

		return new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
	}

	protected Result post(String... args) {
		int code = 0;
		JSONObject data = null;
		DefaultHttpClient client = null;
		try {
			String url = context.getString(R.string.server_url);
			AppState.logger.log(tag, "POST " + url + " : " + request.getType(), 0);

			client = createClient();
			HttpPost post = new HttpPost(url);
			post.setHeader("Accept-Encoding", "gzip");
			post.setHeader("Content-Type", "application/json; charset=utf-8");
			post.setEntity(new StringEntity(request.getData().toString(), "UTF-8"));

			HttpResponse httpResponse = client.execute(post);
			int status = httpResponse.getStatusLine().getStatusCode();
			AppState.logger.log(tag, httpResponse.getStatusLine().toString(), 0);

			// Only a 200 reply carries an answer. A gzip body is unpacked as it is read.
			if (status == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				Header encoding = entity.getContentEncoding();
				if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
					entity = new GzipHttpEntity(entity);
				}
				String body = EntityUtils.toString(entity, "UTF-8");
				AppState.logger.log(tag, "Response = " + body, 0);
				data = new JSONObject(body);
			}
			code = status;
		} catch (Exception e) {
			AppState.logger.log(tag, "Запрос не выполнен: " + e, 1);
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return new Result(code, request.getType(), data);
	}

	@Override
	protected Result doInBackground(String... args) {
		return post(args);
	}

	@Override
	protected void onPostExecute(Result result) {
		if (callback != null)
			callback.onResult(result);
	}
}
