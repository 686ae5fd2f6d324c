/*
 * Tests the catalog database in two formats. In the first test, the app's catalog_list answer is
 * stored on the first start. On a second start the server is asked with the saved cache id, and
 * the catalog is read back from the database. The test compares categories, goods, methods and
 * fields, then counts the rows NewPay shows. In the second test, ImportTask stores a hand-built
 * PrclGood catalog, and the service reads it back with nothing in memory. startHome and
 * storedGoods give the tests their start sequence and a poll of the stored goods.
 */
package quarodex.wallet.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.activities.Common;
import quarodex.wallet.activities.Load;
import quarodex.wallet.activities.NewPay;
import quarodex.wallet.core.parcelables.PrclCatalog;
import quarodex.wallet.core.parcelables.PrclField;
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.core.parcelables.PrclGoodList;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.core.parcelables.PrclTestGood;
import quarodex.wallet.core.parcelables.PrclTsp;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.ImportTask;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class CatalogDatabaseTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The catalog_list answer is saved (TestImportTask, "MegafonCatalog"); after a restart the
	 * server answers "cache" to the saved cache_id and the catalog comes from that database.
	 */
	@Test
	public void savedCatalogIsReadBackAfterARestart() {
		// a fresh install: no catalog cache_id saved (the settings object outlives earlier tests)
		AppState.currentScreen = "";
		// settings is null when no earlier test created it; otherwise an empty cache id is saved
		// so the first start loads the full catalog.
		if (AppState.settings != null) {
			AppState.settings.saveCache("");
		}
		startHome();
		// storedGoods returns -1 while the database is busy, which never equals 5, so waitFor
		// keeps polling until the write is done.
		TestServer.waitFor(() -> AppState.isLoadCatalog && storedGoods() == 5);
		// After the load, AppState.currentScreen holds the catalog's cache id, and the second
		// start must send that id.
		String cacheId = AppState.currentScreen;
		assertTrue(cacheId.startsWith("r100-"));

		// the app starts again: a new service with nothing in memory, the saved settings
		home.finish();
		// startHome builds a new service, so nothing from the first start remains in its memory.
		SvConnService service = startHome();
		// isCatalogCache false together with three top categories marks the catalog as read from
		// the database.
		TestServer.waitFor(() -> AppState.isLoadCatalog && !AppState.isCatalogCache && AppState.topCatalogs.size() == 3);
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"get_catalog\"") && r.contains(cacheId)));

		assertEquals(Arrays.asList("Мобильная связь", "Интернет и ТВ", "Коммунальные услуги"), names(AppState.topCatalogs));
		// Category "2" has two children and category "3" has one.
		assertEquals(Arrays.asList("Ростелеком", "АКАДО"), names(service.getCatalogChildren("2")));
		assertEquals(Arrays.asList("Мосэнергосбыт"), names(service.getCatalogChildren("3")));
		PrclTestGood akado = service.getTestGoodById("320002");
		assertEquals("АКАДО", akado.getName());
		PrclGoodMetods method = akado.getMethods().get(0);
		assertEquals("megafon", method.getName());
		assertEquals("10000", method.getMaxAmount());
		assertEquals(Arrays.asList("account", "service", "sum"), fieldNames(method.getFields()));
		// Field 1 is the list field; its second entry pairs the label "Телевидение" with the value
		// "2".
		PrclField list = method.getFields().get(1);
		assertEquals("Телевидение", list.getList().get(1).getLabel());
		assertEquals("2", list.getList().get(1).getValue());
		// Field 0, the account, has a limit of 7.
		assertEquals(7, method.getFields().get(0).getLimit());

		// the catalog screen shows the categories read back
		home.findViewById(R.id.CommonBlock_BtnPay).performClick();
		// The click only queues an intent, so NewPay is built directly.
		NewPay pay = Robolectric.buildActivity(NewPay.class, new Intent(RuntimeEnvironment.getApplication(), NewPay.class)).setup().get();
		ListView rows = pay.findViewById(R.id.NewPay_PayList);
		// One row for each of the three top categories.
		assertEquals(3, rows.getAdapter().getCount());
	}

	/** The other catalog format (PrclGood, "WalletCatalog"): ImportTask saves it, the service reads it. */
	@Test
	public void otherFormatIsSavedByImportTaskAndReadByTheService() {
		SvConnService service = TestServer.bindService();
		Intent catalog = new Intent();
		// A single category "2" under parent "0" holds the good added below.
		catalog.putParcelableArrayListExtra("catalogs", new ArrayList<PrclCatalog>(List.of(catalog("2", "0", "Интернет и ТВ"))));
		PrclTsp tsp = new PrclTsp();
		tsp.setTspId("21");
		tsp.setName("АКАДО");
		tsp.setCoordinates("55.72;37.65");
		catalog.putParcelableArrayListExtra("tsp", new ArrayList<PrclTsp>(List.of(tsp)));
		PrclGood good = new PrclGood();
		good.setGoodId("320002");
		good.setTspId("21");
		good.setCatId("2");
		good.setName("АКАДО");
		good.setCoordinates("55.72;37.65");
		good.setMinAmount(10);
		good.setMaxAmount(10000);
		good.setCommission(1.5);
		// The list field's arguments come in pairs of label and value.
		good.setFields(new ArrayList<PrclField>(List.of(field("account", "number"), field("service", "list", "Интернет", "1", "Телевидение", "2"))));
		catalog.putParcelableArrayListExtra("goods", new ArrayList<PrclGood>(List.of(good)));

		// A one-element array lets the anonymous ImportTask set the flag, because a captured local
		// must be effectively final.
		boolean[] saved = {false};
		new ImportTask(service) {
			@Override
			protected void onResult(Long result) {
				saved[0] = true;
			}
		}.execute(catalog);
		TestServer.waitFor(() -> saved[0]);

		// nothing in the service's memory: both reads load the database
		assertEquals(List.of(List.of("1", "320002", "АКАДО")), service.getCatalogItems("2"));
		// getGoodById must read the doubles, coordinates and fields back as they were stored.
		PrclGood back = service.getGoodById("320002");
		assertEquals(10000.0, back.getMaxAmount(), 0);
		assertEquals(1.5, back.getCommission(), 0);
		assertEquals("55.72;37.65", back.getCoordinates());
		assertEquals(Arrays.asList("account", "service"), fieldNames(back.getFields()));
		assertEquals("Телевидение", back.getFields().get(1).getList().get(1).getLabel());
	}

	/** Load, login, home; the service home binds to is the one returned (a new one each time). */
	private SvConnService startHome() {
		// The order matters: Load first, then pay data cleared, login, service bound, and finally
		// Common, whose reference is kept in home.
		Robolectric.buildActivity(Load.class).setup();
		AppState.payData.clear();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		SvConnService service = TestServer.bindService();
		home = Robolectric.buildActivity(Common.class).setup().get();
		return service;
	}

	/**
	 * Set by startHome and used by the test for finish and the Pay button.
	 */
	private Common home;

	/** Goods in the live catalog database, read as the app's MethodStore reads them. */
	private static int storedGoods() {
		// Opens a separate MethodStore each time and closes it in finally, so the app's own handle
		// is left alone.
		MethodStore store = new MethodStore(RuntimeEnvironment.getApplication()).openDatabase();
		try {
			Cursor goods = store.queryGoods();
			// A null cursor counts as no goods.
			int n = goods == null ? 0 : goods.getCount();
			if (goods != null) {
				goods.close();
			}
			return n;
		} catch (RuntimeException busy) {
			// -1 tells the caller the database could not be read yet.
			return -1; // still being written
		} finally {
			store.closeDatabase();
		}
	}

	private static PrclCatalog catalog(String id, String parent, String name) {
		PrclCatalog c = new PrclCatalog();
		c.setCatId(id);
		c.setParentCat(parent);
		c.setName(name);
		return c;
	}

	/**
	 * labelsAndValues must hold an even number of strings, read as label then value; with none,
	 * the list is empty.
	 */
	private static PrclField field(String name, String type, String... labelsAndValues) {
		PrclField f = new PrclField();
		f.setName(name);
		f.setDescription(name);
		f.setType(type);
		f.setRequired("true");
		ArrayList<PrclGoodList> items = new ArrayList<PrclGoodList>();
		for (int i = 0; labelsAndValues != null && i < labelsAndValues.length; i += 2) {
			PrclGoodList item = new PrclGoodList();
			item.setLabel(labelsAndValues[i]);
			item.setValue(labelsAndValues[i + 1]);
			items.add(item);
		}
		f.setList(items);
		return f;
	}

	/**
	 * Each catalog row is a list whose element at index 2 is the name, as in ["1", "320002",
	 * "АКАДО"].
	 */
	private static List<String> names(List<?> rows) {
		List<String> out = new ArrayList<String>();
		for (Object row : rows) {
			out.add((String) ((List<?>) row).get(2));
		}
		return out;
	}

	private static List<String> fieldNames(List<PrclField> fields) {
		List<String> out = new ArrayList<String>();
		for (PrclField f : fields) {
			out.add(f.getName());
		}
		return out;
	}
}
