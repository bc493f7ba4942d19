/*
 * Prepares a session: it shows the saved event name and lets the user pick a measuring point in
 * spinner1 and a paired Bluetooth device in spinner2. Each pick is committed to shared preferences
 * at once, and onCreate reads those keys back to preselect the same entries next time. The
 * spinner1 entries come from a POST reply parsed in MyAsyncTaskListaSpinera. The spinner2 entries
 * come from the bonded devices, after a fixed first entry. usunConnectBT opens an RFCOMM socket to
 * the device chosen in spinner2 behind a progress dialog, and ClickDalej moves on to Datalrd.
 */
package aps.and.datasport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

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

public class Datalrd_start extends Activity {

	public static final String PREFS_NAME = "MyPrefsFile";
	public String cPersonal;
	public String cToken;
	public String cUser;
	public String nrres; 
	private static final int REQUEST_CODE = 10;
	
	public Spinner spinner1,spinner2;
	public String odpowiedz;
	private ArrayAdapter<String> adapter;
	/**
	 * The activity-level buffer that the spinner task appends its reply to; it starts as "".
	 */
	String wynik = "";

	public String cfotoimpry;
	public String cfotoimpnazwa;
	public String cnazwapistoletu;
	public String cadrespistoletu;
	private ArrayAdapter<String> adapter2;
	public String cpunktimprezy;

	/**
	 * The spinner listeners have already committed the choices, so this only starts Datalrd with
	 * REQUEST_CODE.
	 */
	public void ClickDalej(View view)
	{
		
		Intent intent = new Intent(this, Datalrd.class);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_datalrd_start);
		

	      SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	      // Each key falls back to "0" when nothing has been saved.
	      cPersonal = settings.getString("cPersonalsaved", "0");
	      cfotoimpry = settings.getString("cfotoimpreza", "0");
	      cfotoimpnazwa = settings.getString("cfotoimprezynazwa", "0");
	      cnazwapistoletu = settings.getString("cnazwapistoletu", "0");
	      cadrespistoletu = settings.getString("cadrespistoletu", "0");
	      cpunktimprezy = settings.getString("cpunktimprezy", "0");
	      
