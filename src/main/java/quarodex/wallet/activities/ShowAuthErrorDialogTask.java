/*
 * Runs on the UI thread for an auth error. It hides the loader, shows the error text followed by a
 * formatted info line carrying the event name, and clears the password. When the event name is
 * "0", it also disables the Enter button until ShowGetPassOkDialogTask or SmsPassReceiver enables
 * it again.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ShowAuthErrorDialogTask implements Runnable {

    final AuthResultListener listener;
    final String text;
    final String eventName;

    ShowAuthErrorDialogTask(AuthResultListener listener, String text, String eventName) {
        this.listener = listener;
        this.text = text;
        this.eventName = eventName;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();

        AlertDialog.Builder mDialog = new AlertDialog.Builder(listener.activity)
                .setTitle((CharSequence) listener.activity.params.get("text"))
                .setMessage(text + listener.activity.getString(R.string.Autoriz_ErrorAuth_Info, eventName))
                .setPositiveButton(R.string.Btn_Yes, null);
        mDialog.show();
        listener.activity.passwordField.setText("");
        if (eventName.equals("0")) {
            listener.activity.enterButton.setEnabled(false);
        }
    }

}
