package quarodex.wallet;

import android.view.View;

import com.flurry.android.FlurryAgent;

import quarodex.wallet.global.AppState;

/**
 * Click handler for btnLastEvents: it reports LeftMenuScreen to AnalyticsTracker and to Flurry,
 * shows btnLastEventsOff in place of btnLastEvents, and then calls a() on the sliding menu.
 */
class LeftMenuClickListener implements View.OnClickListener {
    final SlideMenuManager manager;

    LeftMenuClickListener(SlideMenuManager master
    ) {
        manager = master;
    }

    @Override
    public void onClick(View v) {


        AnalyticsTracker.sendScreen("LeftMenuScreen");
        FlurryAgent.logEvent("LeftMenuScreen");


        AppState.logger.log("ManagerSlideMenu", "Открываем меню", 1);
        manager.btnLastEvents.setVisibility(View.GONE);
        manager.btnLastEventsOff.setVisibility(View.VISIBLE);

        // a() runs only when d() returns false; MenuToggleClickListener and closeMenu act only
        // when d() returns true.
        if (!manager.slidingMenu.d()) {
            manager.slidingMenu.a();
        }
    }
}
