/*
 * Opens or creates the SQLite database "Datasport" and defines its only table, trace, with 25 text
 * columns. The framework calls onCreate the first time the database file is created, and onUpgrade
 * when the stored version is lower than DATABASE_VERSION. onUpgrade drops the table with all its
 * rows and rebuilds it through onCreate.
 */
package aps.and.datasport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class bazadanych extends SQLiteOpenHelper {
     private Context mContext;
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "Datasport";

    // Table name
    private static final String TABLE_TRACE = "trace";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";

    /**
     * Nothing is opened here: the helper creates or upgrades the database only when a readable or
     * writable database is first requested.
     */
    public bazadanych(Context context){
       super(context,DATABASE_NAME,null,DATABASE_VERSION);
       this.mContext = context; // kontekst pobierany
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is NOT NULL and no primary key is declared, so each insert must supply all
        // 25 values and rows are told apart only by SQLite's implicit rowid. IF NOT EXISTS makes a
        // call harmless when the table is already there.
        String CREATE_TRACE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TRACE + "("
                + "imie text not null" + ","
                + "nazwisko text not null" + ","
                + "klub text not null" + ","
                + "kraj text not null" + ","
                + "miasto text not null" + ","
                + "iddatalisty text not null" + ","
                + "dystansm text not null" + ","
                + "zawody text not null" + ","
                + "miastozaw text not null" + ","
                + "datazaw text not null" + ","
                + "start text not null" + ","
                + "dystpotw text not null" + ","
                + "godzpotw text not null" + ","
                + "msc text not null" + ","
                + "mscsex text not null" + ","
                + "katw text not null" + ","
                + "msckatw text not null" + ","
                + "innekat text not null" + ","
                + "notific text not null" + ","
                + "statusnot text not null" + ","
                + "finish text not null" + ","
                + "id_per text not null" + ","
                + "nrres text not null" + ","
                + "nrzap text not null" + ","
                + "miedzyczasy text not null" 
                + ");";
        db.execSQL(CREATE_TRACE_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACE); //drop usuwa wszystko przy aktualizacji

       // Create tables again
        onCreate(db);
    }

}
