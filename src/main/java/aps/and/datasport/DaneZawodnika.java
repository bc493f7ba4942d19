/*
 * Shows one competitor's profile, taken from a POST reply split on "&#": the first seven fields
 * fill the header views and the rest fills LZapisy, a list of registrations and results shown in
 * the ListView. A fetch starts from onCreate, ClickAll or ClickSzukaj. Each runs in
 * MyAsyncTaskListaZapisow, where postData runs on the background thread and onPostExecute parses
 * and updates views on the UI thread. The button handlers call zeruj before starting a fetch, so
 * old entries are not mixed with new ones. Flag and photo images go through the ImageLoader
 * singleton set up in onCreate.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DaneZawodnika extends Activity {
	public String odpowiedz;
	public ListView list,list2;
	public SpecialAdapterDaneZawodnika adapter,adapter1;
	public List<String> LLinie = new ArrayList<String>();
	public List<String> LZapisy = new ArrayList<String>();
	public List<String> LStarty = new ArrayList<String>();
	public String strIdZawodnika;
	/**
	 * Sent as the "odpozycji" form field and kept as a decimal string, because onPostExecute
	 * parses it with Integer.parseInt; every fetch path sets it to "0" first.
	 */
	public String odpozycji = "1";
	public String typlisty;
	public String Szukane;
	public Integer coszukamy;
	public Integer poprzpozycja;
	public int ListaStartowa = 1;
	public boolean LoadingMore;
	public String strnrzap;
	public String napis;
	public String cUser;
	public String cToken;
	public String cPersonal;
	/**
	 * The same preferences file name is used in Datalrd_start, so both activities read the same
	 * saved keys.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	private static final int REQUEST_CODE = 10;
	public boolean pierwszyraz;
	/** Counts the zeruj calls, so a fetch can tell that the lists have been cleared since it started. */
	public int numerListy;

	/**
	 * Empties all three lists before each new fetch, because onPostExecute only appends to them,
	 * and tells the adapter shown over LZapisy at once.
	 */
	public void zeruj()
	{
		LLinie.clear();
		LZapisy.clear();
		LStarty.clear();			
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		numerListy++;
	}
	
    public static boolean isNumeric(String str)  
    { 
      // For example "123" and "-4.5" match, while "4.", "1e5" and "" do not, since at least one
      // digit is required.
      return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }
	/**
	 * Clears the search field and reloads the whole profile from offset "0".
	 */
	public void ClickAll(View view)
	{
		Szukane = "";
		coszukamy = 0;
		EditText myEditText = (EditText) findViewById(R.id.Szukane);
		myEditText.setText(Szukane);
		odpozycji="0";
		typlisty = "1";
		zeruj();
		new MyAsyncTaskListaZapisow().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_register.php");	
	}
	
	
	public void ClickSzukaj(View view)
	{
		EditText myEditText = (EditText) findViewById(R.id.Szukane);
		Szukane = myEditText.getText().toString();
		// Numeric text gives coszukamy 1, and other text is uppercased and gives 2; both branches
		// then reset the offset and flags and send the same request.
		if(isNumeric(Szukane))
		{
			coszukamy = 1;
			odpozycji="0";
			typlisty = "1";
			LoadingMore = true;
			pierwszyraz = true;
			zeruj();
			new MyAsyncTaskListaZapisow().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_register.php");	
		}
		else
		{
			Szukane = Szukane.toUpperCase();
			myEditText.setText(Szukane);
			coszukamy = 2;
			odpozycji="0";
			typlisty = "1";
			LoadingMore = true;
			pierwszyraz = true;
			zeruj();
			new MyAsyncTaskListaZapisow().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_register.php");				
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Szukane = "";
		coszukamy = 0;
		
		// The singleton must be initialised before displayImage is called in onPostExecute.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
		ImageLoader.getInstance().init(config);
		
		setContentView(R.layout.activity_dane_zawodnika);
		// Sent as the "zmienna" field; it is null if the launching Intent has no "IdZawodnika"
		// extra.
		strIdZawodnika = getIntent().getStringExtra("IdZawodnika");		

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // The defaults "0" and "Nie zalogowany" apply when no login has been saved.
        cPersonal = settings.getString("cPersonalsaved","0");
        cToken = settings.getString("cTokensaved","0");
        cUser = settings.getString("cUsersaved","Nie zalogowany");

        cUser = cUser.trim();
        // Must be assigned before the fetch below, because onPostExecute sets the adapter on this
        // list.
        list = (ListView) findViewById(R.id.list1);
        
        odpozycji="0";
        typlisty = "1";
        LoadingMore = true;
        pierwszyraz = true;
        new MyAsyncTaskListaZapisow().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_register.php");    

        // Item clicks are accepted but do nothing.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                { 

                } 
        }); 
	}
	/**
	 * Fetches the profile and fills the views; the Double result is always null and unused.
	 */
	private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double> {
		 String wynik="";
		 /**
		  * Captured when the task object is constructed on the UI thread, which happens before
		  * execute, so it is compared against later zeruj calls.
		  */
		 int lista = numerListy;
		@Override
		protected Double doInBackground(String... params) {
			        // wynik belongs to this task instance and starts as "", so it holds only this
			        // reply.
			        wynik +=  postData(params[0]);
			        return null;
		}
		 @Override
		 protected void onPostExecute(Double result){
		    String[] aryZawodnicy = wynik.split("&#");
		    // A failed fetch gives "" and shows its toast; the header needs fields 0 to 7. A fetch
		    // started before the lists were last cleared is dropped; the newer one fills them.
		    if (aryZawodnicy.length < 8 || lista != numerListy) return;
		    // Fields 0–3 and 5 go to the text lines, field 4 is a flag code and field 6 is a photo
		    // URL.
		    for (int i=0;i<7;i++)
		    {
		    	LLinie.add(aryZawodnicy[i]);
		    }
		  	// Unless the entries start right at the marker, they are registrations, so they get
		  	// this heading.
		  	if(!aryZawodnicy[7].equals("startowal")) 
		  		LZapisy.add("*********************ZAPISANY NA:");
		  
		    // il ends up at the first entry after the "startowal" marker
		    int il = 0;
		    // Trace: fields h0..h6, "A", "B", "startowal", "R1" give the heading, A and B; il
		    // becomes 10; then, because 11 > 10, "WYNIKI:" and R1 are added. Setting i to 101 ends
		    // the loop.
		    for(int i = 7;i < 100;i++)
		    {
		    	if(aryZawodnicy[i].trim().equals("startowal"))
		    	{
		    		i++;
		    		il = i;
		    		i = 101;
		    	}
		    	else
		    	{
		        	LZapisy.add(aryZawodnicy[i]);
		    	}
		    }
		    // The results heading is added only when at least one field follows the marker.
		    if(aryZawodnicy.length > il) LZapisy.add("*********************WYNIKI:");
		    
		    for(int i = il;i < aryZawodnicy.length;i++)

		    {
		    	LZapisy.add(aryZawodnicy[i]);
		    }
		    
		    
		    odpozycji = String.valueOf(Integer.parseInt(odpozycji)+0);

	    
		    ((TextView)findViewById(R.id.Linia1)).setText(LLinie.get(0));
		    ((TextView)findViewById(R.id.Linia2)).setText(LLinie.get(1));
		    ((TextView)findViewById(R.id.Linia3)).setText(LLinie.get(2));
		    ((TextView)findViewById(R.id.Linia4)).setText(LLinie.get(3));
		    ((TextView)findViewById(R.id.Linia5)).setText(LLinie.get(5));
		    
		    ImageView viewflaga = (ImageView) findViewById(R.id.flaga);
		    // The flag URL is the trimmed code plus ".png", so "POL" loads POL.png.
		    if(!LLinie.get(4).trim().isEmpty())
		    {
		    	String resource = "https://online.datasport.pl/flags/" + LLinie.get(4).trim() + ".png";
		        if(!resource.isEmpty())
		        {
		        	ImageLoader.getInstance().displayImage(resource, viewflaga);
		        }    
		    }

		    ImageView viewzdjecie = (ImageView) findViewById(R.id.Zdjecie);
		    // The photo view is hidden when field 6 is blank; otherwise field 6 is loaded as an
		    // image URL.
		    if(!LLinie.get(6).trim().isEmpty())
		    {
		    	String resource = LLinie.get(6).trim();
		        if(!resource.isEmpty())
		        {
		        	ImageLoader.getInstance().displayImage(resource, viewzdjecie);
		        }
		        else
		        {
		        	viewzdjecie.setVisibility(View.INVISIBLE);
		        }
		    }
		    else
		    {
		    	viewzdjecie.setVisibility(View.INVISIBLE);
		    }
		    
	        // The adapter wraps LZapisy itself, so zeruj can clear that list in place and notify
	        // it.
	        adapter = new SpecialAdapterDaneZawodnika(getApplicationContext(), LZapisy);

	    	list.setAdapter(adapter);
		  	
        }

		
		/**
		 * Posts akcja=dajprofil with the competitor id and offset, and joins the reply lines with
		 * no separator, since readLine drops line breaks. On failure it shows a toast and returns
		 * what was read so far, usually "".
		 */
		public String postData(String Address) {
        	odpowiedz = "";
            HttpClient client = new DefaultHttpClient();
            HttpPost postRequest = new HttpPost(Address);
            try {
    
                // Add your data
 
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("akcja", "dajprofil"));
                nameValuePairs.add(new BasicNameValuePair("zmienna", strIdZawodnika));
            	nameValuePairs.add(new BasicNameValuePair("odpozycji", odpozycji));
                postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
    
                SchemeRegistry registry = client.getConnectionManager().getSchemeRegistry();
                // Maps https on port 443 to the default SSL socket factory of this client's
                // connection manager.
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
				// Clears the loading flag so a failed fetch does not stay marked as in progress.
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
            	// Runs on success and on failure, releasing this client's connections.
            	client.getConnectionManager().shutdown();
            }
			return odpowiedz;
        }
		 @Override
		 protected void onProgressUpdate(Integer... progress) {
	
		 }
	}	

	 static class ViewHolder {
		    TextView StrKol1;
	 }
}
