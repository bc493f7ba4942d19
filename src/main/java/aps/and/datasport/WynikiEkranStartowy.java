/*
 * Shows one competition's screen and fills one ListView from a form POST to a server, either with
 * distances (mode 0) or with PDF result file names (mode 1). The reply is split on "&#" into
 * parallel lists that back the adapter for the current mode. The shared field trybwyswietlania
 * picks the mode: each fetch task copies it when created and drops its reply if it has changed by
 * the time the reply arrives. Tapping a distance opens its results, while tapping a file downloads
 * it into a folder on external storage and then opens it in a PDF viewer. Buttons open the photo
 * list, the chat or a prefilled error-report email.
 */
package aps.and.datasport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class WynikiEkranStartowy extends Activity {
    public SAWynikiEkranStartowyTrans adapter1;
    private ArrayAdapter<String> adapter;

    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * cPersonal is sent to the server as "zmienna", cUser goes into the report email, and
     * NazwaZawodow holds the date, name and city from the starting intent joined by spaces.
     */
    public String cPersonal, cToken, cUser, strIdZawodow, odpowiedz, NazwaZawodow, NrResZawodow, liczbazdjec, liczbapdf;
    public Context context = this;
    /**
     * carL holds one key per row: distance names in mode 0, or full file names sorted in mode 1;
     * carL1 holds the mode 1 display names in the same order as carL, so one position indexes
     * both.
     */
    public ArrayList<String> carL = new ArrayList<String>();
    public ArrayList<String> carL1 = new ArrayList<String>();

    /**
     * Filled only in mode 0, these six lists run parallel to carL: index i holds the three left
     * and three right text lines of row i.
     */
    public ArrayList<String> carLinia1L = new ArrayList<String>();
    public ArrayList<String> carLinia2L = new ArrayList<String>();
    public ArrayList<String> carLinia3L = new ArrayList<String>();

    public ArrayList<String> carLinia1P = new ArrayList<String>();
    public ArrayList<String> carLinia2P = new ArrayList<String>();
    public ArrayList<String> carLinia3P = new ArrayList<String>();


    /**
     * 0 means distances are shown and 1 means PDF files; the tap handler, ClickPdfy and both the
     * creation and the reply handling of each fetch task read it.
     */
    public Integer trybwyswietlania;
    private ListView list;
    private static final int  REQUEST_CODE = 10;


    /**
     * NazwaPlikuTylko is the last tapped file name, which pokazpdf reads again after the download
     * finishes.
     */
    public String NazwaPliku,NazwaPlikuTylko;

    /**
     * Flips the mode between 0 and 1, then starts a new fetch; the mode must change before the
     * task is created, because the task copies it in its constructor.
     */
    public void ClickPdfy(View v){

        if (trybwyswietlania==0){
            trybwyswietlania=1;
        carL.clear();
            new MyAsyncTaskListaZapisow().execute("https://online.racetime.example/zapisy/portal/mobile/mobile_register.php");


        }else
        if (trybwyswietlania==1){
            trybwyswietlania=0;

                carL.clear();
               new MyAsyncTaskListaZapisow().execute("https://online.racetime.example/zapisy/portal/mobile/mobile_register.php");
        }
        // The rows of the mode just left go, so that no tap reads the list being reloaded.
        list.setAdapter(null);
    }

    /**
     * Forwards the result number and the date, name and city as they are currently shown to the
     * photo list screen.
     */
    public void ClickZdjecia(View v){
        Intent o;
        o = new Intent(getApplicationContext(), ListaZdjec.class);
        TextView DataZawodowTV = (TextView)findViewById(R.id.DataZE1);


        o.putExtra("nrresZawodow", NrResZawodow);
        o.putExtra("dataZawodow", DataZawodowTV.getText());
        TextView NazwaZawodowTV = (TextView)findViewById(R.id.NazwaZE1);
        o.putExtra("nazwaZawodow", NazwaZawodowTV.getText() );
        TextView MiastoZawodowTV = (TextView)findViewById(R.id.MiastoZE1);
        o.putExtra("miastoZawodow", MiastoZawodowTV.getText());
        startActivity(o);

    }

    /**
     * Passes the same four extras as ClickZdjecia, but to the chat screen.
     */
    public void ClickChat(View v){
        Intent o;
        o = new Intent(getApplicationContext(), Chat.class);
        TextView DataZawodowTV = (TextView)findViewById(R.id.DataZE1);


        o.putExtra("nrresZawodow", NrResZawodow);
        o.putExtra("dataZawodow", DataZawodowTV.getText());
        TextView NazwaZawodowTV = (TextView)findViewById(R.id.NazwaZE1);
        o.putExtra("nazwaZawodow", NazwaZawodowTV.getText() );
        TextView MiastoZawodowTV = (TextView)findViewById(R.id.MiastoZE1);
        o.putExtra("miastoZawodow", MiastoZawodowTV.getText());
        startActivity(o);

    }

    /**
     * Asks for a description in a dialog; only the positive button acts, and Cancel just dismisses
     * it.
     */
    public void ClickEmail(View v){

        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Zgłoszenie Błędu do Racetime")
                .setMessage("Napisz co jest nie tak i podaj prawidłowe informacje:")
                .setView(input)
                .setPositiveButton("Wyślij", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable YouEditTextValue = input.getText();

                        // A mailto intent with a fixed recipient; the body joins the saved user
                        // name, NazwaZawodow and the typed text, and a chooser lets the user pick
                        // the mail app.
                        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","biuro@racetime.example", null));
                        email.putExtra(Intent.EXTRA_SUBJECT, "Reklamacja Wyników");
                        email.putExtra(Intent.EXTRA_TEXT, "Od:"+cUser+" w sprawie:"+NazwaZawodow+ " opis:"+ YouEditTextValue );
                      startActivity(Intent.createChooser(email, "Reklamacja Wyników do Racetime"));

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before the first task is created at the end of onCreate, so the first load asks for
        // distances.
        trybwyswietlania=0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wyniki_ekran_startowy);
        // Missing values fall back to "0" for the personal and token values and to a not-logged-in
        // text for the user.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        cPersonal = settings.getString("cPersonalsaved", "0");
        cToken = settings.getString("cTokensaved", "0");
        cUser = settings.getString("cUsersaved", "Nie zalogowany");
        cUser = cUser.trim();

        Intent k = getIntent();
        strIdZawodow = k.getStringExtra("IdZawodow");
        TextView DataZawodowTV = (TextView)findViewById(R.id.DataZE1);
        // String.valueOf turns a missing extra into the text "null" instead of failing.
        DataZawodowTV.setText(String.valueOf(k.getStringExtra("dataZawodow")));
        NazwaZawodow = k.getStringExtra("dataZawodow") ;
        TextView NazwaZawodowTV = (TextView)findViewById(R.id.NazwaZE1);
        NazwaZawodowTV.setText(String.valueOf(k.getStringExtra("nazwaZawodow")));
        NazwaZawodow += " "+k.getStringExtra("nazwaZawodow");
        TextView MiastoZawodowTV = (TextView)findViewById(R.id.MiastoZE1);
        MiastoZawodowTV.setText(String.valueOf(k.getStringExtra("miastoZawodow")));
        NazwaZawodow += " "+k.getStringExtra("miastoZawodow");
        NrResZawodow=k.getStringExtra("nrresZawodow");
        // The reply is handled in onPostExecute on the main thread, which cannot run before
        // onCreate returns, so list is assigned by then even though it is set after this call.
        new MyAsyncTaskListaZapisow().execute("https://online.racetime.example/zapisy/portal/mobile/mobile_register.php");

        list=(ListView)findViewById(R.id.listView1);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
        public void onItemClick(AdapterView<?> list, View v, int position, long id) {
                    if (trybwyswietlania==0) {
                        String NazwaD = String.valueOf(carL.get(position));
                        // Distances are numbered from 1, so the first row sends "1".
                        String Dystans = String.valueOf(position + 1);
                        Intent i = new Intent(getApplicationContext(), WynikiDystansu.class);
                        i.putExtra("NazwaDystansu", NazwaD);
                        i.putExtra("Dystans", Dystans);
                        i.putExtra("nrresZawodow", NrResZawodow);
                        TextView DataZawodowTV = (TextView) findViewById(R.id.DataZE1);
                        i.putExtra("dataZawodow", DataZawodowTV.getText());
                        TextView NazwaZawodowTV = (TextView) findViewById(R.id.NazwaZE1);
                        i.putExtra("nazwaZawodow", NazwaZawodowTV.getText());
                        TextView MiastoZawodowTV = (TextView) findViewById(R.id.MiastoZE1);
                        i.putExtra("miastoZawodow", MiastoZawodowTV.getText());
                        startActivity(i);
                    }
                if (trybwyswietlania==1) {//Klik na 'plik zostal wybrany do pobrania'

                    // carL holds the full file name at the same position as the shortened name
                    // shown from carL1, so the download uses the real name.
                    NazwaPlikuTylko = String.valueOf(carL.get(position));
                    NazwaPliku = "https://online.racetime.example/results" + NrResZawodow.trim()+"/wyniki/" + NazwaPlikuTylko.trim();
                    new DownloadFile().execute(NazwaPliku, NazwaPlikuTylko);


                }


            }

        });


    }

    /**
     * Downloads one file given its URL and name, then always calls pokazpdf, whether or not the
     * file was written.
     */
    private class DownloadFile extends AsyncTask<String, Void, Double> {
        @Override
        protected void onPostExecute(Double result) {
            pokazpdf();

        }
        @Override
        protected Double doInBackground(String... params) {

            String fileUrl = params[0];
            String fileName = params[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            // mkdir's result is ignored; it returns false when the folder already exists, which is
            // the normal case after the first download.
            File folder = new File(extStorageDirectory, "testthreepdf");
            folder.mkdir();

            File pdfFile = new File(folder, fileName);
            // A name that resolves outside the folder, for example one containing "../", stops the
            // task before any file is created.
            if (!lezyWFolderze(folder, pdfFile)) {
                return null;
            }

            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // createNewFile's failure is only printed, and the download is still attempted on the
            // same File.
            FileDownloader.downloadFile(fileUrl, pdfFile);
            return null;
        }
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first; the appended separator stops
     * a sibling such as "testthreepdfx/a.pdf" from matching "testthreepdf". An IOException counts
     * as outside.
     */
    private static boolean lezyWFolderze(File folder, File plik) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return plik.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void pokazpdf(){

        // Rebuilds the path from NazwaPlikuTylko and repeats the folder check before handing a
        // file URI to a viewer.
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/testthreepdf/"+NazwaPlikuTylko);
        if (!lezyWFolderze(new File(Environment.getExternalStorageDirectory(), "testthreepdf"), pdfFile)) {
            return;
        }
        Uri path = Uri.fromFile(pdfFile);
        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(path, "application/pdf");
        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try
        {
            startActivity(pdfIntent);
        }
        catch(ActivityNotFoundException e)
        {
            // Shown when no installed app handles a PDF view intent.
            Toast.makeText(getApplicationContext(), "Zainstaluj przeglądarkę do plików PDF", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_wyniki_ekran_startowy, menu);
        return true;
    }


    /**
     * Posts one request for the mode copied into tryb, collects the reply text in wynik, and turns
     * it into list rows on the main thread.
     */
    private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double> {
        String wynik = "";
        int tryb = trybwyswietlania;

        @Override
        protected Double doInBackground(String... params) {
            wynik += postData(params[0]);
            return null;
        }

        public String postData(String url) {
            // odpowiedz is an activity field, so the text returned here is what this call read
            // into it.
            odpowiedz = "";
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            InputStream inputStream = null;
            try {
                List nameValuePairs = new ArrayList();
                // The task asks for the mode it was made in, so callers must set trybwyswietlania
                // before creating it.
                if (tryb == 0) {
                    nameValuePairs.add(new BasicNameValuePair("akcja", "dajdanezawodowv4"));
                }
                if (tryb == 1) {
                    nameValuePairs.add(new BasicNameValuePair("akcja", "dajpdfy"));
                }
                nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));
                nameValuePairs.add(new BasicNameValuePair("nrres", NrResZawodow));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Registers https on port 443 with the default SSL socket factory in this client's
                // own scheme registry, then executes the form POST.
                httpClient.getConnectionManager().getSchemeRegistry()
                        .register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                HttpResponse response = httpClient.execute(post);
                HttpEntity entity = response.getEntity();
                inputStream = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                // Reply lines are joined with no separator, so line breaks in the reply vanish and
                // records rely only on the "&#" marks.
                while ((line = reader.readLine()) != null) {
                    odpowiedz += line;
                }
            } catch (ClientProtocolException e) {
                // Toast must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                // Runs on success and on failure; after a failure the caller gets the text read so
                // far, possibly empty, which parses to no rows.
                httpClient.getConnectionManager().shutdown();
            }
            return odpowiedz;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Double result) {
            // A reply for a mode the user has already switched away from is dropped.
            if (tryb != trybwyswietlania) {
                return;
            }
            // All eight lists are emptied first, so the rows of an earlier reply never mix with
            // this one.
            carL.clear();
            carL1.clear();
            carLinia1L.clear();
            carLinia2L.clear();
            carLinia3L.clear();
            carLinia1P.clear();
            carLinia2P.clear();
            carLinia3P.clear();
            // String.split drops trailing empty tokens, so a reply ending in "&#" adds no empty
            // last token.
            String[] tokeny = wynik.split("&#");
            // A "liczbazdjec" or "liczbapdf" key takes the next token as its count and skips it.
            // Other records join two tokens into the row name; in mode 0 they also take six line
            // tokens, 8 in all, and in mode 1 they take 2.
            for (int i = 0; i < tokeny.length - 1; i++) {
                if (tokeny[i].trim().equals("liczbazdjec")){
                    liczbazdjec=tokeny[i+1].trim();
                    i+=1;
                }else if (tokeny[i].trim().equals("liczbapdf")) {
                    liczbapdf=tokeny[i+1].trim();
                    i+=1;
                }else {

                    // Mode 1 example: tokens "liczbazdjec","5","10_","Bieg.pdf" set liczbazdjec to
                    // "5" and i moves to 2, then carL gets "10_Bieg.pdf" and i ends at 4.
                    String nazwa = tokeny[i].trim() + "" + tokeny[i + 1].trim();
                    carL.add(nazwa);

                    if (trybwyswietlania == 0) {

                        carLinia1L.add(tokeny[i + 2]);
                        carLinia2L.add(tokeny[i + 3]);
                        carLinia3L.add(tokeny[i + 4]);
                        carLinia1P.add(tokeny[i + 5]);
                        carLinia2P.add(tokeny[i + 6]);
                        carLinia3P.add(tokeny[i + 7]);
                        i += 7;
                    } else {
                        i += 1;
                    }
                }
            }
            if (trybwyswietlania == 1) {
                Collections.sort(carL);
                for (int ii = 0; ii < carL.size(); ii++) {
                    String pelnaNazwa = carL.get(ii);
                    // Keeps the text after the first "_", so "10_Bieg.pdf" is shown as "Bieg.pdf";
                    // with no "_", indexOf gives -1 and the whole name is kept.
                    int u = pelnaNazwa.indexOf("_");
                    String pdfDystans = pelnaNazwa.substring(u + 1);
                    carL1.add(pdfDystans);
                }
            }
            // Each mode binds its own adapter type, the custom row adapter over the seven parallel
            // lists or a plain ArrayAdapter over carL1.
            if (trybwyswietlania == 0) {
                adapter1 = new SAWynikiEkranStartowyTrans(WynikiEkranStartowy.this.getApplicationContext(), carL, carLinia1L, carLinia2L, carLinia3L, carLinia1P, carLinia2P, carLinia3P);
                list.setAdapter(adapter1);
            }
            if (trybwyswietlania == 1) {
                adapter = new ArrayAdapter(WynikiEkranStartowy.this.getApplicationContext(), R.layout.rowlistydystansow, carL1);
                list.setAdapter(adapter);
            }
        }
    }


    /**
     * Holds seven TextView references, one per column of a row.
     */
    static class ViewHolder
    {
        TextView StrKol1;
        TextView StrKol2;
        TextView StrKol3;
        TextView StrKol4;
        TextView StrKol5;
        TextView StrKol6;
        TextView StrKol7;
    }
}
