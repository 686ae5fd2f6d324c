package quarodex.wallet.activities;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import quarodex.wallet.TabItem;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;
import quarodex.wallet.core.parcelables.PrclFieldVals;

/**
 * Repeats a history payment: it copies the saved field values into AppState and opens
 * CreateFavourites.
 */
class HistoryInfoRepeatClickListener implements View.OnClickListener
{	
	final HistoryInfo info;
	
	HistoryInfoRepeatClickListener(HistoryInfo info)
	{
		this.info = info;
	}
	
	@Override
    public void onClick(View v)
    {
        // Each value goes into an EditText and is added to the emptied payData as a TabItem
        // keyed by field name.
        AppState.payData.clear();
        for (PrclFieldVals prclFieldVals :  (ArrayList<PrclFieldVals>) ((PrclTransfer) AppState.fieldList.get(info.position)).getFieldValues())
        {
            EditText editText = new EditText(info);
            editText.setText(prclFieldVals.getValue());
            AppState.logger.log("HistoryInfo", "data = " + prclFieldVals.getValue(), 0);
            AppState.payData.add(new TabItem(1, editText ,prclFieldVals.getName()));
            AppState.logger.log("HistoryInfo", "name = " + prclFieldVals.getName(), 0);
        }
        // The entry's comment becomes AppState.goodId before the next screen launches.
        AppState.goodId = ((PrclTransfer) AppState.fieldList.get(info.position)).getComment();
        AppState.cacheMap.put("enable", "false");
        AppState.filterSettings.reset();
        AppState.activityLauncher.openActivity(info, CreateFavourites.class);
    }
}
