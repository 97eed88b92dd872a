/*
 * Tests the login screen. login fills both fields of a freshly launched MainActivity, taps the
 * button, idles the main looper and returns the Intent it started, or null when the login is
 * refused; AdminActivityTest and CollectorTest reuse it to reach their screens with the extras a
 * real login provides. The tests cover the launcher layout and options menu, a collector login,
 * wrong and empty credentials, and an employee whose Type is 2.
 */
package com.example.gcfmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Login screen, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Types the ID and password, taps login and returns the activity it started, if any. */
	static Intent login(String id, String pass) {
		// A new activity on every call, so repeated logins in one test never share field contents
		// or started intents.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((EditText) main.findViewById(R.id.txtUser)).setText(id);
		((EditText) main.findViewById(R.id.txtPass)).setText(pass);
		main.findViewById(R.id.btnlogin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Null when login was refused, since no activity was started.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void launcherShowsLoginScreenAndSettingsMenu() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertNotNull(main.getSupportActionBar());
		assertEquals("รหัสพนักงาน", ((EditText) main.findViewById(R.id.txtUser)).getHint().toString());
		assertNotNull(main.findViewById(R.id.txtPass));
		assertNotNull(main.findViewById(R.id.btnlogin));
		RoboMenu menu = new RoboMenu(main);
		// onCreateOptionsMenu must return true for Android to show the menu.
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals("ตั้งค่า", menu.findItem(R.id.action_settings).getTitle().toString());
	}

	@Test
	public void collectorLoginOpensMenuWithEmployeeId() {
		Intent next = login("EMP001", "emp");
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("EMP001", next.getStringExtra("EmployeeID"));
		assertEquals("เข้าสู่ระบบสำเร็จ EMP001", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongOrEmptyPasswordStaysOnLogin() {
		assertNull(login("EMP001", "wrong"));
		assertEquals("รหัสผ่านไม่ถูกต้อง !!", ShadowToast.getTextOfLatestToast());
		// An empty ID and password get the same toast as a wrong password.
		assertNull(login("", ""));
		assertEquals("รหัสผ่านไม่ถูกต้อง !!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherTypeIsRefused() {
		// EMP002 is inserted with Type 2, so a correct password is still refused with a different
		// toast than a wrong one, showing that login checks Type too.
		new MyDB(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"INSERT INTO employee (EmployeeID,Password,Type) VALUES ('EMP002','two',2)");
		assertNull(login("EMP002", "two"));
		assertEquals("สำหรับพนักงานเก็บเงิน !!", ShadowToast.getTextOfLatestToast());
	}
}
