/*
 * Starts an HttpsRequestTask with this object as its callback and the stored context, then relays
 * the Result it reports to the RequestCallback. finished is cleared when a task starts and set
 * again when a result arrives.
 */
package quarodex.wallet.core;

import android.content.Context;
import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

public class HttpsConnectionManager implements ResultListener, DialogInterface.OnCancelListener {

	private final RequestCallback listener;
	private final Context context;
	private final String tag = "HttpsConnectionManager";
	private boolean finished;

	public HttpsConnectionManager(Context context, RequestCallback listener) {
		this.listener = listener;
		this.context = context;
		finished = true;
	}

	@Override
	public void onResult(Result result) {
		finished = true;
		if (listener != null)
			listener.onResult(result);
	}

	public void startTask(HttpsRequestTask task) {
		finished = false;
		AppState.logger.log(tag,
				"Устанавливаем задачу на выполнение",0);
		// setCallback and setContext run before execute so the task holds both by the time it
		// starts.
		task.setCallback(this);
		task.setContext(context);
		task.execute(new String[] {});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
