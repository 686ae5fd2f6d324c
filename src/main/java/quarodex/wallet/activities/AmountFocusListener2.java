/*
 * Toggles NewTransfer's commentEdit hint on focus changes: cleared while the watched view has
 * focus, set back to a fixed text when focus leaves it.
 */
package quarodex.wallet.activities;

import android.view.View;

class AmountFocusListener2 implements View.OnFocusChangeListener {
    final NewTransfer transfer;

    AmountFocusListener2(NewTransfer t) {
        transfer = t;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            transfer.commentEdit.setHint("");
        } else {
            transfer.commentEdit.setHint("Необязательное поле");
        }
    }
}
