/*
 * Shows a paged list of photos for one competition, fetched by POST from the registration service
 * and optionally narrowed to one start number. onCreate reads the competition from the intent and
 * the saved login, then starts the first page request. ClickAll, ClickSzukaj and the scroll
 * listener start the later requests. Each response is parsed in
 * MyAsyncTaskListaZapisow.onPostExecute into the shared lists that back the adapter, and the
 * offset odpozycji grows by the rows added. LoadingMore holds back scroll loads while a request is
 * pending.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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

public class ListaZdjec extends Activity {
    /**
     * True while a page request is pending. The scroll listener starts a load only when it is
     * false; it is set false again after each response is shown, or on a network failure.
     */
    public boolean LoadingMore;
    public Context context = this;
    public String strIdZawodow;
    private static final int REQUEST_CODE = 10;

    /**
     * Parallel lists, where row i is LKod[i], LMiejsce[i] and LNumer[i]. Only these three are
     * filled by onPostExecute and handed to the adapter, and zeruj clears every list together.
     */
    public List<String> LKod = new ArrayList<String>();
    public List<String> LMiejsce = new ArrayList<String>();
    public List<String> LNumer = new ArrayList<String>();
    public List<String> LNazwa = new ArrayList<String>();
    public List<String> LMiasto = new ArrayList<String>();
    public List<String> LDruzyna = new ArrayList<String>();
    public List<String> LKatw = new ArrayList<String>();
    public List<String> LKraj = new ArrayList<String>();
    public List<String> LMscKat = new ArrayList<String>();
    public List<String> LRokur = new ArrayList<String>();
    public List<String> LKatGrupa = new ArrayList<String>();
    public List<String> LMPlec = new ArrayList<String>();
    public List<String> LCzas = new ArrayList<String>();
    public List<String> LCzasy = new ArrayList<String>();
    public String strnrzap;
    public String odpowiedz;
    public String napis;
    /**
     * Offset sent with each request, kept as a decimal string. onPostExecute adds the number of
     * rows received, so each page follows on from the last.
     */
    public String odpozycji = "1";
    public Integer poprzpozycja;
    public String Dystans;
    public String cUser;
    public String cToken;
    public String cPersonal;
    public String NrResZawodow;
    public String danezawodnika;
    public String czasmety;
    public String typlisty;
    public String Szukane;
    public String liczbazdjec;
    /**
     * 0 lists all photos and lets scrolling load more pages. 1 searches for the start number in
     * Szukane, and scrolling then starts no request.
     */
    public Integer coszukamy;
    public SpecialAdapterListaZdjec adapter;
    public ListView list;
    /**
     * When true, the next response creates and attaches a new adapter; otherwise the existing
     * adapter is only notified.
     */
    public boolean pierwszyraz;
    /**
     * The last page request started. A search or show-all cancels it, so that its rows are not
     * added to the emptied lists.
     */
    private AsyncTask<String, Integer, Double> zadanie;
    public static final String PREFS_NAME = "MyPrefsFile";

    // kasujemy wszystko
    public void  zeruj(){
        // Clears in place, keeping the same list objects that onPostExecute hands to the adapter.
        LKod.clear();
        LMiejsce.clear();
        LNumer.clear();
        LNazwa.clear();
        LMiasto.clear();
        LDruzyna.clear();
        LKatw.clear();
        LKraj.clear();
        LMscKat.clear();
        LRokur.clear();
        LKatGrupa.clear();
        LMPlec.clear();
        LCzas.clear();
        LCzasy.clear();
    }



    public static boolean isNumeric(String str)
    {
        // Accepts an optional minus sign and an optional fractional part: "12" and "-3.5" match,
        // while "1." and "" do not.
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }


    public void ClickAll(View view) {
        // Empties the search box so the list shows every photo again.
        Szukane = "";
        coszukamy = 0;
        EditText dummy = (EditText) findViewById(R.id.Szukane);
        dummy.setText(Szukane);

        // Restarts paging from offset zero. The adapter is kept and only notified, since
        // pierwszyraz is left unchanged. Scroll loads wait for this response, as in onCreate.
        odpozycji = "0";
        typlisty="1";
        LoadingMore=true;
        zadanie.cancel(false);
        zeruj();

        TextView dynamicTextView = (TextView)
                findViewById(R.id.DataZE1);
        dynamicTextView.setText(napis);
        zadanie = new MyAsyncTaskListaZapisow().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_register.php");
    }

    public void ClickSzukaj(View view) {
        EditText dummy = (EditText) findViewById(R.id.Szukane);
        Szukane = dummy.getText().toString();
        // Text that isn't numeric is ignored, so nothing is cleared or requested.
        if(isNumeric(Szukane)) {
            coszukamy = 1;
            odpozycji = "0";
            typlisty="1";
            LoadingMore = false;
            // A new adapter is built from the next response. LoadingMore false does not start
            // paging, because scroll loads are skipped while coszukamy is 1.
            pierwszyraz = true;
            zadanie.cancel(false);
            zeruj();
            zadanie = new MyAsyncTaskListaZapisow().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_register.php");
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Szukane = "";
        coszukamy = 0;
        // Initialises the shared image loader before any row adapter can request images.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);
        setContentView(R.layout.activity_lista_zdjec);

        Intent mIntent = getIntent();
        strIdZawodow = mIntent.getStringExtra("IdZawodow");
        // Header text in the form "date, name, city". onPostExecute may append competitor data and
        // a finish time to it.
        napis = mIntent.getStringExtra("dataZawodow")+", "+mIntent.getStringExtra("nazwaZawodow")+", "+mIntent.getStringExtra("miastoZawodow");

        TextView dynamicTextView = (TextView)
                findViewById(R.id.DataZE1);
        dynamicTextView.setText(napis);
        NrResZawodow = mIntent.getStringExtra("nrresZawodow");


        SharedPreferences prefs = getSharedPreferences(
                PREFS_NAME, 0);
        // The defaults "0" and "Nie zalogowany" apply when no login has been saved. cPersonal is
        // sent as "zmienna" with every request.
        cPersonal = prefs.getString("cPersonalsaved","0");
        cToken = prefs.getString("cTokensaved","0");
        cUser = prefs.getString("cUsersaved","Nie zalogowany");
        cUser = cUser.trim();

        list = (ListView)findViewById(R.id.list1);
        odpozycji = "0";
        typlisty="1";
        // Blocks scroll loads until the first response is shown, since an empty list already meets
        // the end-of-list test (0 + 0 == 0).
        LoadingMore=true;
        pierwszyraz = true;  //ustawia ze pierwszy raz jak adapter nie zainicjalizowany
        zadanie = new MyAsyncTaskListaZapisow().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_register.php");

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // The file name for the tapped row comes from LMiejsce at the same position and is
                // appended to the results path built from NrResZawodow.
                String nazwaPliku = String.valueOf(LMiejsce.get(arg2));
                String strUrl = "https://online.datasport.pl/results"+NrResZawodow.trim()+"/kamera1/"+nazwaPliku.trim();
                Intent intent;
                intent = new Intent(context, Portal_Datasport.class);
                intent.putExtra("strUrl", strUrl);
                intent.putExtra("co", "1");
                startActivity(intent);
            }
        });
        // Obsługa przewijania listy (doczytywanie kolejnych elementow)
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is visible: for example, first visible 10 plus 5 visible
                // gives 15, which equals a total of 15.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && !(LoadingMore)){
                    LoadingMore=true; // to avoid multiple calls for last item
                    // In search mode the flag is still set but no request starts, so scroll loads
                    // stay blocked until another response is shown.
                    if(coszukamy==0) {
                        zadanie = new MyAsyncTaskListaZapisow().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_register.php");
                    }
                }
            }
        });
    }

    // Pobranie  listy
    private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double>{
        /**
         * Raw response text, written on the background thread and read in onPostExecute on the UI
         * thread.
         */
        String wynik = "";
        @Override
        protected Double doInBackground(String... params) {
            wynik = wynik + postData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Double result){

            // The response is a flat run of key and value fields joined by "&#". The keys
            // "liczbazdjec", "czasmety" and "danezawodnika" set those fields, and any other pair
            // becomes a row, with the key as code and the value as the photo file name.
            String[] fields = wynik.split("&#");
            // Reset for each response, so the finish-time header comes only from this reply.
            czasmety = "0";
            Integer nn =0;
            for(int i = 0; i < fields.length-2;i+=2){
                if(fields[i].equals("liczbazdjec")){
                    liczbazdjec = fields[i+1];
                }else if(fields[i].equals("czasmety")){
                    czasmety = fields[i+1];
                }else if(fields[i].equals("danezawodnika")){
                    danezawodnika = fields[i+1];
                }else{
                    LKod.add(fields[i]);
                    LMiejsce.add(fields[i+1]);
                    LNumer.add(NrResZawodow);
                    nn+=1;
                }
            }
            // For example, offset "20" plus 10 new rows gives "30" for the next request.
            odpozycji = String.valueOf(Integer.parseInt(odpozycji)+nn);
            if(czasmety!="0"){
                TextView dynamicTextView = (TextView)
                        findViewById(R.id.DataZE1);
                dynamicTextView.setText(napis+danezawodnika+", nr:"+Szukane.trim()+" na mecie o:"+czasmety.trim());
            }
            if(pierwszyraz){
                adapter = new SpecialAdapterListaZdjec(getApplicationContext(),LKod,LMiejsce,LNumer); //ustawia ze pierwszy raz jak adapter nie zainicjalizowany
                list.setAdapter(adapter);
                pierwszyraz = false;
            }else{
                adapter.notifyDataSetChanged();
            }
            // po odswiezeniu listy pozwala znowu doczytywac kolejne elementy
            list.post(new Runnable(){
                @Override
                public void run() {
                    LoadingMore=false; // to avoid multiple calls for last item
                }
            });


        }

        @Override
        protected void onProgressUpdate (Integer... values){

        }
        /**
         * Runs on the background thread and reads the activity's current odpozycji, Szukane,
         * coszukamy, cPersonal and NrResZawodow, so those fields must be set before execute is
         * called.
         */
        public String postData(String url) {

            // Shared field reset on each call. On a failure, the text read so far (possibly empty)
            // is returned, and an empty reply makes onPostExecute add no rows.
            odpowiedz = "";
            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(url);



            try {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("akcja", "dajzdjecia"));
                nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));
                nameValuePairs.add(new BasicNameValuePair("odpozycji", odpozycji));
                nameValuePairs.add(new BasicNameValuePair("szukane", Szukane));
                nameValuePairs.add(new BasicNameValuePair("coszukamy", String.valueOf(coszukamy)));
                nameValuePairs.add(new BasicNameValuePair("nrres", NrResZawodow));
                // Form fields are URL-encoded as UTF-8.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

//ustawienia SSL
                httpclient.getConnectionManager().getSchemeRegistry()
                        .register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);



                InputStream is = response.getEntity().getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    // Lines are joined without their line breaks.
                    odpowiedz = odpowiedz + line;
                }
            } catch (ClientProtocolException e) {
                // Toasts must be shown on the UI thread, hence runOnUiThread from this background
                // method.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
                    }
                });
                LoadingMore=false;
            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
                    }
                });
                LoadingMore=false;
            }

            return(odpowiedz);


        }
    }


    /**
     * Holds one image view and two text views for a row.
     */
    static class ViewHolder {
        ImageView StrKol1;
        TextView StrKol2;
        TextView StrKol3;
    }



}
