/*
 * Click handler for PayChoose's list that ignores which row was tapped. It counts the visible
 * entries in AppState.cards and opens FillBalance if there is at least one; otherwise it offers a
 * dialog whose add-card button leads to CardsEdit.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import quarodex.wallet.ItemData;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

class PayChooseItemClickListener implements AdapterView.OnItemClickListener {
    final PayChoose choose;

    PayChooseItemClickListener(PayChoose c) {
        choose = c;
    }

    @Override
    public void onItemClick(AdapterView l, View v, int position, long id) {
        int cParam = 0;
        // cards must hold only ItemData; an empty list or none visible gives 0 and the dialog.
        for(ItemData gData : (ArrayList<ItemData>) AppState.cards) {
            if (gData.visible) {
                cParam += 1;
            }
        }

        if (cParam != 0) {
            AppState.activityLauncher.openActivity(choose, FillBalance.class);
        } else {
            // Cancel has no listener, so it only closes the dialog. The positive button uses
            // AddCardDialogClickListener.
            new AlertDialog.Builder(choose)
                    .setTitle(R.string.NewTransf_Dialog_TitleInfo)
                    .setMessage(R.string.PayChoose_DialogMessage)
                    .setPositiveButton(R.string.Btn_AddCard, new AddCardDialogClickListener(this))
                    .setNegativeButton(R.string.Btn_Cancel, null)
                    .show();
        }
    }
}
