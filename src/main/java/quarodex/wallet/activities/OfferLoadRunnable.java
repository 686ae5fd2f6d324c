package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class OfferLoadRunnable implements Runnable {
    final SettingsOtherListener listener;
    OfferLoadRunnable(SettingsOtherListener act) {
        listener = act;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();
        // The offer is saved before display. The view renders userInfo's offer text as HTML
        // with no base URL.
        listener.activity.settingsStore.saveOferta();
        listener.activity.webView.loadDataWithBaseURL(null, AppState.userInfo.getOfertaText(), "text/html", "utf-8", null);
    }
}
