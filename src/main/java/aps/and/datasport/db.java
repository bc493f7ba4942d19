/*
 * Opens or creates the SQLite database "Odczyty" at version 2, with one table, odczyty, for
 * readings with an autoincrement id and seven required text columns. A database file at an older
 * version goes through onUpgrade, which drops the table with its rows and recreates it. A toast is
 * shown when the helper is constructed and another when the table is created.
 */
package aps.and.datasport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class db extends SQLiteOpenHelper {
     private Context mContext;
    // Database Version
    private static final int DATABASE_VERSION = 2;
    // Database Name
    private static final String DATABASE_NAME = "Odczyty";
    // Table name
    private static final String TABLE_ODCZYTY = "odczyty";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";

    /**
     * The toast runs on every construction, so the helper must be built on a thread with a Looper,
     * such as the UI thread.
     */
    public db(Context context) {
       super(context, DATABASE_NAME, null, DATABASE_VERSION);
       this.mContext = context; // kontekst pobierany
      Toast.makeText(mContext,"otwieram baze",Toast.LENGTH_LONG).show();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      Toast.makeText(mContext,"Kasujei tworze",Toast.LENGTH_LONG).show();
        // Every text column is NOT NULL, so inserts must supply all seven; SQLite assigns id.
        String CREATE_ODCZYTY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ODCZYTY + "("
                + "id integer primary key autoincrement" + ","
                + "nrres text not null" + ","
                + "punkt text not null" + ","
                + "numer text not null" + ","
                + "czas text not null" + ","
                + "pistolet text not null" + ","
                + "wyslano text not null" + ","
                + "edycja text not null" 
                + ");";
        db.execSQL(CREATE_ODCZYTY_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ODCZYTY); //drop usuwa wszystko przy aktualizacji

       // Create tables again
        onCreate(db);
    }

}
