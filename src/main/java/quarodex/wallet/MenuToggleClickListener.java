/*
 * Click handler for btnLastEventsOff: when the sliding menu's d() returns true, it swaps
 * btnLastEvents back into view and calls b(); otherwise the click does nothing.
 */
package quarodex.wallet;

import android.view.View;

import quarodex.wallet.global.AppState;

class MenuToggleClickListener implements View.OnClickListener {

    final SlideMenuManager manager;

    MenuToggleClickListener(SlideMenuManager master
    ) {
        manager = master;
    }

    @Override
    public void onClick(View v) {
        if (manager.slidingMenu.d()) {
            AppState.logger.log("ManagerSlideMenu", "Закрываем меню", 1);
            manager.btnLastEvents.setVisibility(View.VISIBLE);
            manager.btnLastEventsOff.setVisibility(View.GONE);
            manager.slidingMenu.b();
        }
    }
}
