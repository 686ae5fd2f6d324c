/*
 * Binds FillBalance to its local service. On connect it stores the service and routes
 * AppState.connection responses to the activity's balanceListener. When exactly one usable card
 * exists, it selects that card by writing its value, name, description and visible flag to
 * AppState.cacheMap as card_id, card_name, aquier_id and is_card. It then restores the form
 * fields. On disconnect only the service reference is cleared.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

import quarodex.wallet.ItemData;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class FillBalanceServiceConnection implements ServiceConnection
{
    final FillBalance activity;

    FillBalanceServiceConnection(FillBalance activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        activity.service = ((LocalBinder) binder).getService();
        AppState.connection.setListener(activity.balanceListener);

        // If there are zero usable cards, or more than one, nothing is written to the cache and
        // the earlier card selection stays.
        ItemData tempCard = null;
        int counter = 0;

        AppState.logger.log("FillBalance", "Select: GlobalData.Cards.size() = " + AppState.cards.size(), 1);

        // Remember the first usable card and count all of them
        for (ItemData i : (ArrayList<ItemData>) AppState.cards)
        {
            // A card counts when it is visible and its note is not "3". The first such card in
            // cards order is the one kept.
            if (i.visible && !i.note.equals("3"))
            {
                // Example: for cards [hidden, visible with note 3, visible A, visible B], counter
                // ends at 2 and no card is picked. With B removed, counter is 1 and A is chosen.
                counter++;
                if (tempCard == null)
                    tempCard = i;
            }
        }

        // A single usable card is selected automatically
        if (counter == 1)
        {
            AppState.cacheMap.put("card_id", tempCard.value);
            AppState.cacheMap.put("card_name", tempCard.name);
            AppState.cacheMap.put("aquier_id", tempCard.description);
            // Only visible cards pass the filter, so is_card is always stored as "true" here.
            AppState.cacheMap.put("is_card", Boolean.toString(tempCard.visible));

            AppState.logger.log("FillBalance", "Select: selectedCard.CardID = " + tempCard.value, 1);
            AppState.logger.log("FillBalance", "Select: GlobalData.mTempData.get(Constants.DATA_CARD_ID) = " + AppState.cacheMap.get("card_id"), 1);
            AppState.logger.log("FillBalance", "Select: selectedCard.Name = " + tempCard.name, 1);
            AppState.logger.log("FillBalance", "Select: GlobalData.mTempData.get(Constants.DATA_CARD_NAME) = " + AppState.cacheMap.get("card_name"), 1);
        }

        // restoreFields runs in every case, after any card selection has been cached.
        activity.restoreFields();
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        activity.service = null;
    }
}
