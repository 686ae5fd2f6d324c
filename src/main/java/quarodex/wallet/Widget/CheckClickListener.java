/*
 * Copies the test check box's state into WidgetConfig.isTest on each click, for the submit step to
 * save.
 */
package quarodex.wallet.Widget;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
	final WidgetConfig config;
	
	CheckClickListener(WidgetConfig config) {
		this.config = config;
	}	
	
	@Override
	public void onClick(View view) {
		config.isTest = config.testCheckBox.isChecked();
	}
}
