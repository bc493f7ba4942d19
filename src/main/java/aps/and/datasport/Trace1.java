/*
 * Shows a screen that sends entries from the local trace table to a server and checks the reply
 * against that table. onCreate opens the database, sets up the global image loader and loads the
 * saved personal id, token and user name. The inner AsyncTask posts up to 20 rows as "&#"-joined
 * form fields in the background. Back on the UI thread it splits the reply into 10-field records,
 * looks each one up in trace, and then attaches the list adapter. The cursor field c is shared by
 * both phases.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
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
import org.apache.http.protocol.HTTP;

public class Trace1 extends Activity {
	
	/**
	 * Reused by postData on the worker thread and by onPostExecute on the UI thread; each closes
	 * it before the next query.
	 */
	Cursor c;
	MediaPlayer mpButtonClick;

	/**
	 * Refers to the activity itself and is used to build the database helpers inside the inner
	 * task.
	 */
	public Context context = this;

	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * cPersonal is sent to the server as zmienna; imiona, nazwiska, miasta, nryzap and nryres
	 * collect "&#"-terminated values; odpowiedz holds the raw server reply.
	 */
	public String cToken, cUser, cPersonal,cMozeRobicZdjecia, imiona = "", nazwiska = "",
			miasta = "",nryzap = "", nryres = "", odpowiedz;
	public Button guzik;
	public ListView list;
	public SpecialAdapterWynikiDystansu adapter;
	public List<Cursor> LCursor = new ArrayList<Cursor>();
	SQLiteDatabase db;

	/**
	 * Tags the result of the WybierzDoTrace activity started from ClickDodaj.
	 */
	private static final int REQUEST_CODE = 10;
	
	/**
	 * Takes a View so it can serve as a click handler; the started activity reports back under
	 * REQUEST_CODE.
	 */
	public void ClickDodaj(View w) {

		Intent intent = new Intent(this, WybierzDoTrace.class);
        startActivityForResult(intent, REQUEST_CODE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trace1);
		

		bazadanych baza = new bazadanych(context);
		this.db = baza.getWritableDatabase();
		baza.close();
		

		 
		 // Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Configures the process-wide ImageLoader singleton: newest requests run first, one cached
		// size per image is kept in memory, and a 50 MB disk cache uses MD5 file names.
		ImageLoader.getInstance().init(config);
		
		
		// Missing keys fall back to "0" for the personal id and the token, and to "Nie zalogowany"
		// for the user.
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		cPersonal = settings.getString("cPersonalsaved", "0");
		cToken = settings.getString("cTokensaved", "0");
		cUser = settings.getString("cUsersaved", "Nie zalogowany");
		cUser = cUser.trim();


	}

	
	 
	 /**
	  * Takes the server URL as its first argument; the Double result is always null, so the reply
	  * travels through wynik instead.
	  */
	 private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double> {
		 String wynik = "";
		  @Override
		  protected Double doInBackground(String... strings) {
			 wynik = wynik + postData(strings[0]);
			  return null;
		  }
		  @Override
		  protected void onPostExecute(Double result) {
			  
			  // A reply of 25 fields yields records at 0 and 10 and drops the last 5; a reply with
			  // fewer than 10 fields yields none.
			  String[] wiersz = wynik.split("&#");			  
				bazadanych baza = new bazadanych(context);
				SQLiteDatabase db = baza.getWritableDatabase();
				int i=0;

				// the response comes in records of 10 fields
				while(i<=wiersz.length-10){
					// Fields 1 to 5 are matched against nazwisko, imie, miasto, nrres and nrzap,
					// while field 0 is unused. A number matches only when the stored value is
					// non-empty, so an empty number in the reply never matches.
					c = db.rawQuery("SELECT * FROM trace WHERE nazwisko=? and imie=? and miasto=? and ((nrres!='' and nrres=?) or (nrzap!='' and nrzap=?))",
							new String[] { wiersz[i+1].trim(), wiersz[i+2].trim(), wiersz[i+3].trim(), wiersz[i+4].trim(), wiersz[i+5].trim() });
					// Only the first record's lookup is dumped to the log.
					if(i==0)Log.v("Cursor Object", DatabaseUtils.dumpCursorToString(c));
					c.close();
					i=i+10;
					}
				baza.close();
				list.setAdapter(adapter);
				View r = findViewById(R.id.mainLayout);
				r.requestFocus();
				// Moves focus to the main layout and keeps the soft keyboard hidden once the list
				// is set.
				getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
		  	

}

		  @Override
		  protected void onProgressUpdate(Integer... progress) {

		  }

		  /**
		   * Runs on the worker thread; it builds the request body from the trace table, posts it
		   * and returns the reply text.
		   */
		  public String postData(String url) {

		    odpowiedz = "";
		    HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost(url);
		    

		    try {
		    	bazadanych baza = new bazadanych(context);
				SQLiteDatabase db = baza.getWritableDatabase();
				c = db.rawQuery("SELECT * FROM trace ", null);
				int i=0;
				// send at most 20 traced entries
				while (c.moveToNext() && i<20) {
					i++;
					imiona = imiona + c.getString(0).trim() +"&#";
					nazwiska = nazwiska + c.getString(1).trim() +"&#";
					miasta = miasta + c.getString(4).trim() +"&#";
					nryres = nryres + c.getString(22).trim() +"&#";
					nryzap = nryzap + c.getString(23).trim() +"&#";
				}
				c.close();
				baza.close();
				
		      // Add your data
		      List nameValuePairs = new ArrayList();
		      nameValuePairs.add(new BasicNameValuePair("akcja", "DaneTrace"));
		      nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));
		      nameValuePairs.add(new BasicNameValuePair("imiona", imiona));
		      nameValuePairs.add(new BasicNameValuePair("nazwiska",nazwiska));
		      nameValuePairs.add(new BasicNameValuePair("miasta",miasta));
		      nameValuePairs.add(new BasicNameValuePair("nryzap",nryzap));
		      nameValuePairs.add(new BasicNameValuePair("nryres", nryres));
		      // All seven fields are form-encoded as UTF-8, and akcja selects the server action
		      // DaneTrace.
		      httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

				SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
				// Registers the default SSL socket factory for https on port 443.
				httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", socketFactory, 443));

		      // Execute HTTP Post Request
		      HttpResponse response = httpclient.execute(httppost);
		      HttpEntity entity = response.getEntity();
		      InputStream instream = entity.getContent();
		      BufferedReader rd = new BufferedReader(new InputStreamReader(instream));
		      // Lines are joined without line breaks, so the reply is split only on "&#".
		      for (String line; (line = rd.readLine()) != null;) {
		    	  odpowiedz = odpowiedz + line;
		        }

		    } catch (ClientProtocolException e) {
		    	// On either failure the method still returns odpowiedz, which is empty if nothing
		    	// was read.
		    	showConnectionError();
		    } catch (IOException e) {
		    	showConnectionError();
		    } finally {
		    	// Releases the client's connections whether or not the request succeeded.
		    	httpclient.getConnectionManager().shutdown();
		    }
		 return(odpowiedz);
		  }

		  // called from the background thread, so the toast is posted to the UI thread
		  private void showConnectionError() {
			  runOnUiThread(new Runnable() {
				  @Override
				  public void run() {
					  Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
				  }
			  });
		  }

		 }
	
	/**
	 * Holds the five text views, the image view and the check box of one list row.
	 */
	static class ViewHolder {
		TextView StrKol1;
		TextView StrKol2;
		TextView StrKol3;
		TextView StrKol4;
		TextView StrKol5;
		ImageView StrKol6;
		CheckBox StrKol7;
		
	}
}
