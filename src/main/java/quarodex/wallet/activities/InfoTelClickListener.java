package quarodex.wallet.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialler with the support phone number shown on the Info screen.
 */
class InfoTelClickListener implements View.OnClickListener {

	final Info activity;

	InfoTelClickListener(Info activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.telView.getText().toString()));
		activity.startActivity(intent);
	}
}
