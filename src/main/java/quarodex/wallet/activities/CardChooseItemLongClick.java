/*
 * Records the long-pressed row in the activity's selectedIndex and returns false, leaving the long
 * press unconsumed.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;

class CardChooseItemLongClick implements AdapterView.OnItemLongClickListener {
  private final CardChoose activity;
  CardChooseItemLongClick(CardChoose activity) {
    this.activity = activity;
  }
  @Override
  public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
                                 long arg3) {
    activity.selectedIndex = arg2;
    return false;
  }
}
