/*
 * Fills a summary layout with a balance block, up to five favourite slots and up to five history
 * slots, all read from shared AppState, and turns slot clicks into activity launches. bindViews
 * runs once from the constructor, so rootView must already hold every referenced view id. refresh
 * calls refreshBalance, refreshFavours and refreshHistory in turn. Favourite clicks reach
 * openFavour, which rebuilds AppState.payData and goodId. History clicks reach openHistory, which
 * stores the entry's position under "history_id" in cacheMap. In both paths AppState.isFirstRun
 * picks the test activity or the normal one.
 */
package quarodex.wallet;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import quarodex.wallet.activities.GetPay;
import quarodex.wallet.activities.GetTestPay;
import quarodex.wallet.activities.HistoryInfo;
import quarodex.wallet.activities.HistoryInfoTest;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;

public final class LastEventsView {
	/**
	 * Every view is looked up inside this layout. It is never replaced, so the bound fields stay
	 * tied to it.
	 */
	private final RelativeLayout rootView;
	/**
	 * Used to create the EditTexts in openFavour, to format the balance string and to launch
	 * activities.
	 */
	private final Context context;

	private TextView balanceView;
	private TextView cardView;
	private TextView emptyFavourView;
	private TextView emptyHistoryView;

	private TextView favour1Text;
	private TextView favour2Text;
	private TextView favour3Text;
	private TextView favour4Text;
	private TextView favour5Text;

	private TextView history1Text;
	private TextView history2Text;
	private TextView history3Text;
	private TextView history4Text;
	private TextView history5Text;

	private RelativeLayout favour1Layout;
	private RelativeLayout favour2Layout;
	private RelativeLayout favour3Layout;
	private RelativeLayout favour4Layout;
	private RelativeLayout favour5Layout;

	private RelativeLayout history1Layout;
	private RelativeLayout history2Layout;
	private RelativeLayout history3Layout;
	private RelativeLayout history4Layout;
	private RelativeLayout history5Layout;

	private LinearLayout balanceCardLayout;
	private LinearLayout balanceEmptyLayout;
	private LinearLayout balanceContentLayout;


	public LastEventsView(final Context ctx, RelativeLayout rootView) {
		this.context = ctx;
		this.rootView = rootView;
		bindViews();
	}

	/**
	 * Finds the entry's position in history by equals() and passes it on as a string under
	 * "history_id". The third entry gives "2". An entry not in the list gives "-1".
	 */
	void openHistory(PrclTransfer pt) {
		int h_id = -1;
		int count = 0;
		// The cast assumes history holds only PrclTransfer elements. Any other element type would
		// throw ClassCastException while iterating.
		for (PrclTransfer pts : (ArrayList<PrclTransfer>) AppState.history) {
			if (pts.equals(pt)) {
				h_id = count;
				// The break keeps the first match, so when two entries are equal the lower index
				// wins.
				break;
			}
			count++;
		}

		// Written before the launch below, so the opened activity can find the index in cacheMap.
		AppState.cacheMap.put("history_id", h_id + "");
		if (AppState.isFirstRun)
			AppState.activityLauncher.openActivity(context, HistoryInfoTest.class);
		else
			AppState.activityLauncher.openActivity(context, HistoryInfo.class);
	}

	/**
	 * Matches by code only. A favour object not itself in favourites still counts if a catalog
	 * entry shares its code.
	 */
	private boolean containsFavour(PrclFavour pf) {

		AppState.logger.log("LastEventsManager", "pf.getID() = " + pf.getCode(), 1);
		for (PrclFavour pfs : (ArrayList<PrclFavour>) AppState.favourites) {
			AppState.logger.log("LastEventsManager", "pfs.getID() = " + pfs.getCode(), 1);
			// getCode() is called on the catalog entry. A null code there throws, while a null
			// code on pf only makes equals return false.
			if (pfs.getCode().equals(pf.getCode())) {
				return true;
			}
		}
		// An empty favourites list always reaches this line, so openFavour then does nothing.
		return false;
	}

	/**
	 * Does nothing when the favour's code is gone from favourites. Otherwise it rebuilds
	 * payData from the favour's fields before opening the payment screen.
	 */
	final void openFavour(PrclFavour pf) {
		if (containsFavour(pf)) {
			AppState.logger.log("LastEventsManager", "pf.getName() = " + pf.getName(), 1);
			// Cleared first so fields left from an earlier payment don't mix with this favour's
			// values.
			AppState.payData.clear();
			for (PrclFieldVals pfv : pf.getFieldVals()) {
				// Each saved field becomes an EditText prefilled with its value. It is wrapped in
				// a TabItem with the constant 1 and the field name, in getFieldVals order.
				EditText et = new EditText(context);
				et.setText(pfv.getValue());
				AppState.payData.add(new TabItem(1, et, pfv.getName()));
			}
			AppState.goodId = pf.getGoodId();
			// Reset to false on every favour launch, whatever value it held before.
			AppState.isTest = false;
			if (AppState.isFirstRun)
				AppState.activityLauncher.openActivity(context, GetTestPay.class);
			else
				AppState.activityLauncher.openActivity(context, GetPay.class);
		}
	}

