/*
 * Serves contacts to the app from an SQLite database created in onCreate. install registers the
 * provider. add then writes a raw contact and its data rows through the ContentResolver, and
 * insert copies each name row into raw_contacts.display_name. query answers from views over
 * raw_contacts and data, so has_phone_number and the phone and email lists are computed from the
 * data rows rather than stored. delete and update change nothing and report 0.
 */
package quarodex.wallet;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's address book for tests: Robolectric has no contacts provider, so this small one
 * (SQLite in memory) answers the ContactsContract URIs the app reads: contacts, contacts/#,
 * data/phones, data/emails. Contacts go in as an app would put them: a raw contact, then its data
 * rows (name, phones).
 */
public class TestContacts extends ContentProvider {
	/**
	 * Set in onCreate and held only by this provider instance, so a newly set-up provider starts
	 * with no contacts.
	 */
	private SQLiteDatabase db;

	/** Registers the provider under ContactsContract.AUTHORITY for this test. */
	public static void install() {
		Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
	}

	/** Inserts a contact with the given phones through the ContentResolver; returns its contact Uri. */
	public static Uri add(String name, String... phones) {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// The empty ContentValues still inserts a row. insert passes display_name as the
		// null-column hack, so SQLite stores a NULL name and a fresh autoincrement id, which
		// parseId reads from the returned Uri.
		long id = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues v = new ContentValues();
		v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		v.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		v.put(StructuredName.DISPLAY_NAME, name);
		// Inserting this name row makes insert copy the name into raw_contacts, which is where the
		// contacts view reads it.
		cr.insert(ContactsContract.Data.CONTENT_URI, v);
		for (String phone : phones) {
			v = new ContentValues();
			v.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			v.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			// Phone.NUMBER and Phone.TYPE are the column names data1 and data2, so these values
			// land in the data table's columns of those names.
			v.put(Phone.NUMBER, phone);
			v.put(Phone.TYPE, Phone.TYPE_MOBILE);
			cr.insert(ContactsContract.Data.CONTENT_URI, v);
		}
		// The contact Uri reuses the raw contact id, because the contacts view takes its _id
		// straight from raw_contacts. For example, the first contact added gets contacts/1.
		return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
	}

	@Override
	public boolean onCreate() {
		// create(null) opens a database that lives in memory and has no file.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER)");
		// has_phone_number is computed for each contact: 1 if any data row of that raw contact has
		// the phone mimetype, otherwise 0. A contact added with no phones gets 0.
		db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, (SELECT count(*) > 0 FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '"
				+ Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM raw_contacts r");
		// The views rename raw_contact_id to contact_id, so selections on Phone.CONTACT_ID work.
		// Raw and aggregate contacts are the same here.
		db.execSQL("CREATE VIEW phones AS SELECT _id, raw_contact_id AS contact_id, data1, data2 FROM data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
		// Lists the rows with the email mimetype. add never writes such rows, so this view stays
		// empty unless email data rows are inserted some other way.
		db.execSQL("CREATE VIEW emails AS SELECT _id, raw_contact_id AS contact_id, data1, data2 FROM data WHERE mimetype = 'vnd.android.cursor.item/email_v2'");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		String path = uri.getPath();
		// A single-contact path such as contacts/7 is answered from the contacts view, filtered by
		// the last path segment. The caller's selection and args are not used for it.
		if (path.matches("/contacts/[0-9]+")) {
			return db.query("contacts", projection, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, sortOrder);
		}
		String table = path.equals("/contacts") ? "contacts" : path.equals("/data/phones") ? "phones" : path.equals("/data/emails") ? "emails" : null;
		// Any other path returns null rather than throwing.
		return table == null ? null : db.query(table, projection, selection, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.getPath().equals("/raw_contacts")) {
			// Every path other than /raw_contacts is written to the data table, whatever the URI.
			return ContentUris.withAppendedId(uri, db.insert("raw_contacts", "display_name", values));
		}
		// For a name row, the display name is written into raw_contacts before the data insert. A
		// name row for a raw contact that does not exist updates nothing but is still stored in
		// data.
		if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
			db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ?",
					new Object[] {values.getAsString(StructuredName.DISPLAY_NAME), values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID)});
		}
		return ContentUris.withAppendedId(uri, db.insert("data", null, values));
	}

	@Override
	public String getType(Uri uri) {
		// Only single-contact paths report a type; every other path gets null.
		return uri.getPath().matches("/contacts/[0-9]+") ? ContactsContract.Contacts.CONTENT_ITEM_TYPE : null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// Nothing is removed, and 0 rows are reported.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Nothing is changed, and 0 rows are reported.
		return 0;
	}
}
