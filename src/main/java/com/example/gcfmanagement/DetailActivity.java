/*
 * Shows one customer's details and the months after their last recorded payment, then records a
 * payment for the months the user checks. onCreate reads the customer from the launching intent's
 * extras, looks up the tambon name, the last paid month, the current book number and the last
 * receipt number, and fills the views and a multiple-choice month list. onListItemClick keeps a
 * running count of checked months and the latest checked month in fields. The pay button's
 * confirmation dialog writes those fields to the payment table along with the next receipt number.
 * Once the stored receipt number reaches 50, the activity first asks for a new book number and
 * restarts itself.
 */
package com.example.gcfmanagement;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DetailActivity extends ListActivity {
	
	AlertDialog.Builder alertDialogBuilder;
	AlertDialog alertDialog;
	MyDB	myDBHelper;
	SQLiteDatabase	myDB;
	Cursor	myDBCursor;
	Button button1;
	/**
	 * Name of the latest checked month, set by onListItemClick and shown in the confirmation
	 * message.
	 */
	String Items;
	/**
	 * 1-based month number from the customer's payment rows, or 0 when there are none;
	 * onListItemClick uses it to map list rows to MonthItems.
	 */
	int LastMonthNo;
	/**
	 * month is the 1-based number of the latest checked month. total1 gains 1 per check, total2
	 * loses 1 per uncheck, and total is their sum, the net number of checked months.
	 */
	int month, total1, total2, total, num;
	
	/**
	 * Index 0 is month 1, so a 1-based month number n is at index n-1.
	 */
	private static final String[] MonthItems = {
        "ม.ค.",
        "ก.พ.",
        "มี.ค.",
        "เม.ย.",
        "พ.ค.",
        "มิ.ย.",
        "ก.ค.",
        "ส.ค.",
        "ก.ย.",
        "ต.ค.",
        "พ.ย.",
        "ธ.ค."
};
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		final String EmpID = getIntent().getExtras().getString("EmployeeID");
		final int CustomerID = getIntent().getExtras().getInt("CustomerID");
		final String Year = getIntent().getExtras().getString("Year");
		final String CustomerName = getIntent().getExtras().getString("Customer");
		String HouseNo = getIntent().getExtras().getString("HouseNo");
		final int RoadID = getIntent().getExtras().getInt("RoadID");
		String Road = getIntent().getExtras().getString("Road");
		int TambonID = getIntent().getExtras().getInt("Tambon");
	    final float Price = getIntent().getExtras().getFloat("Money");
	    final String textPrice = String.valueOf(Price);
	    
		String Tambon = null;
		
    	myDBHelper = new MyDB(DetailActivity.this);
    	myDB = myDBHelper.getReadableDatabase();
    	
    	// Only the Tambon column is used. The loop keeps the last non-null value, and if no row
    	// matches, Tambon stays null and the label shows "null".
    	myDBCursor = myDB.rawQuery(	"SELECT TambonID,Tambon "
                					+ "FROM tambon "
                					+ "WHERE TambonID = " + TambonID , null);
    	
    		myDBCursor.moveToFirst();
    		
    		while ( !myDBCursor.isAfterLast() )
    		{
    			if (myDBCursor.getString(myDBCursor.getColumnIndex("Tambon")) != null){
    					Tambon = myDBCursor.getString(myDBCursor.getColumnIndex("Tambon"));
    				}
    			myDBCursor.moveToNext();
    		}
    		myDBCursor.close();

		TextView Name = (TextView) findViewById(R.id.txtName);
		Name.setText("ID : " + CustomerID + "  " + "\tชื่อ : " + CustomerName);
		TextView Address = (TextView) findViewById(R.id.txtAddress);
		Address.setText("บ้านเลขที่ : " + HouseNo + "  " + "\tถนน : " + Road);
		TextView Address2 = (TextView) findViewById(R.id.txttambol);
		Address2.setText("ตำบล : " + Tambon);
		TextView Money = (TextView) findViewById(R.id.txtMoney);
		Money.setText("ค่าธรรมเนียม : " + textPrice + " บาท/เดือน");
		
	        ArrayList<String> MonthList = new ArrayList<String>();
	        
	        LastMonthNo = 0;
	        
	    	// LastMonthNo ends as the month of the last row the cursor returns, since each row
	    	// overwrites it.
	    	myDBCursor = myDB.rawQuery(	"SELECT " + myDBHelper.col_Month + " "
                        				+ "FROM payment "
                        				+ "WHERE " + myDBHelper.col_CustomerID + " = " + CustomerID , null);
	    	
	    	myDBCursor.moveToFirst();
	    	
	    	while ( !myDBCursor.isAfterLast() )
	    	{
	    					LastMonthNo = myDBCursor.getInt(myDBCursor.getColumnIndex(myDBHelper.col_Month));
	    		myDBCursor.moveToNext();
	    	} 
	    	myDBCursor.close();

	    	    // list only the months after the last paid one
	    	    for(int i = 0;i < MonthItems.length;i++) {
					// Lists the months after LastMonthNo. A value of 12 gives an empty list.
					if(i+1 == LastMonthNo){
						// Example: LastMonthNo 3 starts x at 3 and adds indexes 3 to 11, nine
						// month names.
						for (int x = i+1; x < MonthItems.length; x++) {
							MonthList.add(MonthItems[x]);	
						}
	    	}
					}
	    	    
					for(int i = 0; i < MonthItems.length; i++) {
				    	// Only set when LastMonthNo is between 1 and 12. Year is appended right
				    	// after the month name.
				    	if(i+1 == LastMonthNo){
				    		TextView Month1 = (TextView) findViewById(R.id.txtMonth);
				    		Month1.setText("เดือนล่าสุด : " + MonthItems[i] + Year);
				    	}
					}
	    	    
	        // we want multiply click
	        ListView listview = getListView();
	        // Multiple choice lets getCheckedItemPositions report several rows at once, which
	        // onListItemClick depends on.
	        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	        
	        listview.setTextFilterEnabled(true);
	        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_checked, MonthList));

		// The read-only handle is closed and a writable one is opened; it reads bookNo and
		// receiptNo here, and the dialogs later replace those same tables.
		myDB.close();
		myDBHelper = new MyDB(DetailActivity.this.getApplicationContext());
		myDB = myDBHelper.getWritableDatabase();
		String theBook = null;

		// Each row overwrites theBook, so the last row wins; BookShow is final so the listeners
		// below can read it.
		myDBCursor = myDB.rawQuery(	"SELECT " + myDBHelper.col_BookNo + " "
        							+ "FROM bookNo" ,null);
		
		myDBCursor.moveToFirst();
			while ( !myDBCursor.isAfterLast() )
			{
					theBook = myDBCursor.getString(myDBCursor.getColumnIndex(myDBHelper.col_BookNo));
					myDBCursor.moveToNext();
			}
		final String BookShow = theBook;
		myDBCursor.close();
		
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Payment date in yyyy-MM-dd form from the device clock, stored with the payment.
		final String formattedDate = df.format(c.getTime());
		
		myDBCursor = myDB.rawQuery(	"SELECT " + myDBHelper.col_ReceiptNo + " "
        							+ "FROM receiptNo", null);
		// Starting at 0 means an empty receiptNo table gives receipt 1.
		int ReceiptNo = 0;
		myDBCursor.moveToFirst();
		while (!myDBCursor.isAfterLast()) {
			ReceiptNo = myDBCursor.getInt(myDBCursor
					.getColumnIndex(myDBHelper.col_ReceiptNo));
			myDBCursor.moveToNext();
		}
		final int Receipt;
		myDBCursor.close();
		myDB.close();

		// Example: a stored 49 gives receipt 50; a stored 50 gives 0 and opens the book-number
		// prompt.
		if (ReceiptNo < 50) {
			Receipt = ReceiptNo + 1;
		} else {
			Receipt = 0;
			
			// Adding Dialog If Limit _______________________________________________       
			alertDialogBuilder = new AlertDialog.Builder(DetailActivity.this);
 
			// set title	
			alertDialogBuilder.setTitle("เล่มที่ใบเสร็จ");
			final EditText BookNo = new EditText(this);
			BookNo.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Input is limited to five digits.
			BookNo.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
			BookNo.setHint("กรอกเล่มที่ใบเสร็จ");
			BookNo.setPadding(30, 30, 30, 30);
			alertDialogBuilder.setView(BookNo);
			alertDialogBuilder.setIcon(R.drawable.ic_action_book);
			
			alertDialogBuilder.setPositiveButton("ตกลง",  new DialogInterface.OnClickListener(){
				 @Override
                 public void onClick(DialogInterface dialog,int which) {
					 // An empty field shows a toast and writes nothing.
					 if(BookNo.length() > 0){
						 String BookNumber = BookNo.getText().toString();
					
						myDBHelper = new MyDB(DetailActivity.this.getApplicationContext());
						myDB = myDBHelper.getWritableDatabase();
						// Delete then insert leaves exactly one row holding 0, so the next start
						// of this activity computes receipt 1.
						myDB.execSQL("DELETE FROM receiptNo;");
						myDB.execSQL("INSERT INTO receiptNo (" 
   								+ myDBHelper.col_ReceiptNo + ") "
   								+ "VALUES " 
   								+ "("
   								+ Receipt + ");");		
					
						myDB.execSQL("DELETE FROM bookNo;");
						myDB.execSQL("INSERT INTO bookNo (" 
   								+ myDBHelper.col_BookNo + ") "
   								+ "VALUES " 
   								+ "("
   								+ "?);", new Object[] { BookNumber });
						myDB.close();
				
						// Relaunching with the same intent keeps the customer extras and makes
						// onCreate reread the new book and receipt values.
						finish();
						startActivity(getIntent());
						Toast.makeText(getApplicationContext(), "เล่มที่ใบเสร็จ : " + BookNumber, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), "กรุณากรอกข้อมูล !!", Toast.LENGTH_SHORT).show();
					} 
				}
			});	
			
			alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		
			button1 = (Button)findViewById(R.id.btnPaid);
			button1.setOnClickListener(new View.OnClickListener() {
				// Builds a confirmation showing the amount as Price times the checked count, the
				// latest checked month and today's date.
				@Override
	            public void onClick(View v) {
					// Nothing is paid until at least one month is checked
					if (total < 1) {
						Toast.makeText(DetailActivity.this, "กรุณาเลือกเดือนที่ชำระ !!", Toast.LENGTH_SHORT).show();
						return;
					}
					// Adding Dialog __________________________________________
					alertDialogBuilder = new AlertDialog.Builder(DetailActivity.this);
					
					// set title
					alertDialogBuilder.setTitle("ยืนยันชำระค่าธรรมเนียม");
	 
					// set dialog message
					alertDialogBuilder.setMessage ("ID : " + CustomerID + "  " + "\tเล่มที่ : " + BookShow + "  " + "\tเลขที่ : " + Receipt + " " 
	 											+ "\nรวม : " + Price * total + " บาท " + "\nเดือนที่ชำระ : " + Items + "\nวัน/เดือน/ปี : " + formattedDate)
					.setIcon(R.drawable.ic_action_price)
					.setPositiveButton("ตกลง",  new DialogInterface.OnClickListener(){
						 @Override
	                     public void onClick(DialogInterface dialog,int which) {
							 Intent intent = new Intent(DetailActivity.this, SaveActivity.class);
							 
							 	// Storing Receipt as the latest receipt makes the next opening of
							 	// this activity use Receipt+1.
							 	myDBHelper = new MyDB(DetailActivity.this.getApplicationContext());
								myDB = myDBHelper.getWritableDatabase();
								myDB.execSQL("DELETE FROM receiptNo;");
								myDB.execSQL("INSERT INTO receiptNo (" 
			   								+ myDBHelper.col_ReceiptNo + ") "
			   								+ "VALUES " 
			   								+ "("
			   								+ Receipt + ");");		
								
								// Updates every payment row with this CustomerID. Example: Price
								// 20.0 with total 3 writes a balance of 60.0, and month becomes
								// the latest checked month number.
								myDB.execSQL("UPDATE payment"
			         							+ " SET " + myDBHelper.col_BookNo + " = ? , "
			         						   			  + myDBHelper.col_ReceiptNo + " = " + Receipt + " , "
			            			   			  		  + myDBHelper.col_BalancePaid + " = " + Price * total + " , "
			            			   			  		  + myDBHelper.col_Month + " = " + month + " , "
            						   			  		  + myDBHelper.col_Year + " = ? , "
            						   			  		  + myDBHelper.col_PaymentDate + " = ? WHERE "
			            			   			  		  + myDBHelper.col_CustomerID + " = " + CustomerID + ";",
			            			   			  		  new Object[] { BookShow, Year, formattedDate });
								myDB.close();
			            	
			            // With CLEAR_TOP, if SaveActivity is already in the task, the activities
			            // above it are removed; RoadID and EmpID go back as extras.
			            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			            intent.putExtra("RoadID", RoadID);
			            intent.putExtra("EmpID", EmpID);
			            startActivity(intent);
			            finish();
			            Toast.makeText(DetailActivity.this,"ชำระเรียบร้อย", Toast.LENGTH_SHORT).show();	
			        }
					}).setNegativeButton("ยกเลิก",  new DialogInterface.OnClickListener(){
						@Override
	                    public void onClick(DialogInterface dialog,int which) {
							// Cancelling returns to SaveActivity the same way but writes nothing
							// to the database.
							Intent intent = new Intent(DetailActivity.this, SaveActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("RoadID", RoadID);
				            intent.putExtra("EmpID", EmpID);
		    		        startActivity(intent);
		    		        finish();
	    		        	Toast.makeText(DetailActivity.this,"ยกเลิกการชำระ", Toast.LENGTH_SHORT).show();						 
					    }
					});
	 
					// create alert dialog
					alertDialog = alertDialogBuilder.create();
	 
					// show it
					alertDialog.show();
	            }	              
		 	});				
	  }
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
	    CheckedTextView item = (CheckedTextView) v;
	    // Reset on every click so num is exactly +1 or -1 below.
	    num = 0;
	    if(item.isChecked()){
	    	num++;
	    	// Example: checking two months and unchecking one gives total1 2 and total2 -1, so
	    	// total is 1.
	    	total1 += num;
	    	// The list starts at the month after the last paid one, so row position p is array
	    	// index LastMonthNo + p. For example, if the last paid month is 3, row 0 shows index
	    	// 3 (เม.ย.) and month becomes 4.
	    	Toast.makeText(this, MonthItems[LastMonthNo+position] + " checked : " + "true", Toast.LENGTH_SHORT).show();
	    } else if (!item.isChecked()){
	    	num--;
	    	total2 += num;
	    	Toast.makeText(this, MonthItems[LastMonthNo+position] + " checked : " + "false", Toast.LENGTH_SHORT).show();
	    } 
	    // Items and month follow the latest month still checked, whatever the order of the clicks.
	    SparseBooleanArray checked = parent.getCheckedItemPositions();
	    // Checked positions are scanned in order, so the highest checked row sets Items and month;
	    // if none is checked, both keep their previous values.
	    for (int p = 0; p < parent.getCount(); p++) {
	    	if (checked.get(p)) {
	    		Items = MonthItems[LastMonthNo+p];
	    		month = LastMonthNo+p+1;
	    	}
	    }
	    		// Sum of the check and uncheck counters, which equals the number of rows currently
	    		// checked when every change goes through this method.
	    		total = total1 + total2;
	    		Toast.makeText(this, "จำนวน : " + total + " เดือน", Toast.LENGTH_SHORT).show();
	}
}
