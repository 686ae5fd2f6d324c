/*
 * Data access over the catalog and log databases. openCatalog and openLogs must be called before
 * the matching insert, query, delete or transaction methods, which otherwise act on a null
 * database reference. The insert methods fill the catalog tables, and the query methods return
 * cursors already moved to their first row. closeCatalog and closeLogs close the helpers and, with
 * them, the open databases.
 */
package quarodex.wallet.catalog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CatalogStore {

  private final Context context;
  private CatalogHelper catalogHelper;
  private LogHelper logHelper;
  private TemplateHelper templateHelper;
  private SQLiteDatabase catalogDb;
  private SQLiteDatabase logDb;

  public CatalogStore(Context context) {
    this.context = context;
    this.catalogHelper = new CatalogHelper(this.context);
    this.templateHelper = new TemplateHelper(this.context);
    this.logHelper = new LogHelper(this.context);
  }

  /**
   * Returns the new row id, or -1 when SQLite rejects the insert; the same holds for every insert
   * here.
   */
  public long insertListItem(String description, String value, long fieldId) {
    ContentValues contentValue = new ContentValues();
    contentValue.put("description", description);
    contentValue.put("value", value);
    contentValue.put("fieldId", fieldId);
    return catalogDb.insert("List_Item", null, contentValue);
  }

  public long insertCatalog(String catId, String name, String parent_cat) {
    ContentValues contentValue = new ContentValues();
    contentValue.put("catId", catId);
    contentValue.put("name", name);
    contentValue.put("parent_cat", parent_cat);
    return catalogDb.insert("Catalog", null, contentValue);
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
    return catalogDb.insert("Tsp", null, contentValue);
  }

  public long insertGood(String goodId, String tspId, String catId, String name, double coordX, double coordY, String description, double minAmount, double maxAmount, double comission, String bank_name, String bank_inn, String bank_addr, String bank_info) {
    ContentValues contentValue = new ContentValues();
    contentValue.put("goodId", goodId);
    contentValue.put("tspId", tspId);
    contentValue.put("catId", catId);
    contentValue.put("name", name);
    contentValue.put("coordX", coordX);
    contentValue.put("coordY", coordY);
    contentValue.put("description", description);
    contentValue.put("minAmount", minAmount);
    contentValue.put("maxAmount", maxAmount);
    contentValue.put("comission", comission);
    contentValue.put("bank_name", bank_name);
    contentValue.put("bank_inn", bank_inn);
    contentValue.put("bank_addr", bank_addr);
    contentValue.put("bank_info", bank_info);
    return catalogDb.insert("Good", null, contentValue);
  }

  /**
   * The returned row id is the new fieldId, since fieldId is the table's INTEGER PRIMARY KEY. Pass
   * it as insertListItem's fieldId to attach list items.
   */
  public long insertField(String name, String goodId, String description, String type, int limit1, int mult, String required) {
    ContentValues contentValue = new ContentValues();
    contentValue.put("name", name);
    contentValue.put("goodId", goodId);
    contentValue.put("description", description);
    contentValue.put("type", type);
    contentValue.put("limit1", limit1);
    contentValue.put("mult", mult);
    contentValue.put("required", required);
    return catalogDb.insert("Field", null, contentValue);
  }

  public Cursor queryListItems(String goodId, String fieldName) {
    // LIKE with bound arguments matches case-insensitively for ASCII and treats % and _ in the
    // arguments as wildcards. For example, a goodId of "12_" also matches "123".
    Cursor c = catalogDb.rawQuery("select li.description, li.value from List_Item li left outer join Field f on li.fieldId=f.fieldId where f.name like ? and f.goodId like ?",
        new String[] {String.valueOf(fieldName), String.valueOf(goodId)});
    // The cursor is returned even when empty, so callers must check getCount.
    if (c != null) {
      c.moveToFirst();
    }
    return c;
  }

  public CatalogStore openCatalog() {
    catalogDb = catalogHelper.getWritableDatabase();
    return this;
  }

  /**
   * Removes every Log row whose display matches the LIKE pattern, and returns true whatever the
   * count deleted.
   */
  public boolean deleteLogs(String display) {
    logDb.delete("Log", "display like ?", new String[] {String.valueOf(display)});
    return true;
  }

  public Cursor queryFields(String goodId) {
    String line = "select f.name, f.description, f.type, f.limit1, f.mult, f.required from Field f where f.goodId like ?";
    Cursor c = catalogDb.rawQuery(line, new String[] {String.valueOf(goodId)});
    if (c != null) {
      c.moveToFirst();
    }
    return c;
  }

  public CatalogStore openLogs() {
    logDb = logHelper.getWritableDatabase();
    return this;
  }

  /**
   * Selects all columns, including the _id key that Android cursor adapters expect.
   */
  public Cursor queryLogs(String display) {
    String line = "select * from Log where display like ?";
    Cursor c = logDb.rawQuery(line, new String[] {String.valueOf(display)});
    if (c != null) {
      c.moveToFirst();
    }
    return c;
  }

  /**
   * SQLiteOpenHelper.close closes the database it opened. catalogDb keeps its reference, so later
   * isOpen checks report false.
   */
  public void closeCatalog() {
    catalogHelper.close();
  }

  public void closeLogs() {
    logHelper.close();
  }

  /**
   * Returns true only when it started a transaction. A second call while one is open returns false
   * and nests nothing.
   */
  public boolean beginTransaction() {
    boolean result = false;
    if (catalogDb.isOpen()) {
      if (!catalogDb.inTransaction()) {
        catalogDb.beginTransaction();
        result = true;
      }
    }
    return result;
  }

  /**
   * Always marks the open transaction successful before ending it, so begin, three inserts, then
   * end commits all three; no path here rolls back.
   */
  public boolean endTransaction() {
    boolean result = false;
    if (catalogDb.isOpen()) {
      if (catalogDb.inTransaction()) {
        catalogDb.setTransactionSuccessful();
        catalogDb.endTransaction();
        result = true;
      }
    }
    return result;
  }

  /**
   * Empties all five catalog tables but keeps their schema, and returns true unconditionally.
   */
  public boolean clearCatalog() {
    catalogDb.delete("Catalog", null, null);
    catalogDb.delete("Tsp", null, null);
    catalogDb.delete("Good", null, null);
    catalogDb.delete("Field", null, null);
    catalogDb.delete("List_Item", null, null);
    return true;
  }

  public Cursor queryCatalogHierarchy() {
    // The self-join pairs each category with its parent's name, or null for roots. For example, a
    // row with parent_cat "7" shows the name of catId "7". The match uses LIKE, not =.
    Cursor c = catalogDb.rawQuery("select c1.catId, c1.name, c2.name from Catalog c1 left outer join Catalog c2 on c1.parent_cat like c2.catId", null);
    if (c != null) {
      // Unlike the field and list-item queries, an empty result is closed and reported as null.
      if (!c.moveToFirst()) {
        c.close();
        c = null;
      }
    }
    return c;
  }

  public Cursor queryGoods() {
    Cursor c = catalogDb.rawQuery("select * from Good", null);
    if (c != null) {
      if (!c.moveToFirst()) {
        c.close();
        c = null;
      }
    }
    return c;
  }

}
