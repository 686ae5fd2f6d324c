/*
 * Opens the list picked in the chooser: row 0 starts ListHistory, row 1 starts ListFavourites, and
 * any other row does nothing.
 */
package quarodex.wallet.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class HistoryChooseItemClickListener implements AdapterView.OnItemClickListener
{
	final HistoryChoose choose;
	
	HistoryChooseItemClickListener(HistoryChoose choose)
	{
		this.choose = choose;
	}	
		
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3)
    {
        if (position == 1)
        {
            Intent atomicIntent = new Intent();
            atomicIntent.setClass(choose, ListFavourites.class);
            choose.startActivity(atomicIntent);
            // finish closes the chooser after starting the list, so going back from the opened
            // list skips it.
            choose.finish();
        }
        if (position == 0)
        {
            Intent atomicIntent = new Intent();
            atomicIntent.setClass(choose, ListHistory.class);
            choose.startActivity(atomicIntent);
            choose.finish();
        }
    }
}
