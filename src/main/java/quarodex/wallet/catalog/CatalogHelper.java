/*
 * SQLite helper for the "WalletCatalog" database at schema version 1, holding Catalog, Tsp, Good,
 * Field and List_Item tables. Categories nest, goods point at a Tsp row and a category, fields
 * belong to goods, and list items belong to fields. onUpgrade drops every table and reruns
 * onCreate, so any version change throws away all cached catalog rows.
 */
package quarodex.wallet.catalog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class CatalogHelper extends SQLiteOpenHelper {

  CatalogHelper(Context context) {
    super(context, "WalletCatalog", null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // The drops, together with IF NOT EXISTS, let onCreate also run against a database that
    // already holds these tables.
    db.execSQL("DROP TABLE IF EXISTS Catalog");
    db.execSQL("DROP TABLE IF EXISTS Tsp");
    db.execSQL("DROP TABLE IF EXISTS Good");
    db.execSQL("DROP TABLE IF EXISTS Field");
    db.execSQL("DROP TABLE IF EXISTS List_Item");
    // Catalog rows form a tree through parent_cat, which points at another catId. SQLite enforces
    // these foreign keys only when foreign key support is switched on for the connection.
    db.execSQL("CREATE  TABLE IF NOT EXISTS Catalog (catId TEXT NOT NULL ,name TEXT NULL ,parent_cat TEXT NULL ,PRIMARY KEY (catId) ,FOREIGN KEY (parent_cat )REFERENCES Catalog (catId ))");
    db.execSQL("CREATE  TABLE IF NOT EXISTS Tsp (tspId TEXT NOT NULL ,name TEXT NULL ,address TEXT NULL ,phone TEXT NULL ,coordX DOUBLE NULL ,coordY DOUBLE NULL ,description TEXT NULL ,PRIMARY KEY (tspId) )");
    db.execSQL("CREATE  TABLE IF NOT EXISTS Good (goodId TEXT NOT NULL ,tspId TEXT NOT NULL ,catId TEXT NOT NULL ,name TEXT NULL ,coordX DOUBLE NULL ,coordY DOUBLE NULL ,description TEXT NULL ,minAmount DOUBLE NULL ,maxAmount DOUBLE NULL ,comission DOUBLE NULL ,bank_name TEXT NULL ,bank_inn TEXT NULL ,bank_addr TEXT NULL ,bank_info TEXT NULL ,PRIMARY KEY (goodId) ,FOREIGN KEY (tspId )REFERENCES Tsp (tspId )FOREIGN KEY (catId )REFERENCES Catalog (catId ))");
    db.execSQL("CREATE  TABLE IF NOT EXISTS Field (fieldId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL ,goodId TEXT NOT NULL ,description TEXT NULL ,type TEXT NULL ,limit1 INT NULL ,mult INT NULL ,required TEXT NULL ,FOREIGN KEY (goodId )REFERENCES Good (goodId ))");
    db.execSQL("CREATE  TABLE IF NOT EXISTS List_Item (idList_Item INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,description TEXT NULL ,value TEXT NULL ,fieldId INTEGER NOT NULL ,FOREIGN KEY (fieldId )REFERENCES Field (fieldId ))");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS Catalog");
    db.execSQL("DROP TABLE IF EXISTS Tsp");
    db.execSQL("DROP TABLE IF EXISTS Good");
    db.execSQL("DROP TABLE IF EXISTS Field");
    db.execSQL("DROP TABLE IF EXISTS List_Item");
    onCreate(db);
  }
}
