/*
 * Lists the customers of one road that have no payment dated today, and opens a detail screen for
 * the one tapped. onCreate first reads every road row into parallel lists. It then queries the
 * road's customers, takes each customer's road name and TambonID from those lists, and shows name,
 * house number and road in a ListView. Each edit of the search box rebuilds the list from the full
 * lists, filtered by prefix, and installs a click handler indexed by the filtered lists. The
 * toolbar's up arrow returns to the menu, carrying the employee ID.
 */
package com.example.gcfmanagement;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SaveActivity extends AppCompatActivity{
    /**
     * Both queries in onCreate reuse the cursor, helper and database fields. Each query opens a
     * fresh readable database, and the cursor and database are closed once the rows are copied
     * into lists.
     */
    Cursor myDBCursor;
    MyDB myDBHelper;
    SQLiteDatabase myDB;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        // The launching intent must carry extras, since getExtras returns null without them. The
        // ID is captured by the listeners as a final local and forwarded to the menu and the
        // detail screen.
        final String EmployeeID = getIntent().getExtras().getString("EmpID");

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent out = new Intent(SaveActivity.this,MenuActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings back a MenuActivity already in the task and drops
                // the activities above it, instead of stacking a new menu. finish then removes
                // this screen too.
                out.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                out.putExtra("EmployeeID", EmployeeID);
                v.getContext().startActivity(out);
                SaveActivity.this.finish();
            }
        });


        myDBHelper = new MyDB(this);
        myDB = myDBHelper.getReadableDatabase();
        myDBCursor = myDB.rawQuery("SELECT " + MyDB.col_RoadID + "," + MyDB.col_Road + "," + MyDB.col_TambonID +
                " FROM " + MyDB.tb_road, null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop adds
        // nothing and the three lists stay empty.
        myDBCursor.moveToFirst();

        // These three lists are parallel: index j holds the ID, name and TambonID of the same road
        // row, which the lookup loop below relies on.
        final ArrayList<Integer> roadIDArray = new ArrayList<>();
        final ArrayList<String> roadNameArray = new ArrayList<>();
        final ArrayList<Integer> tambonIDArray = new ArrayList<>();
        while (!myDBCursor.isAfterLast()) {
            roadIDArray.add(myDBCursor.getInt(myDBCursor.getColumnIndex("RoadID")));
            roadNameArray.add(myDBCursor.getString(myDBCursor.getColumnIndex("Road")));
            tambonIDArray.add(myDBCursor.getInt(myDBCursor.getColumnIndex("TambonID")));
            myDBCursor.moveToNext();
        }
        myDBCursor.close();

        myDB.close();

        // Bundle.getInt gives 0 when the key is absent. The value both filters the query and is
        // sent as the RoadID extra to the detail screen.
        final int RoadID = getIntent().getExtras().getInt("RoadID");

        Calendar c = Calendar.getInstance();
        // The date is bound as a query parameter, so it excludes only payments whose PaymentDate
        // text has this same zero-padded year-month-day form.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());

        myDBHelper = new MyDB(this);
        myDB = myDBHelper.getReadableDatabase();
        // Each customer of the road once, with or without payment rows, unless one of its rows
        // is dated today.
        myDBCursor = myDB.rawQuery("SELECT CustomerName,HouseNo,customer.CustomerID,RoadID,Money ,Month,Year,PaymentDate FROM customer LEFT JOIN payment ON customer.CustomerID = payment.CustomerID WHERE RoadID = " + RoadID + " AND NOT EXISTS (SELECT * FROM payment p WHERE p.CustomerID = customer.CustomerID AND p.PaymentDate = ?) GROUP BY customer.CustomerID", new String[] { formattedDate });
        myDBCursor.moveToFirst();
        // Because the query groups by CustomerID, SQLite takes Money, Month, Year and PaymentDate
        // from one of the customer's payment rows, or leaves them null when there are none. The
        // eight lists are parallel, one index per customer.
        final ArrayList<Integer> customerIDArray = new ArrayList<>();
        final ArrayList<String> customerNameArray = new ArrayList<>();
        final ArrayList<String> houseNoArray = new ArrayList<>();
        final ArrayList<Integer> CusroadIDArray = new ArrayList<>();
        final ArrayList<Float> moneyArray = new ArrayList<>();
        final ArrayList<String> monthArray = new ArrayList<>();
        final ArrayList<String> yearArray = new ArrayList<>();
        final ArrayList<String> DateArray = new ArrayList<>();
        while (!myDBCursor.isAfterLast()) {
            customerIDArray.add(myDBCursor.getInt(myDBCursor.getColumnIndex(myDBHelper.col_CustomerID)));
            customerNameArray.add(myDBCursor.getString(myDBCursor.getColumnIndex("CustomerName")));
            houseNoArray.add(myDBCursor.getString(myDBCursor.getColumnIndex("HouseNo")));
            CusroadIDArray.add(myDBCursor.getInt(myDBCursor.getColumnIndex("RoadID")));
            moneyArray.add(myDBCursor.getFloat(myDBCursor.getColumnIndex("Money")));
            monthArray.add(myDBCursor.getString(myDBCursor.getColumnIndex(myDBHelper.col_Month)));
            yearArray.add(myDBCursor.getString(myDBCursor.getColumnIndex(myDBHelper.col_Year)));
            DateArray.add(myDBCursor.getString(myDBCursor.getColumnIndex(myDBHelper.col_PaymentDate)));
            myDBCursor.moveToNext();
        }
        myDBCursor.close();

        myDB.close();

        final Integer id[] = new Integer[customerIDArray.size()];
        final String name[] = new String[customerNameArray.size()];
        final String houseNo[] = new String[houseNoArray.size()];
        final Integer roadID[] = new Integer[CusroadIDArray.size()];
        // One road name per customer row
        final String road[] = new String[CusroadIDArray.size()];
        // One TambonID per customer row, that of the customer's road
        final Integer tambon[] = new Integer[CusroadIDArray.size()];
        final Float money[] = new Float[moneyArray.size()];
        final String month[] = new String[monthArray.size()];
        final String year[] = new String[yearArray.size()];
        final String date[] = new String[DateArray.size()];

        // Below, roadID serves only for its length, which equals the number of customer rows. The
        // loop overwrites each entry of road.
        roadIDArray.toArray(roadID);
        roadNameArray.toArray(road);

        // Resolve the road name and TambonID of each customer from its road ID
        for(int i = 0; i < roadID.length ; i++) {
            // The reset leaves road null when no road row matches, and tambon stays null, so the
            // list shows the text null. Example: a customer with RoadID 3 and road rows (1, A, 10)
            // and (3, B, 12) gets road B and tambon 12. With duplicate road IDs the last match
            // wins.
            road[i] = null;
            for (int j = 0; j < roadIDArray.size(); j++) {
                if (CusroadIDArray.get(i).equals(roadIDArray.get(j))) {
                    road[i] = roadNameArray.get(j);
                    tambon[i] = tambonIDArray.get(j);
                }
            }
        }

        customerIDArray.toArray(id);
        customerNameArray.toArray(name);
        houseNoArray.toArray(houseNo);
        moneyArray.toArray(money);
        monthArray.toArray(month);
        yearArray.toArray(year);
        DateArray.toArray(date);


        final EditText keyword = (EditText)findViewById(R.id.SchKey);

        // Each entry is built from the same index, so a list position maps straight to an index in
        // the parallel arrays.
        final String str[] = new String[id.length];
        for (int i=0; i < id.length; i++) {

            str[i] = "ชื่อ : " + name[i] + "\n" + "บ้านเลขที่ : " + houseNo[i] + "\n" + "ถนน : " + road[i];

        }

        //Find ListView to object
        ListView listView1 = (ListView)findViewById(R.id.listCustomer);

        listView1.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, str));

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent Detail = new Intent(SaveActivity.this, DetailActivity.class);
                Detail.putExtra("CustomerID", id[arg2]);
                Detail.putExtra("Customer", name[arg2]);
                Detail.putExtra("HouseNo", houseNo[arg2]);
                Detail.putExtra("Road", road[arg2]);
                Detail.putExtra("Tambon", tambon[arg2]);
                Detail.putExtra("Money", money[arg2]);
                Detail.putExtra("Month", month[arg2]);
                Detail.putExtra("Year", year[arg2]);
                // RoadID is the road this screen was opened for, not a value looked up per
                // customer. Tambon may be null for a customer whose road was not found.
                Detail.putExtra("RoadID",RoadID);
                Detail.putExtra("EmployeeID",EmployeeID);
                startActivity(Detail);
                Toast.makeText(SaveActivity.this, "CustomerID : " + id[arg2], Toast.LENGTH_SHORT).show();
            }
        });

        keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // New filtered lists are built on every change. They stay parallel and keep the
                // order of the full lists, so the new click handler indexes them by position.
                final ArrayList<Integer> IDArray = new ArrayList<>();
                final ArrayList<String> NameArray = new ArrayList<>();
                final ArrayList<String> NoArray = new ArrayList<>();
                final ArrayList<String> roadArray = new ArrayList<>();
                final ArrayList<Integer> tambonArray = new ArrayList<>();
                final ArrayList<Float> moneArray = new ArrayList<>();
                final ArrayList<String> MArray = new ArrayList<>();
                final ArrayList<String> YArray = new ArrayList<>();

                // Keep rows whose name or house number starts with the typed text
                // With empty text the prefix is "" and every row matches.
                for (int i = 0; i < customerNameArray.size(); i++) {
                    try {
                        // The full lists are scanned, not the previous result, so deleting text
                        // widens the list again. A null name makes startsWith throw, and the empty
                        // catch drops that row. Example: typing 12 keeps a customer whose house
                        // number is 12/3.
                        if (customerNameArray.get(i).startsWith(keyword.getText().toString()) || houseNoArray.get(i).startsWith(keyword.getText().toString())) {
                            IDArray.add(customerIDArray.get(i));
                            NameArray.add(customerNameArray.get(i));
                            NoArray.add(houseNoArray.get(i));
                            roadArray.add(road[i]);
                            tambonArray.add(tambon[i]);
                            moneArray.add(moneyArray.get(i));
                            MArray.add(monthArray.get(i));
                            YArray.add(yearArray.get(i));
                        }
                    } catch (Exception e) {
                    }
                }
                final String str[] = new String[IDArray.size()];
                for (int i=0; i < IDArray.size(); i++) {

                    str[i] = "ชื่อ : " + NameArray.get(i) + "\n" + "บ้านเลขที่ : " + NoArray.get(i) + "\n" + "ถนน : " + roadArray.get(i);

                }

                ListView listView1 = (ListView)findViewById(R.id.listCustomer);

                // The adapter and the click listener are replaced together, so positions in the
                // filtered list index the filtered lists and not the full arrays.
                ArrayAdapter<String> adapter =
                        new ArrayAdapter<>(SaveActivity.this, android.R.layout.simple_list_item_1, str);
                listView1.setAdapter(adapter);

                listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        Intent Detail = new Intent(SaveActivity.this, DetailActivity.class);
                        Detail.putExtra("CustomerID", IDArray.get(arg2));
                        Detail.putExtra("Customer", NameArray.get(arg2));
                        Detail.putExtra("HouseNo", NoArray.get(arg2));
                        Detail.putExtra("Road", roadArray.get(arg2));
                        Detail.putExtra("Tambon", tambonArray.get(arg2));
                        Detail.putExtra("Money", moneArray.get(arg2));
                        Detail.putExtra("Month", MArray.get(arg2));
                        Detail.putExtra("Year", YArray.get(arg2));
                        Detail.putExtra("RoadID", RoadID);
                        Detail.putExtra("EmployeeID", EmployeeID);
                        startActivity(Detail);
                    }
                });
            }
        });
    }
}
