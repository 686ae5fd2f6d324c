/*
 * On click, offers to request a new TSP when the search on NewPay found nothing. If the search
 * field has at least three characters and the filtered list is empty, a yes/no dialog appears, and
 * "yes" goes to RequestTspYesListener.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.view.View;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

class RequestTspClickListener implements View.OnClickListener {
    final NewPay owner;

    RequestTspClickListener(final NewPay owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Three characters is the length at which PayFilterWatcher starts filtering, so an empty
        // list here means a search ran and matched nothing.
        if( owner.findField.getText().toString().length() >= 3 &&
            owner.list.size() <= 0 ) {


            AppState.logger.log("NewPay", "Тут было бы неплохо спросить пользователя о запросе на новый ТСП", 0);

            new AlertDialog.Builder(owner)
                    .setTitle(R.string.NewPay_RequestTSP_Title)
                    .setMessage(R.string.NewPay_RequestTSP_Message)
                    .setPositiveButton(R.string.Btn_Yes, new RequestTspYesListener(this))
                    .setNegativeButton(R.string.Btn_No, null)
                    .show();
        }
    }
}
