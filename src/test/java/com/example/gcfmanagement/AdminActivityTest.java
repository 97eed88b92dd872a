/*
 * Runs AdminActivity's office load end to end under Robolectric. serve starts a local HttpServer
 * at the host, port and path of R.string.office_url, answering with gcf.json or with a bare error
 * status. load logs in as AD001 through MainActivityTest.login, taps the load button and polls for
 * the toast, and counts reads the row totals of the four tables that loadData replaces. The server
 * is stopped after every test so the next serve can bind the same port. The last test calls
 * ParseJSON directly, parsing in the same order loadData does.
 */
package com.example.gcfmanagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Admin login and the office data load through ParseJSON. */
@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {

	/**
	 * A relative path, so it resolves against the directory the tests run in; both serve and the
	 * direct ParseJSON test read this file.
	 */
	static final String DOC = "stubs/gcf.json";
	HttpServer server;

	/**
	 * Runs after every test; server stays null in tests that never call serve, such as the first
	 * half of the failure test.
	 */
	@After
	public void stop() {
		if (server != null) server.stop(0);
	}

	/** Serves the stand-in document, or only the given error status, at the app's office address. */
	void serve(final int status) throws Exception {
		// Taking host, port and path from the app's own string makes the test server answer
		// exactly where loadData connects.
		URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.office_url));
		final byte[] body = Files.readAllBytes(Paths.get(DOC));
		server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			// A length of -1 tells HttpServer there is no body, so an error status sends headers
			// only and loadData returns on its response-code check before reading.
			exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (status == 200) out.write(body);
			}
		});
		server.start();
	}

	/** Logs in as the admin, taps the load button and waits for the toast. */
	static String load() throws InterruptedException {
		AdminActivity admin = Robolectric.buildActivity(AdminActivity.class,
				MainActivityTest.login("AD001", "admin")).setup().get();
		// Cleared after login so the toast that login shows ("Admin AD001") is not taken for the
		// load result.
		ShadowToast.reset();
		admin.findViewById(R.id.btnLoad).performClick();
		// Polls up to 100 times at 50 ms, about five seconds, because loadData runs on its own
		// thread; idling the main looper runs the posted task that shows the toast. With no toast,
		// null is returned and the caller's assertion fails.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static String counts() {
		SQLiteDatabase db = new MyDB(RuntimeEnvironment.getApplication()).getReadableDatabase();
		String s = "";
		// Each count is followed by a space, which is why the expected strings end in one, for
		// example "3 4 5 5 ".
		for (String table : new String[] { "employee", "road", "customer", "payment" }) {
			s += DatabaseUtils.queryNumEntries(db, table) + " ";
		}
		return s;
	}

	@Test
	public void adminLoginOpensAdminScreen() {
		Intent next = MainActivityTest.login("AD001", "admin");
		assertEquals(AdminActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Admin AD001", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loadReplacesTablesAndNewCollectorSeesRoadsAndCustomers() throws Exception {
		serve(200);
		// The numbers in the success toast are store's return values, one array length per table.
		assertEquals("โหลดข้อมูลสำเร็จ\nพนักงาน : 3\nถนน : 4\nลูกค้า : 5\nการชำระ : 5", load());
		// The tables hold exactly the downloaded rows, so store deleted the earlier rows before
		// inserting.
		assertEquals("3 4 5 5 ", counts());

		// EMP002 logs in with the password from the downloaded employee rows, and its menu and
		// RoadID 7 list are built from the downloaded road and customer rows.
		Intent menuIntent = MainActivityTest.login("EMP002", "1234");
		Spinner roads = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get()
				.findViewById(R.id.spnRoad);
		assertEquals(2, roads.getCount());
		assertEquals("ท่าแพ", roads.getItemAtPosition(0));
		Intent save = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
				.putExtra("RoadID", 7).putExtra("EmpID", "EMP002");
		ListView list = Robolectric.buildActivity(SaveActivity.class, save).setup().get()
				.findViewById(R.id.listCustomer);
		assertEquals(2, list.getCount());
	}

	@Test
	public void failedDownloadLeavesTablesAsTheyWere() throws Exception {
		// With no server started the connection throws, and loadData's catch returns the plain
		// failure toast; these counts are the tables before any load.
		assertEquals("โหลดข้อมูลไม่สำเร็จ !!", load());
		assertEquals("2 6 4 4 ", counts());
		// A 500 makes loadData return before the transaction begins, so the status code appears in
		// the toast and no table is touched.
		serve(500);
		assertEquals("โหลดข้อมูลไม่สำเร็จ !! (500)", load());
		assertEquals("2 6 4 4 ", counts());
	}

	@Test
	public void parseJsonFillsArraysAndLeavesReceiptFieldsEmpty() throws Exception {
		ParseJSON json = new ParseJSON(new String(Files.readAllBytes(Paths.get(DOC)), "UTF-8"));
		json.parseJSON2();
		assertArrayEquals(new String[] { "AD001", "EMP001", "EMP002" }, ParseJSON.EmployeeID);
		assertEquals("1", ParseJSON.Type[0]);
		json.parseJSON3();
		assertArrayEquals(new String[] { "1", "2", "7", "8" }, ParseJSON.RoadID);
		// After parseJSON3 the shared EmployeeID array holds the road rows' employee column, so
		// index 3 is the fourth road's collector.
		assertEquals("EMP002", ParseJSON.EmployeeID[3]);
		json.parseJSON1();
		assertEquals("มาลี", ParseJSON.CustomerName[3]);
		assertEquals("7", ParseJSON.RoadID[3]);
		json.parseJSON();
		assertEquals("2016-06-02", ParseJSON.PaymentDate[2]);
		assertEquals("6", ParseJSON.Month[2]);
		// Missing payment fields come back null, and store then passes those nulls into
		// ContentValues.
		assertNull(ParseJSON.BookNo[2]);
		assertNull(ParseJSON.ReceiptNo[2]);
		assertNull(ParseJSON.BalancePaid[2]);
	}
}
