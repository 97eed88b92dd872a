/*
 * Exercises the collector's path through the app. Login as EMP001 opens MenuActivity, whose
 * buttons start SaveActivity (the collect list) or PaidActivity (today's payments) for the chosen
 * road, and a row of the collect list opens DetailActivity, where months are checked and paid.
 * Helpers build each screen from the Intent the previous one started, so every test walks the
 * chain the app uses; click and tap idle the main looper before reading the next started activity.
 * Tests seed rows and check stored results with SQL on the same MyDB database, on top of the rows
 * it starts with.
 */
package com.example.gcfmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The collector's screens, each reached from the login as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CollectorTest {

	/**
	 * Same yyyy-MM-dd form as the PaymentDate the app writes, so rows inserted with it compare
	 * equal to a payment made during the test.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Opens a new helper on each call; tests use it both to seed rows before a screen opens and to
	 * read what a screen wrote.
	 */
	static SQLiteDatabase db() {
		return new MyDB(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/**
	 * Returns column 0 of the first row only, so queries join fields with || to compare several
	 * values in one string, such as "80.0 1 4 " plus the date.
	 */
	static String query(String sql) {
		Cursor c = db().rawQuery(sql, null);
		c.moveToFirst();
		String s = c.getString(0);
		c.close();
		return s;
	}

	/** Taps a view and returns the activity that it started. */
	static Intent click(Activity a, View v) {
		// Idling after the click lets posted work, such as a dialog button's handler, run before
		// the started intent is read; the result is null when nothing was started.
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static MenuActivity menu() {
		return open(MenuActivity.class, MainActivityTest.login("EMP001", "emp"));
	}

	static Intent tap(Activity a, ListView list, int row) {
		// getChildAt counts visible children, which matches the list position here because these
		// short lists are never scrolled.
		list.performItemClick(list.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	static String row(ListView list, int row) {
		return list.getItemAtPosition(row).toString();
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.listCustomer);
	}

	/** SaveActivity or PaidActivity for the menu's first road (กู่เต้า, RoadID 1). */
	static <T extends Activity> T fromMenu(Class<T> c, int button) {
		// The spinner keeps its default selection, so the intent carries the first road's RoadID.
		MenuActivity menu = menu();
		return open(c, click(menu, menu.findViewById(button)));
	}

	/** DetailActivity for a row of the collect list. */
	static DetailActivity detail(int row) {
		SaveActivity save = fromMenu(SaveActivity.class, R.id.btnSave);
		return open(DetailActivity.class, tap(save, list(save), row));
	}

	/** Taps Pay in DetailActivity and returns the confirm dialog. */
	static AlertDialog payDialog(DetailActivity detail) {
		detail.findViewById(R.id.btnPaid).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Checks the first two months of เบน (last paid 2) and confirms. */
	static Intent payTwoMonths() {
		DetailActivity detail = detail(0);
		ListView months = detail.getListView();
		// The month list starts after the last paid month 2, so rows 0 and 1 are months 3 and 4.
		assertEquals("มี.ค.", months.getItemAtPosition(0));
		tap(detail, months, 0);
		tap(detail, months, 1);
		AlertDialog dialog = payDialog(detail);
		// Two checked months on receipt 1 are expected to total 80.0.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("เลขที่ : 1 \nรวม : 80.0 บาท"));
		return click(detail, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	static void type(Activity a, String key) {
		((EditText) a.findViewById(R.id.SchKey)).setText(key);
	}

	static Intent up(Activity a) {
		Toolbar toolbar = a.findViewById(R.id.toolbar);
		// The navigation (up) button is found as the toolbar's ImageButton child; null is returned
		// if the toolbar has none.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				return click(a, toolbar.getChildAt(i));
			}
		}
		return null;
	}

	@Test
	public void roadSpinnerListsEmployeeRoadsAndSendsChosenRoad() {
		MenuActivity menu = menu();
		Spinner roads = menu.findViewById(R.id.spnRoad);
		// EMP001 has six roads in the starting data; selection 2 is the third road, whose RoadID 3
		// both buttons then send.
		assertEquals(6, roads.getCount());
		roads.setSelection(2);
		// Idling lets the spinner's selection listener run and show its toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ถนน : กู่เต้า2", ShadowToast.getTextOfLatestToast());
		assertEquals(3, click(menu, menu.findViewById(R.id.btnSave)).getIntExtra("RoadID", 0));
		assertEquals(3, click(menu, menu.findViewById(R.id.btndo)).getIntExtra("RoadID", 0));
	}

	@Test
	public void receiptBookIsStoredAndShownEmptyIsRefused() {
		MenuActivity menu = menu();
		menu.findViewById(R.id.btnBookNo).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The first confirm is made with the field empty and must be refused; the same dialog is
		// then filled and confirmed again.
		click(menu, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("กรุณากรอกข้อมูล !!", ShadowToast.getTextOfLatestToast());
		((EditText) shadowOf(dialog).getView()).setText("3355");
		MenuActivity reloaded = open(MenuActivity.class,
				click(menu, dialog.getButton(AlertDialog.BUTTON_POSITIVE)));
		// Saving twice in this test still leaves one bookNo row, since the empty entry was
		// refused.
		assertEquals("1", query("SELECT COUNT(*) FROM bookNo"));
		assertEquals(" เล่มที่ใบเสร็จ : 3355",
				((TextView) reloaded.findViewById(R.id.txtBookNo)).getText().toString());
	}

	@Test
	public void logoutReturnsToLogin() {
		MenuActivity menu = menu();
		menu.findViewById(R.id.btnlogout).performClick();
		Intent next = click(menu, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// getBoolean defaults to true here, so the assertion passes only if logout stored false.
		assertFalse(menu.getSharedPreferences("EmployeeID", 0).getBoolean("userlogin", true));
		assertEquals("Logout !!", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void collectListSearchesAndHandsOnCustomersRoadAndTambon() {
		// Road 1 lies in tambon 2 (ป่าตัน), the other roads in tambon 1.
		db().execSQL("UPDATE road SET TambonID = 2 WHERE RoadID = 1");
		SaveActivity save = fromMenu(SaveActivity.class, R.id.btnSave);
		assertEquals(4, list(save).getCount());
		// Tapping the second row hands on Tambon 2 because the update above moved road 1 into
		// tambon 2.
		assertEquals(2, tap(save, list(save), 1).getIntExtra("Tambon", 0));

		// Setting the search text filters the list at once, narrowing the four rows to two.
		type(save, "แ");
		assertEquals(2, list(save).getCount());
		assertTrue(row(list(save), 0).startsWith("ชื่อ : แก้ว"));
		assertTrue(row(list(save), 1).endsWith("ถนน : กู่เต้า"));
		Intent detail = tap(save, list(save), 0);
		assertEquals("กู่เต้า", detail.getStringExtra("Road"));
		assertEquals("ตำบล : ป่าตัน",
				((TextView) open(DetailActivity.class, detail).findViewById(R.id.txttambol)).getText().toString());

		Intent menu = up(save);
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("EMP001", menu.getStringExtra("EmployeeID"));
	}

	@Test
	public void collectAndPaidListsTakeEachCustomerOnce() {
		// ลูกค้า5 has no payment row, แก้ว two old ones, แดง an old one and two of today
		db().execSQL("INSERT INTO customer VALUES (5,'ลูกค้า5','9/5',1,20,40,1)");
		db().execSQL("INSERT INTO payment (CustomerID, Month, Year, PaymentDate) VALUES (2,2,'58','2015-06-14'),"
				+ "(3,3,'58','" + TODAY + "'),(3,3,'58','" + TODAY + "')");
		SaveActivity save = fromMenu(SaveActivity.class, R.id.btnSave);
		// Each customer appears once despite several payment rows, and ลูกค้า5, with no payment
		// row at all, still appears, last.
		assertEquals(4, list(save).getCount());
		assertTrue(row(list(save), 3).startsWith("ชื่อ : ลูกค้า5"));
		// Only customer 3 has payments dated today, and its two rows give one list row.
		assertEquals(1, list(fromMenu(PaidActivity.class, R.id.btndo)).getCount());
	}

	@Test
	public void paymentNeedsAMonthAndStoresTheLatestChecked() {
		DetailActivity detail = detail(0);
		// With no month checked, no confirm dialog is shown, only the toast.
		assertEquals(null, payDialog(detail));
		assertEquals("กรุณาเลือกเดือนที่ชำระ !!", ShadowToast.getTextOfLatestToast());
		ListView months = detail.getListView();
		// Tapping row 2 twice unchecks it again, leaving month 3 alone: a 40.0 total with มี.ค. as
		// the month.
		for (int row : new int[] { 0, 2, 2 }) {
			tap(detail, months, row);
		}
		assertTrue(shadowOf(payDialog(detail)).getMessage().toString().contains("รวม : 40.0 บาท \nเดือนที่ชำระ : มี.ค."));
		// Row 2 checked again plus row 1 makes three months; 120.0 is their total and the stored
		// Month 5 is the latest one checked.
		tap(detail, months, 2);
		tap(detail, months, 1);
		click(detail, payDialog(detail).getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("120.0 5", query("SELECT BalancePaid || ' ' || Month FROM payment WHERE CustomerID = 1"));
	}

	@Test
	public void paymentStoresFeeReceiptAndDateThenLeavesCollectList() {
		Intent back = payTwoMonths();
		// Stored: the 80.0 total, receipt 1, month 4 (the later of the two checked) and today's
		// date.
		assertEquals("80.0 1 4 " + TODAY, query("SELECT BalancePaid || ' ' || ReceiptNo || ' ' || Month || ' ' "
				+ "|| PaymentDate FROM payment WHERE CustomerID = 1"));
		assertEquals("1", query("SELECT ReceiptNo FROM receiptNo"));
		// Confirming returns to the collect list, which drops from four rows to three once เบน has
		// paid.
		assertEquals(3, list(open(SaveActivity.class, back)).getCount());
	}

	@Test
	public void cancelledPaymentStoresNothing() {
		DetailActivity detail = detail(0);
		tap(detail, detail.getListView(), 0);
		click(detail, payDialog(detail).getButton(AlertDialog.BUTTON_NEGATIVE));
		// PaymentDate keeps its starting value and no receipt number was stored, so a cancelled
		// dialog wrote nothing.
		assertEquals("2015-07-14", query("SELECT PaymentDate FROM payment WHERE CustomerID = 1"));
		assertEquals("0", query("SELECT COUNT(*) FROM receiptNo"));
	}

	@Test
	public void fullBookAsksForNewBookAndRestartsReceipts() {
		// A stored receipt number of 50 makes DetailActivity ask for a new book as soon as it
		// opens.
		db().execSQL("INSERT INTO receiptNo VALUES (50)");
		DetailActivity detail = detail(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(detail, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("กรุณากรอกข้อมูล !!", ShadowToast.getTextOfLatestToast());
		((EditText) shadowOf(dialog).getView()).setText("3356");
		DetailActivity reloaded = open(DetailActivity.class,
				click(detail, dialog.getButton(AlertDialog.BUTTON_POSITIVE)));
		// Saving the new book resets the receipt counter to 0, so the next receipt shown is 1.
		assertEquals("3356 0", query("SELECT BookNo || ' ' || ReceiptNo FROM bookNo, receiptNo"));
		tap(reloaded, reloaded.getListView(), 0);
		assertTrue(shadowOf(payDialog(reloaded)).getMessage().toString().contains("เล่มที่ : 3356  \tเลขที่ : 1 "));
	}

	@Test
	public void paidListShowsTodaysPaymentInDialog() {
		// The paid dialog's book field reads this bookNo row.
		db().execSQL("INSERT INTO bookNo VALUES (3355)");
		payTwoMonths();
		PaidActivity paid = fromMenu(PaidActivity.class, R.id.btndo);
		assertEquals(1, list(paid).getCount());
		tap(paid, list(paid), 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The paid dialog shows the stored 80.0 total as 80.
		assertEquals("เล่มที่ : 3355 เลขที่ใบเสร็จ : 1 ชื่อ : เบน บ้านเลขที่ : 335/1 ยอดชำระ : 80 บาท วันที่ชำระ : " + TODAY,
				text(dialog, R.id.textBookNo, R.id.textReceiptNo, R.id.textCustomerName, R.id.textHouseNo,
						R.id.textBalancePaid, R.id.textPaymentDate));
		Intent menu = up(paid);
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
	}

	@Test
	public void paidListTakesMoreRowsThanRoadsAndShowsTappedSearchResult() {
		// Adds customers 5 to 7 on road 1, each with a payment row, then dates every payment
		// today, giving seven rows, more than the six roads in the spinner.
		for (int id = 5; id <= 7; id++) {
			db().execSQL("INSERT INTO customer VALUES (" + id + ",'ลูกค้า" + id + "','9/" + id + "',1,20,40,1)");
			db().execSQL("INSERT INTO payment (CustomerID) VALUES (" + id + ")");
		}
		db().execSQL("UPDATE payment SET PaymentDate = '" + TODAY + "'");
		PaidActivity paid = fromMenu(PaidActivity.class, R.id.btndo);
		assertEquals(7, list(paid).getCount());

		type(paid, "ลูกค้า");
		assertEquals(3, list(paid).getCount());
		assertTrue(row(list(paid), 2).endsWith("ถนน : กู่เต้า"));
		// Tapping the third filtered row must open that row's customer, not the third row of the
		// full list.
		tap(paid, list(paid), 2);
		assertEquals("ชื่อ : ลูกค้า7", text(ShadowDialog.getLatestDialog(), R.id.textCustomerName));
	}

	/**
	 * Joins the texts of the given views with single spaces, in argument order.
	 */
	static String text(Dialog dialog, int... ids) {
		String s = "";
		for (int id : ids) {
			s += (s.isEmpty() ? "" : " ") + ((TextView) dialog.findViewById(id)).getText();
		}
		return s;
	}
}
