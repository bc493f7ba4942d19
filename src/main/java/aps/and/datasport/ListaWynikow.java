/*
 * A paged list of events with results. onCreate reads the login data saved by the login screen,
 * sets up the image loader and POSTs for the first page. Each reply is split on "&#" into groups
 * of ten fields, which are appended to ten parallel lists. Those lists back a
 * SpecialAdapterListaWynikow that is built on the first reply and refreshed after later ones.
 * Scrolling to the last row fetches the next page, with odpozycji as the offset and LoadingMore
 * keeping requests from overlapping. Tapping a row opens WynikiEkranStartowy with that row's id,
 * date, name, city and number.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ListaWynikow extends Activity {

	private static final int REQUEST_CODE = 10;
	
	public static final String PREFS_NAME = "MyPrefsFile";
	public String cPersonal; 
	public String cToken;
	public String cUser;
	
	/**
	 * Reset to empty by postData before each request and filled with the reply lines, joined
	 * without separators.
	 */
	public String odpowiedz;
	/**
	 * The ten lists are parallel, so index i in each describes the same row. The adapter gets
	 * these same list objects, so appending to them and calling notifyDataSetChanged updates the
	 * view.
	 */
	public List<String> ListaZapisowData = new ArrayList<String>();
	public List<String> ListaZapisowNazwa = new ArrayList<String>();
	public List<String> ListaZapisowMiasto = new ArrayList<String>();
	public List<String> ListaZapisowId = new ArrayList<String>();
	public List<String> ListaZapisowByl = new ArrayList<String>();
	public List<String> ListaZapisowDzisiaj = new ArrayList<String>();
	public List<String> ListaZapisowLive = new ArrayList<String>();
	public List<String> ListaZapisowStart = new ArrayList<String>();
	public List<String> ListaZapisowNrRes = new ArrayList<String>();
	public List<String> ListaLogo = new ArrayList<String>();
	public String strnrzap;
	/**
	 * Row offset sent to the server as text. onCreate sets it to "0" and each reply advances it by
	 * the number of rows parsed.
	 */
	public String odpozycji = "1";
	public String typlisty;
	
	public Integer poprzpozycja;
	
	
	/**
	 * True until the first reply has built the adapter.
	 */
	public boolean pierwszyraz;
	
	public SpecialAdapterListaWynikow adapter;
    public ListView list;
    
    /**
     * Set to true before each request and back to false once the reply is handled or the request
     * fails; while true, the scroll listener starts nothing.
     */
    public boolean LoadingMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_wynikow);
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
		
    	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        
		// "0" is the fallback when no login is saved. cPersonal goes out as the "zmienna" form
		// field.
		cPersonal = settings.getString("cPersonalsaved", "0");
		cToken = settings.getString("cTokensaved", "0");
    	cUser = settings.getString("cUsersaved", "Nie zalogowany");
		cUser = cUser.trim();
        
    	list = (ListView) findViewById(R.id.list1);
		    
		// typlisty stays "1" for every request made here.
		odpozycji = "0";
		typlisty = "1";
	    // Set before the first request because an empty list already meets the scroll listener's
	    // end condition (0 + 0 == 0), which would otherwise start a second request.
	    LoadingMore = true;
	    pierwszyraz = true;
	    
	    new MyAsyncTaskListaZapisow().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_register.php");
	    
	    
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes the parallel lists directly, so rows and list entries have
					// to stay in step.
					String zmiennaDoPrzekazania = ListaZapisowId.get(position);
					Intent intent = new Intent(getApplicationContext(), WynikiEkranStartowy.class);
					
					intent.putExtra("IdZawodow",zmiennaDoPrzekazania);
					
					intent.putExtra("dataZawodow",ListaZapisowData.get(position));
					intent.putExtra("nazwaZawodow",ListaZapisowNazwa.get(position));
					intent.putExtra("miastoZawodow",ListaZapisowMiasto.get(position));
					intent.putExtra("nrresZawodow",ListaZapisowNrRes.get(position));
					
					startActivity(intent);
			}
		});
	    
	    
	    
		// Listview on scroll listener 
	    list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
	        public void onScroll(AbsListView view, int firstVisibleItem, 
	                    int visibleItemCount, int totalItemCount) {
	        	
	        	// True when the last row is on screen. For example, first visible 20 plus 10
	        	// visible equals a total of 30.
	        	if (firstVisibleItem + visibleItemCount == totalItemCount) {
	        		if (!LoadingMore) {
	        			LoadingMore = true;
						new MyAsyncTaskListaZapisow().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_register.php");
					}
				}
	        	
	               
	        }
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
	        }
	    });
		
	}

	
	private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double> {
		
		String wynik = "";

		@Override
		protected Double doInBackground(String... params) {
			wynik = wynik + postData(params[0]);
			return null;
		}

		protected void onPostExecute(Double result) {
	    	
			// An empty reply splits into one empty part, so no rows are added and the offset stays
			// the same.
			String [] outParts = wynik.split("&#");
			
			int nrwiersza = 0;
			
			// Only complete groups of ten are taken. With 25 parts, the loop runs for i = 0 and 10
			// (since i <= 15), adds 2 rows and drops the last 5 parts.
			for (int i=0;i<=outParts.length-10;i=i+10){
				
				ListaZapisowData.add(outParts[i]);
				ListaZapisowNazwa.add(outParts[i+1]);
				ListaZapisowMiasto.add(outParts[i+2]);
				ListaZapisowId.add(outParts[i+3]);
				ListaZapisowByl.add(outParts[i+4]);
				ListaZapisowDzisiaj.add(outParts[i+5]);
				ListaZapisowLive.add(outParts[i+6]);
				ListaZapisowStart.add(outParts[i+7]);
				ListaZapisowNrRes.add(outParts[i+8]);
				ListaLogo.add(outParts[i+9]);
				nrwiersza = nrwiersza + 1;
			}
			// For example, offset "0" plus 2 parsed rows becomes "2" for the next request.
			odpozycji = String.valueOf(Integer.parseInt(odpozycji) + nrwiersza);
			
			if (pierwszyraz) {
				adapter = new SpecialAdapterListaWynikow(getApplicationContext(), 
						ListaZapisowData, 
						ListaZapisowNazwa, 
						ListaZapisowMiasto, 
						ListaZapisowId, 
						ListaZapisowByl, 
						ListaZapisowDzisiaj, 
						ListaZapisowLive, 
						ListaZapisowStart, 
						ListaZapisowNrRes, 
						ListaLogo);
				list.setAdapter(adapter);
				pierwszyraz = false;
			} else {
				// The new rows are already in the lists the adapter holds, so a notify is enough.
				adapter.notifyDataSetChanged();  
			}
			
			// Clearing the flag through list.post instead of directly waits until the messages
			// already queued on the UI thread have run.
			list.post(new Runnable() {
	            @Override
	            public void run() {
	                // Ready for more loading..
	                LoadingMore = false;
	            }
	        });
			
		}
		
		
		

		/**
		 * Runs on the background thread and sends akcja, zmienna (cPersonal), odpozycji and
		 * typlisty. On a protocol or I/O error it shows a toast and clears LoadingMore so a later
		 * scroll can retry. It then returns whatever was read, and onPostExecute still runs on
		 * that text.
		 */
		public String postData(String adres) {
	    	odpowiedz="";
	        
	        // Create a new HttpClient and Post Header
	        
	        HttpClient httpclient;
			httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(adres);
	        
	        try {
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	            
	            nameValuePairs.add(new BasicNameValuePair("akcja", "dajlistewynikowv4"));
	            nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));
	            nameValuePairs.add(new BasicNameValuePair("odpozycji", odpozycji));
	            nameValuePairs.add(new BasicNameValuePair("typlisty", typlisty));
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	            
	            
	            SchemeRegistry sch;
	            sch = httpclient.getConnectionManager().getSchemeRegistry();
	            SSLSocketFactory sslf = SSLSocketFactory.getSocketFactory();
	            Scheme https = new Scheme("https", sslf, 443);
	            
	            // Maps https URLs to port 443 through the default SSL socket factory.
	            sch.register(https);
	            
	            // Execute HTTP Post Request
	            HttpResponse response = null;
				response = httpclient.execute(httppost);
	            
	            HttpEntity entity = response.getEntity();
	            InputStream responseStream = entity.getContent();
	            
	            BufferedReader reader;
				reader = new BufferedReader(new InputStreamReader(responseStream));
	            String line;
	            while ((line = reader.readLine()) != null) {
	                odpowiedz += line;
	            }

	            
	        } catch (ClientProtocolException e) {
	        	runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show(); } });
	        	LoadingMore = false;
	        } catch (IOException e) {
	        	runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show(); } });
	        	LoadingMore = false;
	        }
	        

	        return odpowiedz;
	    	
	    }
		
		protected void onProgressUpdate(Integer... progress) {
		}
	}
	
	static class ViewHolder {
		 TextView StrKol1;
		 TextView StrKol2;
		 ImageView StrKol5;
		
	}
	
	
	
}
