/*
 * Callback that SlideMenuManager.init registers through setOnCloseListener; its a() logs and
 * brings btnLastEvents back in place of btnLastEventsOff, as closeMenu does.
 */
package quarodex.wallet;

import android.view.View;

import com.slidingmenu.lib.g;

import quarodex.wallet.global.AppState;

class MenuCloseListener implements g {

    final SlideMenuManager manager;

    MenuCloseListener(SlideMenuManager master
    ) {
        manager = master;
    }

    @Override
    public void a() {
        AppState.logger.log("ManagerSlideMenu", "Меню закрыто кликом по контенту", 1);
        manager.btnLastEvents.setVisibility(View.VISIBLE);
        manager.btnLastEventsOff.setVisibility(View.GONE);
    }
}
