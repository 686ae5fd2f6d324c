/*
 * Shows an offer text as HTML in a portrait, untitled screen and stays bound to SvConnService from
 * onCreate until onDestroy. The HTML comes from SettingsStore when it is non-empty, otherwise from
 * the bundled oferta.txt asset. Each button hands its clicks to a separate listener class that
 * receives this activity. Back sets AppState.isChecked and moves to SendAutorization.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.R;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;

public class AutorizConfirm extends Activity {
	protected SettingsStore offerData;
	private Button btnEnter, btnDemo;
	SvConnService boundService;
	private WebView webView;
	/**
	 * One connection object per activity, so the same instance reaches both bindService and
	 * unbindService; Android only releases a binding when unbindService gets the connection it was
	 * bound with.
	 */
	private ServiceConnection serviceConnection = new AutorizConfirmServiceConnection(AutorizConfirm.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.autorizconfirm);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// BIND_AUTO_CREATE starts the service if it is not running, and the binding lasts until
		// onDestroy unbinds it.
		bindService(new Intent(AutorizConfirm.this, SvConnService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		offerData = SettingsStore.getInstance();
		btnEnter = (Button) findViewById(R.id.AutoConfirm_BtnEnter);
		btnDemo = (Button) findViewById(R.id.AutoConfirm_BtnDemo);
		webView = (WebView) findViewById(R.id.AutoConfirm_Web);
		// A stored text of length 0 falls back to the asset file; getOfertaText must not return
		// null here.
		if (offerData.getOfertaText().length() > 0) {
			webView.loadDataWithBaseURL(null, offerData.getOfertaText(),
					"text/html", "utf-8", null);
		} else {
			try {
				InputStream is = this.getAssets().open("oferta.txt");
				String str = Utility.readStream(is);
				webView.loadDataWithBaseURL(null, str, "text/html", "utf-8",
						null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		AnalyticsTracker.sendScreen("AuthOfferScreen");
		FlurryAgent.logEvent("AuthOfferScreen");
		btnEnter.setOnClickListener(new AutorizConfirmClickListener(AutorizConfirm.this));
		btnDemo.setOnClickListener(new AutorizConfirmStartListener(AutorizConfirm.this));
	}

	@Override
	public void onDestroy() {
		unbindService(serviceConnection);
		boundService = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent1 = new Intent();
			// Back replaces this screen: the flag is set first, then SendAutorization is started,
			// and finish() removes this activity so it is not left underneath.
			AppState.isChecked = true;
			intent1.setClass(AutorizConfirm.this, SendAutorization.class);
			startActivity(intent1);
			finish();
			break;
		}
		// Runs for every key, including Back after this screen has already been told to finish.
		return super.onKeyDown(keyCode, event);
	}
}
