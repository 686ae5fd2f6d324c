/*
 * Reads and writes the app's persisted settings in the private SharedPreferences file
 * "quarodex.wallet.Settings". Login data is saved from, and loaded back into, AppState.userInfo
 * and a few AppState globals, while the widget balance, count and test flag have keys of their
 * own. Each save method commits through one Editor created in the constructor, so values put but
 * not yet committed are written by the next commit from any method.
 */
package quarodex.wallet;

import android.content.Context;
import android.content.SharedPreferences;

import quarodex.wallet.global.AppState;

/**
 * Класс для работы с сохранёнными настройками.
 */
public class SettingsStore {

  private SharedPreferences prefs;
  /**
   * Shared for the life of the store; commit() writes synchronously and its boolean result is
   * ignored.
   */
  private SharedPreferences.Editor editor;

  public SettingsStore(Context context) {
    AppState.logger.log("SettingsManager", "--------------------------Запустили менеджер сохранений----------------------", 1);
    AppState.logger.log("SettingsManager", "context = " + context.toString(), 1);

    prefs = context.getSharedPreferences("quarodex.wallet.Settings", Context.MODE_PRIVATE);
    editor = prefs.edit();
  }

  /**
   * Does not create a store; returns the one held in AppState.settings.
   */
  public static SettingsStore getInstance() {
    return AppState.settings;
  }

  public void saveWidgetBalance(double balance) {
    // Stored as a float, so precision is lost: 1234567.89 is read back as 1234567.875.
    editor.putFloat("widget_balance", (float) balance);
    editor.commit();
  }

  public void saveWidgetCount(int count) {
    editor.putInt("widget_count", count);
    editor.commit();
  }

  /* ****************************************************************** */
  // ### AUTH DATA METHODS ###
  /* ****************************************************************** */

  public void saveCache(String screenIndex) {
    editor.putString("Cache", AppState.currentScreen);
    editor.commit();
  }

  /**
   * Writes the same keys that loadUser reads, taking the values from AppState.userInfo and the
   * AppState globals.
   */
  public void saveUser(UserInfo userInfo) {
    editor.putBoolean("SaveMe", AppState.userInfo.isSaveMe());
    editor.putString("Login", AppState.userInfo.getLogin());
    AppState.logger.log("SettingsManager", "Save: GlobalData.mUserInfo.getLogin() = " + AppState.userInfo.getLogin(), 1);
    editor.putString("Pass", AppState.userInfo.getPassword());
    editor.putString("PassEncr", AppState.userInfo.getEncryptedPassword());
    editor.putString("Region", AppState.userInfo.getRegion());

    // The "Autoriz" key holds AppState.showImages here and receives isNeedToAuth in saveAutoriz;
    // loadUser reads it back into showImages.
    editor.putBoolean("Autoriz", AppState.showImages);
    editor.putString("Cache", AppState.currentScreen);
    AppState.logger.log("SettingsManager", "Save: GlobalData.mCashTSP = " + AppState.currentScreen, 1);
    editor.commit();
  }

  public void saveAutoriz(boolean isNeedToAuth) {
    editor.putBoolean("Autoriz", isNeedToAuth);
    editor.commit();
  }

  /**
   * Missing keys fall back to defaults: SaveMe and Autoriz true, credentials and region empty,
   * Cache "1".
   */
  public void loadUser() {
    AppState.userInfo.setSaveMe(prefs.getBoolean("SaveMe", true));

    AppState.userInfo.setLogin(prefs.getString("Login", ""));
    AppState.logger.log("SettingsManager", "LoadData: GlobalData.mUserInfo.getLogin() = " + AppState.userInfo.getLogin(), 1);

    AppState.userInfo.setPassword(prefs.getString("Pass", ""));

    AppState.userInfo.setEncryptedPassword(prefs.getString("PassEncr", ""));

    AppState.userInfo.setRegion(prefs.getString("Region", ""));
    AppState.showImages = prefs.getBoolean("Autoriz", true);
    AppState.currentScreen = prefs.getString("Cache", "1");
  }

  public float getWidgetBalance() {
    return prefs.getFloat("widget_balance", (float) 0.0);
  }

  public void saveWidgetTest(boolean test) {
    editor.putBoolean("widget_isTest", test);
    editor.commit();
  }

  public boolean isWidgetTest() {
    return prefs.getBoolean("widget_isTest", false);
  }

  public int getWidgetCount() {
    return prefs.getInt("widget_count", 0);
  }

  public String getLogin() {
    String login = prefs.getString("Login", "");

    return "";
  }

  public void saveOferta() {
    // getOfertaText reads back the text saved here, defaulting to an empty string.
    editor.putString("OfertaID", AppState.userInfo.getOfertaId());
    editor.putString("OfertaText", AppState.userInfo.getOfertaText());
    editor.commit();
  }

  public String getOfertaText() {
    return prefs.getString("OfertaText", "");
  }
}
