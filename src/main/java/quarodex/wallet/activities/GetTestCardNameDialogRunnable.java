/*
 * Shows an alert with a fixed title and one positive button, handled by a CardChooseClickListener
 * that wraps this runnable, using parent.mainContext as the dialog's context.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class GetTestCardNameDialogRunnable implements Runnable
{	
	final CardChooseListener parent;
	
	GetTestCardNameDialogRunnable(CardChooseListener parent)
	{
		this.parent = parent;
	}
	
	@Override
    public void run()
    {
        new AlertDialog.Builder(parent.mainContext)
            .setTitle("Название карты успешно изменено")
            .setPositiveButton(R.string.Btn_Yes, new CardChooseClickListener(this))
            .show();
    }//run
}
