/*
 * Records numbered readings for one event and point into the SQLite table odczyty, either typed by
 * hand or received as hex lines from a Bluetooth reader, shows them in a list, and uploads them
 * over HTTPS. Every reading query is scoped by cfotoimpry and cpunktimprezy, which onCreate loads
 * from SharedPreferences. Inserts from the reader thread and finished uploads only set odswiez;
 * MyTimerTask then rebuilds the parallel ar_* lists and counters on the UI thread once a second.
 * MyTimerTask1 runs every 10 s and starts AsyncTaskOdczyty whenever unsent rows exist and no upload
 * is running. Rows edited in the dialog are flagged with edycja=1, which makes the next upload
 * resend every row.
 */
package aps.and.datasport;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Datalrd extends ActionBarActivity {
    /**
     * Opened in onCreate and then used from the UI thread, both Timer threads, the upload task and
     * the reader thread.
     */
    public SQLiteDatabase dbase;
    /**
     * Event id from preferences, default "0"; it is concatenated into every WHERE clause and
     * stored as nrres in each new row.
     */
    public String cfotoimpry;
    public String cfotoimpnazwa;
    /**
     * Point id from preferences, default "0"; it scopes reads, inserts and deletes together with
     * cfotoimpry.
     */
    public String cpunktimprezy;
    public String cnazwapistoletu;
    public String cadrespistoletu;
    private ProgressDialog progress;
    BluetoothSocket btSocket = null;
    private boolean isBtConnected = false;
    BluetoothAdapter myBluetooth = null;
    private static final int REQUEST_ENABLE_BT = 1;
    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * 1 means a Bluetooth reader is used; onCreate clears it when the stored reader name is the
     * manual-only label.
     */
    public int zczytnikiem=1;
    public int licznikpowtorzenpodlaczania=0;
    /**
     * Ids sent in the current upload, each followed by "&#"; postData builds it and onPostExecute
     * reads it to mark exactly those rows as sent.
     */
    public String sid="";
    /**
     * Response body of the current upload, with line breaks dropped; reset at the start of each
     * postData.
     */
    public String odpowiedz="";
    /**
     * MyTimerTask1 starts an upload only while this is 0; onPostExecute sets it back to 0 whatever
     * the response.
     */
    public int robiwysylke=0;
    /**
     * Set to 1 by postData when edited rows forced a full resend; onPostExecute then restarts the
     * sent counter from zero.
     */
    public int niedoliczaj=0;
    /**
     * Refresh request read by MyTimerTask: 0 means nothing, 1 means redraw the list and counters,
     * any other positive value means reload everything from the database.
     */
    public int odswiez=0;


    /**
     * Shown as "all/sent" in polelicznik; both are recomputed whenever the list is reloaded from
     * the database.
     */
    public int licznikwszystkich;
    public int licznikwyslanych;
    public TextView polelicznik;
    public Button guzik;
    public MediaPlayer mp;
    /**
     * Parallel lists, so one index is one row; the adapter keeps references to them, so they are
     * always cleared and refilled in place and never replaced. ar_id holds the row id, and ar_lp
     * and ar_numer both receive numer.
     */
    public List<String> ar_id=new ArrayList<String>();
    public List<String> ar_lp=new ArrayList<String>();
    public List<String> ar_numer=new ArrayList<String>();
    public List<String> ar_czas=new ArrayList<String>();
    public List<String> ar_pistolet=new ArrayList<String>();
    public List<String> ar_wyslano=new ArrayList<String>();

    /**
     * Last number decoded from a reader line.
     */
    public int aktnumer;


    /**
     * Index of the row whose edit dialog was opened last; the dialog's OK handler sets it again
     * from the row's id, since a reload may have moved the row.
     */
    public int pozycja;
    public int idczasu;

    // SPP UUID service
    static final UUID myUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static final int REQUEST_CODE = 10;
    /**
     * Filled by ConnectedThread on each read; only the first bytes entries are valid after a read.
     */
    public byte[] buffer = new byte[1024];  // buffer store for the stream
    public int bytes; // bytes returned from read()
    /**
     * Drives ConnectedThread's read loop: its constructor sets STATE_CONNECTED and a read error
     * sets STATE_NONE.
     */
    private int mNewState;
    private int mState;
    /**
     * Constant that indicates there is no connection
     **/
    public static final int STATE_NONE = 0;

    public static final int STATE_LISTEN = 1;

    public static final int STATE_CONNECTING = 2;
    /**
     * Constant that indicates the reader is connected
     **/
    public static final int STATE_CONNECTED = 3;
    private ConnectedThread mConnectedThread; // bound variable to ConnectedThread
    /**
     * Characters of the reader line being received, kept across reads and without CR or LF;
     * emptied after each complete line.
     */
    public String bufor = "";

    /**
     * Background upload of this event's readings; params[0] is the target URL, the result is
     * passed through the wynik field, and the Double result is always null.
     */
    private class AsyncTaskOdczyty extends AsyncTask<String, Integer, Double>{
        String wynik = "";

        @Override
        protected Double doInBackground(String... params) {
            // Runs on the background thread; wynik starts empty, so it ends up holding exactly the
            // server's response.
            wynik+=postData(params[0]);
            return null;
        }

        protected void onPostExecute(Double result){
            // Only an exact "OK" marks rows as sent; any other reply, including the empty string
            // left by an IOException, leaves them unsent so the next 10 s tick retries.
            if (wynik.equals("OK")) {
                // For example sid "5&#6&#" splits into "5" and "6"; String.split drops the
                // trailing empty piece.
                String[] usuwatresci=sid.split("&#");
                // After a full resend the batch holds every row, so counting starts again from
                // zero instead of adding to the old total.
                // The edit flags of this event and point are cleared only once the server has
                // taken the full resend.
                if (niedoliczaj!=0) {
                    licznikwyslanych = 0;
                    SQLiteStatement wyczysc = dbase.compileStatement("UPDATE odczyty  SET edycja=0 WHERE edycja!=0 and nrres=? and punkt=?");
                    wyczysc.bindString(1, cfotoimpry);
                    wyczysc.bindString(2, cpunktimprezy);
                    wyczysc.execute();
                }
                for (int p=0; p < usuwatresci.length; p++) {
                    if (usuwatresci[p]!= "") {
                        licznikwyslanych++;
                        SQLiteStatement update = dbase.compileStatement("UPDATE odczyty  SET wyslano='1' WHERE id=?");
                        update.bindLong(1, Long.valueOf(usuwatresci[p]));
                        update.execute();

                        // Keeps the in-memory list in step so a redraw before the next reload
                        // already shows the row as sent.
                        int pos= ar_id.indexOf(usuwatresci[p]);
                        if (pos>=0)  ar_wyslano.set(pos,"1");
                    }
                }
                polelicznik.setText(String.valueOf(licznikwszystkich) + "/" + String.valueOf(licznikwyslanych));
                // Forces a full reload on the next second's tick, which recounts both counters
                // from the database.
                odswiez=2;
            }
            robiwysylke=0;
        }

        protected void onProgressUpdate(Integer... progress){
        }

        /**
         * Collects rows of this event and point, joins their id, numer, czas and pistolet columns
         * into four "&#"-terminated strings, posts them as form fields and returns the response
         * lines joined together. It also sets sid and niedoliczaj as side effects.
         */
        public String postData(String url) {
            odpowiedz = "";
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            try {

                Cursor cursor;
                String numery="";
                String czasy="";
                String pistolety="";
                sid="";
                niedoliczaj=0;

                // This first query only checks whether any row of this event and point has been
                // edited since the last upload.
                cursor = dbase.rawQuery("SELECT id,numer,czas,pistolet FROM odczyty WHERE nrres=" + cfotoimpry + " and punkt=" + cpunktimprezy + " and edycja!=0", null);
                // Edited rows exist, so all rows are resent, and a fixed marker entry is put in
                // front of snumer, sczas and spistolet; sid gets no entry for it.
                if (cursor.getCount()>0) {
                    niedoliczaj = 1;
                    numery += "" + "999999999&#";
                    czasy += "" + "99:99:99&#";
                    pistolety += "" + "0&#";
                    cursor = dbase.rawQuery("SELECT id,numer,czas,pistolet FROM odczyty WHERE nrres=" + cfotoimpry + " and punkt=" + cpunktimprezy, null);
                } else {
                    // No edits, so only rows not yet marked with wyslano=1 are sent.
                    cursor = dbase.rawQuery("SELECT id,numer,czas,pistolet FROM odczyty WHERE nrres=" + cfotoimpry + " and punkt=" + cpunktimprezy + " and wyslano!=1", null);
                }

                // Example: rows (5,"101","10:00:01","0") and (6,"102","10:00:05","0") give sid
                // "5&#6&#", snumer "101&#102&#", sczas "10:00:01&#10:00:05&#" and spistolet
                // "0&#0&#".
                while (cursor.moveToNext()) {
                    sid += cursor.getString(0).trim() + "&#";
                    numery += cursor.getString(1).trim() + "&#";
                    czasy += cursor.getString(2).trim() + "&#";
                    pistolety += cursor.getString(3).trim() + "&#";
                }
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("akcja", "odczyty"));
                nameValuePairs.add(new BasicNameValuePair("snumer", numery));
                nameValuePairs.add(new BasicNameValuePair("sczas", czasy));
                nameValuePairs.add(new BasicNameValuePair("nrres", cfotoimpry));
                nameValuePairs.add(new BasicNameValuePair("spistolet", pistolety));
                nameValuePairs.add(new BasicNameValuePair("punkt", cpunktimprezy));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Registers the https scheme on port 443 with the default SSL socket factory on
                // this fresh client's registry.
                httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntityGet = response.getEntity();
                InputStream in = resEntityGet.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line = null;
                // readLine strips line endings, so a reply of "OK" followed by a newline still
                // matches the check in onPostExecute.
                while((line = reader.readLine()) != null) {
                    odpowiedz += line;
                }
            } catch (IOException e) {
            }
            // IOExceptions are swallowed above, so a failed request returns whatever was read,
            // usually "".
            return odpowiedz;
        }

    }// AsyncTaskOdczyty

    /**
     * Adds a manual reading: parses the typed number, inserts a row stamped with the current time,
     * and puts it at the front of every list so the newest reading shows first, matching the
     * "order by czas desc" reload.
     */
    public void ClickDodaj(View v) {
        EditText edittext = (EditText)findViewById(R.id.numer);
        int rekord = 0;
        try {
            // If the text is not an integer, rekord stays 0 and a row with numer "0" is still
            // inserted; the catch only redraws the counters.
            rekord = Integer.parseInt(edittext.getText().toString());
        } catch(Exception e){
            polelicznik.setText(String.valueOf(licznikwszystkich) + "/" + String.valueOf(licznikwyslanych));
        }

        // Local device time to the second in 24-hour form; this same string is later sorted on and
        // validated in the edit dialog.
        @SuppressLint("SimpleDateFormat")SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String cur_time = sdf.format(Calendar.getInstance().getTime());

        ContentValues cv = new ContentValues();
        cv.put("nrres",cfotoimpry);
        cv.put("punkt",cpunktimprezy);
        cv.put("numer",String.valueOf(rekord));
        cv.put("czas", cur_time);
        // New rows start unsent and unedited, so the next upload's "wyslano!=1" query picks them
        // up.
        cv.put("pistolet", "0");
        cv.put("wyslano", "0");
        cv.put("edycja", "0");

        long rekord2 = 0;
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value goes into
        // ar_id as text.
        rekord2 = dbase.insert("odczyty",null,cv);

        // Inserted at index 0 in all six lists so the indexes stay aligned.
        ar_id.add(0,String.valueOf(rekord2));
        ar_lp.add(0,String.valueOf(rekord));
        ar_numer.add(0,String.valueOf(rekord));
        ar_czas.add(0, cur_time);
        ar_pistolet.add(0, "0");
        ar_wyslano.add(0, "0");

        edittext.setText("");
        licznikwszystkich++;

        adapter.notifyDataSetChanged();
        polelicznik.setText(String.valueOf(licznikwszystkich) + "/" + String.valueOf(licznikwyslanych));
    }

    public SAlistaodczytow adapter;
    private Timer myTimer;
    private Timer myTimer1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datalrd);
        //czyta nr id biezacego wyscigu
        SharedPreferences pref = getSharedPreferences(PREFS_NAME, 0);
        cfotoimpry = pref.getString("cfotoimpreza", "0");//zapamietany ostatni wyscig
        cfotoimpnazwa = pref.getString("cfotoimprezynazwa", "0");//zapamietany ostatni wyscig
        cpunktimprezy = pref.getString("cpunktimprezy", "0");
        cnazwapistoletu =pref.getString("cnazwapistoletu", "0");
        cadrespistoletu =pref.getString("cadrespistoletu", "0");
        // The trimmed reader name is compared with the manual-only label; any other name means a
        // reader address is expected.
        if(cnazwapistoletu.trim().equals("Bez czytnika tylko recznie"))  zczytnikiem=0;

        if (zczytnikiem==1) new ConnectBT().execute(); //podlacz bluetoth

        db openHelper = new db(this);
        dbase = openHelper.getWritableDatabase();
        polelicznik = (TextView) findViewById(R.id.licznik);
        guzik =    (Button) findViewById(R.id.buttonzapisz);

        // wyczysc tablice
        ar_id.clear();
        ar_lp.clear();
        ar_numer.clear();
        ar_czas.clear();
        ar_pistolet.clear();
        ar_wyslano.clear();

        licznikwszystkich=0;

        // Played once for every complete line received from the reader.
        mp = MediaPlayer.create(this, R.raw.button3);

        // ----------------------------
        // double click
        //-----------------------------
        polelicznik.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Datalrd.this);
                builder.setTitle("Podaj has\u0142o w celu usuni\u0119cia wszystkich odczyt\u00f3w");

                final EditText input = new EditText(Datalrd.this);
                //set the input type
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                builder.setView(input);

                // Set up the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String m_Text = "";
                        m_Text = input.getText().toString();
                        // Only the matching password deletes; any other text just closes the
                        // dialog. The list is not cleared here; it empties on the next full
                        // reload, which MyTimerTask1 requests every 10 s.
                        if (m_Text.equals("7923")) {
                            SQLiteStatement stmt;
                            stmt = dbase.compileStatement("DELETE FROM odczyty WHERE nrres=" + cfotoimpry + " and punkt=" + cpunktimprezy);
                            stmt.execute();
                        }

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();

            }//koniec onDoubleClick

            @Override
            public void onSingleClick(View v) {
            }
        });

        // ----------------------------
        // wywolywanie raz na sekunde
        //-----------------------------
        MyTimerTask myTask = new MyTimerTask();
        myTimer = new Timer();
        // UI refresh: first run after 3 s, then every second.
        myTimer.schedule(myTask, 3000, 1000);

        MyTimerTask1 myTask1 = new MyTimerTask1();
        myTimer1 = new Timer();
        // Upload check: first run after 3 s, then every 10 s, on the Timer's own thread.
        myTimer1.schedule(myTask1, 3000,10000);

        // ----------------------------
        // czytanie odczytów
        //-----------------------------
        Cursor cursor;
        // Initial load, newest first; sorting on the HH:mm:ss text orders readings correctly only
        // within a single day.
        cursor = dbase.rawQuery("SELECT id,numer,czas,pistolet,wyslano FROM odczyty WHERE nrres="+ cfotoimpry + " and punkt="+cpunktimprezy+" order by czas desc", null);

        // moveToFirst fails on an empty result, so the loop below is guarded by the row count.
        cursor.moveToFirst();
        Log.d("tekst","Cursor Moved to First Number....");
        // licznikwyslanych is not reset here; it starts from its field default of 0.
        licznikwszystkich=cursor.getCount();
        if (cursor != null && licznikwszystkich>0) {
            do {
                String idczytu1  = cursor.getString(cursor.getColumnIndex("id"));
                String tekst1a = cursor.getString(cursor.getColumnIndex("numer"));
                String tekst2a = cursor.getString(cursor.getColumnIndex("czas"));
                String tekst3a = cursor.getString(cursor.getColumnIndex("pistolet"));
                String tekst4a = cursor.getString(cursor.getColumnIndex("wyslano"));
                // Any wyslano value other than "0" counts as sent.
                if (!tekst4a.equals("0")) {
                    licznikwyslanych++;
                }
                ar_id.add(idczytu1);
                ar_lp.add(tekst1a);
                ar_numer.add(tekst1a);
                ar_czas.add(tekst2a);
                ar_pistolet.add(tekst3a);
                ar_wyslano.add(tekst4a);

                cursor.moveToNext();
            } while (!cursor.isAfterLast());
        }
        polelicznik.setText(String.valueOf(licznikwszystkich) + "/"+  String.valueOf(licznikwyslanych));

        // ----------------------------
        // ustawienia listy
        //-----------------------------
        final ListView lview = (ListView) findViewById(R.id.listaodczytow);
        // The adapter is built over the same list objects that all other code mutates in place.
        adapter = new SAlistaodczytow(this.getApplicationContext(), ar_lp, ar_numer, ar_czas, ar_pistolet, ar_wyslano);
        lview.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Clicking a row opens a dialog for editing its number and time.
        lview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long arg3) {
                // argumnet position gives the index of item which is clicked

                final EditText txtnumer = new EditText(Datalrd.this);
                final EditText txtczas = new EditText(Datalrd.this);
                LinearLayout layout = new LinearLayout(Datalrd.this);
                layout.setOrientation(LinearLayout.VERTICAL);
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(20, 0, 30, 0);
                String numerWpisu = ar_numer.get(position);
                String czasWpisu = ar_czas.get(position);
                txtnumer.setText(numerWpisu.trim());
                txtczas.setText(czasWpisu.trim());
                idczasu=txtczas.getId();
                txtczas.setHint("hh:mm:ss");

                txtnumer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                txtczas.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);


                layout.addView(txtnumer, lp);
                layout.addView(txtczas, lp);

                // Saved so the OK handler, created later, knows which row to update; the row's id
                // finds it again if a reload has reordered the list meanwhile.
                pozycja=position;
                final String idWpisu = ar_id.get(position);

                lp.setMargins(20, 0, 30, 0);

                // OK gets a null listener here and a real one in onShow, because a listener
                // attached directly to the button stops the dialog from closing by itself when the
                // time is invalid.
                final AlertDialog dialog = new AlertDialog.Builder(Datalrd.this)
                        .setView(layout)
                        .setTitle("Edycja odczytu")
                        .setMessage("podaj numer i czas")
                        .setPositiveButton(android.R.string.ok, null)//implemented below
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        b.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //here when we press ok

                                //edittext1 and edittext2 belong to the alertdialog
                                EditText edittext1, edittext2;

                                edittext1 = txtnumer;
                                String aNumer = edittext1.getText().toString().trim();
                                edittext2 = txtczas;
                                String aCzas = edittext2.getText().toString().trim();
                                pozycja = ar_id.indexOf(idWpisu);


                                // The stored number is parsed so that, for example, "007" and "7"
                                // compare as equal.
                                int iNumWpisu = 0;
                                try {
                                    iNumWpisu = Integer.valueOf(numerWpisu.trim());
                                } catch (Exception e) {
                                }

                                // A typed value that is not an integer becomes 0.
                                int iNumerOdczytu = 0;
                                try {
                                    iNumerOdczytu = Integer.valueOf(aNumer);
                                } catch (Exception e) {
                                }

                                String aCzaswpisu = czasWpisu.trim();


                                // Nothing is saved when the number is unchanged as an integer and
                                // the time text is identical.
                                if (iNumWpisu == iNumerOdczytu && aCzaswpisu.equals(aCzas)) {
                                    //brak zmian nic nie wysylam
                                    dialog.dismiss();
                                } else {
                                    // -- sprawdzam poprawnosc wpisania czasu
                                    int sprawdzczas = 0;
                                    // Only 8-character input with digits at positions 0, 1, 3, 4, 6
                                    // and 7 is checked; anything else leaves sprawdzczas at 0 and
                                    // shows the format message. Hour tens at most 2, hour units at
                                    // most 4 when tens is 2, and minute and second tens at most 5.
                                    // The separator positions are not checked.
                                    if (aCzas.matches("\\d\\d.\\d\\d.\\d\\d")) {
                                        int top1 = Integer.valueOf(aCzas.substring(0, 1));
                                        sprawdzczas = top1 > 2 ? 0 : 1;
                                        int top2 = Integer.valueOf(aCzas.substring(1, 2));
                                        // the units digit of the hour is limited only for hours starting with 2
                                        if (top1 == 2 && top2 > 4) {
                                            sprawdzczas = 0;
                                        }
                                        int skodek = Integer.valueOf(aCzas.substring(3, 4));
                                        if (skodek > 5) {
                                            sprawdzczas = 0;
                                        }
                                        int skon = Integer.valueOf(aCzas.substring(6, 7));
                                        if (skon > 5) {
                                            sprawdzczas = 0;
                                        }
                                    }
                                    if (sprawdzczas == 0) {
                                        Toast.makeText(Datalrd.this, "Czas musi by\u0107 w formacie hh:mm:ss ", Toast.LENGTH_LONG).show();
                                    } else { //wstaw zmiane numeru lub godziny
                                        // Separators are rebuilt, so for example "12.34.56" is
                                        // saved as "12:34:56".
                                        aCzas = aCzas.substring(0,2)+ ":"+ aCzas.substring(3,5)+":"+aCzas.substring(6);
                                        if (pozycja >= 0) {
                                            ar_numer.set(pozycja, aNumer); //zmien w lisice gui
                                            ar_czas.set(pozycja, aCzas); //zmien w lisice gui
                                        }
                                        SQLiteStatement stmt;
                                        // Setting edycja=1 and wyslano=0 makes the next upload
                                        // take the full-resend branch; the row is found by the id
                                        // of the row the dialog was opened for.
                                        stmt = dbase.compileStatement("UPDATE odczyty  SET numer=?, czas=?, edycja=?, wyslano=? WHERE id=?");
                                        stmt.bindString(1, aNumer);
                                        stmt.bindString(2, aCzas);
                                        stmt.bindString(3, "1");
                                        stmt.bindString(4, "0");
                                        stmt.bindLong(5, Long.valueOf(idWpisu.trim()));
                                        stmt.execute();
                                        adapter.notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                }

                            }
                        });
                    }
                });

                dialog.show();

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myTimer.cancel();
        myTimer1.cancel();
        // Closing the socket also ends the reader thread's blocked read.
        if (btSocket != null) {
            try {
                btSocket.close();
            } catch (IOException e) {
                Log.e("tekst", "close() of connect socket failed", e);
            }
        }
        if (mp != null) mp.release();
    }

    /**
     * Runs on the Timer thread: starts an upload when this event and point have unsent rows and
     * robiwysylke is 0, and always requests a full reload.
     */
    class MyTimerTask1 extends TimerTask {
        public void run() {
            if (robiwysylke==0){
                Cursor cursor;
                cursor = dbase.rawQuery("SELECT id,numer,czas,pistolet FROM odczyty WHERE nrres=" + cfotoimpry + " and punkt=" + cpunktimprezy + " and wyslano!=1", null);

                // The cursor is used only for its count; the upload task runs its own queries.
                if (cursor.getCount()>0) {
                    robiwysylke=1;
                    AsyncTaskOdczyty asyncTaskOdczyty = new AsyncTaskOdczyty();
                    asyncTaskOdczyty.execute("https://online.timing.example/zapisy/portal/mobile/mobile_register.php");
                }
                // Set on every tick, even without an upload, so the list reloads from the database
                // every 10 s.
                odswiez=2;
            }

        }
    }

    class MyTimerTask extends TimerTask {
        public void run() {
            // Work is posted to the UI thread because it touches views and the lists the adapter
            // reads.
            Datalrd.this.runOnUiThread(new Runnable() {
                public void run() {

                    // ---------------------------------
                    //wyswietl biezacy czas na przycisku
                    //----------------------------------
                    @SuppressLint("SimpleDateFormat")SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    String cur_time = sdf.format(Calendar.getInstance().getTime());
                    // The save button shows the current clock, updated each second.
                    guzik.setText(cur_time+" - ZAPISZ");


                    // The flag is reset to 0 before the work is done, so each request is handled
                    // once.
                    if (odswiez>0) {
                        if (odswiez==1) { //tylko liczniki
                            odswiez=0;
                            adapter.notifyDataSetChanged();
                            polelicznik.setText(String.valueOf(licznikwszystkich) + "/" + String.valueOf(licznikwyslanych));
                        } else {
                            // Full reload: lists are emptied in place, counters zeroed and both
                            // recomputed from the database, newest first.
                            odswiez=0;
                            ar_id.clear();
                            ar_lp.clear();
                            ar_numer.clear();
                            ar_czas.clear();
                            ar_pistolet.clear();
                            ar_wyslano.clear();
                            licznikwszystkich = 0;
                            licznikwyslanych = 0;
                            Cursor cursor;
                            cursor = dbase.rawQuery("SELECT id,numer,czas,pistolet,wyslano FROM odczyty WHERE nrres="+ cfotoimpry + " and punkt="+cpunktimprezy+" order by czas desc", null);

                            cursor.moveToFirst();
                            licznikwszystkich = cursor.getCount();
                            if (cursor != null && licznikwszystkich > 0) {
                                do {
                                    String idczytu = cursor.getString(cursor.getColumnIndex("id"));
                                    String tekst1 = cursor.getString(cursor.getColumnIndex("numer"));
                                    String tekst2 = cursor.getString(cursor.getColumnIndex("czas"));
                                    String tekst3 = cursor.getString(cursor.getColumnIndex("pistolet"));
                                    String tekst4 = cursor.getString(cursor.getColumnIndex("wyslano"));
                                    if (!tekst4.equals("0")) {
                                        licznikwyslanych++;
                                    }
                                    ar_id.add(idczytu);
                                    ar_lp.add(tekst1);
                                    ar_numer.add(tekst1);
                                    ar_czas.add(tekst2);
                                    ar_pistolet.add(tekst3);
                                    ar_wyslano.add(tekst4);
                                    cursor.moveToNext();
                                } while (!cursor.isAfterLast());

                            }
                            polelicznik.setText(String.valueOf(licznikwszystkich) + "/" + String.valueOf(licznikwyslanych));
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            });
        }
    }

    //------------------------------------------------------------
    //         pobiera dane z czytnika
    //------------------------------------------------------------
    private class ConnectedThread extends Thread {
        /**
         * Reads the reader's byte stream on its own thread and turns each LF-terminated line into
         * a stored reading. Example: a line ending in "000003E8" followed by CR LF keeps those
         * last 8 characters and parses them as hex to 1000.
         */
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket, String socketType) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams, using temp objects because member streams are final
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
            // Setting the connected state here lets run() enter its loop as soon as the thread
            // starts.
            mState = STATE_CONNECTED;
        }

        public void run() {
            Log.i("tekst", "BEGIN mConnectedThread");

            // Keep listening to the InputStream while connected
            while (mState == STATE_CONNECTED) {
                try {
                    // Read from the InputStream
                    bytes = mmInStream.read(buffer);
                    for (int zz = 0; zz < (bytes + 0); zz++) {
                        // Each byte is added as a single character; CR and LF are left out.
                        if (buffer[zz] != 13 && buffer[zz] != 10) {
                            bufor += (char) buffer[zz];
                        }
                        if (buffer[zz] == 10)
                        {
                         // tu zapisz do bazy dane z tablicy byte
                            try {
                                bufor = bufor.substring(bufor.length() - 8);
                                aktnumer = Integer.parseInt(bufor, 16);
                            } catch (StringIndexOutOfBoundsException | NumberFormatException e) {
                                // A line shorter than 8 characters or not a number in int range is dropped.
                                bufor = "";
                                continue;
                            }
                            mp.start();
                            bufor = "";

                            @SuppressLint("SimpleDateFormat")SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                            String cur_time = sdf.format(Calendar.getInstance().getTime());

                            ContentValues cv = new ContentValues();
                            cv.put("nrres",cfotoimpry);
                            cv.put("punkt",cpunktimprezy);
                            cv.put("numer",String.valueOf(aktnumer));
                            cv.put("czas", cur_time);
                            cv.put("pistolet", "0");
                            cv.put("wyslano", "0");
                            cv.put("edycja", "0");

                            // The insert runs on this thread; the UI is not touched here, and
                            // odswiez=2 makes the UI timer show the reading within about a second.
                            dbase.insert("odczyty",null,cv);

                            odswiez = 2;
                        }
                    }

                } catch (IOException e) {
                    Log.e("tekst", "disconnected", e);
                    mState = STATE_NONE;
                    break;
                }
            }
        }


        /**
         * Sends bytes to the reader; failures are only logged.
         */
        public void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
            } catch (IOException e) {
                Log.e("tekst", "Exception during write", e);
            }
        }

        /**
         * Closing the socket makes a blocked read throw IOException, which ends the run loop.
         */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                Log.e("tekst", "close() of connect socket failed", e);
            }
        }
    }

    // -----------------------------------------------------------
    //        Podlacza bluetoth
    // -----------------------------------------------------------
    private class ConnectBT extends AsyncTask<Void, Void, Void>  // UI thread
    {
        /**
         * Stays true unless connect() throws.
         */
        private boolean ConnectSuccess = true; //if it's here, it's almost connected

        @Override
        protected void onPreExecute()
        {
            progress = ProgressDialog.show(Datalrd.this, "Connecting...", "Please wait!!!");  //show a progress dialog
        }

        @Override
        protected Void doInBackground(Void... devices) //while the progress dialog is shown, the connection is done in background
        {
            try
            {
                // Skips the connection when a socket already exists and is marked connected.
                if (btSocket == null || !isBtConnected)
                {
                    myBluetooth = BluetoothAdapter.getDefaultAdapter();//get the mobile bluetooth device
                    SharedPreferences pref = getSharedPreferences(PREFS_NAME, 0);
                    // The address is read from preferences again here rather than reusing the
                    // field.
                    cadrespistoletu = pref.getString("cadrespistoletu", "0");
                    BluetoothDevice dispositivo = myBluetooth.getRemoteDevice(cadrespistoletu);//gets the device with the saved address
                    btSocket = dispositivo.createInsecureRfcommSocketToServiceRecord(myUUID);//creates a socket to handle the outgoing connection
                    // Discovery is stopped before connect(), which blocks until it connects or
                    // throws IOException.
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    btSocket.connect();
                }
            }
            catch (IOException | IllegalArgumentException e)
            {
                // A failed connect or an invalid stored address leaves the flag false for onPostExecute.
                ConnectSuccess = false;//if the try failed, you can check the exception here
            }
            return null;
        }
        //---------------------------------------------------------------------------------------------
        @Override
        protected void onPostExecute(Void result) //after the doInBackground, it checks if everything went fine
        {
            super.onPostExecute(result);

            if (!ConnectSuccess)
            {
                Toast.makeText(getApplicationContext(), "Brak po\u0142\u0105czenia do urz\u0105dzenia",Toast.LENGTH_LONG).show();
                // Without a reader the activity closes, so manual entry is available only in the
                // manual-only mode.
                finish();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Po\u0142\u0105czono urz\u0105dzenie",Toast.LENGTH_LONG).show();
                isBtConnected = true;

                mConnectedThread = new ConnectedThread(btSocket, "Insecure");
                mConnectedThread.start();


            }
            // The progress dialog is dismissed on both paths.
            progress.dismiss();
        }
    }
    //--------------------------------------------------------------------------------------------------
    static class ViewHolder {
        TextView StrKol1;
        TextView StrKol2;
        TextView StrKol3;
        TextView StrKol4;
        TextView StrKol5;
    }//end ViewHolder

    /**
     * Turns two clicks less than 300 ms apart into onDoubleClick. Example: clicks at 1000 ms and
     * 1250 ms call onSingleClick and then onDoubleClick. The first click of a pair always reaches
     * onSingleClick, and a third click within 300 ms of the second counts as another double click.
     */
    public abstract class DoubleClickListener implements View.OnClickListener {

        private static final long DOUBLE_CLICK_TIME_DELTA = 300;//milliseconds

        long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA){
                onDoubleClick(v);
            } else {
                onSingleClick(v);
            }
            lastClickTime = clickTime;
        }

        public abstract void onSingleClick(View v);
        public abstract void onDoubleClick(View v);
    }
}
