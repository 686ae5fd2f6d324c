/*
 * Shown when the internet is off during a top-up: it hides ConfirmFill's dialog, then shows the
 * supplied message as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

 class FillInternetOffToast implements Runnable {
    final ConfirmFillListener innerObject;
    final String message;

    FillInternetOffToast(
            ConfirmFillListener cfl, String aParamString2) {
        innerObject = cfl;
        message = aParamString2;
    }

    @Override
    public void run() {
        innerObject.mainContext.activityBinder.hideDialog();
        Toast.makeText(innerObject.mainContext, this.message, Toast.LENGTH_SHORT).show();
    }
}
