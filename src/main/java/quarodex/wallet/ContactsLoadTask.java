/*
 * Background task that loads contacts through Utility.loadContacts using the client's context. On
 * completion it clears AppState.isReqContacts and reports a page to the client's listener when
 * that listener is a ScreenTracker.
 */
package quarodex.wallet;

import android.os.AsyncTask;

import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class ContactsLoadTask extends AsyncTask {
  final WalletApiClient storeController;

  ContactsLoadTask(WalletApiClient storeController) {
    this.storeController = storeController;
  }

  /**
   * The url arguments are not read, and the result is always null.
   */
  protected Long loadContactsInBackground(String... urls) {
    Utility.loadContacts(storeController.context);
    return null;
  }

  protected void onContactsLoaded(Long result) {
    AppState.logger.log("BackgroundManager", "Контакты загружены!!!!!!!!!!!!!!!!!!!!!!!", 1);
    AppState.isReqContacts = false;
    if (storeController.listener != null && storeController.listener instanceof ScreenTracker)
      ((ScreenTracker) storeController.listener).trackPage("quarodex.wallet.contacts_load");
  }

  @Override
  protected Object doInBackground(Object[] urls) {
    // Copying into a String array throws ArrayStoreException if any argument passed to execute is
    // not a String.
    return loadContactsInBackground(java.util.Arrays.copyOf(urls, urls.length, String[].class));
  }

  @Override
  protected void onPostExecute(Object result) {
    onContactsLoaded((Long) result);
  }
}