	private void bindViews() {
		// The casts are unchecked. An id missing from rootView leaves its field null, and the
		// refresh methods would then throw when they use it.
		balanceCardLayout =  (LinearLayout) rootView.findViewById(R.id.Last_BalanceCard);
		balanceEmptyLayout =  (LinearLayout) rootView.findViewById(R.id.Last_BalanceNO);
		balanceContentLayout =  (LinearLayout) rootView.findViewById(R.id.Last_BalanceContent);

		balanceView = (TextView) rootView.findViewById(R.id.Last_Balance);
		cardView = (TextView) rootView.findViewById(R.id.Last_Card);

		emptyFavourView = (TextView) rootView.findViewById(R.id.Last_Empty1);
		emptyHistoryView = (TextView) rootView.findViewById(R.id.Last_Empty2);

		favour1Layout = (RelativeLayout) rootView.findViewById(R.id.Last_Favs1);
		favour2Layout = (RelativeLayout) rootView.findViewById(R.id.Last_Favs2);
		favour3Layout = (RelativeLayout) rootView.findViewById(R.id.Last_Favs3);
		favour4Layout = (RelativeLayout) rootView.findViewById(R.id.Last_Favs4);
		favour5Layout = (RelativeLayout) rootView.findViewById(R.id.Last_Favs5);

		favour1Text = (TextView) rootView.findViewById(R.id.Last_FavItem1);
		favour2Text = (TextView) rootView.findViewById(R.id.Last_FavItem2);
		favour3Text = (TextView) rootView.findViewById(R.id.Last_FavItem3);
		favour4Text = (TextView) rootView.findViewById(R.id.Last_FavItem4);
		favour5Text = (TextView) rootView.findViewById(R.id.Last_FavItem5);

		history1Layout = (RelativeLayout) rootView.findViewById(R.id.Last_Hist1);
		history2Layout = (RelativeLayout) rootView.findViewById(R.id.Last_Hist2);
		history3Layout = (RelativeLayout) rootView.findViewById(R.id.Last_Hist3);
		history4Layout = (RelativeLayout) rootView.findViewById(R.id.Last_Hist4);
		history5Layout = (RelativeLayout) rootView.findViewById(R.id.Last_Hist5);

		history1Text = (TextView) rootView.findViewById(R.id.Last_HistItem1);
		history2Text = (TextView) rootView.findViewById(R.id.Last_HistItem2);
		history3Text = (TextView) rootView.findViewById(R.id.Last_HistItem3);
		history4Text = (TextView) rootView.findViewById(R.id.Last_HistItem4);
		history5Text = (TextView) rootView.findViewById(R.id.Last_HistItem5);
	}

	public void refresh() {
		// Each part reads AppState on its own, so the three can also be called separately.
		refreshBalance();
		refreshFavours();
		refreshHistory();
	}

	public void refreshBalance() {
		// The card row is only touched when there is at least one card, the userInfo check passes
		// and the balance isn't hidden.
		if(AppState.cards.size() > 0 && AppState.userInfo.isMegafonUser() && !AppState.isHidden){
			// Only the first card is used. The cast assumes cards holds ItemData.
			ItemData id = (ItemData) AppState.cards.get(0);
			// The empty layout replaces the card layout only for a card that is neither visible
			// nor selected. Otherwise both layouts keep whatever visibility they already had.
			if(id != null && !id.visible && !id.selected){
				balanceEmptyLayout.setVisibility(View.VISIBLE);
				balanceCardLayout.setVisibility(View.GONE);

				// id.type fills the argument of the SummaCommon format string.
				balanceView.setText(context.getString(R.string.SummaCommon, id.type));
				cardView.setText(id.name);
			}
		}
		// Shown first, then hidden again below under the same user and hidden checks that guard
		// the card update.
		balanceContentLayout.setVisibility(View.VISIBLE);
		// This hide does not depend on cards, so it also applies when that list is empty.
		if(!AppState.userInfo.isMegafonUser() || AppState.isHidden){
			balanceContentLayout.setVisibility(View.GONE);	
		}
	}

