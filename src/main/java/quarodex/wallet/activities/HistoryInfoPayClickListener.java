package quarodex.wallet.activities;

import android.view.View;
import android.widget.EditText;

import quarodex.wallet.TabItem;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;

/**
 * Makes a favourite from a history payment: it copies the saved field values into AppState and
 * opens CreateFavourites. The entry is read from AppState.history, as HistoryInfoTest does.
 */
class HistoryInfoPayClickListener implements View.OnClickListener
{
	final HistoryInfoTest info;

	HistoryInfoPayClickListener(HistoryInfoTest info)
	{
		this.info = info;
	}

	@Override
    public void onClick(View v)
    {
        PrclTransfer transfer = (PrclTransfer) AppState.history.get(info.position);
        AppState.payData.clear();
        for (Object item : transfer.getFieldValues())
        {
            PrclFieldVals prclFieldVals = (PrclFieldVals) item;
            EditText editText = new EditText(info);
            editText.setText(prclFieldVals.getValue());
            AppState.logger.log("HistoryInfo", "data = " + prclFieldVals.getValue(), 0);
            AppState.payData.add(new TabItem(1, editText ,prclFieldVals.getName()));
            AppState.logger.log("HistoryInfo", "name = " + prclFieldVals.getName(), 0);
        }
        // The entry's comment holds the good id, as in ListHistory.
        AppState.goodId = transfer.getComment();
        AppState.cacheMap.put("enable", "false");
        // CreateFavourites builds from the method named in "method_type": a card operation (from
        // card_history, with a card id) was paid by card, any other from the wallet.
        AppState.cacheMap.put("method_type", transfer.getCardId() != null && transfer.getCardId().length() > 0 ? "card" : "megafon");
        AppState.cacheMap.put("card_id", transfer.getCardId());
        AppState.filterSettings.reset();
        AppState.activityLauncher.openActivity(info, CreateFavourites.class);
    }
}
