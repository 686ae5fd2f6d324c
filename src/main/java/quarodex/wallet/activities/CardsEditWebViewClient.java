/*
 * WebView client for the CardsEdit page. Each requested or loaded URL goes to
 * CardsEdit.handleResultUrl, which decides whether loading goes on. The client shows the progress
 * dialog while pages load. After the first finished page it sends a single load-time report to
 * AnalyticsTracker and Flurry. Its state is shared with CardsEdit through the loading flag and
 * startTime, together with the AppState flags isPayWithCard and isBlocked.
 */
package quarodex.wallet.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.AppState;

class CardsEditWebViewClient extends WebViewClient {
    final CardsEdit edit;

    CardsEditWebViewClient(CardsEdit cardsEdit) {
        this.edit = cardsEdit;
    }

    /**
     * The resource goes to super only when handleResultUrl returns true. Otherwise the call ends
     * after logging.
     */
    public void onLoadResource(WebView view, String url) {
        AppState.logger.log("CardsEdit", "onLoadResource: Url = " + url.toString(), 1);
        boolean result = this.edit.handleResultUrl(url);

        if (result) {
            AppState.logger.log("CardsEdit", "getInfoAndGo вернул значение true, продолжаем дальше грузить", 1);
            super.onLoadResource(view, url);
        } else {
            AppState.logger.log("CardsEdit", "getInfoAndGo вернул значение false, типа дальше не грузим", 1);
        }
    }

    /**
     * The timing is startTime subtracted from the current time and is labelled by flag: "transfer"
     * when isPayWithCard is set, "pay" when isBlocked is set, and "add_card" when neither is set.
     * Each branch sets loading to true, so only one report is ever sent. If both flags are set,
     * only "transfer" is reported.
     */
    public void onPageFinished(WebView view, String url) {
        AppState.logger.log("CardsEdit", "Закончили грузить страницу и подсчитаем время загрузки", 1);
        this.edit.screenHelper.hideDialog();

        if (AppState.isPayWithCard && !this.edit.loading) {
            AnalyticsTracker.sendTiming("web", System.currentTimeMillis() - this.edit.startTime, "transfer", "");
            String timedEvent = "web";
            Map<String, String> parameters = new HashMap<>();
            parameters.put("Action", "transfer");
            FlurryAgent.endTimedEvent(timedEvent, parameters);
            this.edit.loading = true;
        }

        if (AppState.isBlocked && !this.edit.loading) {
            AnalyticsTracker.sendTiming("web", System.currentTimeMillis() - this.edit.startTime, "pay", "");
            String timedEvent = "web";
            Map<String, String> parameters = new HashMap<>();
            parameters.put("Action", "pay");
            FlurryAgent.endTimedEvent(timedEvent, parameters);
            this.edit.loading = true;
        }

        if (!AppState.isBlocked && !AppState.isPayWithCard && !this.edit.loading) {
            AnalyticsTracker.sendTiming("web", System.currentTimeMillis() - this.edit.startTime, "add_card", "");
            String timedEvent = "web";
            Map<String, String> parameters = new HashMap<>();
            parameters.put("Action", "add_card");
            FlurryAgent.endTimedEvent(timedEvent, parameters);
            this.edit.loading = true;
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppState.logger.log("CardsEdit", "Начали грузить страницу и включим диалог загрузки", 1);

        // Once loading is true after the first finished page, later page starts no longer show the
        // dialog.
        if (!this.edit.loading) {
            this.edit.screenHelper.showDialog();
        }
    }

    /**
     * Returning true always stops the WebView's own navigation. The URL is loaded only through the
     * explicit loadUrl call, and only when handleResultUrl allows it.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppState.logger.log("CardsEdit", "Url = " + url.toString(), 1);
        boolean show = this.edit.handleResultUrl(url);
        AppState.logger.log("CardsEdit", "isGo = " + show, 1);

        if (show) {
            view.loadUrl(url);
        }

        return true;
    }
}
