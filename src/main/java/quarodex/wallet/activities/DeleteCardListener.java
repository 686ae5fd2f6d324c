/*
 * Confirms card deletion from the chooser dialog. With authentication, it shows the loader,
 * records the deletion with AnalyticsTracker and Flurry, and asks the server to delete the card.
 * Without authentication, it removes the card from AppState.cards directly.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ItemData;
import quarodex.wallet.global.AppState;

class DeleteCardListener implements DialogInterface.OnClickListener {

  final CardChoose cardChooser;

  DeleteCardListener(CardChoose cardChooser) {
    this.cardChooser = cardChooser;
  }

  public void onClick(DialogInterface dialog, int whichButton) {
    int selected = cardChooser.selectedIndex;
    // Same shift as for renaming: when isIndexShifted() is true, the cards entry is one past
    // selectedIndex.
    if (AppState.userInfo.isMegafonUser())
      selected++;

    // In this branch the local list is left unchanged; only the server request is sent.
    if (!AppState.isWithoutAuth) {
      cardChooser.cardLoader.showDialog();
      AnalyticsTracker.sendEvent("card", "delete", "", 0l);
      Map<String, String> p = new HashMap<String, String>();
      p.put("Action", "delete");
      FlurryAgent.logEvent("card", p);
      AppState.connection.requestCardDelete(
          ((ItemData) AppState.cards.get(selected)).value,
          ((ItemData) AppState.cards.get(selected)).description);
    } else {
      // After the removal, the card selection is reset to the first entry and the chooser is
      // redrawn.
      AppState.cards.remove(selected);
      AppState.userInfo.setIndexCard(0);
      cardChooser.refreshCardList();
    }
  }
}
