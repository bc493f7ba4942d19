/*
 * Shows a spinner of events fetched from a remote endpoint, saves the chosen event number and name
 * to shared preferences, and opens Datalrd_start from a button. onCreate reads the stored personal
 * value, wires the spinner listener and then starts a background task. doInBackground appends the
 * posted response to wynik. onPostExecute splits that response by "&#" into name/number pairs and
 * fills the parallel lists Nrres and Nazwa. Index 0 of both lists is a prompt entry, so spinner
 * positions and list indexes line up, and a previously saved event number is restored as the
 * selection.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class Service_start extends Activity {
	
	public String odpowiedz;
	public String cUser;
	public String cToken;
	
	public String cfotoimpry;
	public String cfotoimpnazwa;
	String wynik="";
	
	public static final String PREFS_NAME = "MyPrefsFile";
	public Spinner spinner1;
	private ArrayAdapter<String> adapter;
	
	public ArrayList<String> Nrres = new ArrayList<String>();
	public ArrayList<String> Nazwa = new ArrayList<String>();
	public String nrres;
	
	private static final int REQUEST_CODE = 10;
	
	public String cPersonal;
	
	public void ClickDalej (View v)
	{
		Intent intent = new Intent(this,Datalrd_start.class);	
    	startActivityForResult(intent,REQUEST_CODE);	
	}				

	   @Override
	     protected void onCreate(Bundle savedInstanceState) {
	         super.onCreate(savedInstanceState);
	         setContentView(R.layout.activity_service_start);	         

	         // Defaults to "0" when nothing was saved; the value is posted as "zmienna" in
	         // postData.
	         cPersonal = getSharedPreferences(PREFS_NAME, 0).getString("cPersonalsaved", "0");
	         spinner1 = (Spinner) findViewById(R.id.spinner1);
			 spinner1.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						
						// Position 0 is the prompt entry, so only a real event reveals the button
						// and is stored. Nrres and Nazwa share their indexes with the spinner
						// positions.
						if (spinner1.getSelectedItemPosition()>0)
						{							
							Button btnast = (Button)findViewById(R.id.button1);
							btnast.setVisibility(View.VISIBLE);													
							
							SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
							SharedPreferences.Editor editor = settings.edit();
							
							editor.putString("cfotoimpreza", String.valueOf(Nrres.get(spinner1.getSelectedItemPosition())).trim());
							editor.putString("cfotoimprezynazwa", String.valueOf(Nazwa.get(spinner1.getSelectedItemPosition())).trim());
																					
							// commit writes synchronously, and onPostExecute reads cfotoimpreza
							// back on the next load to preselect the same event.
							editor.commit();
						}																	
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {}		
			});

	         
	         // Started after spinner1 is assigned, because onPostExecute sets its adapter.
	         new Service_start.MyAsyncTaskListaSpinera().execute("https://online.sportreg.example/zapisy/portal/mobile/mobile_register.php");	         	        
	         
	   }
	   
	   
	/**
	 * Runs postData off the UI thread and builds the spinner on it; the Double result is never set
	 * and stays null.
	 */
	private class MyAsyncTaskListaSpinera extends AsyncTask<String, Integer, Double> {
			@Override
			protected Double doInBackground(String... params) {
			// On a failed request postData returns whatever was read before the exception,
			// possibly "", so wynik may stay empty.
			wynik=wynik + postData(params[0]);
			return null;
			}

			@Override
			protected void onPostExecute(Double result) {	
				int licznik=0;
				
				// An empty wynik splits into one empty string, the loop below does not run, and
				// the spinner shows only the prompt.
				String[] retval = wynik.split("&#");
				
				Nrres.add("0");
				Nazwa.add("Wybierz imprezę / to choose event");
				
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
				cfotoimpry = settings.getString("cfotoimpreza", "0");
				cfotoimpnazwa = settings.getString("cfotoimprezynazwa", "0");				
				// Integer.valueOf throws NumberFormatException if the stored value is not numeric;
				// the default "0" parses to 0.
				int eq=Integer.valueOf(cfotoimpry);
				
				// the response alternates event name and event number
 				for (int i = 0; i < retval.length-2; i = i+2)
				{
					// Example: ["A","12","B","34","x"] has length 5, so i takes 0 and 2, giving
					// pairs (A,12) and (B,34). A saved 34 matches at i=2, so licznik=2, the
					// spinner position of B after the prompt. A non-numeric number token throws
					// here.
					if (eq==Integer.valueOf(retval[i+1].trim()))
					{
						licznik=i/2+1;
					}
		
					Nrres.add(retval[i+1]);
					Nazwa.add(retval[i]);
				}
					
				adapter = new ArrayAdapter<String>(getApplicationContext(),  
		    	    		R.layout.spiner,Nazwa);
				       
				adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
				spinner1.setAdapter(adapter);

				// licznik stays 0 when no event matches, so the prompt stays selected and the
				// button stays hidden.
				if (licznik>0)
				{
					spinner1.setSelection(licznik);
					Button btnast = (Button)findViewById(R.id.button1);
					btnast.setVisibility(View.VISIBLE);	
				}
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {  
			}

			public String postData(String url) {				
				
				// Reset on each call so a response is not appended to the previous one.
				odpowiedz="";			
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				try {
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("akcja", "dajspineraparatu"));
							nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));
							
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
							// Registers the https scheme on port 443 with the default SSL socket
							// factory before executing.
							httpclient.getConnectionManager().getSchemeRegistry().register(
					                new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
							HttpResponse response = httpclient.execute(httppost);
							InputStream is = response.getEntity().getContent();		 
							BufferedReader reader = new BufferedReader(new InputStreamReader(is));
							String line;
							line = "";
							// Lines are joined without separators, so line breaks in the response
							// are dropped before the "&#" split.
							while((line = reader.readLine()) != null) {
							odpowiedz = odpowiedz + line;
							}
				}catch (ClientProtocolException e) {
					// postData runs inside doInBackground, so the Toast is posted to the UI
					// thread.
					Service_start.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Service_start.this.getApplicationContext(),"Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
						}
					});
				} catch (IOException e) {
					Service_start.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(Service_start.this.getApplicationContext(),"Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
						}
					});
				} finally {
					// Runs whether or not the request failed and releases the client's
					// connections.
					httpclient.getConnectionManager().shutdown();
				}
				return odpowiedz;
		}
	}
}
