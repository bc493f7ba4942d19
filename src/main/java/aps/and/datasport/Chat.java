/*
 * Shows the chat of one event and lets the user post to it, refreshing it on a timer. onCreate
 * reads the stored login values and the event details passed in the Intent, starts the first fetch
 * and sets a long-press handler. Every fetch is a new MyAsyncTaskListaZapisow whose POST carries
 * the current values of the shared fields rozkaz, nick and tresc: a refresh, a posted message or a
 * typed command. onPostExecute rebuilds the three parallel line lists from the reply, shows or
 * hides the posting controls and binds a new SAChat adapter. onDestroy cancels the timer.
 */
package aps.and.datasport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Chat extends Activity {

    public SAChat adapter;
    private ListView list;
    public boolean shoutok = false;

    AlertDialog alertDialogStores;

    public Integer trybwyswietlania;

    public String liczbazdjec;
    public String liczbapdf;
    public String NazwaPlikuTylko;
    public String NazwaPliku;
    public String NazwaZawodow;
    public String NrResZawodow;
    public String strIdZawodow;

    public String odpowiedz;
    public String cPersonal;
    public String cToken;
    public String cUser;
    public static final String PREFS_NAME = "MyPrefsFile";

    /**
     * Chooses the request kind: "0" for the timer refresh, "1234567890" for sending a message, or
     * the code typed in the long-press dialog. postData reads these shared fields on the worker
     * thread when it builds the request.
     */
    public String rozkaz;
    public String nick;
    public String tresc;

    public String kolejne="0";

    public Context context = this;

    private Timer myTimer;
    /**
     * Counts timer ticks. It is changed only inside Timer_Tick, which runs on the UI thread.
     */
    public int liczniktimera = 0;

    private final static int REQUEST_CODE = 10;

    /**
     * Parallel lists in which index n of each describes one chat line. Each reply clears and
     * refills them, and they are handed to SAChat.
     */
    public ArrayList<String> lplinii = new ArrayList<String>();
    public ArrayList<String> nicklinii = new ArrayList<String>();
    public ArrayList<String> tresclinii = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set first so that the first request sends plain refresh values.
        rozkaz = "0";
        nick = "";
        tresc = "";

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // start timera

        myTimer = new Timer();
        // The first tick comes after 2000 ms and later ticks every 1000 ms. TimerTask runs on the
        // timer's own thread, so the work is posted to the UI thread.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(Timer_Tick);
            }
        }, 2000, 1000);

        // koniec start Timera

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // cPersonal is sent as "zmienna" in every request. Each default applies when nothing has
        // been saved.
        cPersonal = settings.getString("cPersonalsaved", "0");
        cToken = settings.getString("cTokensaved", "0");
        cUser = settings.getString("cUsersaved", "Nie zalogowany");
        cUser = cUser.trim();

        Intent intent = getIntent();
        strIdZawodow = intent.getStringExtra("IdZawodow");

        TextView Dz1 = (TextView)findViewById(R.id.DataZE1);
        Dz1.setText(String.valueOf(intent.getStringExtra("dataZawodow")));

        // The event label is built from the date, name and city joined by single spaces. A missing
        // extra becomes the text "null".
        NazwaZawodow = intent.getStringExtra("dataZawodow");

        TextView Nz1 = (TextView)findViewById(R.id.NazwaZE1);
        Nz1.setText(String.valueOf(intent.getStringExtra("nazwaZawodow")));

        NazwaZawodow = NazwaZawodow + " " + intent.getStringExtra("nazwaZawodow");

        TextView Mz1 = (TextView)findViewById(R.id.MiastoZE1);
        Mz1.setText(String.valueOf(intent.getStringExtra("miastoZawodow")));

        NazwaZawodow = NazwaZawodow + " " + intent.getStringExtra("miastoZawodow");

        // Sent as "nrres" in every request, so it must be set before the first task starts.
        NrResZawodow = intent.getStringExtra("nrresZawodow");

        MyAsyncTaskListaZapisow myAsyncTask = new MyAsyncTaskListaZapisow();
        // onPostExecute is delivered to the UI thread only after onCreate returns, so list is
        // already assigned when the reply is shown.
        myAsyncTask.execute("https://wyniki.registration.example/zapisy/portal/mobile/mobile_register.php");

        list = (ListView) findViewById(R.id.listView1);

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                    // position indexes lplinii after its reversal, which is the order shown,
                    // because the adapter is built from the same lists.
                    final EditText input = new EditText(Chat.this);
                    new AlertDialog.Builder(Chat.this).setTitle("Kod?").setMessage("Kod polecenia:")
                            .setView(input).setPositiveButton("Wykonaj", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            rozkaz = String.valueOf(input.getText());
                            // For a command, nick carries the line's number rather than a
                            // nickname. It keeps that value until ClickWyslij overwrites it.
                            nick = String.valueOf(lplinii.get(position)).trim();
                            MyAsyncTaskListaZapisow myAsyncTask = new MyAsyncTaskListaZapisow();
                            myAsyncTask.execute("https://wyniki.registration.example/zapisy/portal/mobile/mobile_register.php");
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                // Returning true consumes the long press, so no normal click follows it.
                return true;
                }
            }

        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling once the screen is closed.
        myTimer.cancel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_chat, menu);
        return true;
    }

    /**
     * Reads the message and the nickname, empties the message box and sends them with the send
     * code.
     */
    public void ClickWyslij(View view) {

        EditText poleedittext = (EditText) findViewById(R.id.tekstnewsa);
        tresc = String.valueOf(poleedittext.getText());
        poleedittext.setText("");

        poleedittext = (EditText) findViewById(R.id.nickname);
        nick = String.valueOf(poleedittext.getText());

        rozkaz="1234567890";
        MyAsyncTaskListaZapisow myAsyncTask = new MyAsyncTaskListaZapisow();
        myAsyncTask.execute("https://wyniki.registration.example/zapisy/portal/mobile/mobile_register.php");
    }

    // refreshes the chat every ~10 timer ticks
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            // Example: ticks fall at about 2 s, 3 s and so on, so the counter reaches 11 on the
            // 11th tick at about 12 s. A fetch then runs, the counter resets to 0, and the next
            // fetch follows 11 ticks later.
            liczniktimera++;
            if(liczniktimera>10) {
                liczniktimera=0;
                // Reset so that a refresh does not repeat the last send or command. nick and tresc
                // keep their last values.
                rozkaz="0";
                MyAsyncTaskListaZapisow myAsyncTask = new MyAsyncTaskListaZapisow();
                myAsyncTask.execute("https://wyniki.registration.example/zapisy/portal/mobile/mobile_register.php");
            }
        }
    };

    private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double>
    {
        @Override
        protected Double doInBackground(String... params) {
            // wynik is a field of this task object, and each fetch creates a new task, so it
            // starts empty every time.
            wynik += postData(params[0]);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {}

        String wynik = "";
        @Override
        protected void onPostExecute(Double result) {

            // The lists are cleared in place. They are the same objects the old adapter holds,
            // which is replaced at the end of this method.
            lplinii.clear();
            nicklinii.clear();
            tresclinii.clear();

            String[] separated = wynik.split("&#");

            // Reset on each reply. Only a record reading exactly "SHOUTOKOK" after trimming turns
            // it on.
            shoutok = false;
            // The last element is never read, and each record must have at least three ";" fields.
            // Trailing empty fields are kept, so "7;nick;" gives an empty text. Text after a third
            // ";" is cut off.
            for (int i = 0; i < separated.length - 1; i++) {
                // A limit of -1 keeps trailing empty strings, so every field index stays in range
                // when the record has enough ";" separators.
                String[] separated2 = separated[i].split(";", -1);

                if (!separated[i].trim().equals("SHOUTOKOK")) {
                    lplinii.add(separated2[0].trim());
                    nicklinii.add(separated2[1].trim());
                    tresclinii.add(separated2[2].trim());

                } else {
                    shoutok = true;
                }
                // Visibility is reapplied after each record, so its final state depends on whether
                // SHOUTOKOK came up among the records read. For the records "1;a;hi" then
                // "SHOUTOKOK", the controls are hidden and then shown. If no record is read,
                // visibility is left unchanged.
                if(!shoutok){
                    EditText EtextViewDodanie = (EditText) findViewById(R.id.tekstnewsa);
                    EtextViewDodanie.setVisibility(View.GONE);
                    EditText ENickname = (EditText) findViewById(R.id.nickname);
                    ENickname.setVisibility(View.GONE);
                    Button ButtonWyslij = (Button) findViewById(R.id.ButtonWyslij);
                    ButtonWyslij.setVisibility(View.GONE);
                } else {
                    EditText EtextViewDodanie = (EditText) findViewById(R.id.tekstnewsa);
                    EtextViewDodanie.setVisibility(View.VISIBLE);
                    EditText ENickname = (EditText) findViewById(R.id.nickname);
                    ENickname.setVisibility(View.VISIBLE);
                    Button ButtonWyslij = (Button) findViewById(R.id.ButtonWyslij);
                    ButtonWyslij.setVisibility(View.VISIBLE);
                }

            }
            // All three lists are reversed together so their indexes stay aligned. The lines show
            // in the opposite order to the reply.
            Collections.reverse(lplinii);
            Collections.reverse(nicklinii);
            Collections.reverse(tresclinii);


            // A new adapter is bound on every reply rather than updating the old one.
            adapter = new SAChat(getApplicationContext(), lplinii, nicklinii, tresclinii);
            list.setAdapter(adapter);
        }

        /**
         * Posts six form fields and returns the reply lines joined without line breaks. On
         * ClientProtocolException or IOException it shows a toast and returns the text read so
         * far, which may be empty.
         */
        public String postData(String url) {
            odpowiedz = "";

            // Create a new HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // Create a new HttpPost and Header
            HttpPost httppost = new HttpPost(url);

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("akcja", "dajchat"));
                nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));
                nameValuePairs.add(new BasicNameValuePair("rozkaz", rozkaz));
                nameValuePairs.add(new BasicNameValuePair("nick", nick));
                nameValuePairs.add(new BasicNameValuePair("tresc", tresc));
                nameValuePairs.add(new BasicNameValuePair("nrres", NrResZawodow));

                // The fields are encoded as UTF-8, so non-ASCII characters in nick or tresc are
                // sent as UTF-8 bytes.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));  // UTF-8

                httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                HttpResponse response = httpclient.execute(httppost);

                InputStream content = response.getEntity().getContent();

                BufferedReader rd = new BufferedReader(new InputStreamReader(content));

                String s;
                while ((s = rd.readLine()) != null) {
                    odpowiedz += s;
                }
            } catch (ClientProtocolException e) {
                // This method runs on the worker thread, so the toast is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Context context = getApplicationContext();
                        CharSequence text = "Brak Internetu / Failure connection";
                        int duration = Toast.LENGTH_LONG;
                        Toast toast = Toast.makeText(context, text, duration);
                        toast.show();
                    }
                });
            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Context context = getApplicationContext();
                        CharSequence text = "Brak Internetu / Failure connection";
                        int duration = Toast.LENGTH_LONG;
                        Toast toast = Toast.makeText(context, text, duration);
                        toast.show();
                    }
                });
            }
            return odpowiedz;
        }

    }

    static class ViewHolder {
        TextView StrKol1;
        TextView StrKol2;
    }
}
