/*
 * Checks the new-transfer form on click and, if it passes, asks the user to confirm in a dialog
 * whose OK button leads through ConfirmOkListener to NewTransfer.confirmTransfer.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import quarodex.wallet.R;

class ConfirmTransferClickListener implements View.OnClickListener {
    final NewTransfer owner;

    ConfirmTransferClickListener(final NewTransfer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // An empty amount, source or receiver shows a toast and stops here, before the amount and
        // phone checks run.
        if (owner.payEdit.getText().toString().length() <= 0 ||
            owner.sourceText.getText().toString().length() <= 0 ||
            owner.receiverEdit.getText().toString().length() <= 0) {

                Toast.makeText(owner, R.string.Error_FillFields, Toast.LENGTH_SHORT).show();
            }

            else
                if( owner.isAmountValid() && owner.isPhoneValid() ) {

                    // isPhoneValid runs only when isAmountValid is true, because &&
                    // short-circuits. No negative button is set, so dismissing the dialog does
                    // nothing.
                    new AlertDialog.Builder(owner)
                            .setTitle(R.string.NewTransf_Dialog_TitleInfo)
                            .setMessage(R.string.Confirm_DialogMess_Transfer)
                            .setPositiveButton(R.string.Btn_OK, new ConfirmOkListener(this))
                            .show();

            }
    }
}
