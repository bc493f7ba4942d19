/*
 * Drives a QR scanning workflow through an external scanner app, with one scan that logs the
 * device in and another that reads a competitor's code. Each scan is launched with request code 0
 * and comes back in onActivityResult, where trybskanera (set just before the launch) decides how
 * the result is handled. A results-page URL opens Portal_Datasport, and a login scan is posted in
 * the background by MyAsyncTaskDajqrkod. The server's "&#"-separated reply fills the screen,
 * enables the competitor button and stores the office code and date in shared preferences. Logging
 * out writes "0" into those preferences and resets the screen.
 */
package aps.and.datasport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class qrkod extends Activity {

	/**
	 * Starts empty, is replaced by field 7 of a successful reply, and is sent back as a form field
	 * in every later request.
	 */
	public String idZawodnika = "";
	public String contents;
	/**
	 * Holds the fields of the last reply after splitting on "&#". onPostExecute reads indices 0 to
	 * 3, 5, 7, 8 and 9.
	 */
	public String[] parambiuro;

	/**
	 * Collects the reply on the background thread. It is reset to "" at the start of each post, so
	 * a failed request returns "".
	 */
	public String odpowiedz;

	public MediaPlayer mp;
	public ToneGenerator beep;
	
	/**
	 * Holds the text of the last login scan, which is posted as "zmienna". It is saved to
	 * preferences only after a reply with at least ten fields.
	 */
	public String cBiuro;
	public String cData;

	/**
	 * The preferences file holds the keys cBiuro and cData.
	 */
	public static final String PREFS_NAME = "MyBiuroFile";

	/**
	 * The label on button4 doubles as the login state. "WYLOGUJ" means logged in, so a tap asks
	 * for logout; any other label starts a login scan.
	 */
	public void onClickZaloguj(View v) {
		final Button button4 = (Button) findViewById(R.id.button4);
		if (button4.getText().equals("WYLOGUJ")) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setCancelable(false);
			alertDialog.setMessage("Czy wylogować użytkownika -będzie trzeba się zalogować specjalnym kodem kreskowym ?");
			alertDialog.setButton("TAK Wyloguj", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("cBiuro", "0");
					editor.putString("cData", "0");
					editor.commit();
					((Button) findViewById(R.id.button)).setEnabled(false);
					button4.setText("Zeskanuj kod logujący do pracy");
					((TextView) findViewById(R.id.editText)).setText("Zeskanuj kod kreskowy logujący do pracy");
					((TextView) findViewById(R.id.tytul)).setText("Zeskanuj kod kreskowy logujący do pracy");
					((TextView) findViewById(R.id.licznik)).setText("0");
					// Mode 0 expects no scan, so a later result that does not match the portal
					// path only shows the hint toast.
					trybskanera = 0;
					dialog.dismiss();
				}
			});
			alertDialog.setButton2("NIE", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.show();
		} else {
			// The mode must be set before launching, because the result is read later in
			// onActivityResult, which branches on it.
			trybskanera = 1;
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE"); // "PRODUCT_MODE for bar codes
			try {
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				// If the scanner app cannot be started, its store page opens instead; the scan is
				// not retried afterwards.
				Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				startActivity(marketIntent);
			}
		}

	}

	public int trybskanera = 0; // 0 - po restarcie apki nic no nie skanujemy;
	// 1 - skan logowania do pracy
	// 2 - skan kodu zawodnika;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrkod);

		// This sound plays for replies whose message does not start with "OK". It is released in
		// onDestroy.
		mp = MediaPlayer.create(qrkod.this, R.raw.button3);
		
		Button button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mode 2 marks a competitor scan.
				trybskanera = 2;
				Intent intent = new Intent("com.google.zxing.client.android.SCAN");
				intent.putExtra("SCAN_MODE", "QR_CODE_MODE"); // "PRODUCT_MODE for bar codes
				try {
					startActivityForResult(intent, 0);

				} catch (Exception e) {
					Uri marketUri = Uri.parse("market://details?id=com.google.zxing.client.android");
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
					startActivity(marketIntent);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mp != null) mp.release();
		if (beep != null) beep.release();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				contents = intent.getStringExtra("SCAN_RESULT"); // this is the result

				// Only scans containing the results path open the portal. A login scan is sent to
				// the server as the office code; everything else just shows a hint.
				if (contents.contains("wyniki.datasport.pl/results")) {									
					
					// przejdz od razu do portalu
					Intent browserIntent = new Intent(this.getApplicationContext(), Portal_Datasport.class);
					browserIntent.putExtra("strUrl", contents);
					browserIntent.putExtra("co","3");
					startActivity(browserIntent);
					
				} else if (trybskanera == 1) {
					// The scanned text becomes the office code sent in the background post.
					cBiuro = contents;
					MyAsyncTaskDajqrkod conBiuro = new MyAsyncTaskDajqrkod();
					conBiuro.execute("https://registration.example/zapisy/portal/mobile/mobile_register.php");
				} else {
					Toast.makeText(getApplicationContext(), "Wskanuj QR kod z numeru startowego", Toast.LENGTH_LONG).show();
				}
				contents = "";
			}
		}
	}

	private class MyAsyncTaskDajqrkod extends AsyncTask<String, Integer, Double> {

		String wynik = "";

		@Override
		protected Double doInBackground(String... urls) {
			// The Double result carries nothing; onPostExecute reads wynik instead. wynik starts
			// empty, and the task runs once, so it holds exactly one reply.
			wynik = wynik + postData(urls[0]);
			return null;
		}

		/**
		 * Builds a form POST with five fields, registers https on port 443 with the default SSL
		 * socket factory, and reads the body line by line. On a protocol or IO error it shows a
		 * toast on the UI thread and returns whatever was read so far.
		 */
		public String postData(String nazwaPlikuPHP) {
			odpowiedz = "";
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(nazwaPlikuPHP);
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
				nameValuePairs.add(new BasicNameValuePair("akcja", "dajbiuro"));
				nameValuePairs.add(new BasicNameValuePair("zmienna", cBiuro));
				nameValuePairs.add(new BasicNameValuePair("contents", contents));
				nameValuePairs.add(new BasicNameValuePair("idZawodnika", idZawodnika));
				nameValuePairs.add(new BasicNameValuePair("trybskanera", String.valueOf(trybskanera).trim()));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				SchemeRegistry registry = httpclient.getConnectionManager().getSchemeRegistry();
				registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream instream = entity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));

				String line = null;
				while ((line = reader.readLine()) != null) {
					// Line breaks are dropped, so a body of "a", newline, "b" becomes "ab".
					odpowiedz += line;

				}

			} catch (ClientProtocolException e) {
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
			}
			return odpowiedz;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Double result) {

			Log.d("wynik", wynik);

			// For a reply with ten or more parts, parts 0, 1, 2 and 8 form the title, part 3 is
			// the counter, part 5 toggles the competitor button, part 7 is the competitor id and
			// part 9 is an HTML message.
			parambiuro = wynik.split("&#");
			// A failed request gives "", which splits into one element. That is below 10, so the
			// screen falls back to the logged-out state.
			if (wynik.equals("dupa")||(parambiuro.length<10)) {
				
				((TextView) findViewById(R.id.tytul)).setText("Zeskanuj właściwy kod logujący do pracy");
				((TextView) findViewById(R.id.licznik)).setText("0");
				((Button) findViewById(R.id.button)).setEnabled(false);
				final Button button4 = (Button) findViewById(R.id.button4);
				button4.setText("SKANUJ KOD LOGOWANIA");
				((TextView) findViewById(R.id.editText)).setText("Anulowano skanowanie");
				
			} else {
				// Preferences are written only for a login scan, with today's date formatted as
				// dd/MM/yyyy, for example "05/03/2024".
				if (trybskanera==1){
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				    SharedPreferences.Editor editor = settings.edit();
				    editor.putString("cBiuro", cBiuro);
				    editor.putString("cData", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
				    editor.commit();
				}
				
				Button button = (Button) findViewById(R.id.button);
				Log.d("wynik",parambiuro[5].trim());
				// Only an exact "t" after trimming enables competitor scanning; any other value
				// disables it.
				if (parambiuro[5].trim().equals("t")) {
					button.setEnabled(true);
				} else {
					button.setEnabled(false);
				}

				idZawodnika = parambiuro[7].trim();
				final Button button4 = (Button) findViewById(R.id.button4);
				button4.setText("WYLOGUJ");

				((TextView) findViewById(R.id.tytul)).setText(parambiuro[0].trim() + " " + parambiuro[1].trim() + " " + parambiuro[2].trim()+ " " + parambiuro[8].trim());
				((TextView) findViewById(R.id.licznik)).setText(parambiuro[3].trim());
				
				TextView eT = (TextView) findViewById(R.id.editText);
				
				eT.setText(Html.fromHtml(parambiuro[9]));
				// A message starting with "OK" counts as success and gets black text and a tone.
				// Anything else is shown in red with the error sound.
				if (!parambiuro[9].substring(0, 2).equals("OK")) {
					mp.start();
					eT.setTextColor(Color.RED);
					
				} else {
					
					eT.setTextColor(Color.BLACK);
		            // The previous generator is released before a new one is created, so at most
		            // one is held; onDestroy releases the last one.
		            if (beep != null) beep.release();
		            beep = new ToneGenerator(AudioManager.STREAM_ALARM, 200);
		            // The alert tone plays for 200 ms.
		            beep.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
				}
						
			}

		}
	}
}
