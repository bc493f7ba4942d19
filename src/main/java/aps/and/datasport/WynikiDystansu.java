/*
 * Shows a paged, searchable list of entrants or results for one race distance, fetched from a
 * results server. onCreate reads the race identifiers from the launching Intent and the saved
 * login values from shared preferences, then starts MyAsyncTaskListaZapisow. That task POSTs the
 * current offset and search terms off the UI thread and, in onPostExecute, parses the reply into
 * fourteen parallel string lists that SpecialAdapterWynikiDystansu displays. Scrolling to the end,
 * the search button and the show-all button start further tasks; LoadingMore stops a second page
 * request from starting while one is pending. Tapping a row opens WynikiZawodnika for that row's
 * number.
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
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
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

public class WynikiDystansu extends Activity {

	public static final String PREFS_NAME = "MyPrefsFile";
	private static final int REQUEST_CODE = 10; 
	/**
	 * Starts at 1 and is set to 0 by onPostExecute once any parsed place is nonzero; nothing shown
	 * sets it back, so the header says start list until real places appear.
	 */
	public int ListaStartowa = 1;
	public String strIdZawodow,strnrzap,odpowiedz,typlisty,cPersonal;
	public String cToken, cUser, Szukane,NrResZawodow,NazwaZawodow,napis;
	public String Dystans;	
	public Integer poprzpozycja,coszukamy;
	public ListView list;
	public SpecialAdapterWynikiDystansu adapter;
	public boolean LoadingMore, pierwszyraz;	
	public Context context = this;
	/**
	 * Parallel lists: index i in each list describes the same record, so all fourteen must grow
	 * and clear together. The adapter receives these same list objects, so adding or clearing in
	 * place followed by notifyDataSetChanged updates the view.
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
	/**
	 * Offset sent to the server as text. It is reset to "0" before each fresh query and advanced
	 * by the number of records parsed, e.g. "0" plus a page of 30 records gives "30" for the next
	 * scroll request.
	 */
	public String odpozycji="1";
	/**
	 * Latest request. cancel(false) lets a running network call finish, but a cancelled AsyncTask
	 * skips onPostExecute, so a stale page is not appended after the lists are cleared.
	 */
	public AsyncTask<String, Integer, Double> zadanie;
	
	
	/**
	 * Empties every list and refreshes the adapter if one exists, so the next query replaces the
	 * rows rather than appending to them.
	 */
	public void zeruj(){
		LKod.clear();LMiejsce.clear();LNumer.clear();LNazwa.clear();LMiasto.clear();LDruzyna.clear();LKatw.clear();LKraj.clear();	LMscKat.clear();
		LRokur.clear();LKatGrupa.clear();LMPlec.clear(); LCzas.clear();	LCzasy.clear();
		if(adapter!=null){adapter.notifyDataSetChanged();}
	}
	public static boolean isNumeric(String str){
		 // Accepts an optional minus, digits and an optional decimal part: "123" and "-1.5" match,
		 // "M30" and "" do not.
		 return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
	}
	/**
	 * Clears the search text and sets coszukamy to 0, then reloads from offset 0. pierwszyraz is
	 * left as it is, so the existing adapter is refreshed rather than rebuilt.
	 */
	public void ClickAll(View aview){
		Szukane="";coszukamy=0;
		EditText tv15 = (EditText) findViewById(R.id.Szukane);	tv15.setText(Szukane);			
		// LoadingMore is set before clearing, so the scroll listener, seeing an empty list, does
		// not start a parallel page request.
		odpozycji="0";typlisty="1";LoadingMore=true;zadanie.cancel(false);zeruj();
		zadanie=new MyAsyncTaskListaZapisow().execute("https://online.timekeeper.example/zapisy/portal/mobile/mobile_register.php");
	}
	/**
	 * Opens a dialog with a free-text box. Send builds a mailto intent whose body joins the user,
	 * the race name and the typed text, then shows a chooser. Both buttons hide the keyboard tied
	 * to the search field.
	 */
	public void ClickEmail(View aview){
		final EditText input = new EditText(this);
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setTitle("Zg\u0142oszenie B\u0142\u0119du do TimeKeeper")		
		.setMessage("Napisz co jest nie tak i podaj prawid\u0142owe informacje:")
		.setView(input)
		.setPositiveButton("Wy\u015blij", 
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){				
						Editable opis = input.getText();	
						final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.fromParts("mailto","wyniki@timekeeper.example", null));
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Reklamacja Wynik\u00f3w");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Od:"+cUser+" w sprawie:"+NazwaZawodow+" opis:"+opis);
						startActivity(Intent.createChooser(emailIntent, "Reklamacja Wynik\u00f3w do TimeKeeper"));
						EditText keyboard = (EditText)findViewById(R.id.Szukane);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(keyboard.getWindowToken(), 0);
				}
		})
		.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				EditText keyboard = (EditText)findViewById(R.id.Szukane);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(keyboard.getWindowToken(), 0);
			}
		});
		alert.show();
	}
	
	/**
	 * Text that isNumeric accepts is sent as a runner number with coszukamy 1. Any other text is
	 * upper-cased, written back to the field and sent with coszukamy 2. Both branches reset the
	 * offset and set pierwszyraz, so onPostExecute builds a new adapter.
	 */
	public void ClickSzukaj(View aview){
		EditText mEdit = (EditText)findViewById(R.id.Szukane);
		Szukane=mEdit.getText().toString();
		if(isNumeric(Szukane)){
		   	coszukamy=1; //numer zawodnika
			odpozycji="0";typlisty="1";LoadingMore=true;pierwszyraz=true;zadanie.cancel(false);zeruj();
			zadanie=new MyAsyncTaskListaZapisow().execute("https://online.timekeeper.example/zapisy/portal/mobile/mobile_register.php");
		}else{
			//nie numer = czesc lub pelne naziwsko - czesc miasta
			Szukane = Szukane.toUpperCase();
			EditText tv15 = (EditText) findViewById(R.id.Szukane);	tv15.setText(Szukane);							  
			coszukamy=2;
			odpozycji="0";typlisty="1";LoadingMore=true;pierwszyraz=true;zadanie.cancel(false);zeruj();
			zadanie=new MyAsyncTaskListaZapisow().execute("https://online.timekeeper.example/zapisy/portal/mobile/mobile_register.php");			
		}		
		EditText keyboard = (EditText)findViewById(R.id.Szukane);
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(keyboard.getWindowToken(), 0);
	}
	 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context appcontext = getApplicationContext();
		Toast myToast = Toast.makeText(appcontext, "Mo\u017cesz wyszuka\u0107 zawodnika po fragmencie nazwiska, miast, klubu i po kategorii wiekowej np. M30", Toast.LENGTH_LONG);		
		myToast.show();
		Szukane="";coszukamy=0;odpozycji="0";
		
	    // Initialises the shared ImageLoader instance with its default configuration before the
	    // layout is inflated.
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
	    ImageLoader.getInstance().init(config); 

		setContentView(R.layout.activity_wyniki_dystansu);
	
		Intent in = getIntent();
		strIdZawodow = in.getStringExtra("IdZawodow");
		Dystans = in.getStringExtra("Dystans");		
		// Date, name and city joined by spaces, used in the complaint e-mail. napis adds the
		// distance name, uses commas and heads the screen.
		NazwaZawodow = in.getStringExtra("dataZawodow");	NazwaZawodow = NazwaZawodow + " " + in.getStringExtra("nazwaZawodow");	NazwaZawodow = NazwaZawodow + " " + in.getStringExtra("miastoZawodow");
		napis = in.getStringExtra("dataZawodow") + ", " + in.getStringExtra("nazwaZawodow") + ", " + in.getStringExtra("miastoZawodow")+ ", " + in.getStringExtra("NazwaDystansu") ;
	
		TextView tv1 = (TextView) findViewById(R.id.DataZE1);
		tv1.setText(napis);	
		NrResZawodow = in.getStringExtra("nrresZawodow");
		SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Without saved values these fall back to "0" and "Nie zalogowany". cPersonal is sent to
		// the server as "zmienna".
		cPersonal = prefs.getString("cPersonalsaved", "0");
		cToken = prefs.getString("cTokensaved", "0");
		cUser = prefs.getString("cUsersaved", "Nie zalogowany");cUser=cUser.trim();

		list = (ListView)findViewById(R.id.list1); 
		
		// First load: pierwszyraz is true, so the first reply creates and attaches the adapter.
		odpozycji="0";typlisty="1";LoadingMore=true;pierwszyraz=true;
		zadanie=new MyAsyncTaskListaZapisow().execute("https://online.timekeeper.example/zapisy/portal/mobile/mobile_register.php");

		
		Button button2 = (Button)findViewById(R.id.ButtonTabela);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(context, Portal_Datasport.class);
				// The URL is built from the trimmed NrResZawodow and Dystans and opened in
				// Portal_Datasport with co set to "1". The ButtonLb handler below does the same
				// with a different page.
				myIntent.putExtra("strUrl", "https://online.timekeeper.example/results"+NrResZawodow.trim()+"/results.php?dystans="+Dystans);
				myIntent.putExtra("co", "1");
				startActivity(myIntent);
			}
		}); 
		Button buttonlb = (Button)findViewById(R.id.ButtonLb);
		buttonlb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent(context, Portal_Datasport.class);
				myIntent.putExtra("strUrl", "https://online.timekeeper.example/zapisy/portal/mobile/ekran.php?nrres="+NrResZawodow.trim()+"&dyst="+Dystans);
				myIntent.putExtra("co", "1");
				startActivity(myIntent);
			}
		}); 
		
    	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
    			// position indexes LNumer directly, which is valid because the adapter shows these
    			// same lists. The number field, not LKod, is passed as KodZawodnika.
    			String uClikedNumer = LNumer.get(position);
	            Intent startNewActivityOpen = new Intent(getApplicationContext(), WynikiZawodnika.class);
    	        startNewActivityOpen.putExtra("KodZawodnika", uClikedNumer);
    	        startNewActivityOpen.putExtra("nrresZawodow", NrResZawodow);
    	        TextView tvdata = (TextView) findViewById(R.id.DataZE1);
    	        startNewActivityOpen.putExtra("dataZawodow",tvdata.getText());	        
    	        startActivity(startNewActivityOpen);
    	    }
    	});	

    	list.setOnScrollListener(new AbsListView.OnScrollListener(){
	          public void onScroll(AbsListView view,	int firstVisibleItem, int visibleItemCount, int totalItemCount){
		        // True when the last item is visible, e.g. first 20, visible 10, total 30. An
		        // empty list also matches (0+0==0), which is why LoadingMore must be set before
		        // any clearing.
		        if(firstVisibleItem+visibleItemCount==totalItemCount && !LoadingMore){
		        	LoadingMore=true;
		        	zadanie=new MyAsyncTaskListaZapisow().execute("https://online.timekeeper.example/zapisy/portal/mobile/mobile_register.php");
		        }
	        }
	        public void onScrollStateChanged(AbsListView view, int scrollState){
		    }
	      });
    	
	} // koniec onCreate

	/**
	 * doInBackground runs postData on a worker thread; onPostExecute then parses the text on the
	 * UI thread, where touching the lists and views is allowed.
	 */
	private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double>{
		/**
		 * Each request uses a new task instance, so the reply buffer starts empty.
		 */
		String wynik="";
		@Override
		protected Double doInBackground(String... params) {
			wynik= wynik + postData(params[0]);
			return null;
		}
		protected void onPostExecute(Double result){
			Integer iacc,LicznikRekordow;
			LicznikRekordow=0;
			
	        String[] temp;
	        String delimiter ="&#";
	        // The reply is split on "&#" and read in groups of 15 pieces. The first piece of each
	        // group is skipped and pieces 1 to 14 go to the lists. Only whole groups are read: 31
	        // pieces give two records and one ignored piece. An empty reply splits to one piece,
	        // so no record is added.
	        temp = wynik.split(delimiter);			        		   
		     
		     for(int i =0; i <= temp.length-15 ; i=i+15){
		    	 LicznikRekordow = LicznikRekordow + 1;
		    	 LKod.add(temp[i+1]);
		    	 LMiejsce.add(temp[i+2]);
		    	 // The place is trimmed and parsed as an integer; a non-integer value throws
		    	 // NumberFormatException here.
		    	 String strmiejsce=temp[i+2];  strmiejsce=strmiejsce.trim(); iacc=Integer.valueOf(strmiejsce);
		    	 //jesli chociaz jedno miejsce niezerowe to juz znaczy ze sa wyniki
		    	 if (iacc!=0){ListaStartowa=0;}
		    	 LNumer.add(temp[i+3]);
		    	 LNazwa.add(temp[i+4]);
		    	 LMiasto.add(temp[i+5]);
		    	 LDruzyna.add(temp[i+6]);
		    	 LKatw.add(temp[i+7]);
		    	 LKraj.add(temp[i+8]);
		    	 LMscKat.add(temp[i+9]);
		    	 
		    	 LRokur.add(temp[i+10]);    		    	 
		    	 LKatGrupa.add(temp[i+11]); 
		    	 LMPlec.add(temp[i+12]); 		    	
		    	 
		    	 LCzas.add(temp[i+13]);
		    	 LCzasy.add(temp[i+14]);
	    	 } //for

		     // Advances the offset by the records added on this page, e.g. "30" plus 15 gives
		     // "45".
		     odpozycji = String.valueOf(Integer.parseInt(odpozycji) + LicznikRekordow);
		    if(ListaStartowa==1){
		    	TextView mtv1 = (TextView) findViewById(R.id.DataZE1);
		    	if(LicznikRekordow!=0){
		    		// The count shown is the first row's LKod value, not this page's record count.
		    		// The header changes only when the page returned records.
		    		mtv1.setText(napis+"\n"+" LISTA STARTOWA"+","+" Ilo\u015b\u0107:"+LKod.get(0));
				}		    	
		    } else{
		    	TextView mtv1 = (TextView) findViewById(R.id.DataZE1);
		    	if(LicznikRekordow!=0){mtv1.setText(napis+"\n"+" LISTA WYNIK\u00d3W"+","+" Ilo\u015b\u0107:"+LKod.get(0));}		    	
		    }

			if(pierwszyraz){
				adapter = new SpecialAdapterWynikiDystansu(
						getApplicationContext(),
					    	LKod,LMiejsce, LNumer, LNazwa, LMiasto, LDruzyna,LKatw,LKraj, LMscKat,LRokur,LKatGrupa,LMPlec, LCzas, LCzasy);
					list.setAdapter(adapter);
					pierwszyraz=false;
			}else{
				adapter.notifyDataSetChanged();
			}
			// Posting the reset queues it behind work already waiting on the UI thread, so scroll
			// callbacks raised while the list lays out the new rows still see LoadingMore as true.
			list.post(new Runnable() {
	            public void run() {
	            	LoadingMore=false;
				}
	        });    					     
	   }
		/**
		 * Sends the query as a UTF-8 form POST and joins the response lines without separators
		 * into odpowiedz. On a protocol or I/O error it shows a toast on the UI thread, clears
		 * LoadingMore and returns whatever was read, possibly empty, which then parses to no
		 * records.
		 */
		public String postData(String url) {
		   	   	odpowiedz="";
		        HttpClient httpclient = new DefaultHttpClient();
		        HttpPost httppost = new HttpPost(url);
		        try {
		            // Add your data
		            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		            nameValuePairs.add(new BasicNameValuePair("akcja", "dajwynikidystansu"));
		            nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));		            
		            nameValuePairs.add(new BasicNameValuePair("odpozycji", odpozycji));
		            nameValuePairs.add(new BasicNameValuePair("szukane", Szukane));
		            nameValuePairs.add(new BasicNameValuePair("coszukamy", String.valueOf(coszukamy)));
		            nameValuePairs.add(new BasicNameValuePair("nrres", NrResZawodow));
		            nameValuePairs.add(new BasicNameValuePair("dystans", Dystans));
		            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		            // Registers the https scheme on port 443 with the default SSL socket factory
		            // in this client's scheme registry.
		            httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(),443)); // ssl		            
		            // Execute HTTP Post Request
		            HttpResponse response = httpclient.execute(httppost);
		            InputStream is = response.getEntity().getContent();
		            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		            String s;
		            while ((s = reader.readLine()) != null) {
				       odpowiedz = odpowiedz + s;
				   }
		        } catch (ClientProtocolException e) 
		        {
		        	// Toast must be shown on the UI thread
		        	runOnUiThread(new Runnable() {
		        		public void run() {
		        			Context appcontext = getApplicationContext();
		        			Toast myToast = Toast.makeText(appcontext, "Brak Internetu / Failure connection", Toast.LENGTH_LONG);	 		
		        			myToast.show();
		        		}
		        	});
					LoadingMore=false;
		        } catch (IOException e) 
		        {
		        	runOnUiThread(new Runnable() {
		        		public void run() {
		        			Context appcontext = getApplicationContext();
		        			Toast myToast = Toast.makeText(appcontext, "Brak Internetu / Failure connection", Toast.LENGTH_LONG);	 		
		        			myToast.show();
		        		}
		        	});
					LoadingMore=false;
		        }
		        return odpowiedz;
		    }
		@Override
		protected void onProgressUpdate(Integer... values){				
		}
	} 
	
    /**
     * Holds one row's five text views and one image view.
     */
    static class ViewHolder {
		TextView StrKol1;
		TextView StrKol2;
		TextView StrKol3;
		TextView StrKol4;
		TextView StrKol5;
		ImageView StrKol6;
    }
}