	      TextView viewimpreza = (TextView) findViewById(R.id.textView2);
	      viewimpreza.setText(cfotoimpnazwa);
	      
	      
	      spinner1 = (Spinner) findViewById(R.id.spinner1);
	      spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	      {   
	          @Override
	          public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	          {
	        		// Position 0 is the prompt entry and is never saved. Nrres runs in parallel
	        		// with the spinner's Nazwa list, so the same position gives the point number.
	        		if(spinner1.getSelectedItemPosition() > 0)
	        		{
	        			SharedPreferences settings1 = getSharedPreferences(PREFS_NAME, 0);
	                   	SharedPreferences.Editor editor2 = settings1.edit();
	                   	editor2.putString("cpunktimprezy", String.valueOf(Nrres.get(spinner1.getSelectedItemPosition())).trim());
	                   	editor2.commit();
	        		}
	          }
	          
	          @Override
	          public void onNothingSelected(AdapterView<?> parent) {}
	      });
	      
	      
	      spinner2 = (Spinner) findViewById(R.id.spinner2);
	      spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	      {   
	          @Override
	          public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	          {
	        	// This also holds for position 0, the manual-only entry, so picking it shows the
	        	// button and stores its empty address.
	        	if(spinner2.getSelectedItemPosition() >= 0)
	        	{
	         	    Button b1 = (Button)findViewById(R.id.button2);
	            	b1.setVisibility(View.VISIBLE);

                	SharedPreferences settings1 = getSharedPreferences(PREFS_NAME, 0);
                   	SharedPreferences.Editor editor2 = settings1.edit();
                   	// Stores the full "name  :  address" label, which is the exact string onCreate
                   	// compares against to find the saved device again.
                   	editor2.putString("cnazwapistoletu", String.valueOf(NazwaBt.get(spinner2.getSelectedItemPosition())).trim());
                   	editor2.putString("cadrespistoletu", String.valueOf(AdresBt.get(spinner2.getSelectedItemPosition())).trim());
                   	editor2.commit();
	        	}
	          }
	          @Override
			  public void onNothingSelected(AdapterView<?> parent) {}
	      });
	      	      
	      // This local variable hides the ArrayAdapter field of the same name inside onCreate.
	      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	      if (!adapter.isEnabled())
	      {
	            // Asks the system to turn Bluetooth on; onCreate does not wait for the answer
	            // before reading bonded devices.
	            Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	            startActivityForResult(turnOn, REQUEST_ENABLE_BT);
	      }
	      	      
	      Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
	      // The index in NazwaBt of the saved device; 0 means no match was found.
	      int pos = 0;
	      // Entry 0 has an empty address, which keeps NazwaBt and AdresBt aligned by index.
	      NazwaBt.add("Bez czytnika tylko recznie");
	      AdresBt.add("");
	      
	      SharedPreferences settings1 = getSharedPreferences(PREFS_NAME, 0);
	      cnazwapistoletu = settings1.getString("cnazwapistoletu", "0");
	      if(bondedDevices.size() > 0)
	      {
	    	  // i is incremented before the comparison, so the first bonded device matches as 1,
	    	  // its index in NazwaBt. With two bonded devices where the saved label matches the
	    	  // second, pos becomes 2.
	    	  int i = 0;
	          for(BluetoothDevice bluetoothDevice : bondedDevices)
	          {
	        	  NazwaBt.add(bluetoothDevice.getName() + "  :  " + bluetoothDevice.getAddress());
	    		  AdresBt.add(bluetoothDevice.getAddress());
				  i++;
				  if(cnazwapistoletu.equals(bluetoothDevice.getName() + "  :  " + bluetoothDevice.getAddress())) {pos = i;}
	          }
	      }
	      
	      adapter2 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spiner, NazwaBt);
	      adapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	      spinner2.setAdapter(adapter2);
	      
	      // Preselects the device and shows the button only when a saved device was found among
	      // the bonded ones.
	      if(pos > 0)
	      {
		       spinner2.setSelection(pos);
	           Button b1 = (Button)findViewById(R.id.button2);
           	   b1.setVisibility(View.VISIBLE);
	      }

	      
	      new MyAsyncTaskListaSpinera().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_register.php");
	}
	/**
	 * The service UUID used to open the RFCOMM socket in usunConnectBT.
	 */
	static final UUID myUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private ProgressDialog progress;
	/**
	 * Set true after a successful connect, so usunConnectBT does not open a second socket.
	 */
	private boolean isBtConnected = false;
	private static final int REQUEST_ENABLE_BT = 1;

	       
	public ArrayList<String> Nrres = new ArrayList<String>();
	public ArrayList<String> Nazwa = new ArrayList<String>();
	public ArrayList<String> NazwaBt = new ArrayList<String>();
	public ArrayList<String> AdresBt = new ArrayList<String>();
	    
	BluetoothSocket btSocket = null;
  	BluetoothAdapter myBluetooth = null;
  
  	private class usunConnectBT extends AsyncTask<Void, Void, Void>
  	{
  		/**
  		 * Starts true and becomes false only when connecting throws an IOException.
  		 */
  		private boolean ConnectSuccess = true;

  		@Override
  		protected void onPreExecute()
  		{
  			progress = ProgressDialog.show(Datalrd_start.this, "Connecting...", "Please wait!!!");
  		}
   
  		@Override
  		protected Void doInBackground(Void... devices)
  		{
  			try
  			{
  				// Connects only when there is no socket yet or the last attempt did not succeed.
  				if (btSocket==null || !isBtConnected)
  				{
  					myBluetooth = BluetoothAdapter.getDefaultAdapter();
  					// The address comes from AdresBt at spinner2's current position; entry 0 gives
  					// "".
  					BluetoothDevice dispositivo = myBluetooth.getRemoteDevice(String.valueOf(AdresBt.get(spinner2.getSelectedItemPosition())).trim());
  					btSocket = dispositivo.createInsecureRfcommSocketToServiceRecord(myUUID);
  					// Discovery is cancelled before connecting because an ongoing scan slows the
  					// connection.
  					BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
  					btSocket.connect();
  				}
  			}
  			catch (IOException e)
  			{
  				ConnectSuccess = false;
  			}
  			return null;
  		}

  		@Override
  		protected void onPostExecute(Void result)
  		{
  			super.onPostExecute(result);

  			// A failed connection shows a toast and closes this activity; a successful one records
  			// the connection.
  			if (!ConnectSuccess)
  			{
  				Toast.makeText(getApplicationContext(), "Brak połączenia do urządzenia", Toast.LENGTH_LONG).show();
  				finish();
  			}
  			else
  			{
  				Toast.makeText(getApplicationContext(), "Połączono urządzenie", Toast.LENGTH_LONG).show();
  				isBtConnected = true;
  			}
  			// The dialog from onPreExecute is dismissed in both cases.
  			progress.dismiss();
  		}
  	}
  	
	private class MyAsyncTaskListaSpinera extends AsyncTask<String, Integer, Double> {
		@Override
		protected Double doInBackground(String... params) {
			        wynik +=  postData(params[0]);
			        return null;
		}
		 @Override
		 protected void onPostExecute(Double result){
			 
			 // The reply alternates name and number. The loop stops before length-2, so for the
			 // parts A, 1, B, 2, X it adds A/1 and B/2 and does not use X.
			 String[] ArrElements = wynik.split("&#");
			 	Log.d("ADebugTag", Arrays.toString(ArrElements));
			 	// This placeholder at index 0 keeps Nrres and Nazwa aligned with spinner
			 	// positions, which the spinner1 listener relies on.
			 	Nrres.add("0");
			 	Nazwa.add("Wybierz punkt pomiarowy / to choose event");
			    int j = 1;
			    int il = 0;
				SharedPreferences settings1 = getSharedPreferences(PREFS_NAME, 0);
				cpunktimprezy = settings1.getString("cpunktimprezy", "0");
				// The saved point number, or 0 when nothing has been saved.
				int jaki = Integer.valueOf(cpunktimprezy);

				for(int i=0;i<ArrElements.length-2;i=i+2)
				{
					Nrres.add(ArrElements[i+1]);
					Nazwa.add(ArrElements[i]);
					// j starts at 1 because of the placeholder, so il is the spinner position of
					// the saved point; if several entries match, the last one wins.
					if(jaki == Integer.valueOf(ArrElements[i+1].trim())) {il = j;}
					j++;
				}
				adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spiner, Nazwa);
				adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
				spinner1.setAdapter(adapter);
				
				// Preselects the point only when the saved number was found in the reply.
				if(il > 0) {spinner1.setSelection(il);}
         }
		
		/**
		 * Posts akcja=dajspinerimprezy with the saved personal value and event number, and joins
		 * the reply lines without separators. On failure it shows a toast and returns what was
		 * read so far.
		 */
		public String postData(String Address) {
        	odpowiedz = "";
            HttpClient client = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(Address);

            try {
    
                // Add your data
 
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("akcja", "dajspinerimprezy"));
                nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));
            	nameValuePairs.add(new BasicNameValuePair("nrres", cfotoimpry));
            	postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    
                SchemeRegistry registry = client.getConnectionManager().getSchemeRegistry();
                registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                
                // Execute HTTP Post Request
                HttpResponse response = client.execute(postRequest);
                InputStream inputstream = response.getEntity().getContent();
                BufferedReader in = new BufferedReader(new InputStreamReader(inputstream));
                String inputLine ="";
                while ((inputLine = in.readLine()) != null)
                    odpowiedz += inputLine;
    
            } catch (ClientProtocolException e) {
				// runs on the background thread, so the toast goes to the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
					}
				});
            } catch (IOException e) {
            	runOnUiThread(new Runnable() {
            		@Override
            		public void run() {
            			Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
            		}
            	});
            } finally {
            	// Runs on success and on failure, releasing this client's connections.
            	client.getConnectionManager().shutdown();
            }
			return odpowiedz;
        }
		 @Override
		 protected void onProgressUpdate(Integer... progress) {
		 }
	}	
}
