package quarodex.wallet.global;

import android.content.Context;
import android.content.DialogInterface;

import quarodex.wallet.activities.SendAutorization;

/**
 * Dialog button handler that drops session state and then opens the authorization screen.
 */
final class SessionResetListener implements DialogInterface.OnClickListener {
    /**
     * Context from the dialog.
     */
    final Context context;

    /**
     * @param c Context of the dialog.
     */
    SessionResetListener(final Context c) {
        this.context = c;
    }

    /**
     * Does the actual session reset.
     * @param dialog The dialog that was clicked.
     * @param which The button that was clicked.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    	// Flags go back to their AppState defaults and lists are emptied in place. Flags not named
    	// here keep their values. The screen opens only after the reset, so it starts from cleared
    	// state.
    	AppState.sendInProgress = false;
    	AppState.showHints = true;									//ПОКАЗЫВАТЬ ПОДСКАЗКИ
    	AppState.isReqCardList = true;								//ЗАПРОСИТЬ СПИСОК КАРТ
    	AppState.allowBackground = true;							//РАЗРЕШИТЬ ФОНОВЫЙ ПРОЦЕСС
    	AppState.enableVibration = true;							//ВКЛЮЧИТЬ ВИБРАЦИЮ
    	AppState.allowNotifications = true;
    	AppState.isWithoutAuth = false;									//РАБОТА БЕЗ АВТОРИЗАЦИИ
    	AppState.confirmOrder = true;								//ПОДТВЕРЖДЕНИЕ ПОКУПКИ
    	AppState.isReqContacts = true;									//ЗАПРОСИТЬ КОНТАКТЫ
    	AppState.isLoadCatalog = false;										//КАТАЛОГ ЗАГРУЖЕН
    	AppState.incomingTransfers.clear();
    	AppState.outgoingTransfers.clear();
    	AppState.favourites.clear();
    	AppState.fieldList.clear();
    	AppState.cards.clear();
    	AppState.userInfo.reset();
    	
        AppState.activityLauncher.openActivity(context,
        		quarodex.wallet.activities.SendAutorization.class);
    }
}
