/*
 * Shows the roads assigned to the logged-in employee in a spinner and the current receipt book
 * number, then starts SaveActivity or PaidActivity with the chosen road and the employee ID.
 * onCreate fills the spinner first, because that step also reads EmpID from the intent, and then
 * loads the book number. Each of these steps opens and closes its own database. Saving a new book
 * number rewrites the book table and restarts the activity with the same intent, so the spinner
 * and the label reload. Logout clears the "userlogin" flag in shared preferences and returns to
 * MainActivity.
 */
package com.example.gcfmanagement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MenuActivity extends AppCompatActivity {

	private ArrayList<String> Road = new ArrayList<String>();

	AlertDialog alertDialog; // ประกาศตัวแปร
	AlertDialog.Builder alertDialogBuilder; // ประกาศตัวแปร

	// ติดต่อฐานข้อมูล
	MyDB myDBHelper;
	SQLiteDatabase myDB;
	Cursor myDBCursor;

	
	/**
	 * Received under the extra key "EmployeeID" but forwarded to the next screens under "EmpID".
	 */
	String EmpID;
	/**
	 * Set only after a new book number is saved, on an instance that is already finishing.
	 */
	String Book;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// ข้อมูลถนน
		createRoadData();

		// แสดงเล่มที่ใบเสร็จ
		alertBookNo();
		
		// ปุ่มเข้าสู่หน้าทำรายการรับเงิน
		 Button button1 = (Button) findViewById(R.id.btnSave);
		 button1.setOnClickListener(new View.OnClickListener() {	
            public void onClick(View v){
	            // SelectedRoadID is set only by the spinner listener. If the employee has no roads it
	            // stays 0.
	            Intent Save = new Intent(MenuActivity.this,SaveActivity.class);
	            // Once the spinner is laid out it normally reports its initial position 0, so with
	            // roads present this is the first road's ID unless the user changes it.
	            Save.putExtra("RoadID", SelectedRoadID);
	            Save.putExtra("EmpID", EmpID);
	    		
	    		startActivity(Save);
            }
         });
        
		// ปุ่มเข้าสู่หน้าทำการชำระเงิน
		 Button button2 = (Button) findViewById(R.id.btndo);
		 button2.setOnClickListener(new View.OnClickListener() {	
           public void onClick(View v){
	            Intent Paid = new Intent(MenuActivity.this,PaidActivity.class);
	            Paid.putExtra("RoadID", SelectedRoadID);
	            Paid.putExtra("EmpID", EmpID);

	    		startActivity(Paid);
           }
        });
		
		// ปุ่ม Logout
		Button button3 = (Button) findViewById(R.id.btnlogout);
		button3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

				// เช็ค box แจ้งเตือน Logout !!
		        alertDialogBuilder = new AlertDialog.Builder(MenuActivity.this);
		        // Only a positive button is set; dismissing the dialog leaves the login state
		        // unchanged.
		        alertDialogBuilder.setTitle("ยืนยันการออกจากระบบ").setMessage("คุณต้องการออกจากระบบใช่หรือไม่ ?").setIcon(R.drawable.ic_launcher2)
				.setPositiveButton("ออกจากระบบ", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// เปลี่ยนสถานะการเข้าสู่ระบบเป็น false
						SharedPreferences SM = getSharedPreferences("EmployeeID", MODE_PRIVATE);
						// commit writes the flag synchronously, so it is stored before the login
						// screen starts.
						SharedPreferences.Editor edit = SM.edit();
						edit.putBoolean("userlogin", false);
						edit.commit();

						// Logout ออกจากระบบ
						Intent logout = new Intent(MenuActivity.this, MainActivity.class);
						startActivity(logout);
						// Finishing after starting MainActivity removes this screen from the back
						// stack.
						finish();
						Toast.makeText(MenuActivity.this, "Logout !!",Toast.LENGTH_SHORT).show();
					}
				});
				
		        alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		
	}


	// เรียกข้อมูลถนน
	int SelectedRoadID;
	private Spinner RoadSpinner; // ช่อง Spinner ถนน
	
	private void createRoadData() {
		
		// เลือกข้อมูลจากตาราง Road มาแสดง
		myDBHelper = new MyDB(MenuActivity.this);
		myDB = myDBHelper.getReadableDatabase();
		
		// รับพนักงานที่ Login
		Bundle extras = getIntent().getExtras();
		// Precondition: the intent must carry an EmployeeID string extra, as MainActivity supplies
		// after a type-3 login.
		EmpID = extras.getString("EmployeeID"); // เก็บค่าไว้ในฟิลด์
		
		// The employee ID is bound to the ? placeholder, so only that employee's roads are
		// returned.
		myDBCursor = myDB.rawQuery("SELECT " + MyDB.col_RoadID + "," + MyDB.col_Road + " FROM " + MyDB.tb_road + " WHERE " + MyDB.col_EmployeeID + " = ?", new String[]{EmpID});
		myDBCursor.moveToFirst();
		
		ArrayList<Integer> roadIDArray = new ArrayList<Integer>();
		ArrayList<String> roadNameArray = new ArrayList<String>();
		
		while (!myDBCursor.isAfterLast()) {
			
			roadIDArray.add(myDBCursor.getInt(myDBCursor.getColumnIndex("RoadID")));			
			roadNameArray.add(myDBCursor.getString(myDBCursor.getColumnIndex("Road")));
			
			// ดึงข้อมูลจาก Cursor
			myDBCursor.moveToNext();
		}
		myDBCursor.close();

		myDB.close();
		
        // final so the listener can index it. Road is built in the same order, so spinner position
        // i maps to roadID[i].
        final Integer[] roadID = new Integer[roadIDArray.size()];
        String[] Road = new String[roadNameArray.size()];

        roadIDArray.toArray(roadID);
        roadNameArray.toArray(Road);
        
		// แสดงผล
		RoadSpinner = (Spinner) findViewById(R.id.spnRoad);
		// The adapter keeps the array order, so spinner position i shows Road[i] and maps to
		// roadID[i].
		ArrayAdapter adt = new ArrayAdapter(this,
				android.R.layout.simple_dropdown_item_1line, Road);
		RoadSpinner.setAdapter(adt);

		// Spinner Event
		RoadSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						String status = RoadSpinner.getSelectedItem().toString();
						// arg2 is the spinner position. Example: rows (7,"A") and (9,"B"); picking
						// "B" gives position 1 and SelectedRoadID 9.
						SelectedRoadID = roadID[arg2];
						Toast.makeText(MenuActivity.this, "ถนน : " + status,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	// อัพเดทข้อมูลเล่มใบเสร็จ
	private void alertBookNo() {

		// อ่าน Database
		myDBHelper = new MyDB(getApplicationContext());
		myDB = myDBHelper.getWritableDatabase();

		// แสดงเล่มที่ใบเสร็จ
		myDBCursor = myDB.rawQuery("SELECT " + MyDB.col_BookNo + " FROM "+ MyDB.tb_bookNo, null);

		final TextView BookNo = (TextView) findViewById(R.id.txtBookNo);
		// The label is reset, then one entry is appended per row with no separator; with an empty
		// table it stays a single space.
		BookNo.setText(" ");
		myDBCursor.moveToFirst();
		while (!myDBCursor.isAfterLast()) {

			BookNo.append("เล่มที่ใบเสร็จ : " + myDBCursor.getInt(0));
			
			myDBCursor.moveToNext();
		}
		myDBCursor.close();
		
		myDB.close();
		
		Button ChangeBookNo = (Button) findViewById(R.id.btnBookNo);
		ChangeBookNo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				alertDialogBuilder = new AlertDialog.Builder(MenuActivity.this);
		        alertDialogBuilder.setTitle("เล่มที่ใบเสร็จ");
		       
		        // Input EditText & Style all.
				final EditText BookNo = new EditText(MenuActivity.this);
		    	// Opens a numeric keyboard, and the length filter caps the input at 5 characters.
		    	BookNo.setInputType(InputType.TYPE_CLASS_NUMBER);
		        BookNo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
		        BookNo.setHint("กรอกเล่มที่ใบเสร็จ");
		        BookNo.setPadding(30, 30, 30, 30);
		        alertDialogBuilder.setView(BookNo);
				alertDialogBuilder.setIcon(R.drawable.ic_action_book);
					
				alertDialogBuilder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog,	int which) {

				// Empty input only shows a prompt and leaves the table unchanged.
				if(BookNo.length() > 0){
					// ค่าเล่มที่ใบเสร็จ
					String BookNumber = BookNo.getText().toString();
					
					myDBHelper = new MyDB(getApplicationContext());
					myDB = myDBHelper.getWritableDatabase();
					
					// ลบข้อมูลเก่าออกก่อน
					myDB.execSQL("DELETE FROM " + MyDB.tb_bookNo + ";");
					
					// INSERT ข้อมูล
					myDB.execSQL("INSERT INTO " + MyDB.tb_bookNo + " (" + MyDB.col_BookNo + ") VALUES ("+ BookNumber + ");");
					myDB.close();
					
					// Refresh activity
					finish();
					// Restarting with the same intent keeps the EmployeeID extra, so
					// createRoadData still finds it and onCreate shows the new number.
					startActivity(getIntent());
					
					// แสดงผล แจ้งเตือน
					Toast.makeText(getApplicationContext(),	"เล่มที่ใบเสร็จ : " + BookNumber,Toast.LENGTH_SHORT).show();
					
					Book = BookNumber; 
					
				} else {
					Toast.makeText(getApplicationContext(),	"กรุณากรอกข้อมูล !!",Toast.LENGTH_SHORT).show();
				}
		    }});
				
				alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
	}
	
}
