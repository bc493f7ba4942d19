/*
 * A login screen. The login button starts a background task that POSTs the typed login and
 * password as form fields over HTTPS and reads the whole reply into one string. Back on the UI
 * thread, the task splits the reply on '#'. On success it saves the first four fields in the
 * shared preferences file "MyPrefsFile" and closes the screen; otherwise it shows a toast.
 * ListaWynikow reads cPersonalsaved, cTokensaved and cUsersaved back from that same file name. The
 * static excutePost does a separate form POST through HttpURLConnection and returns the body, or
 * null on any exception.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class EkranLogowaniaActivity extends Activity {
	
	public String urlParameters1;
	/**
	 * Shared between the activity and its task: postData empties it at the start of each call and
	 * appends each reply line to it.
	 */
	public String odpowiedz;
	/**
	 * ListaWynikow opens preferences under the same name, which is how it sees the login saved
	 * here.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	
	
	/**
	 * Every reply line is followed by '\r', so a one-line body "ok" comes back as "ok\r". Any
	 * exception prints its stack trace and returns null, including an error HTTP status, since
	 * getInputStream then throws an IOException. The finally block disconnects on both paths.
	 */
	public static String excutePost(String targetURL, String urlParameters) {
		  URL url;
		  HttpURLConnection connection = null; 
		  
		  try {
		    //Create connection
		    url = new URL(targetURL);
		    connection = (HttpURLConnection) url.openConnection();
		    connection.setRequestMethod("POST");
		    connection.setRequestProperty("Content-Type", 
		        "application/x-www-form-urlencoded");
			    
			connection.setRequestProperty("Content-Length", 
			        "" +Integer.toString(urlParameters.getBytes().length));
		    connection.setRequestProperty("Content-Language", "en-US");  
			    
		    connection.setUseCaches (false);
		    connection.setDoInput(true);
		    connection.setDoOutput(true);
		    //Send request
		    DataOutputStream wr = new DataOutputStream (
		                    connection.getOutputStream ());
		    // writeBytes emits only the low eight bits of each char, so urlParameters is expected
		    // to be already URL-encoded ASCII.
		    wr.writeBytes (urlParameters);
		    wr.flush ();
		    wr.close ();

		    //Get Response 
		    InputStream is = connection.getInputStream();
		    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		    String line;
		    StringBuffer response = new StringBuffer(); 
		    while((line = rd.readLine()) != null) {
		    response.append(line);
		    response.append('\r');
		    }
		    rd.close();
		    return response.toString();

		  } 
		  catch (Exception e) {

		    e.printStackTrace();
		    return null;

		  } finally {

		    if(connection != null) {

		      connection.disconnect(); 

		    }
		  }

		}
	
	/**
	 * The task's onPostExecute calls this after a successful login to close the screen.
	 */
	void kill_activity()
	{
	    finish();
	}
	
	
	/**
	 * Returns false when there is no active network (the platform returns null) and when the
	 * active network reports that it is not connected.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Each tap starts a fresh task, so several taps send several login requests.
	 */
	public void ClickZaloguj1(View v)
    {
		new MyAsyncTaskListaZapisow().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_login.php");
    }
	
	public void ClickZaloguj2(View v)
    {
    	super.finish();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ekran_logowania);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_ekran_logowania, menu);
		return true;
	}

	/**
	 * The Double result carries nothing, since doInBackground returns null; the outcome travels in
	 * wynik instead.
	 */
	private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double> {
		
		String wynik = "";

		@Override
		protected Double doInBackground(String... params) {
			// postData returns "" rather than null when the request fails, so wynik stays empty
			// and onPostExecute's length check treats it as a failed login.
			wynik = wynik + postData(params[0]);
			return null;
		}

		protected void onPostExecute(Double result) {
			
			
			// A reply starting with "0" means the login was refused, and an empty one (a failed
			// connection) or one with fewer than four '#'-separated fields (an error page) fails
			// too.
			if (wynik.length() == 0 || "0".equals(wynik.substring(0, 1)) || wynik.split("#").length < 4) {
				Toast.makeText(getApplicationContext(), "Logowanie nie udane. Spróbuj jeszcze raz", Toast.LENGTH_LONG).show();
				
			}
			else {
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	            SharedPreferences.Editor editor = settings.edit();
	            
	        	// Fields map as 0 to personal id, 1 to user, 2 to token and 3 to the photo flag.
	        	// For example, "12#user1#abc#1" stores "12", "user1", "abc" and "1". Fields after
	        	// the fourth are ignored.
	        	String [] outParts = wynik.split("#");
	        	editor.putString("cPersonalsaved", outParts[0].trim());
	        	editor.putString("cTokensaved", outParts[2].trim());
	        	editor.putString("cUsersaved", outParts[1].trim());
	        	editor.putString("cMozeRobicZdjeciasaved", outParts[3].trim());
				// commit stores the values before kill_activity closes the screen.
				editor.commit();
	        	
	        	Toast.makeText(getApplicationContext(), "Zalogowano: " + outParts[1].trim(), Toast.LENGTH_LONG).show();
	        	
	            kill_activity();
				
			}
			
		}

		protected void onProgressUpdate(Integer... progress) {
		}

	    /**
	     * Runs on the background thread. It sends andlogin and andhaslo from the two EditTexts as
	     * a URL-encoded form. readLine drops line breaks and nothing is put back, so a two-line
	     * reply "a" and "b" becomes "ab". On a protocol or I/O error it shows a toast and returns
	     * whatever was read before the failure.
	     */
	    public String postData(String adres) {
	    	odpowiedz="";
	        
	        // Create a new HttpClient and Post Header
	        
	        HttpClient httpclient;
			httpclient = new DefaultHttpClient();
	        HttpPost httppost = new HttpPost(adres);
	        
	        
	        try {
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
	            
	            EditText ptName = (EditText)findViewById(R.id.editTextLogin); 
		    	EditText ptPassword = (EditText)findViewById(R.id.editTextPassword);
	            nameValuePairs.add(new BasicNameValuePair("andlogin", ptName.getText().toString()));
	            nameValuePairs.add(new BasicNameValuePair("andhaslo", ptPassword.getText().toString()));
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
	        	showConnectionError();
	        } catch (IOException e) {
	        	showConnectionError();
	        }
	        
	        return odpowiedz;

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
	
	
	
}
