/*
 * Shows a paged, searchable list of registrations for one event, whose key arrives as the strnrzap
 * extra. onCreate and the two button handlers start a MyAsyncTaskListaZapisow, and the scroll
 * listener can start one too. The task posts the offset odpozycji and the search fields to the
 * server on a background thread, then, back on the UI thread, appends the '&#'-separated records
 * to eleven parallel lists shared with one adapter. LoadingMore keeps scroll loads from
 * overlapping, numerListy lets a load notice that zeruj cleared the lists while it ran, and
 * pierwszyraz decides whether the adapter is built or only notified.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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
import org.apache.http.protocol.HTTP;

public class ListaZapisanych extends Activity {

    private static final int REQUEST_CODE = 10;
    public static final String PREFS_NAME = "MyPrefsFile";

    /**
     * Event key from the launching intent, sent as zmienna with every request.
     */
    public String strnrzap;
    /**
     * True while a load is pending; the scroll listener starts a load only when it is false, and
     * it is cleared after a page is shown or when a request fails.
     */
    public boolean LoadingMore;
    /**
     * True until a load has built the adapter; onCreate and ClickSzukaj set it and onPostExecute
     * clears it.
     */
    public boolean pierwszyraz;
    /** Counts the zeruj calls, so a load can tell that its list has been cleared since it started. */
    public int numerListy;

    public String cPersonal;
    public String cToken;
    public String cUser;
    /**
     * Search text sent as szukane; empty for the full list.
     */
    public String Szukane;
    /**
     * Sent as typlisty; each entry point sets it to "1".
     */
    public String typlisty;

    /**
     * Response text built by postData; as an activity field it is reset at the start of each
     * request.
     */
    public String odpowiedz;
    /**
     * Offset sent to the server as odpozycji. Every entry point resets it to "0" before loading,
     * and each load that is shown advances it.
     */
    public String odpozycji = "1";

    /**
     * Search mode sent as coszukamy: 0 for the full list, 1 when the text is numeric, 2 otherwise;
     * only mode 0 loads further pages on scroll.
     */
    public Integer coszukamy;
    public Integer poprzpozycja;

    /**
     * Parallel lists holding one record at the same index in each; a ListView position indexes all
     * of them, and zeruj and onPostExecute keep their lengths equal.
     */
    public List<String> ListaZapisowLp = new ArrayList<String>();
    public List<String> ListaZapisowNumer = new ArrayList<String>();
    public List<String> ListaZapisowNazwa = new ArrayList<String>();
    public List<String> ListaZapisowMiasto = new ArrayList<String>();
    public List<String> ListaZapisowKlub = new ArrayList<String>();
    public List<String> ListaZapisowDruzyna = new ArrayList<String>();
    public List<String> ListaZapisowKraj = new ArrayList<String>();
    public List<String> ListaZapisowKatGen = new ArrayList<String>();
    public List<String> ListaZapisowKatWiek = new ArrayList<String>();
    public List<String> ListaZapisowId = new ArrayList<String>();
    public List<String> ListaZapisowWplata = new ArrayList<String>();

    public ListView list;
    public SpecialAdapterListaZapisanych adapter;

    /**
     * Clears the eleven lists in place rather than replacing them, so an adapter already built
     * over them stays attached to the same objects, and tells that adapter at once.
     */
    public void zeruj() {
        ListaZapisowLp.clear();
        ListaZapisowNumer.clear();
        ListaZapisowNazwa.clear();
        ListaZapisowMiasto.clear();
        ListaZapisowKlub.clear();
        ListaZapisowDruzyna.clear();
        ListaZapisowKraj.clear();
        ListaZapisowKatGen.clear();
        ListaZapisowKatWiek.clear();
        ListaZapisowId.clear();
        ListaZapisowWplata.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        numerListy++;
    }

    /**
     * Accepts an optional minus, digits and an optional fraction: "123" and "-4.5" pass, while
     * "M30", "" and "1." fail; a null str throws NullPointerException.
     */
    public static boolean isNumeric(String str)
    {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }


    /**
     * Drops any search and reloads the full list from offset 0. pierwszyraz is left as is, so an
     * existing adapter is told of the new page by notifyDataSetChanged.
     */
    public void ClickAll (View v) {
        Szukane = "";
        coszukamy = 0;
        EditText edit = (EditText) findViewById(R.id.Szukane);
        edit.setText(Szukane);
        odpozycji = "0";
        typlisty = "1";
        // Scroll loads wait for this response, as in onCreate.
        LoadingMore = true;
        zeruj();
        new MyAsyncTaskListaZapisow().execute("https://api.timing-service.example/zapisy/portal/mobile/mobile_register.php");
    }




    /**
     * Numeric text is searched in mode 1; any other text, an empty field included, is upper-cased,
     * written back to the field and searched in mode 2, e.g. "m30" becomes "M30". Both paths
     * restart from offset 0 with cleared lists, then hide the keyboard.
     */
    public void ClickSzukaj (View v) {
        EditText edit = (EditText) findViewById(R.id.Szukane);
        Szukane = edit.getText().toString();
        if (ListaZapisanych.isNumeric(Szukane)) {
            coszukamy = 1;
            odpozycji = "0";
            typlisty = "1";
            LoadingMore = true;
            // Makes the coming load build a fresh adapter over the same cleared lists.
            pierwszyraz = true;
            zeruj();
            new MyAsyncTaskListaZapisow().execute("https://api.timing-service.example/zapisy/portal/mobile/mobile_register.php");
        }
        else {
            Szukane = Szukane.toUpperCase();
            edit.setText(Szukane);
            coszukamy = 2;
            odpozycji = "0";
            typlisty = "1";
            LoadingMore = true;
            pierwszyraz = true;
            zeruj();
            new MyAsyncTaskListaZapisow().execute("https://api.timing-service.example/zapisy/portal/mobile/mobile_register.php");
        }
        EditText edit2 = (EditText) findViewById(R.id.Szukane);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit2.getWindowToken(), 0);
    }




    String[] items = {"Tekst 1", "Tekst 2", "Tekst 3", "Tekst 4",
            "Tekst 5", "Tekst 6"};
    String[] items2 = {"22", "22", "T22", "22Tekst 4",
            "22Tekst 5", "22Tekst 6"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lista_zapisanych);
        Toast.makeText(getApplicationContext(), "Możesz wyszukać zawodnika po fragmencie nazwiska, miast, klubu i po kategorii wiekowej np. M30" , Toast.LENGTH_LONG).show();


        Intent intent = getIntent();
        Szukane = "";
        coszukamy = 0;

        strnrzap = intent.getStringExtra("strnrzap");
        TextView content = (TextView)findViewById(R.id.DataZE1);
        // getStringExtra returns null for a missing extra, so napisdowyslania must be supplied or
        // trim throws.
        content.setText(intent.getStringExtra("napisdowyslania").trim());

        // The defaults apply when no login values have been stored.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        cPersonal = settings.getString("cPersonalsaved", "0");
        cToken = settings.getString("cTokensaved", "0");
        cUser = settings.getString("cUsersaved", "Nie zalogowany");
        cUser = cUser.trim();

        list=(ListView)findViewById(R.id.list1);

        odpozycji = "0";
        typlisty = "1";
        // Set before the first load so the scroll listener attached below does not start a second
        // load while this one runs.
        LoadingMore = true;
        pierwszyraz = true;
        new MyAsyncTaskListaZapisow().execute("https://api.timing-service.example/zapisy/portal/mobile/mobile_register.php");


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // position indexes the parallel lists directly, since the adapter is built over
                // them in the same order.
                String item = ListaZapisowId.get(position);

                Intent myIntent = new Intent(getApplicationContext(), DaneZawodnika.class);
                myIntent.putExtra("IdZawodnika",item);

                startActivity(myIntent);
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // True when the last row is visible, e.g. 20 rows with row 12 first and 8 visible
                // gives 12+8 = 20. Setting LoadingMore before starting the task keeps repeated
                // onScroll calls from queuing more loads.
                if(firstVisibleItem+visibleItemCount == totalItemCount && !LoadingMore){
                    LoadingMore = true;
                    // Only the full list pages further; search results stay at their first
                    // response.
                    if (coszukamy == 0){

                        new MyAsyncTaskListaZapisow().execute("https://api.timing-service.example/zapisy/portal/mobile/mobile_register.php");

                    }

                }
            }
        });






    }




    private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double>{

        String wynik = "";
        /**
         * Captured when the task is constructed on the UI thread, before execute.
         */
        int lista = numerListy;

        @Override
        protected Double doInBackground(String... param) {
            wynik = wynik + postData(param[0]);
            return null;
        }

        protected void onPostExecute(Double d){
            // A page of a list cleared since this load started is dropped; the new list's load
            // fills the lists and clears LoadingMore.
            if (lista != numerListy) return;
            String split[] = wynik.split("&#");

            // each record has 11 fields:
            // Lp, Numer, Nazwa, Miasto, Klub, Druzyna, Kraj, KatGen, KatWiek, Id, Wplata

            int index = 0;
            int index2 = 0;

            // A record is read only while more than i+11 pieces exist: 23 pieces give two records,
            // 22 give one, and an empty response, which splits into a single empty piece, gives
            // none.
            for (int i = 0; i<(split.length-11); i=i+11)
            {
                index = i+0;
                ListaZapisowLp.add(split[index]);
                index = i+1;
                ListaZapisowNumer.add(split[index]);
                index = i+2;
                ListaZapisowNazwa.add(split[index]);
                index = i+3;
                ListaZapisowMiasto.add(split[index]);
                index = i+4;
                ListaZapisowKlub.add(split[index]);
                index = i+5;
                ListaZapisowDruzyna.add(split[index]);
                index = i+6;
                ListaZapisowKraj.add(split[index]);
                index = i+7;
                ListaZapisowKatGen.add(split[index]);
                index = i+8;
                ListaZapisowKatWiek.add(split[index]);
                index = i+9;
                ListaZapisowId.add(split[index]);
                index = i+10;
                ListaZapisowWplata.add(split[index]);
                index2++;
            }

            // Advances the offset by the records added, e.g. "0" plus 20 gives "20", so the next
            // scroll load asks for the following rows.
            odpozycji = String.valueOf(Integer.parseInt(odpozycji) + index2);

            // The adapter holds the list objects themselves, so later pages only need
            // notifyDataSetChanged.
            if (pierwszyraz) {
                adapter = new SpecialAdapterListaZapisanych (getApplicationContext(), ListaZapisowLp,
                        ListaZapisowNumer,
                        ListaZapisowNazwa,
                        ListaZapisowMiasto,
                        ListaZapisowKlub,
                        ListaZapisowDruzyna,
                        ListaZapisowKraj,
                        ListaZapisowKatGen,
                        ListaZapisowKatWiek,
                        ListaZapisowId,
                        ListaZapisowWplata);

                list.setAdapter(adapter);
                pierwszyraz=false;
            }
            else {
                adapter.notifyDataSetChanged();
            }
            // LoadingMore is cleared on a later turn of the UI thread's queue, after this handler
            // returns, rather than at once.
            list.post(new Runnable() {
                @Override
                public void run() {
                    LoadingMore = false;
                }
            });
        }


        /**
         * Builds the form from the activity's fields as they stand when the background thread
         * runs, so odpozycji, Szukane, coszukamy and typlisty must be set before execute. Returns
         * the joined response lines, or whatever was read before a failure.
         */
        public String postData(String url) {

            odpowiedz = "";

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("akcja", "dajlistezapisanychv4"));
                nameValuePairs.add(new BasicNameValuePair("zmienna", strnrzap));

                nameValuePairs.add(new BasicNameValuePair("odpozycji", odpozycji));
                nameValuePairs.add(new BasicNameValuePair("szukane", Szukane));
                nameValuePairs.add(new BasicNameValuePair("coszukamy", String.valueOf(coszukamy)));
                nameValuePairs.add(new BasicNameValuePair("typlisty", typlisty));

                // Form fields are encoded as UTF-8, so Polish letters in the search text are sent
                // as UTF-8 bytes.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so lines are joined with nothing between them.
                    odpowiedz = odpowiedz + line;
                }

            } catch (ClientProtocolException e) {
                // a Toast has to be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection" , Toast.LENGTH_LONG).show();
                    }
                });
                // Cleared from the background thread so a later scroll can retry; onPostExecute
                // still runs with the partial or empty text.
                LoadingMore = false;
            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection" , Toast.LENGTH_LONG).show();
                    }
                });
                LoadingMore = false;
            } finally {
                // Shutting down the connection manager releases this client's connections whether
                // or not the request succeeded.
                httpclient.getConnectionManager().shutdown();
            }
            return odpowiedz;
        }

        protected void onProgressUpdate(Integer... progress){

        }}

    static class ViewHolder {
        TextView StrKol1;
        TextView StrKol2;
        TextView StrKol3;
        TextView StrKol4;
    }




}
