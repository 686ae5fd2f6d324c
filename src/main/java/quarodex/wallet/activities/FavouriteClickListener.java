/*
 * Turns a tap on a favourite into a payment. It reads the favourite at the tapped position from
 * AppState.favourites, rebuilds AppState.payData from its saved field values and writes the paying
 * source into AppState.cacheMap. Then AppState.isFirstRun picks the lookup in the bound service: a
 * cached goods record sets AppState.goodId and opens GetTestPay or GetPay, and a missing one is
 * requested from the server while the sync dialog shows. activity.boundService must already be
 * set, which FavouritesServiceConnection does on connect.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ItemData;
import quarodex.wallet.TabItem;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class FavouriteClickListener implements AdapterView.OnItemClickListener {
	final ListFavourites activity;

	FavouriteClickListener(final ListFavourites owner) {
		activity = owner;
	}

	/**
	 * Слушатель события нажатия на элемент списка избранного. Заполняет параметры платежа и открывает оплату
	 * либо запрашивает данные товара.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(final AdapterView<?> listView, final View item, final int position, final long id) {
		final PrclFavour mPaymentFavourite = (PrclFavour) AppState.favourites.get(position);
		// payData and the contact entries are cleared first so nothing from an earlier favourite
		// carries over; payData is then refilled with one text item (type 1) per saved field, in
		// the favourite's own field order.
		AppState.payData.clear();
		AppState.cacheMap.put("contact_phone", "");
		AppState.cacheMap.put("contact_name", "");
		if (mPaymentFavourite != null) {
			AppState.logger.log("ListFavourites", "pf.toString() = " + mPaymentFavourite.toString(), 1);
		}
		for (final PrclFieldVals fv : mPaymentFavourite.getFieldVals()) {
			// The EditText is not added to any layout here; it only carries the saved value into
			// payData.
			final EditText mEditText = new EditText(activity);
			mEditText.setText(fv.getValue());
			AppState.payData.add(new TabItem(1, mEditText, fv.getName()));
		}
		// For this label the source is always cards entry 0, so cards must hold at least
		// one entry here.
		if (mPaymentFavourite.getMethod().equals("megafon")) {
			final ItemData megafon = (ItemData) AppState.cards.get(0);
			AppState.cacheMap.put("card_name", megafon.name);
			AppState.cacheMap.put("card_id", megafon.value);
			AppState.cacheMap.put("aquier_id", megafon.description);
			AppState.cacheMap.put("is_card", Boolean.toString(megafon.visible));
			AppState.cacheMap.put("method_type", "megafon");
		} else {
			// A method that matches neither label leaves the card_* and method_type entries as
			// earlier code left them.
			if (mPaymentFavourite.getMethod().equals("card")) {
				int goodID = 0;
				// The loop does not stop at the first match, so if several cards share the
				// favourite's wallet id the last one's entries win.
				for (final ItemData v : (ArrayList<ItemData>) AppState.cards) {
					if (v.value.equals(mPaymentFavourite.getWalletId())) {
						AppState.cacheMap.put("card_name", v.name);
						AppState.cacheMap.put("card_id", v.value);
						AppState.cacheMap.put("aquier_id", v.description);
						AppState.cacheMap.put("is_card", Boolean.toString(v.visible));
						AppState.cacheMap.put("method_type", "card");
						goodID = 1;
					}
				}
				// With no match, entry 1 is used when present; otherwise a placeholder with
				// card_id "-1" is written.
				if (goodID == 0) {
					// the first entry is the megafon account, cards follow it
					if (AppState.cards.size() > 1) {
						final ItemData card = (ItemData) AppState.cards.get(1);
						AppState.cacheMap.put("card_name", card.name);
						AppState.cacheMap.put("card_id", card.value);
						AppState.cacheMap.put("aquier_id", card.description);
						AppState.cacheMap.put("is_card", Boolean.toString(card.visible));
						AppState.cacheMap.put("method_type", "card");
					} else {
						AppState.cacheMap.put("card_name", "Оплатить с банковской карты");
						AppState.cacheMap.put("card_id", "-1");
						AppState.cacheMap.put("aquier_id", "");
						AppState.cacheMap.put("is_card", "true");
						AppState.cacheMap.put("method_type", "card");
					}
				}
			}
		}
		AppState.logger.log("ListFavourites", "position = " + position, 0);
		AppState.logger.log("ListFavourites", "pf.getName() = " + mPaymentFavourite.getName(), 0);
		AppState.logger.log("ListFavourites", "pf.getGoodID() = " + mPaymentFavourite.getGoodId(), 0);
		AppState.logger.log("ListFavourites", "pf.getMethodType() = " + mPaymentFavourite.getMethod(), 0);
		AppState.logger.log("ListFavourites", "pf.getWalletID() = " + mPaymentFavourite.getWalletId(), 0);
		// isFirstRun picks the pair: getTestGoodById with GetTestPay, or getGoodById with GetPay.
		if (AppState.isFirstRun) {
			if (activity.boundService.getTestGoodById(mPaymentFavourite.getGoodId()) != null) {
				AppState.goodId = mPaymentFavourite.getGoodId();
				String sum = "0";
				// A sum field fills summa and the analytics amount, and an account or phone field
				// becomes contact_phone. With no sum field the amount stays "0". Example: a saved
				// sum of 150 puts "150" in summa and in the Flurry parameter.
				for (final PrclFieldVals fv : mPaymentFavourite.getFieldVals()) {
					if (fv.getName().equals("sum")) {
						sum = fv.getValue();
						AppState.cacheMap.put("summa", fv.getValue());
					}
					if (fv.getName().equals("account") || fv.getName().equals("phone")) {
						AppState.cacheMap.put("contact_phone", fv.getValue());
					}
				}
				AnalyticsTracker.sendEvent("fav", "pay", AppState.goodId, Long.valueOf((long) Utility.parseAmount(sum)));
				final Map<String, String> aEventParameters = new HashMap<String, String>();
				aEventParameters.put("Action", "pay");
				// The Flurry parameter uses the good id as its key and the raw sum text as its
				// value.
				aEventParameters.put(AppState.goodId, sum);
				FlurryAgent.logEvent("fav", aEventParameters);
				AppState.activityLauncher.openActivity(activity, GetTestPay.class);
			} else {
				// AppState.goodId is not set in this branch; only the request is sent and the sync
				// dialog shown.
				AppState.connection.requestGoodFormById(mPaymentFavourite.getGoodId());
				activity.syncHelper.showDialog();
			}
		} else {
			// Outside the first run no sum, contact phone or analytics event is taken from the
			// favourite; only goodId is set before GetPay opens.
			if (activity.boundService.getGoodById(mPaymentFavourite.getGoodId()) != null) {
				AppState.goodId = mPaymentFavourite.getGoodId();
				AppState.activityLauncher.openActivity(activity, GetPay.class);
			} else {
				AppState.connection.requestGoodById(mPaymentFavourite.getGoodId());
				activity.syncHelper.showDialog();
			}
		}
	}
}
