/*
 * Fallback used when the offer text request fails: hides the loader and renders the bundled
 * oferta.txt asset as HTML in the settings webView.
 */
package quarodex.wallet.activities;

import java.io.IOException;

import quarodex.wallet.global.Utility;

class OfferAssetRunnable implements Runnable {
    final SettingsOtherListener listener;

    OfferAssetRunnable(SettingsOtherListener act) {
        listener = act;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();
        try {
            listener.activity.webView.loadDataWithBaseURL(null, Utility.readStream(listener.activity.getAssets().open("oferta.txt")), "text/html", "utf-8", null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
