/*
 * A SQLite helper that creates and seeds an eight-table database for customers, employees, books,
 * receipts, payments, zones, roads and tambons. The public table and column constants are meant to
 * be used by callers to build queries. Column names shared across tables (CustomerID, BookNo,
 * ReceiptNo, RoadID, TambonID, ZoneID, EmployeeID) link rows by value only, because no foreign
 * keys are declared. Any change to the version throws away all data and replays the schema and
 * seed inserts.
 */
package com.example.gcfmanagement;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDB extends SQLiteOpenHelper{
	
	// Version Control the DB //
	private static final int dataVersion = 1;
	
	/**
	 * Used as the database file name inside the app's private database directory; it has no
	 * extension.
	 */
	private static final String dbName = "Garbage";
	
	// Table Name //
	public static final String tb_customer = "customer";
	public static final String tb_employee = "employee";
	public static final String tb_bookNo = "bookNo";
	public static final String tb_receiptNo = "receiptNo";
	public static final String tb_payment = "payment";
	public static final String tb_zone = "zone";
	public static final String tb_road = "road";
	public static final String tb_tambon = "tambon";
	
	// Column Name //
	public static String col_CustomerID = "CustomerID";
	public static final String col_CustomerName = "CustomerName";
	public static final String col_HouseNo = "HouseNo";
	public static final String col_RoadID = "RoadID";
	public static final String col_Waste = "Waste";
	public static final String col_Money = "Money";
	public static final String col_ZoneID = "ZoneID";
	
	public static final String col_EmployeeID = "EmployeeID";
	public static final String col_F_nameEmp = "F_nameEmp";
	public static final String col_S_nameEmp = "S_nameEmp";
	public static final String col_Password = "Password";
	public static final String col_Type = "Type";
	
	/**
	 * BookNo and ReceiptNo each key their own one-column table and also appear as plain columns in
	 * payment.
	 */
	public static String col_BookNo = "BookNo";
	
	public static String col_ReceiptNo = "ReceiptNo";
	
	public static final String col_PaymentID = "PaymentID";
	public static String col_BalancePaid = "BalancePaid";
	public static String col_Month = "Month";
	public static String col_Year = "Year";
	public static String col_PaymentDate = "PaymentDate";
	public static final String col_StatusPay = "StatusPay ";
	
	public static final String col_Road = "Road";
	public static final String col_Tambon = "Tambon";
	public static final String col_TambonID = "TambonID";
	public static final String col_Category= "Category";
	
	public static final String col_District = "District";
	public static final String col_ZoneName = "ZoneName";
	
	
	public static final String col_Status = "Status";
	
	// DB Constructor //
	public MyDB(Context context) {
		// No file is opened here; SQLiteOpenHelper opens or creates it on the first
		// getReadableDatabase or getWritableDatabase call, and only then runs onCreate or
		// onUpgrade.
		super(context, dbName, null, dataVersion);
	}

	// If Not Found DB => Auto Create //
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite ignores the lengths in INT(5) or VARCHAR(50). INT gives integer affinity and
		// VARCHAR gives text affinity, so no length limit is enforced.
		db.execSQL("CREATE TABLE " + tb_customer + "(" 
			+ col_CustomerID 	+ " INT(5) PRIMARY KEY," 
			+ col_CustomerName 	+ " VARCHAR(50)," 
			+ col_HouseNo		+ " VARCHAR(20)," 
			+ col_RoadID 		+ " INT(3)," 
			+ col_Waste 		+ " INT(4)," 
			+ col_Money 		+ " FLOAT,"
			+ col_ZoneID 		+ " INT(1)" + ");");
		
		db.execSQL("CREATE TABLE " + tb_employee + "(" 
			+ col_EmployeeID 	+ " VARCHAR(15) PRIMARY KEY," 
			+ col_F_nameEmp 	+ " VARCHAR(50)," 
			+ col_S_nameEmp 	+ " VARCHAR(50)," 
			+ col_Password 		+ " VARCHAR(50)," 
			+ col_Type 			+ " INT(1)" + ");");
		
		db.execSQL("CREATE TABLE " + tb_bookNo + "(" 
			+ col_BookNo 		+ " INT(4) PRIMARY KEY " + ");");
		
		db.execSQL("CREATE TABLE " + tb_receiptNo + "(" 
			+ col_ReceiptNo 	+ " INT(2) PRIMARY KEY " + ");");
		
		// Payment has no primary key, so duplicate payment rows are accepted.
		db.execSQL("CREATE TABLE " + tb_payment + "(" 
			+ col_CustomerID 	+ " INT(5)," 
			+ col_BookNo 		+ " INT(7)," 
			+ col_ReceiptNo 	+ " INT(2)," 
			+ col_BalancePaid 	+ " FLOAT," 
			+ col_Month 		+ " INT(2)," 
			+ col_Year 			+ " VARCHAR(4)," 
			+ col_PaymentDate 	+ " DATE" + ");");
		
		// ZoneID is the key here and a plain column in customer and tambon, which is how those
		// tables point at a zone.
		db.execSQL("CREATE TABLE " + tb_zone + "("
				+ col_ZoneID 		+ " INT(1) PRIMARY KEY," 
				+ col_ZoneName 		+ " VARCHAR(50)," 
				+ col_District 		+ " VARCHAR(50)" + ");");
		
		db.execSQL("CREATE TABLE " + tb_road + "("
				+ col_RoadID     + " INT(3) PRIMARY KEY," 
				+ col_Road 		 + " VARCHAR(50)," 
				+ col_TambonID 	 + " INT(3)," 
				+ col_EmployeeID + " VARCHAR(15)" + ");");
		
		db.execSQL("CREATE TABLE " + tb_tambon + "(" 
				+ col_TambonID + " INT(3) PRIMARY KEY," 
				+ col_Tambon 	 + " VARCHAR(50)," 
				+ col_ZoneID 	 + " INT(1)" + ");");
		
		
		// Seed accounts: AD001 (Type 1), EMP001 (Type 3) //
		db.execSQL("INSERT INTO "
				+ tb_employee + "("
				+ col_EmployeeID + ","
				+ col_F_nameEmp + "," 
				+ col_S_nameEmp + ","
				+ col_Password + "," 
				+ col_Type
				+ ") VALUES ('AD001','สมชาย','ตัวอย่าง','admin',1),('EMP001','สมหญิง','ทดสอบ','emp',3);");

		// Each seed block uses one multi-row VALUES statement, so a single bad row makes the whole
		// execSQL call fail.
		db.execSQL("INSERT INTO "
				+ tb_payment + "("
				+ col_CustomerID + ","
				+ col_BookNo + "," 
				+ col_ReceiptNo + ","
				+ col_BalancePaid + "," 
				+ col_Month + ","
				+ col_Year + ","
				+ col_PaymentDate
				+ ") VALUES "
				+ "(1,3351,2,20,'2','58','2015-07-14'),"
				+ "(2,3352,3,20,'3','58','2015-07-14'),"
				+ "(3,3353,1,40,'3.','58','2015-07-14'),"
				+ "(4,3354,50,60,'3','58','2015-07-14');");
		
		// The numeric fields are written as quoted strings. Integer affinity on RoadID, Waste and
		// ZoneID converts '1' into the integer 1, so comparisons against numbers still match.
		db.execSQL("INSERT INTO "
				+ tb_customer + "("
				+ col_CustomerID + ","
				+ col_CustomerName + "," 
				+ col_HouseNo + ","
				+ col_RoadID + "," 
				+ col_Waste + ","
				+ col_Money + ","
				+ col_ZoneID
				+ ") VALUES "
				+ "(1,'เบน','335/1','1','20','40','1'),"
				+ "(2,'แก้ว','36/1','1','20','40','1'),"
				+ "(3,'แดง','567/1','1','20','40','1'),"
				+ "(4,'ศรี','11/1','1','20','40','1');");
		
		// Every seeded road is tied to the EMP001 employee row inserted above, by value only.
		db.execSQL("INSERT INTO "
				+ tb_road + "(" 
				+ col_RoadID + ","
				+ col_Road + ","
				+ col_TambonID + ","
				+ col_EmployeeID
				+ ")VALUES "
				+ "(1, 'กู่เต้า', 1,'EMP001'), "
				+ "(2, 'กู่เต้า1', 1,'EMP001'),"
				+ " (3, 'กู่เต้า2', 1,'EMP001'), "
				+ "(4, 'จ่าบ้าน', 1,'EMP001'), "
				+ "(5, 'ปรานี', 1,'EMP001'), "
				+ "(6, 'ศรีภูมิ', 1,'EMP001');");
		
		db.execSQL("INSERT INTO "
				+ tb_tambon + "("
				+ col_TambonID + ","
				+ col_Tambon + ","
				+ col_ZoneID
				+") VALUES "
				+ "(1, 'ศรีภูมิ', 1), "
				+ "(2, 'ป่าตัน', 1), "
				+ "(3, 'ช้างม่อย', 1), "
				+ "(4, 'ช้างเผือก', 1), "
				+ "(5, 'ช้างคลาน', 1), "
				+ "(6, 'ท่าแพ', 1);");
		
		// Zones 1 to 4 are seeded, but every seeded tambon and customer uses only zone 1.
		db.execSQL("INSERT INTO "
				+ tb_zone + "("
				+ col_ZoneID + ","
				+ col_ZoneName + ","
				+ col_District
				+ ") VALUES "
				+ "(1,'แขวงนครพิงค์','เมือง'),"
				+ "(2,'แขวงกาวิละ','เมือง'),"
				+ "(3,'แขวงเม็งราย','เมือง'),"
				+ "(4,'แขวงศรีวิชัย','เมือง');");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// onUpgrade is called only when the stored version is lower than dataVersion. A lower
		// dataVersion goes to onDowngrade, which this class does not override.
		Log.w(MyDB.class.getName(),
				"Upgrading database version from version" + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when a table is already missing. The list has to
		// match every table that onCreate makes, or the next CREATE TABLE fails on an existing
		// table.
		for (String tb : new String[] { tb_customer, tb_employee, tb_bookNo, tb_receiptNo, tb_payment, tb_zone, tb_road, tb_tambon }) {
			db.execSQL("DROP TABLE IF EXISTS " + tb);
		}
		
		
		// Re-running onCreate also re-inserts the seed rows, so after an upgrade the tables hold
		// only the seed data.
		onCreate(db);
	}

}
