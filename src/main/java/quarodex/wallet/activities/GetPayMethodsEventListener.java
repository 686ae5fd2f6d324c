/*
 * ScreenTracker for GetPayMethods whose two callbacks have empty bodies, so page events delivered
 * to it have no effect.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;

class GetPayMethodsEventListener
implements ScreenTracker {

    final GetPayMethods host;

    GetPayMethodsEventListener(GetPayMethods host) {
        this.host = host;
    }

    @Override
    public void trackPage(String pageName) {
    }

    @Override
    public void trackPageWithParams(String pageName, String params) {
    }
}
