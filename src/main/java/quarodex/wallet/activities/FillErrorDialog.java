/*
 * Shown when the server answers a top-up with an error: it hides ConfirmFill's dialog, then opens
 * an alert with the error title and the server message. The Yes button has no listener, so it only
 * closes the alert.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

 class FillErrorDialog implements Runnable {
    final ConfirmFillListener innerObject;
    final String message;

    FillErrorDialog(ConfirmFillListener cfl, String aParamString2) {
        innerObject = cfl;
        message = aParamString2;
    }

    @Override
    public void run() {
        innerObject.mainContext.activityBinder.hideDialog();
        new AlertDialog.Builder(this.innerObject.mainContext)
                .setTitle(R.string.Dialog_Error_Message).setMessage(this.message)
                .setPositiveButton(R.string.Btn_Yes, null).show();
    }
}
