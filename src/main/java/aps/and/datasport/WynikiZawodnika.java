/*
 * Shows one competitor's race progress from a timing server and keeps it current while the screen
 * is open. onCreate reads the result and competitor codes from the starting Intent and the saved
 * login value, then starts MyAsyncTaskListaZapisow. Its postData sends a form POST on a background
 * thread, and its onPostExecute splits the reply into the info, split and photo lists. narysuj
 * reads those lists on the UI thread to fill the text lines, place split labels and distance marks
 * along a track as wide as the screen, and move an animated runner to the estimated share of the
 * course covered. A java.util.Timer posts Timer_Tick to the UI thread every second: it redraws on
 * every fifth tick, and on the sixteenth it clears the lists and starts a new fetch, while
 * moznarysowac keeps redraws away from the lists until the next successful parse.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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

public class WynikiZawodnika extends Activity {
    /**
     * Name of the SharedPreferences file from which onCreate reads the saved login values
     * cPersonal, cToken and cUser.
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    
    /**
     * Kept as a field so the anonymous click listeners in onCreate can build Intents; inside those
     * listeners "this" is the listener, not the Activity.
     */
    public Context context = this;
    /**
     * The fixed tokens 0 to 12 of the last reply. narysuj reads indexes 1 to 8, 10, 11 and 12, and
     * index 12 starting with "F" marks a finished run whose text holds the finish time.
     */
    public List<String> LInfo = new ArrayList<String>();
    /**
     * Split distances in metres as strings. They are filled together with LCzasy and LPozycje, so
     * index k in all three lists refers to the same split.
     */
    public List<String> LDysty = new ArrayList<String>();
    /**
     * Split times as HH:MM:SS counted from the start, so the time of a segment is the difference
     * between two neighbouring entries.
     */
    public List<String> LCzasy = new ArrayList<String>();
    public List<String> LPozycje = new ArrayList<String>();
    /**
     * Photo names without the "zdjeciezdjecie" prefix, shown from the zdjzaw path in ZdjZaw1 to
     * ZdjZaw5.
     */
    public List<String> LZdjecia = new ArrayList<String>();
    /**
     * Photo names that carried the "zdjeciezdjecie" prefix, stored with the prefix removed and
     * used both for the thumbnails and for the kamera1 images opened on tap.
     */
    public List<String> LZdjecia2 = new ArrayList<String>();
    /**
     * Token index of the "zdjeciastart" marker in the current reply. It stays 1000 until the
     * marker is found, so split triples are read only from tokens 13 to 999.
     */
    public int j;
    /**
     * Speed in metres per second used to estimate how far the runner has got. It starts at 4.5 and
     * is replaced by the average speed at the furthest split.
     */
    public double sredniams;
    /**
     * Estimated metres covered so far, capped at the course length before it is shown.
     */
    public double terazdystans;
    /**
     * Estimated share of the course in percent. It is kept in the range 0 to under 100, or set to
     * 100, and it places the runner image.
     */
    public double procenttrasy;
    /**
     * Course length in metres from the "dystans" tag. The field is never cleared on refresh, so
     * the last parsed value stays until a new tag arrives, and narysuj turns 0 into 1.
     */
    public int dlugosctrasy;
    /**
     * Screen width in pixels. The track maps the whole course length onto this width.
     */
    public int maxszer;
    /**
     * Drives the one-second tick. It is created in onCreate and cancelled in onDestroy.
     */
    private Timer myTimer;
    /**
     * It is 1 only from a successful parse until the next refetch starts. The tick and postData
     * reset it to 0 so no redraw reads half-filled lists.
     */
    public int moznarysowac = 0;
    /**
     * Seconds since the last refetch started. Timer_Tick resets it to 0 after it passes 15.
     */
    public int liczniktimera = 0;
    public TextView poletextview;
    public ImageView poleimageview;
    public String napis;
    /**
     * Start time of day as HH:MM:SS from the "czasstartu" tag. It is subtracted from the current
     * time to get the elapsed running time.
     */
    public String czasstartu;
    public Integer poprzpozycja;
    public String odpozycji = "1";
    /**
     * Reply text built by postData on the background thread. It is reset at the start of each
     * request.
     */
    public String odpowiedz;
    public String KodZawodnika;
    public String NrResZawodow;
    public String bedzienamecie;
    public String strIdZawodow;
    public String cPersonal;
    public String cToken;
    public String cUser;
    public String strnrzap;
    public String typlisty;
    public String live;
    public String Dystans;
    /**
     * True from onCreate until the first draw has loaded the photos and the flag, so those images
     * are fetched once per screen.
     */
    public boolean pierwszyraz;
    public boolean LoadingMore;

    private static final int REQUEST_CODE = 10;

    /**
     * One Time object reused on every draw. It is set to now before the current time is read.
     */
    Time today = new Time(Time.getCurrentTimezone());

    /**
     * Runs on the UI thread once a second. With the counter at 5, 10 and 15 it redraws if drawing
     * is allowed. At 16 the counter is not a multiple of 5 but is above 15, so it resets to 0,
     * empties every list, blocks drawing and starts a new fetch. This gives a refetch every 16
     * seconds and three redraws between fetches.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            liczniktimera++;

            if (liczniktimera % 5 == 0) {
                if (moznarysowac == 1) {
                    narysuj();                          // Odswiez animacje
                }
            } else {
                if (liczniktimera > 15) {
                    liczniktimera = 0;
                    LInfo.clear();
                    LDysty.clear();
                    LCzasy.clear();
                    LPozycje.clear();
                    LZdjecia.clear();
                    LZdjecia2.clear();
                    moznarysowac = 0;
                    new MyAsyncTaskListaZapisow().execute("https://online.timing.example/zapisy/portal/mobile/mobile_register.php");
               }
            }
        }
    };


    /**
     * Fetches and parses one reply. A new instance is created for each request, since an AsyncTask
     * can be executed only once.
     */
    private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double> {
        /**
         * Reply text for this instance only. doInBackground fills it, and onPostExecute reads it
         * on the UI thread.
         */
        String wynik = "";

        @Override
        protected Double doInBackground(String... arg0) {
            // Runs on the worker thread. The reply is passed on through wynik rather than through
            // the return value, which is always null.
            wynik += postData(arg0[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Double result) {
            // The reply is one string split on "&#". Tokens 0–12 are fixed info. Then come
            // repeating triples of split distance in metres, split time and position, up to a
            // token "zdjeciastart". After that come tagged values and photo names. For example
            // "…&#5000&#00:25:00&#12&#…" gives LDysty "5000", LCzasy "00:25:00" and LPozycje "12".
            String[] arrOfStr = wynik.split("&#");
            // Resets the marker index so each parse starts with the triple section open.
            j = 1000;

            // The loop stops two tokens before the end, so the last two tokens never start an
            // entry, though a triple can still read them as its time and position.
            for (int i = 0; i < arrOfStr.length-2; i++) {
                /// Stały zestaw - Info
                if (i < 13) {
                    LInfo.add(arrOfStr[i]);
                }

                ///Dysatnse
                if (i >= 13 && i < j) {
                    // The marker closes the triple section. Storing its index in j lets the tagged
                    // section begin at the next token, and the marker itself is skipped because i
                    // > j fails in this same pass.
                    if ("zdjeciastart".equals(arrOfStr[i].trim())) {
                        j = i;
                    } else {
                        LDysty.add(arrOfStr[i]);
                        LCzasy.add(arrOfStr[i + 1]);
                        // Moves to the position token; the loop's own i++ then lands on the next
                        // triple's distance.
                        i += 2;
                        LPozycje.add(arrOfStr[i]);
                    }
                }

                ///Pozostałe
                if (i > 13 && i > j) {
                    // Each tag consumes the token after it with i++ so that the value is not read
                    // again as a photo name.
                    if ("dystans".equals(arrOfStr[i].trim())) {
                        i++;
                        dlugosctrasy = Integer.valueOf(arrOfStr[i].trim());
                    } else if ("czasstartu".equals(arrOfStr[i].trim())) {
                        i++;
                        czasstartu = arrOfStr[i].trim();
                    } else if ("liveustream".equals(arrOfStr[i].trim())) {
                        i++;
                        live = arrOfStr[i].trim();
                    } else if (arrOfStr[i].trim().length()>15) {
                        if (arrOfStr[i].trim().substring(0,14).equals("zdjeciezdjecie")) {
                            LZdjecia2.add(arrOfStr[i].trim().substring(14));
                        } else {
                            LZdjecia.add(arrOfStr[i]);
                        }
                    } else {
                        LZdjecia.add(arrOfStr[i]);
                    }
                }

            }

            // Drawing is enabled only after the lists are refilled. narysuj reads LInfo up to
            // index 12, so a reply with fewer than 13 info tokens, such as the empty one after a
            // failed request, is not drawn and the timer's next refetch tries again.
            if (LInfo.size() >= 13) {
                // Set before drawing so that the timer's later ticks keep redrawing from these
                // lists.
                moznarysowac = 1;
                narysuj();                          // Namaluj animacje
            }
        }

        public String postData(String urlt) {
            // Clears the shared field so text from an earlier request is not carried into this
            // one.
            odpowiedz = "";

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(urlt);
            // Runs on the worker thread and blocks the tick's redraws for the whole request.
            moznarysowac = 0;

            try {
                // Form fields of the request. "zmienna" carries the saved cPersonal value, and
                // nrres and KodZawodnika select the event and the competitor.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("akcja", "dajwynikizawodnika"));
                nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));
                nameValuePairs.add(new BasicNameValuePair("KodZawodnika", KodZawodnika));
                nameValuePairs.add(new BasicNameValuePair("typlisty", typlisty));
                nameValuePairs.add(new BasicNameValuePair("nrres",NrResZawodow));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Registers the https scheme on port 443 with the default SSL socket factory for
                // this client.
                httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443)); // dla HTTPS

                HttpResponse response = httpClient.execute(httpPost);
                // Lets read the response
                InputStream is = null;
                is = response.getEntity().getContent();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String line = null;

                // Lines are joined with no separator, so the reply's line breaks are lost while
                // its "&#" separators are kept.
                while ((line = br.readLine()) != null) {
                    odpowiedz += line;
                }

            } catch (ClientProtocolException e) {
                // The worker thread cannot show a Toast, so it is posted to the UI thread.
                // Whatever was read before the failure is still returned, often nothing, and the
                // parse then leaves drawing blocked.
                runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show(); } });
                LoadingMore = false;

            } catch (IOException e) {
                runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show(); } });
                LoadingMore = false;
            }
            return odpowiedz;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {}
    }

    /**
     * Redraws the whole screen from the parsed lists and must run on the UI thread. It needs LInfo
     * with at least 13 entries and dlugosctrasy set.
     */
    public void narysuj() {
        // Holds each image address in turn before it is handed to the loader.
        String url = "";
        String czas, temp;

        // Images are loaded only on the first draw, so photos added on the server during later
        // refreshes are not shown.
        if (pierwszyraz == true) {
            // Pozostałe zdjęcia - 0 liczba itd

            if (LZdjecia2.size() >= 1) {
                // Up to five thumbnails from LZdjecia2 go into Zz1 to Zz5. Each address is the
                // results path, then NrResZawodow, then "/thumbs/", then the name. Names after the
                // fifth are ignored.
                poleimageview = (ImageView) findViewById(R.id.Zz1);

                url = "https://wyniki.timing.example/results" + NrResZawodow.trim() + "/thumbs/" + LZdjecia2.get(0).trim();
                ImageLoader.getInstance().displayImage(url, poleimageview);
            }
            if (LZdjecia2.size() >= 2) {
                poleimageview = (ImageView) findViewById(R.id.Zz2);

                url = "https://wyniki.timing.example/results" + NrResZawodow.trim() + "/thumbs/" + LZdjecia2.get(1).trim();
                ImageLoader.getInstance().displayImage(url, poleimageview);
            }
            if (LZdjecia2.size() >= 3) {
                poleimageview = (ImageView) findViewById(R.id.Zz3);

                url = "https://wyniki.timing.example/results" + NrResZawodow.trim() + "/thumbs/" + LZdjecia2.get(2).trim();
                ImageLoader.getInstance().displayImage(url, poleimageview);
            }
            if (LZdjecia2.size() >= 4) {
                poleimageview = (ImageView) findViewById(R.id.Zz4);

                url = "https://wyniki.timing.example/results" + NrResZawodow.trim() + "/thumbs/" + LZdjecia2.get(3).trim();
                ImageLoader.getInstance().displayImage(url, poleimageview);
            }
            if (LZdjecia2.size() >= 5) {
                poleimageview = (ImageView) findViewById(R.id.Zz5);

                url = "https://wyniki.timing.example/results" + NrResZawodow.trim() + "/thumbs/" + LZdjecia2.get(4).trim();
                ImageLoader.getInstance().displayImage(url, poleimageview);
            }

            // Up to five LZdjecia entries go into ZdjZaw1 to ZdjZaw5 from the zdjzaw path.
            if (LZdjecia.size() >= 1) {
                poleimageview = (ImageView) findViewById(R.id.ZdjZaw1);

                url = "https://wyniki.timing.example/zapisy/portal/zdjzaw/" + LZdjecia.get(0).trim();
                ImageLoader.getInstance().displayImage(url, poleimageview);
            }
            if (LZdjecia.size() >= 2) {
                poleimageview = (ImageView) findViewById(R.id.ZdjZaw2);

                url = "https://wyniki.timing.example/zapisy/portal/zdjzaw/" + LZdjecia.get(1).trim();
                ImageLoader.getInstance().displayImage(url, poleimageview);
            }
            if (LZdjecia.size() >= 3) {
                poleimageview = (ImageView) findViewById(R.id.ZdjZaw3);

                url = "https://wyniki.timing.example/zapisy/portal/zdjzaw/" + LZdjecia.get(2).trim();
                ImageLoader.getInstance().displayImage(url, poleimageview);
            }
            if (LZdjecia.size() >= 4) {
                poleimageview = (ImageView) findViewById(R.id.ZdjZaw4);

                url = "https://wyniki.timing.example/zapisy/portal/zdjzaw/" + LZdjecia.get(3).trim();
                ImageLoader.getInstance().displayImage(url, poleimageview);
            }
            if (LZdjecia.size() >= 5) {
                poleimageview = (ImageView) findViewById(R.id.ZdjZaw5);

                url = "https://wyniki.timing.example/zapisy/portal/zdjzaw/" + LZdjecia.get(4).trim();
                ImageLoader.getInstance().displayImage(url, poleimageview);
            }

            poleimageview = (ImageView) findViewById(R.id.flaga);
            // The flag image is named by info token 7.
            url = "https://online.timing.example/flags/" + LInfo.get(7).trim() + ".png";
            if (url.isEmpty() == false) {
                ImageLoader.getInstance().displayImage(url, poleimageview);
            }

            // Tylko raz
            pierwszyraz = false;
        }

        ///Info o zawodniku
        poletextview = (TextView)findViewById(R.id.danezawodnika);
        // Competitor line built from info tokens 2 to 6.
        poletextview.setText("Nr:"+LInfo.get(2)+", "+LInfo.get(3)+", "+LInfo.get(4)+", "+LInfo.get(5)+", "+LInfo.get(6));

        ///gp
        today.setToNow();
        // The current time as hours, minutes and seconds. c_n reads it by fixed character
        // positions.
        czas = today.format("%0k:%0M:%0S");
        poletextview = (TextView)findViewById(R.id.liniainfo2);

        // The time line changes only when token 12 has more than one character. A finished run
        // shows the token itself. Otherwise the line shows now minus the start time: at 10:30:00
        // with a 10:00:00 start, that is 1800 s, shown as "00:30:00".
        if (LInfo.get(12).trim().length() > 1) {
            if ("F".equals(LInfo.get(12).trim().substring(0, 1))) {
                poletextview.setText("Czas:" + LInfo.get(12) + " Open:" + LInfo.get(1) + ",  sex:" + LInfo.get(11) + ",  age:" + LInfo.get(6) + "/" + LInfo.get(8) + ",  gp:" + LInfo.get(10));
            } else {
                temp = n_c((int) (c_n(czas)-c_n(czasstartu)));
                poletextview.setText("Czas:" + temp + " Open:" + LInfo.get(1) + ",  sex:" + LInfo.get(11) + ",  age:" + LInfo.get(6) + "/" + LInfo.get(8) + ",  gp:" + LInfo.get(10));
            }
        }

        /// Rysowanie trasy !!
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The track width is read again on every draw, so it follows rotation.
        maxszer = size.x;

        /// Ustalenie tempa - test
        double obecnapozycjax;
        // First estimate. A finished run sits at the course end at 100%. Otherwise it assumes 4.5
        // m/s until a split replaces it, so 1000 s elapsed gives 4500 m, which is 45% of a 10000 m
        // course.
        if (LInfo.get(12).trim().startsWith("F")) {
            sredniams=4.5;      /// Tempo na kilometr, metry na sek
            // A zero course length becomes 1, so the later integer divisions by dlugosctrasy
            // cannot throw ArithmeticException.
            if (dlugosctrasy == 0) {
                dlugosctrasy = 1;
            }
            terazdystans=dlugosctrasy;
            procenttrasy=100;
        } else {
            sredniams=4.5;      /// Tempo na kilometr, metry na sek
            if (dlugosctrasy == 0) {
                dlugosctrasy = 1;
            }
            terazdystans=(c_n(czas)-c_n(czasstartu))*sredniams;    // Jaka przebiegnieta droga
            procenttrasy=(terazdystans/(double)dlugosctrasy)*100;
            // An estimate past the finish, or before the start, becomes 100. At 100% the runner is
            // drawn at a fixed spot.
            if (procenttrasy < 0 || procenttrasy >= 100) {
                procenttrasy=100;
            }
        }

        ///Czasy pm
        napis="";

        // Each block from here handles one split k and is skipped when that split's distance is 0.
        // Its label x is split metres times width over course metres, in int arithmetic: 5000 m of
        // 10000 m on a 1080 px screen gives 540, and the "5km" label is placed at 530.
        if (LDysty.size() >= 1) {
            if (Integer.valueOf(LDysty.get(0).trim()) != 0) {
                obecnapozycjax = ((Integer.valueOf(LDysty.get(0).trim()) * maxszer) / dlugosctrasy);   /// Względna pozycja
                poletextview = (TextView) findViewById(R.id.km1);
                poletextview.setText(String.valueOf(Integer.valueOf(LDysty.get(0).trim()) / 1000) + "km");
                poletextview.setX(Integer.valueOf(Integer.valueOf((int) obecnapozycjax) - 10));

                // First line of the split table. The pace is the split's total time divided by its
                // distance in kilometres.
                napis = String.valueOf(Integer.valueOf(LDysty.get(0).trim()) / 1000) + "km :" + LCzasy.get(0) + "/" + LPozycje.get(0) + " tempo:" + tempo(LCzasy.get(0).trim(), Integer.valueOf(LDysty.get(0).trim())) + "min/km\n";

                // While running, the speed becomes split metres over split seconds: 5000 m at
                // 00:25:00 is 3.33 m/s, so 1800 s elapsed gives 6000 m, or 60%. Later blocks
                // overwrite this, so the furthest non-zero split decides.
                if (!LInfo.get(12).trim().startsWith("F")) {   // Jeśli nie meta
                    sredniams = (double) Integer.valueOf(LDysty.get(0).trim()) / c_n(LCzasy.get(0).trim());      /// Tempo na kilometr, metry na sek
                    if (dlugosctrasy == 0) {
                        dlugosctrasy = 1;
                    }
                    terazdystans = (c_n(czas) - c_n(czasstartu)) * sredniams;    // Jaka przebiegnieta droga
                    procenttrasy = (terazdystans / (double) dlugosctrasy) * 100;
                    if (procenttrasy < 0 || procenttrasy >= 100) {
                        procenttrasy = 100;
                    }
                }
            }
        }

        // From the second split on, the line also shows the segment since the previous split: 5000
        // m at 00:25:00 and then 10000 m at 00:52:00 give "(5km, 00:27:00, 05:24 min/km)".
        if (LDysty.size() >= 2) {
            if (Integer.valueOf(LDysty.get(1).trim()) != 0) {
                obecnapozycjax = ((Integer.valueOf(LDysty.get(1).trim()) * maxszer) / dlugosctrasy);   /// Względna pozycja
                poletextview = (TextView) findViewById(R.id.km2);
                poletextview.setText(String.valueOf(Integer.valueOf(LDysty.get(1).trim()) / 1000) + "km");
                poletextview.setX(Integer.valueOf(Integer.valueOf((int) obecnapozycjax) - 10));

                napis = napis + String.valueOf(Integer.valueOf(LDysty.get(1).trim()) / 1000) + "km :" + LCzasy.get(1) + "/" + LPozycje.get(1) + " tempo:" + tempo(LCzasy.get(1).trim(), Integer.valueOf(LDysty.get(1).trim())) + "min/km";
                // The segment always subtracts entry k-1, even when that entry had distance 0 and
                // its own block was skipped.
                napis = napis + "(" + String.valueOf((Integer.valueOf(LDysty.get(1).trim()) - Integer.valueOf(LDysty.get(0).trim())) / 1000) + "km, " +
                        n_c((int) (c_n(LCzasy.get(1).trim()) - c_n(LCzasy.get(0).trim()))) + ", " +
                        tempo(n_c((int) (c_n(LCzasy.get(1).trim()) - c_n(LCzasy.get(0).trim()))), (Integer.valueOf(LDysty.get(1).trim()) - Integer.valueOf(LDysty.get(0).trim()))) + " min/km)\n";

                if (!LInfo.get(12).trim().startsWith("F")) {   // Jeśli nie meta
                    sredniams = (double) Integer.valueOf(LDysty.get(1).trim()) / c_n(LCzasy.get(1).trim());      /// Tempo na kilometr, metry na sek
                    if (dlugosctrasy == 0) {
                        dlugosctrasy = 1;
                    }
                    terazdystans = (c_n(czas) - c_n(czasstartu)) * sredniams;    // Jaka przebiegnieta droga
                    procenttrasy = (terazdystans / (double) dlugosctrasy) * 100;
                    if (procenttrasy < 0 || procenttrasy >= 100) {
                        procenttrasy = 100;
                    }
                }
            }
        }

        // The blocks for indexes 2 to 8 repeat the second block, using labels km3 to km9.
        if (LDysty.size() >= 3) {
            if (Integer.valueOf(LDysty.get(2).trim()) != 0) {
                obecnapozycjax = ((Integer.valueOf(LDysty.get(2).trim()) * maxszer) / dlugosctrasy);   /// Względna pozycja
                poletextview = (TextView) findViewById(R.id.km3);
                poletextview.setText(String.valueOf(Integer.valueOf(LDysty.get(2).trim()) / 1000) + "km");
                poletextview.setX(Integer.valueOf(Integer.valueOf((int) obecnapozycjax) - 10));

                napis = napis + String.valueOf(Integer.valueOf(LDysty.get(2).trim()) / 1000) + "km :" + LCzasy.get(2) + "/" + LPozycje.get(2) + " tempo:" + tempo(LCzasy.get(2).trim(), Integer.valueOf(LDysty.get(2).trim())) + "min/km";
                napis = napis + "(" + String.valueOf((Integer.valueOf(LDysty.get(2).trim()) - Integer.valueOf(LDysty.get(1).trim())) / 1000) + "km, " +
                        n_c((int) (c_n(LCzasy.get(2).trim()) - c_n(LCzasy.get(1).trim()))) + ", " +
                        tempo(n_c((int) (c_n(LCzasy.get(2).trim()) - c_n(LCzasy.get(1).trim()))), (Integer.valueOf(LDysty.get(2).trim()) - Integer.valueOf(LDysty.get(1).trim()))) + " min/km)\n";
                if (!LInfo.get(12).trim().startsWith("F")) {   // Jeśli nie meta
                    sredniams = (double) Integer.valueOf(LDysty.get(2).trim()) / c_n(LCzasy.get(2).trim());      /// Tempo na kilometr, metry na sek
                    if (dlugosctrasy == 0) {
                        dlugosctrasy = 1;
                    }
                    terazdystans = (c_n(czas) - c_n(czasstartu)) * sredniams;    // Jaka przebiegnieta droga
                    procenttrasy = (terazdystans / (double) dlugosctrasy) * 100;
                    if (procenttrasy < 0 || procenttrasy >= 100) {
                        procenttrasy = 100;
                    }
                }
            }
        }

        if (LDysty.size() >= 4) {
            if (Integer.valueOf(LDysty.get(3).trim()) != 0) {
                obecnapozycjax = ((Integer.valueOf(LDysty.get(3).trim()) * maxszer) / dlugosctrasy);   /// Względna pozycja
                poletextview = (TextView) findViewById(R.id.km4);
                poletextview.setText(String.valueOf(Integer.valueOf(LDysty.get(3).trim()) / 1000) + "km");
                poletextview.setX(Integer.valueOf(Integer.valueOf((int) obecnapozycjax) - 10));

                napis = napis + String.valueOf(Integer.valueOf(LDysty.get(3).trim()) / 1000) + "km :" + LCzasy.get(3) + "/" + LPozycje.get(3) + " tempo:" + tempo(LCzasy.get(3).trim(), Integer.valueOf(LDysty.get(3).trim())) + "min/km";
                napis = napis + "(" + String.valueOf((Integer.valueOf(LDysty.get(3).trim()) - Integer.valueOf(LDysty.get(2).trim())) / 1000) + "km, " +
                        n_c((int) (c_n(LCzasy.get(3).trim()) - c_n(LCzasy.get(2).trim()))) + ", " +
                        tempo(n_c((int) (c_n(LCzasy.get(3).trim()) - c_n(LCzasy.get(2).trim()))), (Integer.valueOf(LDysty.get(3).trim()) - Integer.valueOf(LDysty.get(2).trim()))) + " min/km)\n";

                if (!LInfo.get(12).trim().startsWith("F")) {   // Jeśli nie meta
                    sredniams = (double) Integer.valueOf(LDysty.get(3).trim()) / c_n(LCzasy.get(3).trim());      /// Tempo na kilometr, metry na sek
                    if (dlugosctrasy == 0) {
                        dlugosctrasy = 1;
                    }
                    terazdystans = (c_n(czas) - c_n(czasstartu)) * sredniams;    // Jaka przebiegnieta droga
                    procenttrasy = (terazdystans / (double) dlugosctrasy) * 100;
                    if (procenttrasy < 0 || procenttrasy >= 100) {
                        procenttrasy = 100;
                    }
                }
            }
        }

        if (LDysty.size() >= 5) {
            if (Integer.valueOf(LDysty.get(4).trim()) != 0) {
                obecnapozycjax = ((Integer.valueOf(LDysty.get(4).trim()) * maxszer) / dlugosctrasy);   /// Względna pozycja
                poletextview = (TextView) findViewById(R.id.km5);
                poletextview.setText(String.valueOf(Integer.valueOf(LDysty.get(4).trim()) / 1000) + "km");
                poletextview.setX(Integer.valueOf(Integer.valueOf((int) obecnapozycjax) - 10));

                napis = napis + String.valueOf(Integer.valueOf(LDysty.get(4).trim()) / 1000) + "km :" + LCzasy.get(4) + "/" + LPozycje.get(4) + " tempo:" + tempo(LCzasy.get(4).trim(), Integer.valueOf(LDysty.get(4).trim())) + "min/km";
                napis = napis + "(" + String.valueOf((Integer.valueOf(LDysty.get(4).trim()) - Integer.valueOf(LDysty.get(3).trim())) / 1000) + "km, " +
                        n_c((int) (c_n(LCzasy.get(4).trim()) - c_n(LCzasy.get(3).trim()))) + ", " +
                        tempo(n_c((int) (c_n(LCzasy.get(4).trim()) - c_n(LCzasy.get(3).trim()))), (Integer.valueOf(LDysty.get(4).trim()) - Integer.valueOf(LDysty.get(3).trim()))) + " min/km)\n";

                if (!LInfo.get(12).trim().startsWith("F")) {   // Jeśli nie meta
                    sredniams = (double) Integer.valueOf(LDysty.get(4).trim()) / c_n(LCzasy.get(4).trim());      /// Tempo na kilometr, metry na sek
                    if (dlugosctrasy == 0) {
                        dlugosctrasy = 1;
                    }
                    terazdystans = (c_n(czas) - c_n(czasstartu)) * sredniams;    // Jaka przebiegnieta droga
                    procenttrasy = (terazdystans / (double) dlugosctrasy) * 100;
                    if (procenttrasy < 0 || procenttrasy >= 100) {
                        procenttrasy = 100;
                    }
                }
            }
        }

        if (LDysty.size() >= 6) {
            if (Integer.valueOf(LDysty.get(5).trim()) != 0) {
                obecnapozycjax = ((Integer.valueOf(LDysty.get(5).trim()) * maxszer) / dlugosctrasy);   /// Względna pozycja
                poletextview = (TextView) findViewById(R.id.km6);
                poletextview.setText(String.valueOf(Integer.valueOf(LDysty.get(5).trim()) / 1000) + "km");
                poletextview.setX(Integer.valueOf(Integer.valueOf((int) obecnapozycjax) - 10));

                napis = napis + String.valueOf(Integer.valueOf(LDysty.get(5).trim()) / 1000) + "km :" + LCzasy.get(5) + "/" + LPozycje.get(5) + " tempo:" + tempo(LCzasy.get(5).trim(), Integer.valueOf(LDysty.get(5).trim())) + "min/km";
                napis = napis + "(" + String.valueOf((Integer.valueOf(LDysty.get(5).trim()) - Integer.valueOf(LDysty.get(4).trim())) / 1000) + "km, " +
                        n_c((int) (c_n(LCzasy.get(5).trim()) - c_n(LCzasy.get(4).trim()))) + ", " +
                        tempo(n_c((int) (c_n(LCzasy.get(5).trim()) - c_n(LCzasy.get(4).trim()))), (Integer.valueOf(LDysty.get(5).trim()) - Integer.valueOf(LDysty.get(4).trim()))) + " min/km)\n";

                if (!LInfo.get(12).trim().startsWith("F")) {   // Jeśli nie meta
                    sredniams = (double) Integer.valueOf(LDysty.get(5).trim()) / c_n(LCzasy.get(5).trim());      /// Tempo na kilometr, metry na sek
                    if (dlugosctrasy == 0) {
                        dlugosctrasy = 1;
                    }
                    terazdystans = (c_n(czas) - c_n(czasstartu)) * sredniams;    // Jaka przebiegnieta droga
                    procenttrasy = (terazdystans / (double) dlugosctrasy) * 100;
                    if (procenttrasy < 0 || procenttrasy >= 100) {
                        procenttrasy = 100;
                    }
                }
            }
        }

        if (LDysty.size() >= 7) {
            if (Integer.valueOf(LDysty.get(6).trim()) != 0) {
                obecnapozycjax = ((Integer.valueOf(LDysty.get(6).trim()) * maxszer) / dlugosctrasy);   /// Względna pozycja
                poletextview = (TextView) findViewById(R.id.km7);
                poletextview.setText(String.valueOf(Integer.valueOf(LDysty.get(6).trim()) / 1000) + "km");
                poletextview.setX(Integer.valueOf(Integer.valueOf((int) obecnapozycjax) - 10));

                napis = napis + String.valueOf(Integer.valueOf(LDysty.get(6).trim()) / 1000) + "km :" + LCzasy.get(6) + "/" + LPozycje.get(6) + " tempo:" + tempo(LCzasy.get(6).trim(), Integer.valueOf(LDysty.get(6).trim())) + "min/km";
                napis = napis + "(" + String.valueOf((Integer.valueOf(LDysty.get(6).trim()) - Integer.valueOf(LDysty.get(5).trim())) / 1000) + "km, " +
                        n_c((int) (c_n(LCzasy.get(6).trim()) - c_n(LCzasy.get(5).trim()))) + ", " +
                        tempo(n_c((int) (c_n(LCzasy.get(6).trim()) - c_n(LCzasy.get(5).trim()))), (Integer.valueOf(LDysty.get(6).trim()) - Integer.valueOf(LDysty.get(5).trim()))) + " min/km)\n";

                if (!LInfo.get(12).trim().startsWith("F")) {   // Jeśli nie meta
                    sredniams = (double) Integer.valueOf(LDysty.get(6).trim()) / c_n(LCzasy.get(6).trim());      /// Tempo na kilometr, metry na sek
                    if (dlugosctrasy == 0) {
                        dlugosctrasy = 1;
                    }
                    terazdystans = (c_n(czas) - c_n(czasstartu)) * sredniams;    // Jaka przebiegnieta droga
                    procenttrasy = (terazdystans / (double) dlugosctrasy) * 100;
                    if (procenttrasy < 0 || procenttrasy >= 100) {
                        procenttrasy = 100;
                    }
                }
            }
        }

        if (LDysty.size() >= 8) {
            if (Integer.valueOf(LDysty.get(7).trim()) != 0) {
                obecnapozycjax = ((Integer.valueOf(LDysty.get(7).trim()) * maxszer) / dlugosctrasy);   /// Względna pozycja
                poletextview = (TextView) findViewById(R.id.km8);
                poletextview.setText(String.valueOf(Integer.valueOf(LDysty.get(7).trim()) / 1000) + "km");
                poletextview.setX(Integer.valueOf(Integer.valueOf((int) obecnapozycjax) - 10));

                napis = napis + String.valueOf(Integer.valueOf(LDysty.get(7).trim()) / 1000) + "km :" + LCzasy.get(7) + "/" + LPozycje.get(7) + " tempo:" + tempo(LCzasy.get(7).trim(), Integer.valueOf(LDysty.get(7).trim())) + "min/km";
                napis = napis + "(" + String.valueOf((Integer.valueOf(LDysty.get(7).trim()) - Integer.valueOf(LDysty.get(6).trim())) / 1000) + "km, " +
                        n_c((int) (c_n(LCzasy.get(7).trim()) - c_n(LCzasy.get(6).trim()))) + ", " +
                        tempo(n_c((int) (c_n(LCzasy.get(7).trim()) - c_n(LCzasy.get(6).trim()))), (Integer.valueOf(LDysty.get(7).trim()) - Integer.valueOf(LDysty.get(6).trim()))) + " min/km)\n";

                if (!LInfo.get(12).trim().startsWith("F")) {   // Jeśli nie meta
                    sredniams = (double) Integer.valueOf(LDysty.get(7).trim()) / c_n(LCzasy.get(7).trim());      /// Tempo na kilometr, metry na sek
                    if (dlugosctrasy == 0) {
                        dlugosctrasy = 1;
                    }
                    terazdystans = (c_n(czas) - c_n(czasstartu)) * sredniams;    // Jaka przebiegnieta droga
                    procenttrasy = (terazdystans / (double) dlugosctrasy) * 100;
                    if (procenttrasy < 0 || procenttrasy >= 100) {
                        procenttrasy = 100;
                    }
                }
            }
        }

        // Ninth and last split block. Splits from index 9 on are parsed but never shown.
        if (LDysty.size() >= 9) {
            if (Integer.valueOf(LDysty.get(8).trim()) != 0) {
                obecnapozycjax = ((Integer.valueOf(LDysty.get(8).trim()) * maxszer) / dlugosctrasy);   /// Względna pozycja
                poletextview = (TextView) findViewById(R.id.km9);
                poletextview.setText(String.valueOf(Integer.valueOf(LDysty.get(8).trim()) / 1000) + "km");
                poletextview.setX(Integer.valueOf(Integer.valueOf((int) obecnapozycjax) - 10));

                napis = napis + String.valueOf(Integer.valueOf(LDysty.get(8).trim()) / 1000) + "km :" + LCzasy.get(8) + "/" + LPozycje.get(8) + " tempo:" + tempo(LCzasy.get(8).trim(), Integer.valueOf(LDysty.get(8).trim())) + "min/km";
                napis = napis + "(" + String.valueOf((Integer.valueOf(LDysty.get(8).trim()) - Integer.valueOf(LDysty.get(7).trim())) / 1000) + "km, " +
                        n_c((int) (c_n(LCzasy.get(8).trim()) - c_n(LCzasy.get(7).trim()))) + ", " +
                        tempo(n_c((int) (c_n(LCzasy.get(8).trim()) - c_n(LCzasy.get(7).trim()))), (Integer.valueOf(LDysty.get(8).trim()) - Integer.valueOf(LDysty.get(7).trim()))) + " min/km)\n";

                if (!LInfo.get(12).trim().startsWith("F")) {   // Jeśli nie meta
                    sredniams = (double) Integer.valueOf(LDysty.get(8).trim()) / c_n(LCzasy.get(8).trim());      /// Tempo na kilometr, metry na sek
                    if (dlugosctrasy == 0) {
                        dlugosctrasy = 1;
                    }
                    terazdystans = (c_n(czas) - c_n(czasstartu)) * sredniams;    // Jaka przebiegnieta droga
                    procenttrasy = (terazdystans / (double) dlugosctrasy) * 100;
                    if (procenttrasy < 0 || procenttrasy >= 100) {
                        procenttrasy = 100;
                    }
                }
            }
        }

        // Needs token 12 to be at least 15 characters long with an HH:MM:SS time at characters 7
        // to 14, which substring(7,15) reads for the pace. A 21097 m course is shown as "21.10km".
        if (LInfo.get(12).trim().startsWith("F")) {
            napis = napis + "Finish :" + LInfo.get(12).trim() + ", "+String.format("%.2f", dlugosctrasy/(double)1000) + "km, tempo:"+tempo(LInfo.get(12).trim().substring(7,15),dlugosctrasy)+"min/km";
        }
        // Caps the estimate so the distance shown while running never exceeds the course length.
        if (terazdystans > dlugosctrasy) {
            terazdystans=dlugosctrasy;
        }

        /// Dynamiczny wybór najodpowieiejszych kreseczek
        int odleglosc1;
        // Chooses the spacing of the distance marks in metres (odleglosc1) and its label in km
        // (krok). Later, smaller thresholds override earlier ones: 50000 m gives 10000/10, 21097 m
        // gives 5000/5, 10000 m gives 1000/1 and 2000 m gives 500/0.5.
        double krok = 10;
        int iledystanzakresek = dlugosctrasy;

        odleglosc1 = 10000;
        if (iledystanzakresek < 43000) {       // < 43km
            odleglosc1 = 5000;
            krok = 5;
        }
        if (iledystanzakresek < 11000) {       // < 11km
            odleglosc1 = 1000;
            krok = 1;
        }
        if (iledystanzakresek < 6000) {     // < 6km
            odleglosc1 = 1000;
            krok = 1;
        }
        if (iledystanzakresek < 3000) {     // < 3km
            odleglosc1 = 500;
            krok = 0.5;
        }

        // Number of whole spacings in the course: 21097 / 5000 gives 4 marks.
        iledystanzakresek = dlugosctrasy/odleglosc1;

        // A mark in range is labelled with krok times n, shown as a double such as "|5.0", and
        // placed at n spacings times width over course length: 5000 x 1080 / 21097 gives 255. A
        // mark out of range moves to x 0 but keeps its old text.
        if (iledystanzakresek >= 1) {
            poletextview = (TextView)findViewById(R.id.kr1);
            poletextview.setText("|" + String.valueOf((krok * 1)));
            poletextview.setX(Integer.valueOf(Integer.valueOf(((odleglosc1 * 1) * maxszer) / dlugosctrasy)));
        } else {
            poletextview = (TextView)findViewById(R.id.kr1);
            poletextview.setX(0);
        }
        if (iledystanzakresek >= 2) {
            poletextview = (TextView)findViewById(R.id.kr2);
            poletextview.setText("|" + String.valueOf((krok * 2)));
            poletextview.setX(Integer.valueOf(Integer.valueOf(((odleglosc1 * 2) * maxszer) / dlugosctrasy)));
        } else {
            poletextview = (TextView)findViewById(R.id.kr2);
            poletextview.setX(0);
        }
        if (iledystanzakresek >= 3) {
            poletextview = (TextView)findViewById(R.id.kr3);
            poletextview.setText("|" + String.valueOf((krok * 3)));
            poletextview.setX(Integer.valueOf(Integer.valueOf(((odleglosc1 * 3) * maxszer) / dlugosctrasy)));
        } else {
            poletextview = (TextView)findViewById(R.id.kr3);
            poletextview.setX(0);
        }
        if (iledystanzakresek >= 4) {
            poletextview = (TextView)findViewById(R.id.kr4);
            poletextview.setText("|" + String.valueOf((krok * 4)));
            poletextview.setX(Integer.valueOf(Integer.valueOf(((odleglosc1 * 4) * maxszer) / dlugosctrasy)));
        } else {
            poletextview = (TextView)findViewById(R.id.kr4);
            poletextview.setX(0);
        }
        if (iledystanzakresek >= 5) {
            poletextview = (TextView)findViewById(R.id.kr5);
            poletextview.setText("|" + String.valueOf((krok * 5)));
            poletextview.setX(Integer.valueOf(Integer.valueOf(((odleglosc1 * 5) * maxszer) / dlugosctrasy)));
        } else {
            poletextview = (TextView)findViewById(R.id.kr5);
            poletextview.setX(0);
        }
        if (iledystanzakresek >= 6) {
            poletextview = (TextView)findViewById(R.id.kr6);
            poletextview.setText("|" + String.valueOf((krok * 6)));
            poletextview.setX(Integer.valueOf(Integer.valueOf(((odleglosc1 * 6) * maxszer) / dlugosctrasy)));
        } else {
            poletextview = (TextView)findViewById(R.id.kr6);
            poletextview.setX(0);
        }
        if (iledystanzakresek >= 7) {
            poletextview = (TextView)findViewById(R.id.kr7);
            poletextview.setText("|" + String.valueOf((krok * 7)));
            poletextview.setX(Integer.valueOf(Integer.valueOf(((odleglosc1 * 7) * maxszer) / dlugosctrasy)));
        } else {
            poletextview = (TextView)findViewById(R.id.kr7);
            poletextview.setX(0);
        }
        if (iledystanzakresek >= 8) {
            poletextview = (TextView)findViewById(R.id.kr8);
            poletextview.setText("|" + String.valueOf((krok * 8)));
            poletextview.setX(Integer.valueOf(Integer.valueOf(((odleglosc1 * 8) * maxszer) / dlugosctrasy)));
        } else {
            poletextview = (TextView)findViewById(R.id.kr8);
            poletextview.setX(0);
        }
        if (iledystanzakresek >= 9) {
            poletextview = (TextView)findViewById(R.id.kr9);
            poletextview.setText("|" + String.valueOf((krok * 9)));
            poletextview.setX(Integer.valueOf(Integer.valueOf(((odleglosc1 * 9) * maxszer) / dlugosctrasy)));
        } else {
            poletextview = (TextView)findViewById(R.id.kr9);
            poletextview.setX(0);
        }
        // Only ten marks exist, so a course with more than ten spacings shows just the first ten.
        if (iledystanzakresek >= 10) {
            poletextview = (TextView)findViewById(R.id.kr10);
            poletextview.setText("|" + String.valueOf((krok * 10)));
            poletextview.setX(Integer.valueOf(Integer.valueOf(((odleglosc1 * 10) * maxszer) / dlugosctrasy)));
        } else {
            poletextview = (TextView)findViewById(R.id.kr10);
            poletextview.setX(0);
        }

        // The split table, empty when no split has a non-zero distance.
        poletextview = (TextView)findViewById(R.id.miedzyczasy);
        poletextview.setText(napis);


        // The current line appears only while running. The percent is truncated to a whole number
        // and the km has two decimals: 6000 m shows "6.00km".
        if (!LInfo.get(12).trim().startsWith("F")) {  /// Jeśli nie meta
            poletextview = (TextView) findViewById(R.id.aktualnie);
            temp = n_c((int) (c_n(czas) - c_n(czasstartu)));
            poletextview.setText("aktualnie:" + temp + ", " + String.valueOf((int) procenttrasy) + "%, " + String.format("%.2f", (terazdystans / 1000)) + "km");
        }

        /// Szukamy obrazka w assets
        webView = (WebView)findViewById(R.id.slupek);
        // The animation is reloaded from assets on every draw.
        webView.loadUrl("file:///android_asset/biegacz.gif");
        // The runner's x is width times percent over 100. At 100% it is placed at 80% of the width
        // minus 40, which is 824 on a 1080 px screen.
        if (procenttrasy < 100) {
            webView.setX((int)((maxszer * procenttrasy) / 100));
        } else {
            webView.setX(((80*maxszer)/100)-40);
        }

    }

    ////// ###############################

    // Zwraca czas w formacie 00:00:00
    public String n_c(int timeInSeconds) {
        // Splits whole seconds into hours, minutes and seconds: 3725 gives "01:02:05". A negative
        // count, such as a start later than now, gives negative fields.
        int hours = timeInSeconds / 3600;
        int secondsLeft = timeInSeconds - hours * 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft - minutes * 60;

        String formattedTime = "";
        formattedTime = String.format("%02d:%02d:%02d" , hours, minutes, seconds);
        return formattedTime;
    }

    // Podaj czas w formacie 00:00:00 zwraca Double w sekundach
    public double c_n(String czas) {
        // Reads hours, minutes and seconds from the fixed positions 0-1, 3-4 and 6-7, so
        // "00:25:00" gives 1500. A shorter string adds only the fields it fully contains.
        int sekundy=0;

        if (czas.length() >= 2) { sekundy+=(Integer.valueOf(czas.substring(0, 2)) * 3600); }  /// Godziny
        if (czas.length() >= 5) { sekundy+=(Integer.valueOf(czas.substring(3, 5)) * 60); }    /// Minuty
        if (czas.length() >= 8) { sekundy+=Integer.valueOf(czas.substring(6, 8)); }           /// Sekundy

        return sekundy;
    }

    // Oblicza tempo na km, wpisz czas
    public String tempo(String czas, int kilometry) {
        double tempo;
        String temp;
        int minuty, sekundy;

        // A zero distance is treated as 1 m so that the division below is defined.
        if (kilometry==0) {
            kilometry = 1; // aby dzielic
        }

        // Seconds per kilometre, truncated to whole seconds and then split into minutes and
        // seconds: 1500 s over 5000 m gives 300, which is "05:00".
        tempo = c_n(czas)/((double)kilometry/1000);   // tempo w sekundach
        sekundy = (int)tempo;
        tempo =  (double)sekundy / 60; // dalej w minutach
        minuty = (int)tempo;
        sekundy = sekundy - (60 * minuty);

        temp = String.format("%02d:%02d" , minuty, sekundy);
        return temp;
    }

    ////// ###############################

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The image loader singleton must be initialised before narysuj calls displayImage on it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

        // The layout must be set before any findViewById below, or those calls find nothing.
        setContentView(R.layout.activity_wyniki_zawodnika);

        // TimerTask runs on its own thread, so every tick is posted to the UI thread, where the
        // lists and views are used. The first tick comes after 2 s, then one every second.
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(Timer_Tick);
            }
        }, 2000, 1000);

        // Each thumbnail opens Portal_Datasport with the full image under kamera1 for the matching
        // LZdjecia2 entry. The list is read at tap time, and it is empty while a refresh is in
        // progress, so a tap on a thumbnail without an entry does nothing.
        poleimageview = (ImageView) findViewById(R.id.Zz1);
        poleimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (LZdjecia2.size() >= 1) {
                    Intent intik = new Intent(context, Portal_Datasport.class);
                    intik.putExtra("strUrl", "https://wyniki.timing.example/results" + NrResZawodow.trim() + "/kamera1/" + LZdjecia2.get(0).trim());
                    intik.putExtra("co", "1");
                    startActivity(intik);
                }
            }
        });

        poleimageview = (ImageView) findViewById(R.id.Zz2);
        poleimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (LZdjecia2.size() >= 2) {
                    Intent intik = new Intent(context, Portal_Datasport.class);
                    intik.putExtra("strUrl", "https://wyniki.timing.example/results" + NrResZawodow.trim() + "/kamera1/" + LZdjecia2.get(1).trim());
                    intik.putExtra("co", "1");
                    startActivity(intik);
                }
            }
        });

        poleimageview = (ImageView) findViewById(R.id.Zz3);
        poleimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (LZdjecia2.size() >= 3) {
                    Intent intik = new Intent(context, Portal_Datasport.class);
                    intik.putExtra("strUrl", "https://wyniki.timing.example/results" + NrResZawodow.trim() + "/kamera1/" + LZdjecia2.get(2).trim());
                    intik.putExtra("co", "1");
                    startActivity(intik);
                }
            }
        });

        poleimageview = (ImageView) findViewById(R.id.Zz4);
        poleimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (LZdjecia2.size() >= 4) {
                    Intent intik = new Intent(context, Portal_Datasport.class);
                    intik.putExtra("strUrl", "https://wyniki.timing.example/results" + NrResZawodow.trim() + "/kamera1/" + LZdjecia2.get(3).trim());
                    intik.putExtra("co", "1");
                    startActivity(intik);
                }
            }
        });

        poleimageview = (ImageView) findViewById(R.id.Zz5);
        poleimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (LZdjecia2.size() >= 5) {
                    Intent intik = new Intent(context, Portal_Datasport.class);
                    intik.putExtra("strUrl", "https://wyniki.timing.example/results" + NrResZawodow.trim() + "/kamera1/" + LZdjecia2.get(4).trim());
                    intik.putExtra("co", "1");
                    startActivity(intik);
                }
            }
        });

        // The event's results number, the competitor code and the event date come from the Intent
        // that opened this screen.
        Intent intent = getIntent();

        // Teraz przekazujemy datę
        NrResZawodow = intent.getStringExtra("nrresZawodow");
        KodZawodnika = intent.getStringExtra("KodZawodnika");
        // String.valueOf turns a missing date extra into the text "null".
        napis = String.valueOf(intent.getStringExtra("dataZawodow"));
        ((TextView)findViewById(R.id.DataZE1)).setText(napis);

        NrResZawodow = intent.getStringExtra("nrresZawodow");

        // The saved values default to "0" when no login was stored, and that value is then sent as
        // "zmienna".
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        cPersonal = settings.getString("cPersonalsaved","0");
        cToken = settings.getString("cTokensaved","0");
        cUser = settings.getString("cUsersaved","Nie zalogowany");
        cUser = cUser.trim();

        list = (ListView) findViewById(R.id.list1);
        odpozycji = "0";

        // These fields must be set before the fetch starts, since postData reads them on its
        // worker thread.
        typlisty = "1";
        LoadingMore = true;
        // Lets the first successful draw load the photos and the flag.
        pierwszyraz = true;
        new MyAsyncTaskListaZapisow().execute("https://online.timing.example/zapisy/portal/mobile/mobile_register.php");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks, and with them the refetches and redraws, once the screen is closed.
        myTimer.cancel();
    }

    ////// ###############################

    private WebView webView,UstreamView;
    public VideoView polevideoview;

    public ListView list;

}
