/*
 * An activity that searches for competitors by two uppercased terms and shows the matches in a
 * list. The search button posts the terms to the server on a background task. The reply is split
 * on "&#" into ten fields per competitor, which fill parallel lists. Each competitor is also
 * checked against the local "trace" table to flag whether it is already tracked. Once results are
 * shown, the same button changes to an OK icon and closes the activity.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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

public class WybierzDoTrace extends Activity{
	
	SQLiteDatabase db;
	
	/**
	 * These are loaded from SharedPreferences in onCreate. cPersonal is posted as the "zmienna"
	 * field.
	 */
	public String cPersonal;
	public String cToken;
	public String cUser;
	
	private static final int REQUEST_CODE = 10;
	
	public boolean pierwszyraz;
	public Cursor c;
	public int ListaStartowa = 1;
	public static final String PREFS_NAME = "MyPrefsFile";
	public String napis;
	/**
	 * 0 means the next ClickSzukaj runs a search; 1 means it finishes the activity. onPostExecute
	 * sets it to 1 after results arrive.
	 */
	public int zamykaj;
	
	public ListView list;
	public SAWybierzDoTrace adapter;
	
	public String odpozycji = "1";
	public String odpowiedz;
	public String typlisty;
	public String NazwaZawodow;
	public String NrResZawodow;
	public String Szukane;
	public String Szukane2;
	
	/**
	 * These lists are parallel: index k in every list, Ltracked included, describes the k-th
	 * competitor. All of them are handed to the adapter together, so they must grow in step.
	 */
	public List<String> LZawody = new ArrayList<String>();
	public List<String> LZawodnikNazwisko = new ArrayList<String>();
	public List<String> LZawodnikImie = new ArrayList<String>();
	public List<String> LZawodnikMiasto = new ArrayList<String>();
	public List<String> Lnrres = new ArrayList<String>();
	public List<String> Lnrzap = new ArrayList<String>();
	public List<String> Lidper = new ArrayList<String>();
	public List<String> Lzdj = new ArrayList<String>();
	public List<String> Lklub = new ArrayList<String>();
	public List<String> Lkatw = new ArrayList<String>();
	public List<Boolean> Ltracked = new ArrayList<Boolean>(); 
	
	public String strnrzap;
	public String strIdZawodow;
	public String Dystans;
	
	public Context context = this;

	public Integer coszukamy;
	public Integer poprzpozycja;
	
	/**
	 * Called before each new search, so new results do not append to the previous ones.
	 */
	public void zeruj()
	{
		LZawody.clear();
		LZawodnikNazwisko.clear();
		LZawodnikImie.clear();
		LZawodnikMiasto.clear();
		Lnrres.clear();
		Lnrzap.clear();
		Lidper.clear();		
		Lzdj.clear();
		Lklub.clear();
		Lkatw.clear();
		Ltracked.clear();
	}

	/**
	 * Accepts an optional minus sign, digits and an optional fraction, e.g. "12" and "-3.5" but
	 * not "1." or "".
	 */
	public static boolean isNumeric(String str)
	{
	  return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
	}
	
	public boolean LoadingMore;
    

public void ClickSzukaj(View view) 
{
    if(zamykaj == 0)
    {
    	EditText SzukaneW = (EditText) findViewById(R.id.Szukane);		
		Szukane = SzukaneW.getText().toString();

    	EditText SzukaneW2 = (EditText) findViewById(R.id.Szukane2);		
		Szukane2 = SzukaneW2.getText().toString();
		
		// The uppercased text is written back, so the fields show exactly what is sent to the
		// server.
		Szukane = Szukane.toUpperCase();
		Szukane2 = Szukane2.toUpperCase();
		
		SzukaneW.setText(Szukane);
		SzukaneW2.setText(Szukane2);
		
		coszukamy = 2;
		odpozycji = "0";
    	
		typlisty = "1";
		LoadingMore = true;
		pierwszyraz = true;
		zeruj();
    	// The lists were cleared just above; the task refills them in onPostExecute on the UI
    	// thread.
    	new MyAsyncTaskListaZapisow1().execute(new String[]{"https://app.example/zapisy/portal/mobile/mobile_register1.php"});

    	// Moving focus to the layout and hiding the keyboard leaves the result list visible.
    	findViewById(R.id.mainLayout).requestFocus();
    	EditText txtSzukaj = (EditText) findViewById(R.id.Szukane);
    	InputMethodManager imm = (InputMethodManager) getSystemService(
        Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(txtSzukaj.getWindowToken(), 0);

    }
    else
	{
		// Reached on a press after results have loaded, when the button shows the OK icon.
		finish();//zamyka bieżące
	}
}

@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_wybierz_do_trace);
	
	Szukane = "";
	zamykaj = 0;
	coszukamy = 0;
	odpozycji = "0";
	
	// Each image load waits 1000 ms and is cached both in memory and on disk.
	DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisc(true)
    .resetViewBeforeLoading(true)
	.showImageForEmptyUri(0)
    .showImageOnFail(0)
    .delayBeforeLoading(1000)
    .showImageOnLoading(0)
    .build();

// With LIFO order, the most recently requested images load first. Disk files are named by MD5 and
// capped at 50 MiB.
ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .diskCacheSize(50 * 1024 * 1024) // 50 MiB
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .defaultDisplayImageOptions(defaultOptions)
        .writeDebugLogs()
        .build();
