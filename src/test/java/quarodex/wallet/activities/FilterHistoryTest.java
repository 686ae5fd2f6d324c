/*
 * Tests narrowing the operation history through the FilterHistory screen. openHistory logs in,
 * waits for home, and opens ListHistory with its three operations. openFilter pauses History while
 * the filter is on top, pick sets a date through the date picker dialog, and search resumes
 * History and waits for its new request before reading the counterparties. The History controller
 * is kept in a field so these helpers can pause and resume it in order. The tests cover dates, a
 * name, the filter label, opening a filtered row, clearing with the cross, and an end date alone.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.started;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class FilterHistoryTest {
	private WalletServer server;
	/**
	 * Set in openHistory; openFilter and search pause and resume it as the filter opens and
	 * closes.
	 */
	private ActivityController<ListHistory> history;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in, lets home load, and opens History from the side menu. */
	private ListView openHistory() {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		// Home has finished loading once allowBackground turns false.
		TestServer.waitFor(() -> !AppState.allowBackground);
		common.findViewById(R.id.BtnMenu_History).performClick();
		history = Robolectric.buildActivity(ListHistory.class, started(common, ListHistory.class)).setup();
		ListView list = history.get().findViewById(R.id.ListHist_List);
		// The account starts with three operations, and the filter tests count down from these.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
		return list;
	}

	/** Opens the filter from History's search button. */
	private FilterHistory openFilter() {
		history.get().findViewById(R.id.ListHist_Filter).performClick();
		Intent intent = started(history.get(), FilterHistory.class);
		// History is paused while the filter is on top, and search resumes it.
		history.pause();
		return Robolectric.buildActivity(FilterHistory.class, intent).setup().get();
	}

	private static void pick(FilterHistory screen, int pickerId, int year, int month, int day) {
		screen.findViewById(pickerId).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is shown as 3; for example, (2014, 2, 11)
		// becomes 11-3-2014.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the dialog's date listener writes the date into the field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Search closes the filter; History comes back to the front and shows what is left. */
	private List<String> search(FilterHistory screen, ListView list) {
		screen.findViewById(R.id.FiltHist_Filter).performClick();
		// The request count is taken before History resumes, so the wait needs at least one
		// request sent after it comes back.
		long before = server.requests().size();
		history.resume();
		TestServer.waitFor(() -> server.requests().size() > before && !AppState.allowBackground);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is a PrclTransfer, and the test compares them by counterparty.
			names.add(((PrclTransfer) list.getAdapter().getItem(i)).getCounterparty());
		}
		return names;
	}

	@Test
	public void datesAndNameNarrowTheListAndARowOpensItsOperation() {
		ListView list = openHistory();

		FilterHistory filter = openFilter();
		pick(filter, R.id.FiltHist_DateFrom_GetPicker, 2014, 2, 11);
		pick(filter, R.id.FiltHist_DateTo_GetPicker, 2014, 2, 11);
		assertEquals("11-3-2014", ((EditText) filter.findViewById(R.id.FiltHist_DateFrom)).getText().toString());
		assertEquals("11-3-2014", ((EditText) filter.findViewById(R.id.FiltHist_DateTo)).getText().toString());
		// Only one operation falls on that day.
		assertEquals(List.of("Мосэнергосбыт"), search(filter, list));
		// The label states the date range that is in force.
		assertEquals("Фильтр: по дате c 11-3-2014 по 11-3-2014",
				((TextView) history.get().findViewById(R.id.ListHist_FilterName)).getText().toString());
		// a tap on the filtered list's row opens that very operation
		shadowOf(list).performItemClick(0);
		// History is paused while the operation screen is on top, then resumed to wait for its
		// reload.
		history.pause();
		HistoryInfoTest info = Robolectric.buildActivity(HistoryInfoTest.class, started(history.get(), HistoryInfoTest.class)).setup().get();
		TestServer.waitFor(() -> ((TextView) info.findViewById(R.id.HistInfo_NameTSP)).getText().length() > 0);
		assertEquals("Мосэнергосбыт", ((TextView) info.findViewById(R.id.HistInfo_NameTSP)).getText().toString());
		history.resume();
		TestServer.waitFor(() -> !AppState.allowBackground);

		filter = openFilter();
		((EditText) filter.findViewById(R.id.FiltHist_DateFrom)).setText("");
		((EditText) filter.findViewById(R.id.FiltHist_DateTo)).setText("");
		// typed as the list shows it, with its capital letter
		((EditText) filter.findViewById(R.id.FiltHist_Name)).setText("Мега");
		// The name match works on the list as it is shown, with the same capital letter.
		assertEquals(List.of("МегаФон"), search(filter, list));

		// the cross drops the filter
		history.get().findViewById(R.id.ListHist_CancelFilter).performClick();
		// The cross puts back all three rows at once, with no wait for the server.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void anEndDateAloneDropsTheLaterOperations() {
		ListView list = openHistory();
		FilterHistory filter = openFilter();
		pick(filter, R.id.FiltHist_DateTo_GetPicker, 2014, 2, 11);
		// Sorted because only the set of names is checked, not their order.
		assertEquals(List.of("МегаФон", "Мосэнергосбыт"), search(filter, list).stream().sorted().toList());
		// With only an end date, the label uses до and shows no start date.
		assertEquals("Фильтр: по дате до 11-3-2014",
				((TextView) history.get().findViewById(R.id.ListHist_FilterName)).getText().toString());
	}
}
