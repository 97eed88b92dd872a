/*
 * Logs an employee in by checking the typed ID and password against a snapshot of the employee
 * table. The snapshot is read once in onCreate into three parallel arrays, and the database is
 * closed before the login button can be pressed. On a match, the row's type picks the next screen:
 * "1" opens AdminActivity, "3" opens MenuActivity with the ID as the "EmployeeID" extra, and any
 * other type only shows a message.
 */
package com.example.gcfmanagement;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
	
	private EditText EmpID;
	private EditText EmpPass;
	
	/**
	 * These are used only inside onCreate; both the cursor and the database are closed before
	 * onCreate returns.
	 */
	MyDB myDBHelper;
	SQLiteDatabase myDB;
	Cursor myDBCursor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// เลือกข้อมูลจากตาราง Employee มาแสดง
		myDBHelper = new MyDB(MainActivity.this);
		myDB = myDBHelper.getReadableDatabase();
		
		// SELECT
		myDBCursor = myDB.rawQuery("SELECT " + MyDB.col_EmployeeID + "," + MyDB.col_Type + "," + MyDB.col_Password + " FROM " + MyDB.tb_employee, null);
		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and all three arrays stay empty.
		myDBCursor.moveToFirst();

		// แปลงข้อมูลให้เป็น Array
		ArrayList<String> EmployeeIDArray = new ArrayList<String>();
		ArrayList<String> PasswordArray = new ArrayList<String>();
		ArrayList<String> TypeArray = new ArrayList<String>();

		while (!myDBCursor.isAfterLast()) {

			// Columns are looked up by literal name, so the SELECT must return columns named
			// EmployeeID, Password and Type.
			EmployeeIDArray.add(myDBCursor.getString(myDBCursor.getColumnIndex("EmployeeID")));
			PasswordArray.add(myDBCursor.getString(myDBCursor.getColumnIndex("Password")));
			TypeArray.add(myDBCursor.getString(myDBCursor.getColumnIndex("Type")));
			
			// ดึงข้อมูลจาก Cursor
			myDBCursor.moveToNext();
		}
		myDBCursor.close();

		myDB.close();
		
        // The arrays are final so the click listener can capture them, and index i refers to the
        // same employee row in all three.
        final String[] idEmp = new String[EmployeeIDArray.size()];
        final String[] pass = new String[PasswordArray.size()];
        final String[] type = new String[TypeArray.size()];
        
        EmployeeIDArray.toArray(idEmp);
        PasswordArray.toArray(pass);
        TypeArray.toArray(type);

		// ตรวจสอบชื่อกับพาสเวิร์ดผู้ใช้งาน
         EmpID =(EditText)findViewById(R.id.txtUser);
         EmpPass =(EditText)findViewById(R.id.txtPass);
		
		 Button button1 = (Button) findViewById(R.id.btnlogin);
		 button1.setOnClickListener(new View.OnClickListener() {	
            public void onClick(View v){

				// Stays null only when there are no employee rows. Example: rows ("A1","x","3")
				// and ("B2","y","1"); typing B2/y fails on row 0, matches row 1 and opens the
				// Admin screen.
				String status = null;
                for (int i = 0; i < idEmp.length; i++) {
                    // contentEquals is an exact, case-sensitive comparison with no trimming of the
                    // typed text.
                    if (EmpID.getText().toString().contentEquals(idEmp[i])
                            && EmpPass.getText().toString().contentEquals(pass[i])) {
						// ส่ง EmployeeID ไปหน้าอื่นๆ
                        String EmpIDNumber = EmpID.getText().toString();

                        if (type[i].contentEquals("1")) {

                            // เข้าสู่หน้า Admin
                            finish();
                            Intent Admin = new Intent(MainActivity.this,
                                    AdminActivity.class);
                            startActivity(Admin);
                            status = "Admin " + EmpIDNumber;

                        } else if (type[i].contentEquals("3")) {

                            // เข้าสู่ระบบสำเร็จ
                            finish();
                            Intent Menu = new Intent(MainActivity.this,
                                    MenuActivity.class);
                            Menu.putExtra("EmployeeID", EmpIDNumber);
                            startActivity(Menu);
                            status = "เข้าสู่ระบบสำเร็จ " + EmpIDNumber;

                        } else {
                            status = "สำหรับพนักงานเก็บเงิน !!";
                        }
                        // Stops at the first matching ID and password pair, so if pairs are
                        // duplicated the first row's type decides.
                        break;
                    } else {
                        // A failed row only sets the message and the loop continues, so a later
                        // match overwrites it.
                        status = "รหัสผ่านไม่ถูกต้อง !!";
                    }
                }
                Toast.makeText(MainActivity.this, status, Toast.LENGTH_SHORT)
                        .show();
            }

         });
		
	}
	 
	 

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
