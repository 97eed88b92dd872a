/*
 * Turns a JSON text given to the constructor into public static String arrays, one per field,
 * which every part of the process can read. Each parse method reads one named array (payment,
 * customer, employee or road) from the top-level object and reallocates that section's arrays to
 * its length, so index i across them describes the same record. Some arrays belong to two
 * sections: CustomerID is written by the payment and customer parsers, RoadID by the customer and
 * road parsers, and EmployeeID by the employee and road parsers, so whichever runs last decides
 * their contents. A caller constructs the object with the text, then calls the method whose key
 * that text contains.
 */
package com.example.gcfmanagement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSON {
    private String json;
    /**
     * Key names for payment, customer, employee and road fields; the parse methods below spell the
     * keys as literals rather than using these constants.
     */
    public static final String col_PaymentID = "PaymentID";
    public static final String col_CustomerID = "CustomerID";
    public static final String col_BookNo = "BookNo";
    public static final String col_ReceiptNo = "ReceiptNo";
    public static final String col_BalancePaid = "BalancePaid";
    public static final String col_PaymentDate = "PaymentDate";
    public static final String col_CustomerName = "CustomerName";
    public static final String col_HouseNo = "HouseNo";
    public static final String col_RoadID = "RoadID";
    public static final String col_Waste = "Waste";
    public static final String col_Money = "Money";
    public static final String col_TambonID = "TambonID";
    public static final String col_ZoneID = "ZoneID";
    public static final String col_Type = "Type";
    public static final String col_Category = "Category";

    public static final String col_EmployeeID = "EmployeeID";
    public static final String col_F_nameEmp = "F_nameEmp";
    public static final String col_S_nameEmp = "S_nameEmp";
    public static final String col_Password = "Password";
    public static final String col_Road = "Road";

    public static final String col_Tambon = "Tambon";

    public static final String col_District = "District";

    public static final String col_ZoneName = "ZoneName";

    public static final String col_Status = "Status";
    public static final String col_Month = "Month";
    public static final String col_Year = "Year";
    /**
     * Static, so every instance shares them, and each parse replaces its arrays wholesale rather
     * than appending to them.
     */
    public static String[] id;
    public static String[] CustomerID;
    public static String[] BookNo;
    public static String[] ReceiptNo;
    public static String[] BalancePaid;
    public static String[] Month;
    public static String[] Year;
    public static String[] PaymentDate;
    public static String[] PaymentID;

    public static String[] CustomerName;
    public static String[] Address;
    public static String[] HouseNo;
    public static String[] RoadID;
    public static String[] Tambon;
    public static String[] TambonID;
    public static String[] District;
    public static String[] Waste;
    public static String[] Money;
    public static String[] ZoneID;
    public static String[] ZoneName;
    public static String[] Type;
    public static String[] Category;
    public static String[] Tel;
    public static String[] Email;
    public static String[] Facebook;
    public static String[] Status;
    public static String[] StatusPay;

    public static String[] EmployeeID;
    public static String[] F_nameEmp;
    public static String[] S_nameEmp;
    public static String[] Road;
    public static String[] Password;

    /**
     * Holds the section array read by the most recent parse call.
     */
    private JSONArray users = null;

    //Constructor to get json
    public ParseJSON(String json){
        this.json = json;
    }

    protected void parseJSON(){
        JSONObject jsonObject=null;
        try {
            // Text that is not a JSON object, or a missing section key on the next line, raises
            // JSONException, which is rethrown as IllegalStateException.
            jsonObject = new JSONObject(json);
            users = jsonObject.getJSONArray("payment");
            CustomerID = new String[users.length()];
            BookNo = new String[users.length()];
            ReceiptNo = new String[users.length()];
            BalancePaid = new String[users.length()];
            Month = new String[users.length()];
            Year = new String[users.length()];
            PaymentDate = new String[users.length()];

            for(int i=0;i<users.length();i++){
                JSONObject jo = users.getJSONObject(i);
                // getString turns numeric values into text, so 12 becomes "12"; a missing key
                // throws and ends the whole parse.
                CustomerID[i] = jo.getString("CustomerID");
                // These three fields are not read from the payment records and stay null for every
                // entry.
                BookNo[i] = null ;
                ReceiptNo[i] = null ;
                BalancePaid[i] = null ;
                Month[i] = jo.getString("Month");
                Year[i] = jo.getString("Year");
                PaymentDate[i] = jo.getString("PaymentDate");
            }
        } catch (JSONException e) {
            // A missing field or broken document fails the load instead of leaving old arrays
            throw new IllegalStateException(e);
        }
    }

    protected void parseJSON1(){
        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject(json);
            users = jsonObject.getJSONArray("customer");
            // Replaces CustomerID arrays set by parseJSON, so after this call they hold customer
            // rows rather than payment rows.
            CustomerID = new String[users.length()];
            CustomerName = new String[users.length()];
            HouseNo = new String[users.length()];
            RoadID = new String[users.length()];
            Waste = new String[users.length()];
            Money = new String[users.length()];
            ZoneID = new String[users.length()];

            for(int i=0;i<users.length();i++){
                JSONObject jo = users.getJSONObject(i);
                CustomerID[i] = jo.getString("CustomerID");
                CustomerName[i] = jo.getString("CustomerName");
                HouseNo[i] = jo.getString("HouseNo");
                RoadID[i] = jo.getString("RoadID");
                Waste[i] = jo.getString("Waste");
                Money[i] = jo.getString("Money");
                ZoneID[i] = jo.getString("ZoneID");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
    protected void parseJSON2(){
        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject(json);
            // Employee records fill five arrays, including Type, which is read from each record's
            // Type key.
            users = jsonObject.getJSONArray("employee");
            EmployeeID = new String[users.length()];
            F_nameEmp = new String[users.length()];
            S_nameEmp = new String[users.length()];
            Password = new String[users.length()];
            Type = new String[users.length()];

            for(int j=0;j<users.length();j++){
                JSONObject jo = users.getJSONObject(j);
                EmployeeID[j] = jo.getString("EmployeeID");
                F_nameEmp[j] = jo.getString("F_nameEmp");
                S_nameEmp[j] = jo.getString("S_nameEmp");
                Password[j] = jo.getString("Password");
                Type[j] = jo.getString("Type");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
    protected void parseJSON3(){
        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject(json);
            users = jsonObject.getJSONArray("road");
            // Replaces RoadID values written by parseJSON1 with the road list's IDs.
            RoadID = new String[users.length()];
            Road = new String[users.length()];
            TambonID = new String[users.length()];
            // Overwrites the EmployeeID array that parseJSON2 fills, giving the employee listed on
            // each road instead.
            EmployeeID = new String[users.length()];

            for(int k=0;k<users.length();k++){
                JSONObject jo = users.getJSONObject(k);
                RoadID[k] = jo.getString("RoadID");
                Road[k] = jo.getString("Road");
                TambonID[k] = jo.getString("TambonID");
                EmployeeID[k] = jo.getString("EmployeeID");

            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

}
