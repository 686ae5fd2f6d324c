/*
 * Long-pressing a favourite loads its saved values into AppState.payData, shaped by the fields of
 * its goods record from the bound service. It also stores the favourite's good id, code, name and
 * position on the activity and the good id in AppState.goodId. Values are paired with fields by
 * index: the n-th saved value is read against the n-th field of the record.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import quarodex.wallet.R;
import quarodex.wallet.TabItem;
import quarodex.wallet.adapter.SpinnerItemAdapter;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclField;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.core.parcelables.PrclGoodList;
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.global.AppState;

class FavouriteLongClickListener implements AdapterView.OnItemLongClickListener {
	final ListFavourites activity;

	FavouriteLongClickListener(final ListFavourites owner) {
		activity = owner;
	}

	/**
	 * Слушатель события долгого нажатия на элемент списка избранного.
	 * Заполняет поля параметров платежа значениями из избранного.
	 */
	@Override
	public boolean onItemLongClick(final AdapterView<?> listView, final View item, final int position, final long id) {
		// position indexes AppState.favourites directly, so that list must keep the same order as
		// the rows shown.
		final PrclFavour mPaymentFavourite = (PrclFavour) AppState.favourites.get(position);
		// The goods record must already be cached in the bound service, and the favourite must
		// have no more saved values than the record has fields, since fieldNum indexes fieldList.
		final PrclGood good = activity.boundService.getGoodById(mPaymentFavourite.getGoodId());
		final ArrayList<PrclField> fieldList = good.getFields();
		AppState.payData.clear();
		AppState.cacheMap.put("contact_phone", "");
		AppState.cacheMap.put("contact_name", "");
		int fieldNum = 0;
		for (final PrclFieldVals fv : mPaymentFavourite.getFieldVals()) {
			// A list field becomes a Spinner (type 2) of the item labels, selected at the label
			// whose value equals the saved one. Example: items A=1 and B=2 with saved value 2
			// select index 1; with no match the default selection stays.
			if (fieldList.get(fieldNum).getType().equals("list")) {
				final Spinner mSpinner = new Spinner(activity);
				final ArrayList<String> elemList = new ArrayList<String>();
				for (final PrclGoodList item1 : fieldList.get(fieldNum).getList()) {
					elemList.add(item1.getLabel());
				}
				final SpinnerItemAdapter Adapter = new SpinnerItemAdapter(activity, R.layout.spinner_item, elemList);
				Adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
				mSpinner.setAdapter(Adapter);
				for (final PrclGoodList listItem : fieldList.get(fieldNum).getList()) {
					if (fv.getValue().equals(listItem.getValue())) {
						mSpinner.setSelection(elemList.indexOf(listItem.getLabel()));
					}
				}
				AppState.payData.add(new TabItem(2, mSpinner, fv.getName()));
			} else {
				// An account or phone value goes only to contact_phone and gets no payData item.
				if (fv.getName().equals("account") || fv.getName().equals("phone")) {
					AppState.cacheMap.put("contact_phone", fv.getValue());
				} else {
					final EditText mEditText = new EditText(activity);
					mEditText.setText(fv.getValue());
					AppState.logger.log("ListFavourites", "Записываем элемент с содержимым = " + fv.getValue(), 0);
					AppState.payData.add(new TabItem(1, mEditText, fv.getName()));
				}
			}
			// fieldNum advances for every saved value, list or not, so the index pairing with
			// fieldList holds.
			++fieldNum;
		}
		activity.favouriteKey = mPaymentFavourite.getGoodId();
		activity.favouriteId = mPaymentFavourite.getCode();
		activity.favouriteName = mPaymentFavourite.getName();
		activity.selectedPosition = position;
		AppState.goodId = activity.favouriteKey;
		AppState.logger.log("ListFavourites", "index = " + activity.favouriteKey, 0);
		AppState.logger.log("ListFavourites", "position = " + position, 0);
		AppState.logger.log("ListFavourites", "pf.getMethodType() = " + mPaymentFavourite.getMethod(), 0);
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
