/*
 * Closes the widget configuration screen on submit; with a valid widget id it first returns a
 * success result carrying that id and saves the test flag.
 */
package quarodex.wallet.Widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final WidgetConfig config;
	
	SubmitClickListener(WidgetConfig config) {
		this.config = config;
	}	
	
	@Override
	public void onClick(View view) {
		// With no valid id, the canceled result set in WidgetConfig.onCreate stays in place and
		// nothing is saved.
		if (config.appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, config.appWidgetId);
			config.setResult(Activity.RESULT_OK, resultValue);
			
			config.settings.saveWidgetTest(config.isTest);
		}
		config.finish();
	}
}
