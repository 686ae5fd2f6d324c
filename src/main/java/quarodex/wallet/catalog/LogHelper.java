/*
 * SQLite helper for the "WalletLogs" database at version 1, with a single Log table. An upgrade
 * drops the table and recreates it empty, so stored log rows are lost.
 */
package quarodex.wallet.catalog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class LogHelper extends SQLiteOpenHelper {

  LogHelper(Context context) {
    super(context, "WalletLogs", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS Log");
    db.execSQL("CREATE  TABLE IF NOT EXISTS Log (_id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT ,datetime TEXT NULL ,display TEXT NULL ,event TEXT NULL ,extra TEXT NULL );");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS Log");
    onCreate(db);
  }
}