	public void refreshFavours() {
		if (AppState.favourites.size() > 0) {

			emptyFavourView.setVisibility(View.GONE);

			// All five slots are hidden before filling, so slots past the current count don't keep
			// entries from an earlier refresh.
			favour1Layout.setVisibility(View.GONE);
			favour2Layout.setVisibility(View.GONE);
			favour3Layout.setVisibility(View.GONE);
			favour4Layout.setVisibility(View.GONE);
			favour5Layout.setVisibility(View.GONE);

			int restCount = 0;
			// Caps the count at five. With 7 favourites slots 1 to 5 are filled; with 3, slots 1
			// to 3 are filled and 4 and 5 stay hidden.
			if (AppState.favourites.size() >= 5)
				restCount = 5;
			else
				restCount = AppState.favourites.size();

			for (int i = 0; i < restCount; i++) {
				PrclFavour pf = (PrclFavour) AppState.favourites.get(i);
				switch (i) {
					case 0:
						favour1Layout.setVisibility(View.VISIBLE);
						favour1Text.setText(pf.getName());
						// The listener keeps this favour object, so a later change to favourites
						// does not change what the slot opens.
						favour1Layout.setOnClickListener(new FirstFavourClickListener(this, pf));
						break;
					case 1:
						favour2Layout.setVisibility(View.VISIBLE);
						favour2Text.setText(pf.getName());
						favour2Layout.setOnClickListener(new SecondFavourClickListener(this, pf));

						break;
					case 2:
						favour3Layout.setVisibility(View.VISIBLE);
						favour3Text.setText(pf.getName());
						favour3Layout.setOnClickListener(new ThirdFavourClickListener(this, pf));
						break;
					case 3:
						favour4Layout.setVisibility(View.VISIBLE);
						favour4Text.setText(pf.getName());
						favour4Layout.setOnClickListener(new FourthFavourClickListener(this, pf));
						break;
					case 4:
						favour5Layout.setVisibility(View.VISIBLE);
						favour5Text.setText(pf.getName());
						favour5Layout.setOnClickListener(new FifthFavourClickListener(this, pf));
						break;
				}
			}
		} else {
			// Only the empty message shows. Listeners set by an earlier refresh stay attached to
			// the hidden slots.
			emptyFavourView.setVisibility(View.VISIBLE);

			favour1Layout.setVisibility(View.GONE);
			favour2Layout.setVisibility(View.GONE);
			favour3Layout.setVisibility(View.GONE);
			favour4Layout.setVisibility(View.GONE);
			favour5Layout.setVisibility(View.GONE);
		}	
	}

	public void refreshHistory() {
		if (AppState.history.size() > 0) {
			emptyHistoryView.setVisibility(View.GONE);

			// Same reset as for favourites: stale history slots are hidden before the current
			// entries are shown.
			history1Layout.setVisibility(View.GONE);
			history2Layout.setVisibility(View.GONE);
			history3Layout.setVisibility(View.GONE);
			history4Layout.setVisibility(View.GONE);
			history5Layout.setVisibility(View.GONE);

			int restCount = 0;
			if (AppState.history.size() >= 5)
				restCount = 5;
			else if (AppState.history.size() < 5)
				restCount = AppState.history.size();
			// Each slot i shows entry i's counterparty, so slot order follows list order.
			for (int i = 0; i < restCount; i++) {
				PrclTransfer pf = (PrclTransfer) AppState.history.get(i);
				switch (i) {
					case 0:
						history1Layout.setVisibility(View.VISIBLE);
						history1Text.setText(pf.getCounterparty());
						// History listeners store no entry. They read history by slot index when
						// clicked.
						history1Layout.setOnClickListener(new FirstTransferClickListener(this));
						break;
					case 1:
						history2Layout.setVisibility(View.VISIBLE);
						history2Text.setText(pf.getCounterparty());
						history2Layout.setOnClickListener(new SecondTransferClickListener(this));

						break;
					case 2:
						history3Layout.setVisibility(View.VISIBLE);
						history3Text.setText(pf.getCounterparty());
						history3Layout.setOnClickListener(new ThirdTransferClickListener(this));
						break;
					case 3:
						history4Layout.setVisibility(View.VISIBLE);
						history4Text.setText(pf.getCounterparty());
						history4Layout.setOnClickListener(new TransferClickListener(this));
						break;
					case 4:
						history5Layout.setVisibility(View.VISIBLE);
						history5Text.setText(pf.getCounterparty());
						history5Layout.setOnClickListener(new FifthTransferClickListener(this));
						break;
				}
			}
		} else if (AppState.history.size() == 0) {
			emptyHistoryView.setVisibility(View.VISIBLE);

			history1Layout.setVisibility(View.GONE);
			history2Layout.setVisibility(View.GONE);
			history3Layout.setVisibility(View.GONE);
			history4Layout.setVisibility(View.GONE);
			history5Layout.setVisibility(View.GONE);
		}
	}
}
