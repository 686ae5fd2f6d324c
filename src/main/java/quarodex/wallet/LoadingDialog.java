package quarodex.wallet;

import android.app.ProgressDialog;
import android.content.Context;

import quarodex.wallet.global.AppState;

/**
 * Holds one ProgressDialog. createDialog or createDialogWithMessage must run before showDialog,
 * hideDialog or dismissDialog, because those use the field directly. Each create call replaces the
 * held dialog without dismissing the earlier one.
 */
public class LoadingDialog {
    private ProgressDialog dialog;

    public void showDialog() {
        dialog.show();
    }

    public void createDialog(Context context) {

        dialog = new ProgressDialog(context);

        dialog.setMessage("Пожалуйста, подождите. Идет загрузка данных...");

        // When AppState.isBusy is true the dialog is indeterminate and can be cancelled by back or
        // by an outside touch; when it is false the dialog is determinate and cannot be cancelled.
        if (AppState.isBusy) {
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog.setIndeterminateDrawable(context.getResources().getDrawable(
                R.anim.animateprogress));

        // The dialog is built but left hidden until showDialog is called.
        dialog.hide();
    }

    public void createDialogWithMessage(Context context, String message) {

        dialog = new ProgressDialog(context);

        dialog.setMessage(message);

        // Only indeterminacy follows AppState.isBusy here; the cancel settings stay at the
        // ProgressDialog defaults.
        if (AppState.isBusy) {
            dialog.setIndeterminate(true);
        } else {
            dialog.setIndeterminate(false);
        }

        dialog.setIndeterminateDrawable(context.getResources().getDrawable(
                R.anim.animateprogress));

        dialog.hide();
    }

    public void hideDialog() {
        dialog.hide();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
