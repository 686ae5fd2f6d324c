/*
 * Click handler that opens ContactList for a result with request code 1, so the picked contact
 * comes back through GetPay's onActivityResult.
 */
package quarodex.wallet.activities;

import android.content.Intent;
import android.view.View;

class GetPayContactListListener implements View.OnClickListener
{
    final GetPay activity;

    GetPayContactListListener(GetPay activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
	{
		Intent selectIntent = new Intent();
		selectIntent.setClass(activity, ContactList.class);
		activity.startActivityForResult(selectIntent, 1);
	}
}
