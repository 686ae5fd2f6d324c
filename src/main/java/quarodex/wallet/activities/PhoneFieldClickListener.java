/*
 * The first tap on the receiver field turns off autoFillEnabled and blanks its hint. Later taps do
 * nothing until the flag is set again.
 */
package quarodex.wallet.activities;

import android.view.View;

class PhoneFieldClickListener implements View.OnClickListener {
    final NewTransfer transfer;

    PhoneFieldClickListener(NewTransfer t) {
        transfer = t;
    }

    @Override
    public void onClick(View v) {
        if (transfer.autoFillEnabled) {
            transfer.autoFillEnabled = false;
            transfer.receiverEdit.setHint("");
        }
    }
}
