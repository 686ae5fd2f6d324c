/*
 * Builds a sliding side menu on an activity and drives ten image buttons in that activity's
 * layout, each a plain and an Off variant. init must run first: it creates the SlidingMenu, looks
 * up the buttons, wraps the menu view in LastEventsView and attaches the click and close
 * listeners, which reach back into the package-private fields. selectButton marks one section,
 * closeMenu and the listeners swap the LastEvents pair, and refreshData asks LastEventsView to
 * refresh.
 */
package quarodex.wallet;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.slidingmenu.lib.SlidingMenu;

import quarodex.wallet.global.AppState;

public class SlideMenuManager {
    private RelativeLayout menuView;
    private LinearLayout menuLayout;
    private LastEventsView menuHelper;

    /**
     * Every place in this class and its listeners sets the two buttons of a pair to opposite
     * visibilities, one VISIBLE and the other GONE.
     */
    ImageButton btnLastEvents, btnLastEventsOff, btnHome, btnHomeOff, btnFavs,
            btnFavsOff, btnHistory, btnHistoryOff, btnSettings,
            btnSettingsOff;

    SlidingMenu slidingMenu;
    Activity activity = null;

    /**
     * Only six buttons get listeners here; the Off variants of Home, Favs, History and Settings
     * get none.
     */
    private void setButtonListeners() {
        btnLastEvents.setOnClickListener(new LeftMenuClickListener(this));
        btnLastEventsOff.setOnClickListener(new MenuToggleClickListener(this));
        btnHome.setOnClickListener(new HomeClickListener(this));
        btnFavs.setOnClickListener(new FavouritesClickListener(this));
        btnHistory.setOnClickListener(new HistoryClickListener(this));
        btnSettings.setOnClickListener(new SettingsClickListener(this));
    }

    /*--Снимает выделение с кнопок--*/
    private void resetButtons() {
        // The LastEvents pair is left alone here; closeMenu and the menu listeners swap it
        // separately.
        AppState.logger.log("ManagerSlideMenu", "ManagerSlideMenu: Уберем нажатие с кнопок", 1);
        btnHome.setVisibility(View.VISIBLE);
        btnFavs.setVisibility(View.VISIBLE);
        btnHistory.setVisibility(View.VISIBLE);
        btnSettings.setVisibility(View.VISIBLE);

        btnHomeOff.setVisibility(View.GONE);
        btnFavsOff.setVisibility(View.GONE);
        btnHistoryOff.setVisibility(View.GONE);
        btnSettingsOff.setVisibility(View.GONE);
    }

    public SlidingMenu getSlidingMenu() {
        // Both branches return the field, so the result is null until init has run.
        if (slidingMenu != null) {
            return slidingMenu;
        } else {
            return null;
        }
    }

    public void selectButton(int btn) {
        AppState.logger.log("ManagerSlideMenu", "ManagerSlideMenu: btn = " + btn, 1);
        // Values 1 to 4 select Home, Favourites, History and Settings. For btn 3, the reset shows
        // all four plain buttons, and then History is hidden and HistoryOff shown. Any other value
        // leaves all four unselected.
        resetButtons();
        switch (btn) {
            case 1: { //Home
                AppState.logger.log("ManagerSlideMenu", "ManagerSlideMenu: Устанавливаем нажатие на кнопку Дом", 1);
                btnHome.setVisibility(View.GONE);
                btnHomeOff.setVisibility(View.VISIBLE);
                break;
            }

            case 2: { //Favourites
                btnFavs.setVisibility(View.GONE);
                btnFavsOff.setVisibility(View.VISIBLE);
                break;
            }

            case 3: {
                btnHistory.setVisibility(View.GONE);
                btnHistoryOff.setVisibility(View.VISIBLE);
                break;
            }

            case 4: {
                btnSettings.setVisibility(View.GONE);
                btnSettingsOff.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    public void init(Activity activity, int menuLayoutId) {
        this.activity = activity;

        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);

        DisplayMetrics displaymetrics = new DisplayMetrics();

        this.activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displaymetrics);

        int deviceWidth = displaymetrics.widthPixels;
        // The offset is one fifth of the screen width, for example 216 pixels on a display 1080
        // pixels wide.
        slidingMenu.setBehindOffset(deviceWidth / 5);

        slidingMenu.setFadeDegree(0.35f);

        slidingMenu.attachToActivity(activity, 1);
        slidingMenu.setMenu(R.layout.lastevents);

        // The root of R.layout.lastevents must be a RelativeLayout, or this cast throws
        // ClassCastException.
        menuView = (RelativeLayout) slidingMenu.getMenu();
        // menuLayoutId must name a LinearLayout in the activity's current content that holds all
        // ten buttons; a missing button leaves a null field that later fails in setButtonListeners
        // or resetButtons.
        menuLayout = (LinearLayout) this.activity.findViewById(menuLayoutId);

        btnLastEvents = (ImageButton) menuLayout
                .findViewById(R.id.BtnMenu_LastEvents);
        btnLastEventsOff = (ImageButton) menuLayout
                .findViewById(R.id.BtnMenu_LastEvents_off);

        btnHome = (ImageButton) menuLayout
                .findViewById(R.id.BtnMenu_Home);
        btnHomeOff = (ImageButton) menuLayout
                .findViewById(R.id.BtnMenu_Home_off);

        btnFavs = (ImageButton) menuLayout
                .findViewById(R.id.BtnMenu_Favs);
        btnFavsOff = (ImageButton) menuLayout
                .findViewById(R.id.BtnMenu_Favs_off);

        btnHistory = (ImageButton) menuLayout
                .findViewById(R.id.BtnMenu_History);
        btnHistoryOff = (ImageButton) menuLayout
                .findViewById(R.id.BtnMenu_History_off);

        btnSettings = (ImageButton) menuLayout
                .findViewById(R.id.BtnMenu_Settings);
        btnSettingsOff = (ImageButton) menuLayout
                .findViewById(R.id.BtnMenu_Settings_off);

        menuHelper = new LastEventsView(this.activity, menuView);
        // Listeners are attached only after every button field is filled, because
        // setButtonListeners dereferences them.
        setButtonListeners();

        slidingMenu.setOnCloseListener(new MenuCloseListener(this));
    }

    public void hideMenu() {
        closeMenu();
    }

    public void refreshData() {
        AppState.logger
                .log("ManagerSlideMenu",
                        "Происходит обновление данных в боковом окне!!!!!!!!!!!!!!!!!!!!!!!!!!!!",
                        1);
        // This needs init to have run first, because menuHelper is created only there.
        menuHelper.refresh();
    }

    public void closeMenu() {
        // c() is called only when d() returns true, but the LastEvents pair is reset and
        // AppState.isPremium is cleared on every call.
        if (slidingMenu.d()) {
            slidingMenu.c();
        }
        btnLastEvents.setVisibility(View.VISIBLE);
        btnLastEventsOff.setVisibility(View.GONE);

        AppState.isPremium = false;
    }
}
