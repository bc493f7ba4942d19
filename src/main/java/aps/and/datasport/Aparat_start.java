/*
 * Lets the user pick an event from a list fetched from the server and stores that choice in shared
 * preferences. onCreate wires up the spinner and starts a background POST. The task fills the
 * parallel lists Nrres and Nazwa from the reply, binds Nazwa to the spinner and preselects the
 * event saved earlier. Choosing any entry after the first stores its number and name and shows
 * button1, and ClickDalej opens Aparat for a result.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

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

public class Aparat_start extends Activity {

    /**
     * Reply body built by postData. It is reset to empty at the start of each call.
     */
    public String odpowiedz;
    public String cPersonal;
    public String cToken;
    public String cUser;
    public String nrres;
    public String cfotoimpry;
    public String cfotoimpnazwa;

    public static final String PREFS_NAME = "MyPrefsFile";

    public Spinner spinner1;
    private ArrayAdapter<String> adapter;
    /**
     * The task appends the reply here and nothing clears it. onCreate starts only one task, so on
     * each activity instance it holds a single reply.
     */
    String wynik = "";
    /**
     * Nrres and Nazwa run in parallel: index n of each describes spinner position n. Index 0 is
     * the placeholder added in onPostExecute.
     */
    public ArrayList<String> Nrres = new ArrayList<String>();
    public ArrayList<String> Nazwa = new ArrayList<String>();

    private final static int REQUEST_CODE = 10;

    public void ClickDalej(View view) {

        Intent intent = new Intent(this, Aparat.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_aparat_start);

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                // Position 0 is the "choose event" placeholder, so picking it saves nothing and
                // leaves the button as it was.
                if (spinner1.getSelectedItemPosition() > 0) {
                    Button bb = (Button) findViewById(R.id.button1);
                    bb.setVisibility(View.VISIBLE);
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // Both values are trimmed before they are saved. These keys are read back in
                    // onPostExecute to restore the selection.
                    editor.putString("cfotoimpreza", String.valueOf(Nrres.get(spinner1.getSelectedItemPosition())).trim());
                    editor.putString("cfotoimprezynazwa", String.valueOf(Nazwa.get(spinner1.getSelectedItemPosition())).trim());
                    editor.commit();
                }
            }
            public void onNothingSelected(AdapterView arg0) {}
        });


        // Must be read before the task starts, because postData sends it as "zmienna". It defaults
        // to "0" when nothing has been saved.
        cPersonal = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("cPersonalsaved", "0");
        MyAsyncTaskListaSpinera myAsyncTask = new MyAsyncTaskListaSpinera();
        myAsyncTask.execute("https://online.registration.example/zapisy/portal/mobile/mobile_register.php");
    }

    private class MyAsyncTaskListaSpinera extends AsyncTask<String, Integer, Double>
    {
        @Override
        protected Double doInBackground(String... params) {
            // Runs on a worker thread. postData catches network errors itself, so wynik gets the
            // empty or partial text it returns.
            wynik += postData(params[0]);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {}

        @Override
        protected void onPostExecute(Double result) {
            int temp;

            // String.split drops trailing empty strings, so "A&#1&#B&#2&#" becomes [A, 1, B, 2]:
            // names at even indexes, numbers at odd ones.
            String[] separated = wynik.split("&#");
            // The placeholder goes in first so that list index equals spinner position.
            Nrres.add("0");
            Nazwa.add("Wybierz imprezę / to choose event");
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            cfotoimpry = settings.getString("cfotoimpreza", "0");
            cfotoimpnazwa = settings.getString("cfotoimprezynazwa", "0");

            int wybranaimprezafoto = 0;
            // The default "0" matches no real number, so nothing is preselected. A saved value
            // that is not a whole number makes Integer.valueOf throw NumberFormatException.
            int impreza = Integer.valueOf(cfotoimpry);

            // response alternates: event name, event number
            for (int i = 0; i < separated.length - 2; i = i + 2) {

                // The number is trimmed only for this comparison. Nrres keeps the raw text, and
                // the listener trims it when saving.
                temp = Integer.valueOf(separated[i + 1].trim());
                if (impreza == temp) {
                    // Adds one to the pair index for the placeholder. The pair at i = 4 is the
                    // third, so it sits at spinner position 3. If several pairs match, the last
                    // one wins.
                    wybranaimprezafoto = ((i/2) + 1);
                }
                Nrres.add(separated[i + 1]);
                Nazwa.add(separated[i + 0]);
            }
            // The adapter is backed by the Nazwa list, so it is built only after the list is
            // complete.
            adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spiner, Nazwa);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spinner1.setAdapter(adapter);
            // Zero means the saved event was not found or nothing was saved. Otherwise the saved
            // event is preselected and the button is shown at once.
            if(wybranaimprezafoto>0) {
                spinner1.setSelection(wybranaimprezafoto);
                Button bb = (Button) findViewById(R.id.button1);
                bb.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Posts the form fields akcja and zmienna and returns the reply lines joined together. On
         * ClientProtocolException or IOException it shows a toast and returns whatever was read so
         * far, which may be empty.
         */
        public String postData(String url) {
            odpowiedz = "";

            // Create a new HttpClient and Post Header
            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httppost = new HttpPost(url);

            try {
                // Add your data
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new BasicNameValuePair("akcja", "dajspineraparatu"));
                nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // Registers the https scheme on port 443 with the default SSL socket factory
                // before the request runs.
                httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                HttpResponse response = httpclient.execute(httppost);

                InputStream content = response.getEntity().getContent();

                BufferedReader rd = new BufferedReader(new InputStreamReader(content));

                String s;
                while ((s = rd.readLine()) != null) {
                    // readLine strips line endings, so the lines are joined with nothing between
                    // them.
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
            } finally {
                // Runs whether or not the request failed, releasing the client's connections.
                httpclient.getConnectionManager().shutdown();
            }
            return odpowiedz;
        }

    }
}
