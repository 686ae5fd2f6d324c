/*
 * Handles a tap on a row of the card-choice list, choosing one of four cases from AppState flags.
 * In each case it writes the chosen entry's name, value, description and visible flag into
 * AppState.cacheMap under card_name, card_id, aquier_id and is_card, or sets the
 * isToCard/isToUnistream/isToAccount flags, and then closes the top activity. For two transfer
 * method codes, an info dialog is shown the first time for a login, and that dialog's OK listener
 * closes the activity instead.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import quarodex.wallet.ItemData;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.core.parcelables.PrclGetTransfer;

/** Обработчи нажатия на элемент. */
class CardChooseItemClick implements AdapterView.OnItemClickListener {
  /**
   * Provides checkAndMarkShown, getText, the dialog context and cardAdapter to the branches below.
   */
  final private CardChoose activity;
  CardChooseItemClick(CardChoose activity) {
    this.activity = activity;
  }
  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    // The four flags are logged before branching so the log shows which case a tap took.
    AppState.logger.log("CardChoose", "GlobalData.isSelectCard = " + AppState.isSelectCard, 0);
    AppState.logger.log("CardChoose", "GlobalData.isFromTransfer = " + AppState.isFromTransfer, 0);
    AppState.logger.log("CardChoose", "GlobalData.isFromNewTransfer = " + AppState.isFromNewTransfer, 0);
    AppState.logger.log("CardChoose", "GlobalData.isFromFillBalance = " + AppState.isFromFillBalance, 0);
    // Four flag combinations pick a branch; any other combination ignores the click. This branch
    // picks a card and clears isSelectCard.
    if (AppState.isSelectCard && !AppState.isFromTransfer && !AppState.isFromNewTransfer) {
      AppState.logger.log("CardChoose", "Выбрали банковскую карту", 0);
      // isSelectCard is cleared before the range check, so an out-of-range row still ends
      // selection mode, only without writing cacheMap.
      AppState.isSelectCard = false;
      // Rows outside 0..size-1 leave cacheMap unchanged; the activity is closed either way.
      if(arg2 >= 0 && arg2 < AppState.cards.size()) {
        AppState.cacheMap.put("card_name", ((ItemData) AppState.cards.get(arg2)).name);
        AppState.cacheMap.put("card_id", ((ItemData) AppState.cards.get(arg2)).value);
        AppState.cacheMap.put("aquier_id", ((ItemData) AppState.cards.get(arg2)).description);
        AppState.cacheMap.put("is_card", Boolean.toString(((ItemData) AppState.cards.get(arg2)).visible));
      }

      AppState.activityLauncher.finishTopActivity();
    } else if (AppState.isSelectCard && !AppState.isFromTransfer && AppState.isFromNewTransfer) {
      AppState.isSelectCard = false;
      AppState.isFromNewTransfer = false;
      AppState.logger.log("CardChoose", "GlobalData.Cards.size() = " + AppState.cards.size(), 1);
      AppState.logger.log("CardChoose", "position = " + arg2, 1);
      // Если первый элемент не показан, позиция в списке сдвинута на единицу.
      int pos = AppState.userInfo.isMegafonUser() ? arg2 : (arg2 + 1);
      // With 3 cards and the userInfo check false, row 1 gives pos 2 and reads cards[2]; row 2
      // gives pos 3, which equals size and takes the fixed entry below.
      if (pos < AppState.cards.size()) {
        // After the outer test, this check only rules out a negative pos.
        if(pos >= 0 && pos <= AppState.cards.size()) {
          AppState.cacheMap.put("card_name", ((ItemData) AppState.cards.get(pos)).name);
          AppState.cacheMap.put("card_id", ((ItemData) AppState.cards.get(pos)).value);
          AppState.cacheMap.put("aquier_id", ((ItemData) AppState.cards.get(pos)).description);
          AppState.cacheMap.put("is_card", Boolean.toString(((ItemData) AppState.cards.get(pos)).visible));
        }
      } else if (pos == AppState.cards.size()) {
        // The fixed entry for the row one past the last card: card_id "-1", empty aquier_id and
        // is_card "true".
        AppState.cacheMap.put("card_name", "Банковская карта");
        AppState.cacheMap.put("card_id", "-1");
        AppState.cacheMap.put("aquier_id", "");
        AppState.cacheMap.put("is_card", "true");
      }

      AppState.activityLauncher.finishTopActivity();
    } else if (AppState.isSelectCard && AppState.isFromTransfer && !AppState.isFromNewTransfer) {
      // arg2 is used directly as an index into transferList, not cards, and the entry's code picks
      // the branch below.
      String method = ((PrclGetTransfer) AppState.transferList.get(arg2)).getCode();
      if (method.equals("unistream")) {
        AppState.logger.log("CardChoose", "Перевод Юнистрим", 0);
        // Setting isToUnistream alone makes the transfer info screen open UnistreamForm.
        AppState.isToUnistream = true;
        AppState.isToCard = false;
        AppState.isToAccount = false;
        // When checkAndMarkShown returns true for this login and tag, the dialog is skipped and
        // the screen closes at once. isSelectCard stays set in this branch.
        if (activity.checkAndMarkShown(AppState.userInfo.getLogin(), "cardChoose_unistream")) {
          AppState.activityLauncher.finishTopActivity();
        } else {
          SpannableString str = new SpannableString(activity.getText(R.string.UnistreamForm_Dialog_TitleMessage));
          // Linkify turns web URLs in the message into link spans. Setting LinkMovementMethod on
          // the message view makes them clickable.
          Linkify.addLinks(str, Linkify.WEB_URLS);
          TextView textview = (TextView) new AlertDialog.Builder(activity)
                  .setTitle(R.string.UnistreamForm_Dialog_TitleInfo)
                  .setMessage(str)
                  .setPositiveButton(R.string.Btn_OK, new CardChooseUnistreamDialogOkListener(this))
                  .show()
                  .findViewById(android.R.id.message);
          // The message view is looked up on the dialog returned by show(), since it exists only
          // after the dialog is shown.
          textview.setMovementMethod(LinkMovementMethod.getInstance());
        }
      } else if (method.equals("msisdn")) {
        AppState.logger.log("CardChoose", "Выбрали личный счет", 0);
        AppState.isToAccount = true;
        // Unlike the other two known codes, this branch leaves selection mode immediately.
        AppState.isSelectCard = false;
        AppState.isToUnistream = false;
        AppState.isToCard = false;
        // cards is indexed with the same arg2 used for transferList.
        if(arg2 >= 0 && arg2 < AppState.cards.size()) {
          AppState.cacheMap.put("card_id", ((ItemData) AppState.cards.get(arg2)).value);
          AppState.cacheMap.put("aquier_id", ((ItemData) AppState.cards.get(arg2)).description);
          AppState.cacheMap.put("is_card", Boolean.toString(((ItemData) AppState.cards.get(arg2)).visible));
        }
        // card_name is written only when the userInfo check holds, falling back to "Личный счет"
        // for a row outside cards. Otherwise card_name keeps its earlier value.
        if (AppState.userInfo.isMegafonUser()) {
          if(arg2 >= 0 && arg2 < AppState.cards.size()) {
            AppState.cacheMap.put("card_name", ((ItemData) AppState.cards.get(arg2)).name);
          } else {
            AppState.cacheMap.put("card_name", "Личный счет");
          }
        }

        AppState.activityLauncher.finishTopActivity();
      } else if (method.equals("card")) {
        AppState.logger.log("CardChoose", "Выбрали банковскую карту", 0);
        // Setting isToCard alone makes the transfer info screen open CardForm.
        AppState.isToCard = true;
        AppState.isToUnistream = false;
        AppState.isToAccount = false;
        // Same first-time check as above but under its own tag, so each info dialog is tracked
        // separately per login.
        if (activity.checkAndMarkShown(AppState.userInfo.getLogin(), "cardChoose_Card")) {
          AppState.activityLauncher.finishTopActivity();
        } else {
          new AlertDialog.Builder(activity)
                  .setTitle(R.string.CardForm_Dialog_TitleInfo)
                  .setMessage(R.string.CardForm_Dialog_TitleMessage)
                  .setPositiveButton(R.string.Btn_OK, new CardChooseCardDialogOkListener(this))
                  .show();
        }
      } else {
        // For an unknown method, every flag is cleared and the method code is kept in
        // receiveMethod.
        AppState.isToAccount = false;
        AppState.isSelectCard = false;
        AppState.isToUnistream = false;
        AppState.isToCard = false;
        AppState.logger.log("CardChoose", "Выбрали что-то другое из списка, нестандартное", 1);
        // The raw method code is kept here because it matches none of the three flags.
        AppState.receiveMethod = method;
        AppState.activityLauncher.finishTopActivity();
      }
    } else if (!AppState.isSelectCard && AppState.isFromFillBalance) {
      // The adapter turns the clicked row into a cards index.
      int pos = activity.cardAdapter.getIconResource(arg2);

      // pos comes from the adapter and is used without a range check.
      AppState.cacheMap.put("card_name", ((ItemData) AppState.cards.get(pos)).name);
      AppState.cacheMap.put("card_id", ((ItemData) AppState.cards.get(pos)).value);
      AppState.cacheMap.put("aquier_id", ((ItemData) AppState.cards.get(pos)).description);
      AppState.cacheMap.put("is_card", Boolean.toString(((ItemData) AppState.cards.get(pos)).visible));
      // These log labels name position+1 and older key names, but they print pos and the card_id
      // and card_name values.
      AppState.logger.log("CardChoose", "Select: GlobalData.Cards.get(position+1).CardID = "
              + ((ItemData) AppState.cards.get(pos)).value, 1);
      AppState.logger.log("CardChoose", "Select: GlobalData.mTempData.get(Constants.DATA_CARD_ID) = "
              + AppState.cacheMap.get("card_id"), 1);
      AppState.logger.log("CardChoose", "Select: GlobalData.Cards.get(position+1).Name = "
              + ((ItemData) AppState.cards.get(pos)).name, 1);
      AppState.logger.log("CardChoose", "Select: GlobalData.mTempData.get(Constants.DATA_CARD_NAME) = "
              + AppState.cacheMap.get("card_name"), 1);

      AppState.activityLauncher.finishTopActivity();
    }
  }
}