// Initialize ImageLoader with configuration.
ImageLoader.getInstance().init(config);
	
	// When nothing is saved yet, the defaults are "0", "0" and "Nie zalogowany".
	SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	cPersonal = settings.getString("cPersonalsaved", "0");
	cToken = settings.getString("cTokensaved", "0");		
	cUser = settings.getString("cUsersaved", "Nie zalogowany");
	cUser = cUser.trim();
	
	list = (ListView) findViewById(R.id.list1);
	odpozycji = "0";
	typlisty = "1";
	LoadingMore = true;
	pierwszyraz = true;
}



	/**
	 * doInBackground does only the network call; parsing and all UI work happen in onPostExecute.
	 * The Double result is always null.
	 */
	private class MyAsyncTaskListaZapisow1 extends AsyncTask<String, Integer, Double>{
		String wynik= "";
    	@Override
		protected Double doInBackground(String... strUrl) {
			// postData returns "" on failure. Splitting "" gives one element, so the loop below
			// adds nothing and an empty adapter is set.
			wynik = wynik + postData(strUrl[0]);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Double result){

			// The response holds ten "&#"-separated fields per competitor
			String strTab[] = wynik.split("&#");

        	Integer	i =0; 
        	
        	bazadanych dbHelper = new bazadanych(context);    
    		SQLiteDatabase db =   dbHelper.getWritableDatabase();
        	
    		// Each record is ten fields starting at i. A record is read while i <= length -
    		// 10, so 30 elements give records at 0, 10 and 20.
    		while(i <= (strTab.length - 10))
        	{
	        	LZawody.add(strTab[i].trim());
	        	LZawodnikNazwisko.add(strTab[i+1].trim());
	        	LZawodnikImie.add(strTab[i+2].trim());
	        	LZawodnikMiasto.add(strTab[i+3].trim());
	        	Lnrres.add(strTab[i+4].trim());
	        	Lnrzap.add(strTab[i+5].trim());
	        	Lidper.add(strTab[i+6].trim());
	        	Lzdj.add(strTab[i+7].trim());
	        	Lklub.add(strTab[i+8].trim());
	        	Lkatw.add(strTab[i+9].trim());

	    		// A competitor counts as tracked if any stored row has the same surname, first
	    		// name and city, and its nrres or nrzap is empty or equal to this competitor's
	    		// value.
	    		c = db.rawQuery("SELECT * FROM trace WHERE nazwisko=? and imie=? and miasto=? and ((nrres=='' or nrres=?) or (nrzap=='' or nrzap=?))",
	    				new String[]{strTab[i+1].trim(), strTab[i+2].trim(), strTab[i+3].trim(), strTab[i+4].trim(), strTab[i+5].trim()});
	    		if(c.moveToFirst()) 
	        	{ 
	    			Ltracked.add(true);
	        	}
	    		else
	    		{
	    			Ltracked.add(false);
	    		}
	    		// Each cursor is closed inside the loop, since a new query runs for every record.
	    		c.close();
	        	
        	i = i+10;
        	}
        	dbHelper.close();
        	
        	// A new adapter is built over the same list objects after every search.
        	adapter= new SAWybierzDoTrace(getApplicationContext(), LZawody, LZawodnikNazwisko, LZawodnikImie, LZawodnikMiasto, Lnrres,Lnrzap,Lidper, Lzdj, Lklub,Lkatw, Ltracked);
			list.setAdapter(adapter);

			pierwszyraz = false;

			Button b = (Button)findViewById(R.id.ButtonSzukajZawodnika);
			
			Drawable.createFromPath("@drawable/ic_action_ok");
			// Together with zamykaj = 1, this turns the search button into the close button.
			b.setBackgroundResource(R.drawable.ic_action_ok);
	        zamykaj = 1;
	        
	        findViewById(R.id.mainLayout).requestFocus();
        	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        	
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {

		}


		
		
		/**
		 * Runs on the background thread. It posts four form fields in UTF-8 and registers the
		 * https scheme on port 443 with the default SSL socket factory. readLine drops line
		 * breaks, so a multi-line reply is joined: "a&#" then "b" becomes "a&#b". On failure, a
		 * toast is posted to the UI thread, LoadingMore is set false, and whatever was read so far
		 * is returned.
		 */
		public String postData(String url) {



			// odpowiedz is an activity field, so it is reset before each request.
			odpowiedz = "";
   	        // Create a new HttpClient and Post Header
		    HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost(url);
		    
		    try {
		        // Add your data
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		        nameValuePairs.add(new BasicNameValuePair("akcja", "WybierzDoTrace"));
		        nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));
		        nameValuePairs.add(new BasicNameValuePair("szukane", Szukane));
		        nameValuePairs.add(new BasicNameValuePair("szukane2", Szukane2));
		        
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
		        
                SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();   
                httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", socketFactory, 443));   

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
		        InputStream in = entity.getContent();
		        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					String line = null;
					while ((line = reader.readLine()) != null) {
						odpowiedz += line;
							}
			} catch (ClientProtocolException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
				}
			});
				 LoadingMore = false;

			} catch (IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
					}
				});
				 LoadingMore = false;
			} finally {
				// Runs on success and failure alike, releasing the connection manager created for
				// this request.
				httpclient.getConnectionManager().shutdown();
			}
			 return odpowiedz;

		}
		
	}

/**
 * A holder for a different row layout: five text views, a circular image and a checkbox. It is
 * separate from the package-level ViewHolder class.
 */
static class ViewHolder {
	 TextView StrKol1;
 	TextView StrKol2;
	TextView StrKol3;
	TextView StrKol4;
	TextView StrKol5;
	CircularImageView StrKol6;
 	CheckBox StrKol7;

}
}
