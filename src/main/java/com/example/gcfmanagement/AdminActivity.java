package com.example.gcfmanagement;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Admin screen. One button downloads the office's JSON document (address in R.string.office_url)
 * and puts its employee, road, customer and payment rows in place of the old ones.
 */
public class AdminActivity extends AppCompatActivity {

	// ติดต่อฐานข้อมูล
	MyDB myDBHelper;
	SQLiteDatabase myDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// ปุ่มโหลดข้อมูลจากสำนักงาน
		final String url = getString(R.string.office_url);
		Button button1 = (Button) findViewById(R.id.btnLoad);
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The download runs off the main thread; the toast is shown back on it.
				new Thread(new Runnable() {
					public void run() {
						final String status = loadData(url);
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(AdminActivity.this, status, Toast.LENGTH_LONG).show();
							}
						});
					}
				}).start();
			}
		});
	}

	// โหลดข้อมูล แล้วแทนที่ข้อมูลเก่าในตาราง
	private String loadData(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "โหลดข้อมูลไม่สำเร็จ !! (" + con.getResponseCode() + ")";
			}
			InputStream in = con.getInputStream();
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			ParseJSON json = new ParseJSON(s.hasNext() ? s.next() : "");
			in.close();

			myDBHelper = new MyDB(getApplicationContext());
			myDB = myDBHelper.getWritableDatabase();
			// One transaction: a failure part way leaves every table as it was.
			myDB.beginTransaction();
			try {
				// The parse methods share arrays (CustomerID, RoadID, EmployeeID), so each table
				// is parsed and stored before the next one is parsed.
				json.parseJSON2();
				int emp = store(MyDB.tb_employee, new String[] { MyDB.col_EmployeeID, MyDB.col_F_nameEmp,
						MyDB.col_S_nameEmp, MyDB.col_Password, MyDB.col_Type }, ParseJSON.EmployeeID,
						ParseJSON.F_nameEmp, ParseJSON.S_nameEmp, ParseJSON.Password, ParseJSON.Type);
				json.parseJSON3();
				int road = store(MyDB.tb_road, new String[] { MyDB.col_RoadID, MyDB.col_Road,
						MyDB.col_TambonID, MyDB.col_EmployeeID }, ParseJSON.RoadID, ParseJSON.Road,
						ParseJSON.TambonID, ParseJSON.EmployeeID);
				json.parseJSON1();
				int cus = store(MyDB.tb_customer, new String[] { MyDB.col_CustomerID, MyDB.col_CustomerName,
						MyDB.col_HouseNo, MyDB.col_RoadID, MyDB.col_Waste, MyDB.col_Money, MyDB.col_ZoneID },
						ParseJSON.CustomerID, ParseJSON.CustomerName, ParseJSON.HouseNo, ParseJSON.RoadID,
						ParseJSON.Waste, ParseJSON.Money, ParseJSON.ZoneID);
				json.parseJSON();
				int pay = store(MyDB.tb_payment, new String[] { MyDB.col_CustomerID, MyDB.col_BookNo,
						MyDB.col_ReceiptNo, MyDB.col_BalancePaid, MyDB.col_Month, MyDB.col_Year,
						MyDB.col_PaymentDate }, ParseJSON.CustomerID, ParseJSON.BookNo, ParseJSON.ReceiptNo,
						ParseJSON.BalancePaid, ParseJSON.Month, ParseJSON.Year, ParseJSON.PaymentDate);
				myDB.setTransactionSuccessful();
				return "โหลดข้อมูลสำเร็จ\nพนักงาน : " + emp + "\nถนน : " + road + "\nลูกค้า : " + cus
						+ "\nการชำระ : " + pay;
			} finally {
				myDB.endTransaction();
				myDB.close();
			}
		} catch (Exception e) {
			return "โหลดข้อมูลไม่สำเร็จ !!";
		}
	}

	// ลบข้อมูลเก่าของตาราง แล้ว INSERT แถวใหม่ (values[j][i] is column j of row i)
	private int store(String table, String[] cols, String[]... values) {
		myDB.delete(table, null, null);
		for (int i = 0; i < values[0].length; i++) {
			ContentValues row = new ContentValues();
			for (int j = 0; j < cols.length; j++) {
				row.put(cols[j], values[j][i]);
			}
			myDB.insertOrThrow(table, null, row);
		}
		return values[0].length;
	}
}
