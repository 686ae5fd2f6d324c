/*
 * Data access for a catalog database opened through CatalogDbHelper, in which fields and their
 * list items belong to a method of a good rather than to the good itself. openDatabase must run
 * before any other method, since database stays null until then. Inserts fill Catalog, Tsp, Good,
 * Method, Field and List_Item, and the queries join Field to Method on methodID, filtering by good
 * and method name.
 */
package quarodex.wallet.catalog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MethodStore {

  private SQLiteDatabase database;
  private final Context context;
  private CatalogDbHelper helper;

  public MethodStore(Context context) {
    this.context = context;
    this.helper = new CatalogDbHelper(this.context);
  }

  /**
   * methodId goes into the Field row's methodID column, the key the queries use to join a field to
   * its Method row. Returns the new row id, or -1 on failure.
   */
  public long insertMethodField(String name, long methodId, String description, String type, int limit1, int mult, String required) {
    ContentValues contentValue = new ContentValues();
    contentValue.put("name", name);
    contentValue.put("methodID", methodId);
    contentValue.put("description", description);
    contentValue.put("type", type);
    contentValue.put("limit1", limit1);
    contentValue.put("mult", mult);
    contentValue.put("required", required);
    return database.insert("Field", null, contentValue);
  }

  /**
   * fieldId must name the Field row the item belongs to, because queryListItems joins li.fieldId
   * to f.fieldId.
   */
  public long insertListItem(String description, String value, long fieldId) {
    ContentValues contentValue = new ContentValues();
    contentValue.put("description", description);
    contentValue.put("value", value);
    contentValue.put("fieldId", fieldId);
    return database.insert("List_Item", null, contentValue);
  }

  public long insertCatalog(String catId, String name, String parent_cat) {
    ContentValues contentValue = new ContentValues();
    contentValue.put("catId", catId);
    contentValue.put("name", name);
    contentValue.put("parent_cat", parent_cat);
    return database.insert("Catalog", null, contentValue);
  }

  /**
   * Only id, category, name and description are written here; any other Good columns get their
   * defaults.
   */
  public long insertGood(String goodId, String catId, String name, String description) {
    ContentValues contentValue = new ContentValues();
    contentValue.put("goodId", goodId);
    contentValue.put("catId", catId);
    contentValue.put("name", name);
    contentValue.put("description", description);
    return database.insert("Good", null, contentValue);
  }

  public long insertTsp(String tspId, String name, String address, String phone, double coordX, double coordY, String description) {
    ContentValues contentValue = new ContentValues();
    contentValue.put("tspId", tspId);
    contentValue.put("name", name);
    contentValue.put("address", address);
    contentValue.put("phone", phone);
    contentValue.put("coordX", coordX);
    contentValue.put("coordY", coordY);
    contentValue.put("description", description);
    return database.insert("Tsp", null, contentValue);
  }

  /**
   * Every amount and commission value is stored as a String. Keys use the column names the queries
   * read back, for example methodBankBic goes into bankBic.
   */
  public long insertMethod(String tspId, String goodId, String methodName, String methodDescription, String methodAccountTemplate,
                          String methodMinComiss, String methodComission, String methodMinAmount, String methodMaxAmount, String methodBankInn,
                          String methodBankAddr, String methodBankName, String methodBankBic, String methodBankInfo) {
    ContentValues contentValue = new ContentValues();
    contentValue.put("tspId", tspId);
    contentValue.put("goodId", goodId);
    contentValue.put("name", methodName);
    contentValue.put("description", methodDescription);
    contentValue.put("accountTemplate", methodAccountTemplate);
    contentValue.put("minComiss", methodMinComiss);
    contentValue.put("comission", methodComission);
    contentValue.put("minAmount", methodMinAmount);
    contentValue.put("maxAmount", methodMaxAmount);
    contentValue.put("bank_inn", methodBankInn);
    contentValue.put("bank_addr", methodBankAddr);
    contentValue.put("bank_name", methodBankName);
    contentValue.put("bankBic", methodBankBic);
    contentValue.put("bank_info", methodBankInfo);
    return database.insert("Method", null, contentValue);
  }

  /**
   * Matches goodId with LIKE, so % and _ act as wildcards. The cursor comes back even when empty,
   * because moveToFirst's result is ignored.
   */
  public Cursor queryMethods(String goodId) {
    String query = "select m.tspId, m.goodId, m.name, m.description, m.accountTemplate, m.minComiss, m.comission, m.minAmount, m.maxAmount, m.bank_inn, m.bank_addr, m.bank_name, m.bankBic, m.bank_info " +
        "from Method m " +
        "where m.goodId like ?";
    Cursor c = database.rawQuery(query, new String[] {String.valueOf(goodId)});
    if (c != null) {
      c.moveToFirst();
    }
    return c;
  }

  public Cursor queryMethodFields(String goodId, String methodName) {
    // The WHERE tests Method columns, so fields with no matching method row drop out despite the
    // outer join.
    String query = "select f.name, f.description, f.type, f.limit1, f.mult, f.required " +
        "from Field f left outer join Method m on f.methodID=m.methodID " +
        "where m.name like ? and m.goodId like ?";
    Cursor c = database.rawQuery(query, new String[] {String.valueOf(methodName), String.valueOf(goodId)});
    if (c != null) {
      c.moveToFirst();
    }
    return c;
  }

  public MethodStore openDatabase() {
    database = helper.getWritableDatabase();
    return this;
  }

  /**
   * Chains List_Item to Field to Method, giving the description/value pairs of one named field of
   * one named method of a good.
   */
  public Cursor queryListItems(String goodId, String fieldName, String methodName) {
    String query = "select li.description, li.value " +
        "from List_Item li left outer join Field f on li.fieldId=f.fieldId left outer join Method m on f.methodID=m.methodID " +
        "where f.name like ? and m.name like ? and m.goodId like ?";
    Cursor c = database.rawQuery(query,
        new String[] {String.valueOf(fieldName), String.valueOf(methodName), String.valueOf(goodId)});
    if (c != null) {
      c.moveToFirst();
    }
    return c;
  }

  /**
   * Closes the helper and the database it opened. database keeps its reference, so isOpen reports
   * false afterwards.
   */
  public void closeDatabase() {
    helper.close();
  }

  /**
   * Starts a transaction only when none is open, and reports whether it did.
   */
  public boolean beginTransaction() {
    boolean result = false;
    if (database.isOpen()) {
      if (!database.inTransaction()) {
        database.beginTransaction();
        result = true;
      }
    }
    return result;
  }

  /**
   * Commits whatever the open transaction wrote; returns false when none was open.
   */
  public boolean endTransaction() {
    boolean result = false;
    if (database.isOpen()) {
      if (database.inTransaction()) {
        database.setTransactionSuccessful();
        database.endTransaction();
        result = true;
      }
    }
    return result;
  }

  /**
   * Deletes the rows of all six tables, Method included, and always returns true.
   */
  public boolean clearAll() {
    database.delete("Catalog", null, null);
    database.delete("Tsp", null, null);
    database.delete("Good", null, null);
    database.delete("Method", null, null);
    database.delete("Field", null, null);
    database.delete("List_Item", null, null);
    return true;
  }

  /**
   * The same LIKE self-join as in CatalogStore: each category is paired with its parent's name, or
   * null for roots, and an empty result yields null.
   */
  public Cursor queryCatalogHierarchy() {
    Cursor c = database.rawQuery("select c1.catId, c1.name, c2.name from Catalog c1 left outer join Catalog c2 on c1.parent_cat like c2.catId", null);
    if (c != null) {
      if (!c.moveToFirst()) {
        c.close();
        c = null;
      }
    }
    return c;
  }

  /**
   * Returns every Good row, or null after closing the cursor when there are none.
   */
  public Cursor queryGoods() {
    Cursor c = database.rawQuery("select * from Good", null);
    if (c != null) {
      if (!c.moveToFirst()) {
        c.close();
        c = null;
      }
    }
    return c;
  }

}
