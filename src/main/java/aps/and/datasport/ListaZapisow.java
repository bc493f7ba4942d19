/*
 * Shows a list of events fetched with the saved cPersonal value and opens ZapisyEkran1 for the
 * tapped one. onCreate initializes the global ImageLoader, reads the saved login values, attaches
 * the click listener and starts one MyAsyncTaskListaZapisow. Its background postData posts the
 * request, and onPostExecute splits the '&#'-separated reply into six-field records, builds a
 * SpecialAdapter over name, date, city and logo arrays, and stores the id array for the click
 * listener. One load is made per creation of the activity.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

public class ListaZapisow extends Activity {

    private static final int REQUEST_CODE = 10;
    public static final String PREFS_NAME = "MyPrefsFile";

    public String cPersonal;
    public String cToken;
    public String cUser;

    public String odpowiedz;


    public ListView list;
    /**
     * Event ids by row position, set by onPostExecute; null until the first load finishes.
     */
    public String[] pListaZapisowId;



    /**
     * Not filled by the load: onPostExecute builds local arrays of the same names and keeps only
     * the id array.
     */
    public String[] pListaZapisowNazwa;

    public String[] pListaZapisowMiasto;

    public String[] pListaZapisowByl;
public String[] pListaZapisowData;
    public String[] pListaLogo;

    String[] items = {"Tekst 1", "Tekst 2", "Tekst 3", "Tekst 4",
            "Tekst 5", "Tekst 6"};
    String[] items2 = {"22", "22", "T22", "22Tekst 4",
            "22Tekst 5", "22Tekst 6"};

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create global configuration and initialize ImageLoader with this config
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .build();
        // The ImageLoader singleton is initialized before the layout and the list's adapter are
        // set up.
        ImageLoader.getInstance().init(config);
        setContentView(R.layout.activity_lista_zapisow);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // cPersonal defaults to "0" when nothing was saved, and that value is then sent as
        // zmienna.
        cPersonal = settings.getString("cPersonalsaved", "0");
        cToken = settings.getString("cTokensaved", "0");
        cUser = settings.getString("cUsersaved", "Nie zalogowany");
        cUser = cUser.trim();


        list=(ListView)findViewById(R.id.list1);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Reads the id array stored by the last load, at the same position as the tapped
                // row.
                String item = pListaZapisowId[position];

                Intent myIntent = new Intent(getApplicationContext(), ZapisyEkran1.class);
                myIntent.putExtra("IdZawodow",item);
                startActivity(myIntent);
            }
        });

        new MyAsyncTaskListaZapisow().execute("https://api.timing-service.example/zapisy/portal/mobile/mobile_register.php");


    }

    private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double>{

        String wynik = "";

        @Override
        protected Double doInBackground(String... param) {
            wynik = wynik + postData(param[0]);
            return null;
        }

        /**
         * An empty reply splits into one empty piece, giving zero-length arrays and an empty list.
         */
        protected void onPostExecute(Double d){
           String split[]  = wynik.split("&#");

            // Arrays get split.length/6 slots, never fewer than the records the loop reads, so
            // trailing slots may stay null: 13 pieces give 2 slots and 2 records, 12 give 2 slots
            // and 1 record.
            String[] pListaZapisowNazwa = new String[split.length/6];
            String[] pListaZapisowData = new String[split.length/6];
            String[] pListaZapisowMiasto = new String[split.length/6];
            String[] pListaLogo = new String[split.length/6];
            String[] pListaZapisowWplata = new String[split.length/6];
            String[] pListaZapisowId = new String[split.length/6];

            int index = 0;
            int index2 = 0;

            // Record layout: pieces 0 and 2 form the shown name, 1 is the date, 3 the id, 4 the
            // city and 5 the logo, each trimmed.
            for (int i = 0; i<(split.length-6); i=i+6)
            {
                index = i+0;
                pListaZapisowNazwa[index2] = split[index].trim() + " " + split[index+2].trim();
                index = i+1;
                pListaZapisowData[index2] = split[index].trim();
                index = i+3;
                pListaZapisowId[index2] = split[index].trim();
                index = i+4;
                pListaZapisowMiasto[index2] = split[index].trim();
                index = i+5;
                pListaLogo[index2] = split[index].trim();
                index2++;
            }

            SpecialAdapter adapter = new SpecialAdapter (getApplicationContext(), pListaZapisowNazwa, pListaZapisowData,
                    pListaZapisowMiasto, pListaLogo);

            // Only the id array replaces the activity field; the other locals shadow fields and
            // reach the adapter alone.
            ListaZapisow.this.pListaZapisowId = pListaZapisowId;
            list.setAdapter(adapter);
        }


    /**
     * Posts the fixed action with cPersonal and returns the joined reply lines, or what was read
     * before a failure, which onPostExecute treats as zero or more records.
     */
    public String postData(String url) {

        odpowiedz = "";

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("akcja", "dajlistezapisowv4"));
            nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));
            // Uses UrlEncodedFormEntity's default charset, not the explicit UTF-8 of the
            // registrations request.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            httpclient.getConnectionManager().getSchemeRegistry().register(
                    new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while((line = reader.readLine()) != null)
            {
                // readLine drops line breaks, so the lines are joined with nothing between them.
                odpowiedz = odpowiedz + line;
            }

        } catch (ClientProtocolException e)
        {
            // a Toast has to be shown from the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection" , Toast.LENGTH_LONG).show();
                }
            });
        } catch (IOException e)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection" , Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            // Releases this client's connections whether or not the request succeeded.
            httpclient.getConnectionManager().shutdown();
        }
        return odpowiedz;
    }

        protected void onProgressUpdate(Integer... progress){

    }}


    static class ViewHolder {
        ImageView strkol4;
        TextView textNazwa;
        TextView textData;
        TextView textZapisany;
    }



}
