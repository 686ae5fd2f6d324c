/*
 * Shows a dialog on the listener's context saying the card was removed; its positive button hands
 * control to a CardChooseOkListener bound to this runnable.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class CardDeleteRunnable implements Runnable {

    final CardChooseListener listener;

    CardDeleteRunnable(CardChooseListener parent) {
        listener = parent;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(listener.mainContext)
            .setTitle("Карта успешно удалена.")
            .setPositiveButton(R.string.Btn_Yes, new CardChooseOkListener(this)).show();
    }
}
