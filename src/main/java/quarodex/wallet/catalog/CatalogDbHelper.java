/*
 * Creates and rebuilds the SQLite schema for a catalog made of categories, Tsp rows with address,
 * phone and coordinates, goods, payment methods, their input fields and list items for those
 * fields. SQLiteOpenHelper calls onCreate when the database file is new and onUpgrade when the
 * stored version is below the one given to the constructor. onUpgrade drops every table and
 * rebuilds, so all stored catalog rows are lost on a version change. Foreign keys link Catalog to
 * itself through parent_cat, Good to Catalog, Method to Tsp and Good, Field to Method, and
 * List_Item to Field.
 */
package quarodex.wallet.catalog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class CatalogDbHelper extends SQLiteOpenHelper {

	public CatalogDbHelper(Context context) {
		// Version 2 is what makes devices holding an older database run onUpgrade, so raising it
		// forces a full schema rebuild; the null factory selects the default cursor factory.
		super(context, "MegafonCatalog", null, 2);
	}

	 /**
	  * Drops any existing tables first so the same method serves as the rebuild step for
	  * onUpgrade, then creates each parent table before the tables that refer to it. SQLite checks
	  * foreign keys only when enforcement is enabled on the connection, and this class does not
	  * enable it.
	  */
	 @Override
	 public void onCreate(SQLiteDatabase db) {
		 
			    //Table Catalog
				  db.execSQL("DROP TABLE IF EXISTS Catalog");

				  //Table Tsp
				  db.execSQL("DROP TABLE IF EXISTS Tsp");

				  //Table Good
				  db.execSQL("DROP TABLE IF EXISTS Good");

				  //Table Method
				  db.execSQL("DROP TABLE IF EXISTS Method");

				  //Table Field
				  db.execSQL("DROP TABLE IF EXISTS Field");
				  
				  //Table List_Item
				  db.execSQL("DROP TABLE IF EXISTS List_Item");

				  // Создание таблиц	  
				  db.execSQL("CREATE  TABLE IF NOT EXISTS Catalog "+
						  		"(catId TEXT NOT NULL ,"+
						  		"name TEXT NULL ,"+
						  		"parent_cat TEXT NULL ,"+
						  		"PRIMARY KEY (catId) ,"+
						  		"FOREIGN KEY (parent_cat )REFERENCES Catalog (catId ))");

			// Tsp, Catalog and Good keys are TEXT supplied by whoever inserts the row, while
			// Method, Field and List_Item get generated integer ids.
			db.execSQL("CREATE  TABLE IF NOT EXISTS Tsp "+ 
								  		"(tspId TEXT NOT NULL ,"+
								  		"name TEXT NULL ,"+
								  		"address TEXT NULL ,"+
								  		"phone TEXT NULL ,"+
								  		"coordX DOUBLE NULL ,"+
								  		"coordY DOUBLE NULL ,"+
								  		"description TEXT NULL ,"+
								  		"PRIMARY KEY (tspId) )");

			db.execSQL("CREATE  TABLE IF NOT EXISTS Good "+ 
								  		"(goodId TEXT NOT NULL ,"+
								  		"catId TEXT NOT NULL ,"+
								  		"name TEXT NULL ,"+
								  		"description TEXT NULL ,"+
								  		"PRIMARY KEY (goodId) ,"+
								  		"FOREIGN KEY (catId )REFERENCES Catalog (catId ))");
		  		
			// Amount, commission and bank columns are stored as TEXT, so any numeric comparison or
			// arithmetic on them needs a conversion first.
			db.execSQL("CREATE  TABLE IF NOT EXISTS Method "+ 
								  		"(methodID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
								  		"tspId TEXT NOT NULL ,"+
								  		"goodId TEXT NOT NULL ,"+
								  		"name TEXT NULL ,"+
								  		"description TEXT NULL ,"+
								  		"accountTemplate TEXT NULL ,"+
								  		"minComiss TEXT NULL ,"+
								  		"comission TEXT NULL ,"+
								  		"minAmount TEXT NULL ,"+
								  		"maxAmount TEXT NULL ,"+
								  		"bank_inn TEXT NULL ,"+
								  		"bank_addr TEXT NULL ,"+
								  		"bank_name TEXT NULL ,"+
								  		"bankBic TEXT NULL ,"+
								  		"bank_info TEXT NULL ,"+
								  		"FOREIGN KEY (tspId )REFERENCES Tsp (tspId ),"+
								  		"FOREIGN KEY (goodId )REFERENCES Good (goodId ))");
			
			// List_Item below refers to Field by fieldId, which is why Field must exist before it
			// is created.
			db.execSQL("CREATE  TABLE IF NOT EXISTS Field "+
								  		"(fieldId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
								  		"name TEXT NOT NULL ,"+
								  		"methodID TEXT NOT NULL ,"+
								  		"description TEXT NULL ,"+
								  		"type TEXT NULL ,"+
								  		"limit1 INT NULL ,"+
								  		"mult INT NULL ,"+
								  		"required TEXT NULL ,"+
								  		"FOREIGN KEY (methodID )REFERENCES Method (methodID ))");
			
			db.execSQL("CREATE  TABLE IF NOT EXISTS List_Item "+ 
								  		"(idList_Item INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"+
								  		"description TEXT NULL ,"+
								  		"value TEXT NULL ,"+
								  		"fieldId INTEGER NOT NULL ,"+
								  		"FOREIGN KEY (fieldId )REFERENCES Field (fieldId ))");

	 }

	 /**
	  * Ignores oldVersion and newVersion and always discards all data before rebuilding; the drops
	  * repeat those at the start of onCreate, so either set alone still gives a clean rebuild.
	  */
	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				  db.execSQL("DROP TABLE IF EXISTS Catalog");
				  db.execSQL("DROP TABLE IF EXISTS Tsp");
				  db.execSQL("DROP TABLE IF EXISTS Good");
				  db.execSQL("DROP TABLE IF EXISTS Method");
				  db.execSQL("DROP TABLE IF EXISTS Field");
				  db.execSQL("DROP TABLE IF EXISTS List_Item");
			     onCreate(db);	     

	 }
	 
	 
}
