/*
 * SQLite helper for the "WalletTemplate" database at version 1. It holds a Template table with
 * name, description, amount and ids, and FieldVals rows holding name/value pairs tied to a
 * template through Template__id. Upgrading drops both tables and recreates them empty.
 */
package quarodex.wallet.catalog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class TemplateHelper extends SQLiteOpenHelper {

  TemplateHelper(Context context) {
    super(context, "WalletTemplate", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("DROP TABLE IF EXISTS Template");
    db.execSQL("DROP TABLE IF EXISTS FieldVals");
    db.execSQL("CREATE  TABLE IF NOT EXISTS Template (_id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT ,name TEXT NULL ,description TEXT NULL ,amount DOUBLE NULL ,tspId TEXT NULL ,goodId TEXT NULL ,billId TEXT NULL ,transferId TEXT NULL );");
    // Each FieldVals row must carry its template's _id. SQLite enforces this reference only when
    // foreign keys are enabled.
    db.execSQL("CREATE  TABLE IF NOT EXISTS FieldVals (_id INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT ,name TEXT NULL ,value TEXT NULL ,Template__id INTEGER  NOT NULL ,FOREIGN KEY (Template__id )REFERENCES Template (_id ))");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS Template");
    db.execSQL("DROP TABLE IF EXISTS FieldVals");
    onCreate(db);
  }
}
