/*
 * Maps a tap on the PayRezult action list to an action code from activity.actionIds and runs it.
 * An action either opens a screen, requests the transfer result or shows the email dialog. Others
 * reset shared payment state in AppState before returning to a root screen.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import quarodex.wallet.global.AppState;

class PayRezultItemClickListener implements AdapterView.OnItemClickListener {
	PayRezultItemClickListener(PayRezult payRezult) {
		this.activity = payRezult;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView,
			View view, int position, long id) {
		// The position selects an Integer code; codes outside 0 to 7 do nothing.
		switch ((Integer) this.activity.actionIds.get(position)) {
		case 0:
			// First-run users get the test payment screen instead of GetPay.
			if (AppState.isFirstRun) {
				AppState.activityLauncher.openActivity(this.activity, GetTestPay.class);
				break;
			}
			AppState.activityLauncher.openActivity(this.activity, GetPay.class);
			break;
		case 1:
			this.activity.helper.showDialog();
			AppState.connection.requestTransferResult(this.activity.transferId);
			break;
		case 2:
			// transferType -1 opens the receipt email dialog, 2 shows a "service in development"
			// toast, and any other value does nothing.
			if (this.activity.transferType == -1) {
				this.activity.showEmailDialog();
				break;
			} else {

				if (this.activity.transferType == 2)
					Toast.makeText(
							this.activity,
							"Сервис находится в разработке и будет доступен в ближайшей версии приложения",
							Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			// Favourites creation opens only on first run; otherwise the tap is ignored.
			if (AppState.isFirstRun) {
				AppState.activityLauncher.openActivity(this.activity, CreateFavourites.class);
			}
			break;
		case 4:
			// Payment data, cache, goodId and transfer flags are cleared so nothing from this
			// payment carries over, and Common replaces the activity stack.
			AppState.payData.clear();
			AppState.cacheMap.clear();
			AppState.goodId = "";
			AppState.isToUnistream = false;
			AppState.isToCard = false;
			AppState.isFromFillBalance = false;
            AppState.isTransfer = false;
			AppState.activityLauncher.openActivityClearingStack(this.activity, Common.class);
			break;
		case 5:
			// Same reset as the case above minus goodId and isFromFillBalance, then ListTransfer
			// replaces the stack.
			AppState.cacheMap.clear();
			AppState.payData.clear();
			AppState.isToUnistream = false;
			AppState.isToCard = false;
            AppState.isTransfer = false;
			AppState.activityLauncher.openActivityClearingStack(this.activity, ListTransfer.class);
			break;
		case 6:
			// Only the destination flags are reset here; payData and cacheMap are kept.
			AppState.isToUnistream = false;
			AppState.isToCard = false;
			AppState.activityLauncher.openActivityClearingStack(this.activity, NewTransfer.class);
			break;
		case 7:
			AppState.activityLauncher.openActivity(this.activity, FillBalance.class);
			break;
		}

	}

	final PayRezult activity;
}
