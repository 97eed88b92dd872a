/*
 * Shows the customers on one road who have a payment dated today, lets the user filter them by a
 * prefix of name or house number, and opens a detail dialog for a tapped row. onCreate first loads
 * every road into parallel lists, then runs a joined customer/payment query for the RoadID extra
 * and today's date and copies its columns into more parallel lists, keeping that cursor open. Each
 * customer's RoadID is matched to a road name, the list rows are built, and rowArray maps each
 * visible row to its cursor position so the tap handler can move the shared cursor. The search
 * watcher rebuilds both the adapter and rowArray, and onDestroy closes the cursor.
 */
package com.example.gcfmanagement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The helper, database and cursor are fields because the tap handler and onDestroy still use the
 * cursor after onCreate returns.
 */
public class PaidActivity extends AppCompatActivity{
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    MyDB myDBHelper;
    SQLiteDatabase myDB;
    /**
     * Assigned first to the road query and then to the customer query; only the customer cursor
     * stays open, and its rows are read again on each tap.
     */
    Cursor myDBCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid);
        // The starting intent must carry extras, since both EmpID and RoadID are read from this
        // bundle.
        Bundle extras = getIntent().getExtras();
        // Final so the toolbar listener can pass the same ID back to MenuActivity under the key
        // EmployeeID.
        final String EmployeeID = extras.getString("EmpID");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // add back arrow to toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent out = new Intent(PaidActivity.this, MenuActivity.class);
                // If a MenuActivity is already on the back stack, the activities above it are
                // cleared so it is reused rather than a second copy being stacked.
                out.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                out.putExtra("EmployeeID",EmployeeID);
                startActivity(out);
                finish();
            }
        });

        // road
        myDBHelper = new MyDB(this);
        myDB = myDBHelper.getReadableDatabase();
        myDBCursor = myDB.rawQuery("SELECT RoadID,Road,TambonID FROM road", null);
        // On an empty table the cursor is already after the last row, so the loop below adds
        // nothing.
        myDBCursor.moveToFirst();
        // These three lists are parallel: entry j of each describes the same road row.
        final ArrayList<Integer> roadIDArray = new ArrayList<Integer>();
        final ArrayList<String> roadNameArray = new ArrayList<String>();
        final ArrayList<Integer> tambonIDArray = new ArrayList<Integer>();
        while (!myDBCursor.isAfterLast()) {
            roadIDArray.add(myDBCursor.getInt(myDBCursor.getColumnIndex("RoadID")));
            roadNameArray.add(myDBCursor.getString(myDBCursor.getColumnIndex("Road")));
            tambonIDArray.add(myDBCursor.getInt(myDBCursor.getColumnIndex("TambonID")));
            myDBCursor.moveToNext();
        }
        // The road cursor and database are closed here because only the copied lists are used
        // afterwards.
        myDBCursor.close();
        myDB.close();

        // Bundle.getInt returns 0 when the RoadID key is absent.
        int RoadID = extras.getInt("RoadID");
        Integer[] tambon = new Integer[tambonIDArray.size()];

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // A four-digit year, two-digit month and two-digit day joined by hyphens, the text form
        // compared against PaymentDate in the query below.
        String formattedDate = df.format(c.getTime());

        //customer
        myDBHelper = new MyDB(this);
        myDB = myDBHelper.getReadableDatabase();
        // The WHERE test on PaymentDate keeps only customers that have a payment row dated today,
        // and GROUP BY gives one row per customer, so a customer who paid twice today appears
        // once, with the other columns taken from one row of the group as SQLite allows. This
        // cursor is not closed here.
        myDBCursor = myDB.rawQuery("SELECT CustomerName,HouseNo,payment.CustomerID,RoadID,Money ,Month,payment.BookNo,payment.ReceiptNo,payment.BalancePaid,Year,PaymentDate FROM customer LEFT JOIN payment ON customer.CustomerID = payment.CustomerID WHERE RoadID = "+ RoadID +" AND PaymentDate = '"+formattedDate+"' GROUP BY customer.CustomerID", null);
        myDBCursor.moveToFirst();
        // Each of these lists is filled in cursor order, so index i in any of them is cursor row
        // i.
        final ArrayList<Integer> customerIDArray = new ArrayList<Integer>();
        final ArrayList<String> customerNameArray = new ArrayList<String>();
        final ArrayList<String> houseNoArray = new ArrayList<String>();
        ArrayList<Integer>CusroadIDArray = new ArrayList<Integer>();
        final ArrayList<Float> moneyArray = new ArrayList<Float>();
        final ArrayList<String> monthArray = new ArrayList<String>();
        final ArrayList<String> yearArray = new ArrayList<String>();
        ArrayList<String> DateArray = new ArrayList<String>();
        ArrayList<Integer> BookNoArray = new ArrayList<Integer>();
        ArrayList<Integer> ReceiptNoArray = new ArrayList<Integer>();
        ArrayList<Float> BalancePaidArray = new ArrayList<Float>();
        while (!myDBCursor.isAfterLast()) {
            customerIDArray.add(myDBCursor.getInt(myDBCursor.getColumnIndex(MyDB.col_CustomerID)));
            customerNameArray.add(myDBCursor.getString(myDBCursor.getColumnIndex("CustomerName")));
            houseNoArray.add(myDBCursor.getString(myDBCursor.getColumnIndex("HouseNo")));
            CusroadIDArray.add(myDBCursor.getInt(myDBCursor.getColumnIndex("RoadID")));
            moneyArray.add(myDBCursor.getFloat(myDBCursor.getColumnIndex("Money")));
            monthArray.add(myDBCursor.getString(myDBCursor.getColumnIndex(MyDB.col_Month)));
            yearArray.add(myDBCursor.getString(myDBCursor.getColumnIndex(MyDB.col_Year)));
            DateArray.add(myDBCursor.getString(myDBCursor.getColumnIndex(MyDB.col_PaymentDate)));
            BookNoArray.add(myDBCursor.getInt(myDBCursor.getColumnIndex(MyDB.col_BookNo)));
            ReceiptNoArray.add(myDBCursor.getInt(myDBCursor.getColumnIndex(MyDB.col_ReceiptNo)));
            BalancePaidArray.add(myDBCursor.getFloat(myDBCursor.getColumnIndex(MyDB.col_BalancePaid)));
            myDBCursor.moveToNext();
        }
        // myDBCursor stays open after this; its rows are read again in onItemClick and it is
        // closed in onDestroy.
        myDB.close();
        Integer[] id = new Integer[customerIDArray.size()];
        String[] name = new String[customerNameArray.size()];
        String[] houseNo = new String[houseNoArray.size()];
        Integer[] roadID = new Integer[CusroadIDArray.size()];
        final String[] road = new String[CusroadIDArray.size()];
        Float[] money = new Float[moneyArray.size()];
        String[] month = new String[monthArray.size()];
        String[] year = new String[yearArray.size()];
        String[] date = new String[DateArray.size()];
        Integer[] BookNo = new Integer[BookNoArray.size()];
        Integer[] Receipt = new Integer[ReceiptNoArray.size()];
        Float[] BalancePaid = new Float[BalancePaidArray.size()];
        // Show Roadname
        roadIDArray.toArray(roadID);
        roadNameArray.toArray(road);
        tambonIDArray.toArray(tambon);
        // For each customer i, road[i] becomes the name of the road whose ID equals the customer's
        // RoadID, or stays null if none matches, which then shows as the text null. Example:
        // customer RoadID 3 with roads (1, A) and (3, C) gives road[i] = C.
        for (int i = 0; i < roadID.length; i++) {
            road[i] = null;
            for (int j = 0; j < roadIDArray.size(); j++) {
                if (CusroadIDArray.get(i).equals(roadIDArray.get(j)))
                    road[i] = roadNameArray.get(j);
            }
        }
        customerIDArray.toArray(id);
        customerNameArray.toArray(name);
        houseNoArray.toArray(houseNo);
        moneyArray.toArray(money);
        monthArray.toArray(month);
        yearArray.toArray(year);
        DateArray.toArray(date);
        BookNoArray.toArray(BookNo);
        ReceiptNoArray.toArray(Receipt);
        BalancePaidArray.toArray(BalancePaid);

        final EditText keyword = (EditText) findViewById(R.id.SchKey);
        // Each row's text puts name, house number and road on three lines.
        String[] str = new String[id.length];
        // Cursor row of each list row, so that a tap after a search shows the tapped customer
        final ArrayList<Integer> rowArray = new ArrayList<Integer>();
        for (int i = 0; i < id.length; i++) {
            str[i] = ("ชื่อ : " + name[i] + "\nบ้านเลขที่ : " + houseNo[i]+
                    "\nถนน : " + road[i]);
            // Before any search, list row i is cursor row i.
            rowArray.add(i);
        }
        final ListView listView1 = (ListView) findViewById(R.id.listCustomer);
        listView1.setAdapter(new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                str));
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // arg2 is the position in the visible list; rowArray turns it into the cursor row.
                // Example: if the filter leaves rows 2 and 5, tapping position 1 moves the cursor
                // to row 5.
                myDBCursor.moveToPosition(rowArray.get(arg2));
                final Dialog dialog = new Dialog(PaidActivity.this);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_data);
                TextView BookNo = (TextView) dialog.findViewById(R.id.textBookNo);
                // getString on a numeric column returns its text form, so book and receipt numbers
                // print as text.
                BookNo.setText("เล่มที่ : " + myDBCursor.getString(myDBCursor.getColumnIndex(MyDB.col_BookNo)));
                TextView ReceiptNo = (TextView) dialog.findViewById(R.id.textReceiptNo);
                ReceiptNo.setText("เลขที่ใบเสร็จ : " + myDBCursor.getString(myDBCursor.getColumnIndex(MyDB.col_ReceiptNo)));
                TextView CustomerName = (TextView) dialog.findViewById(R.id.textCustomerName);
                CustomerName.setText("ชื่อ : " + myDBCursor.getString(myDBCursor.getColumnIndex("CustomerName")));
                TextView HouseNo = (TextView) dialog.findViewById(R.id.textHouseNo);
                HouseNo.setText("บ้านเลขที่ : " + myDBCursor.getString(myDBCursor.getColumnIndex("HouseNo")));
                TextView BalancePaid = (TextView) dialog.findViewById(R.id.textBalancePaid);
                BalancePaid.setText("ยอดชำระ : " + myDBCursor.getString(myDBCursor.getColumnIndex(MyDB.col_BalancePaid)) + " บาท");
                TextView PaymentDate = (TextView) dialog.findViewById(R.id.textPaymentDate);
                PaymentDate.setText("วันที่ชำระ : " + myDBCursor.getString(myDBCursor.getColumnIndex(MyDB.col_PaymentDate)));
                Button buttonOK = (Button) dialog.findViewById(R.id.buttonOK);
                buttonOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing the dialog leaves the list and cursor unchanged.
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
        // filter the list by a prefix of the customer name or house number
        keyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matches are collected in original order; only names, house numbers and roads go
                // into the row text.
                final ArrayList<Integer> IDArray = new ArrayList<Integer>();
                final ArrayList<String> NameArray = new ArrayList<String>();
                final ArrayList<String> NoArray = new ArrayList<String>();
                final ArrayList<String> roadArray = new ArrayList<String>();
                final ArrayList<Integer> tambonArray = new ArrayList<Integer>();
                final ArrayList<Float> moneArray = new ArrayList<Float>();
                final ArrayList<String> MArray = new ArrayList<String>();
                final ArrayList<String> YArray = new ArrayList<String>();

                // Refilled below with the original index of each match, so taps after filtering
                // still reach the right cursor row.
                rowArray.clear();
                for (int i = 0; i < customerNameArray.size(); i++) {
                    try {
                        // A case-sensitive prefix test; an empty keyword matches every row because
                        // startsWith of an empty string is true, which restores the full list. A
                        // row whose name is null throws here and is skipped by the empty catch.
                        if (customerNameArray.get(i).startsWith(keyword.getText().toString()) || houseNoArray.get(i).startsWith(keyword.getText().toString())){
                            IDArray.add(customerIDArray.get(i));
                            NameArray.add(customerNameArray.get(i));
                            NoArray.add(houseNoArray.get(i));
                            roadArray.add(road[i]);
                            rowArray.add(i);
                            moneArray.add(moneyArray.get(i));
                            MArray.add(monthArray.get(i));
                            YArray.add(yearArray.get(i));
                        }
                    } catch (Exception e) {
                    }
                }

                String[] str = new String[IDArray.size()];
                for (int i = 0; i < IDArray.size(); i++) {
                    str[i] = ("ชื่อ : " + NameArray.get(i) + "\nบ้านเลขที่ : " + NoArray.get(i)+ "\nถนน : " + roadArray.get(i));
                }
                final ListView listView1 = (ListView) findViewById(R.id.listCustomer);
                // A new adapter is built on every edit and replaces the list's contents.
                final ArrayAdapter<String> adapter = new ArrayAdapter(
                        PaidActivity.this,
                        android.R.layout.simple_list_item_1,
                        str);
                listView1.setAdapter(adapter);

            }
        });
    }

    // The customer cursor serves the list's taps until the screen goes
    @Override
    protected void onDestroy() {
        // The cursor is closed here because the tap handler could use it until the activity ends.
        myDBCursor.close();
        super.onDestroy();
    }
}
