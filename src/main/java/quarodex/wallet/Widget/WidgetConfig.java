/*
 * Runs as the widget's configuration screen: it reads the widget id from the launching intent,
 * sets a canceled result up front, and shows a check box loaded from the stored test flag.
 * CheckClickListener keeps isTest in step with the box, and SubmitClickListener reads appWidgetId,
 * isTest and settings from this activity to return the result and save the flag.
 */
package quarodex.wallet.Widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import quarodex.wallet.R;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.global.AppState;

public class WidgetConfig extends Activity {
	
	CheckBox testCheckBox;
	private Button submitButton;
	int appWidgetId;
	
	boolean isTest;
	
	SettingsStore settings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Setting RESULT_CANCELED first means that leaving without submitting tells the host
			// the widget was not configured.
			setResult(RESULT_CANCELED, resultValue);
		} else {
			// finish() does not return from onCreate, so the layout and listeners below are still
			// set up.
			finish();
		}
		setContentView(R.layout.widget_config);
		//fit screen in portrait mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		testCheckBox = (CheckBox)findViewById(R.id.WidgetConf_isTest);
		
		submitButton = (Button)findViewById(R.id.WidgetConf_Submit);
		
		// Creates the shared SettingsStore only when AppState has none yet, before the instance is
		// fetched below.
		if (AppState.settings == null)
			AppState.settings = new SettingsStore(this);
		settings = SettingsStore.getInstance();
		
		// Starts from the saved flag so the box shows the last stored choice.
		isTest = settings.isWidgetTest();
		testCheckBox.setChecked(isTest);
		
		testCheckBox.setOnClickListener(new CheckClickListener(this));
		
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}	
}
