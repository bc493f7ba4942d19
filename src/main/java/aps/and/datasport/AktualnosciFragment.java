/*
 * Loads a person's registrations and news from the server and shows them in two lists with
 * click-through to other screens. newInstance puts the person id into the arguments, and
 * onCreateView reads it and starts a background task. The task's postData sends the id in a form
 * POST and collects the reply text. onPostExecute then splits the reply into token triples, fills
 * the shared parallel lists, binds both adapters and sets click listeners that read those same
 * lists by row position.
 */
package aps.and.datasport;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AktualnosciFragment extends Fragment 
{

    public static final String PREFS_NAME = "MyPrefsFile"; 
    private static final int REQUEST_CODE = 10;
	
	/**
	 * Reply body built up by postData, one line appended at a time.
	 */
	public String odpowiedz ;
    public ListView listaa1,listaa2;
    public String cPersonal;
 
	/**
	 * Parallel lists indexed by row: Lista1, Lista2 and Lista12 hold one section-1 row each, and
	 * Lista11, Lista3 and Lista4 hold one section-2 row each, always added together so their
	 * lengths match.
	 */
	public List<String> Lista1 = new ArrayList<String>();
	public List<String> Lista11 = new ArrayList<String>();
	public List<String> Lista12 = new ArrayList<String>();
	public List<String> Lista2 = new ArrayList<String>();
	public List<String> Lista3 = new ArrayList<String>();
	public List<String> Lista4 = new ArrayList<String>();	
	
	public SAAktualFragList1 adapter ;
	public SAAktualFragList2 adapter2 ;
	
	
	static class ViewHolder 
	{
		TextView StrKol1;
		TextView StrKol2;
		ImageView StrKol3;

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {

		
		View aktual = inflater.inflate(R.layout.aktualnoscifragment, container, false);
		listaa1 = (ListView) aktual.findViewById(R.id.list1);
		listaa2 = (ListView) aktual.findViewById(R.id.list2);
		
		 // This assumes the fragment was built through newInstance, so the arguments exist and
		 // hold "msg".
		 Bundle bundle = this.getArguments();
		 cPersonal = bundle.getString("msg").trim();


		// Each new view starts a fresh request; its results are applied later on the main thread
		// in onPostExecute.
		new MyAsyncTaskListaZapisow().execute("https://online.sportreg.example/zapisy/portal/mobile/mobile_register.php");
		
		
	      return aktual;
	  }
	
    /**
     * The text is stored in the arguments bundle under "msg", which Android keeps when it
     * recreates the fragment.
     */
    public static AktualnosciFragment newInstance(String text)
    {

    	AktualnosciFragment f = new AktualnosciFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);
        return f;
    }
    
    /**
     * The task takes the request address as its parameter. It reports no progress, and its Double
     * result is always null.
     */
    private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double> 
    {
 
    	String wynik ="";
    	
    	@Override
    		protected Double doInBackground(String... params) 
    		{
    			// This runs on the worker thread, so the network call stays off the UI thread.
    			wynik=wynik+ postData(params[0]);
    			return null;
    		}

    	@Override
    	protected void onPostExecute(Double result)
    		{


    			// Clearing first keeps a repeated load from appending to the previous rows.
    			Lista1.clear();
    			Lista2.clear();
    			Lista3.clear();
    			Lista4.clear();
    			Lista11.clear();
    			Lista12.clear();

    			
    			// Example: "a&#b&#c&#newsykompletuncio&#x&#y&#d&#e&#f" gives nine tokens. At i=0,
    			// a, b and c become a section-1 row. At i=3 the marker moves to section 2, and x
    			// and y are skipped with it. At i=6, d, e and f become a section-2 row.
    			String[] tmp1 = wynik.split("&#");
    			
    			// section counter, advanced by each section marker
    			int sekcja=1;
    			
		        // The loop stops at length-3, so tmp1[i+2] is always in range. A failed request
		        // leaves wynik empty, split gives one token, and no rows are added.
		        for(int i=0 ; i <= tmp1.length-3 ;  i=i+3)
		        {
		        	// Set to 1 when the first token of the triple is a marker, so that triple is
		        	// not stored as a row.
		        	int skoczto=0;
		        	
		        	if(tmp1[i].trim().equals("newsykompletuncio"))
		        	{
		        		sekcja++;
		        		skoczto=1;
		        	}
		        	
		        	if(tmp1[i].trim().equals("zapisykompletuncio"))
		        	{
		        		sekcja++;
		        		skoczto=1;
		        	}
		        	
		        	// Every marker raises the section by one, so after two markers sekcja is 3 and
		        	// the remaining triples match no list.
		        	if(tmp1[i].trim().equals("wynikikompletuncio"))
		        	{
		        		sekcja++;
		        		skoczto=1;
		        	}
		        	
        			if(skoczto==0)
        			{
				    	// Section-1 triple: the first token is the date, the second the event
				    	// number, and the third a status checked on click.
				    	if(sekcja==1)
				     	{
		    					Lista1.add(tmp1[i]);
		    					Lista2.add(tmp1[i+1]);
		    					
		    					Lista12.add(tmp1[i+2]);		    					
					     	}
				    	
				    	
				    	// Section-2 triple: headline, content and id for the news screen.
				    	if(sekcja==2)
				     	{
		    					Lista11.add(tmp1[i]);
		    					Lista3.add(tmp1[i+1]);
		    					Lista4.add(tmp1[i+2]);	
					     	}

				    }

		        }
		        
  	            adapter = new SAAktualFragList1(getActivity(),Lista1,Lista2, Lista3, Lista4);
	            adapter2 = new SAAktualFragList2(getActivity(),Lista11,Lista2, Lista3, Lista4);
		        
  	            listaa1.setAdapter(adapter);	
  	            listaa2.setAdapter(adapter2);
  	            
  	            
				//TresciNewsow
				listaa2.setOnItemClickListener(new OnItemClickListener() 
		        {
		          // position indexes Lista11, Lista3 and Lista4 together, which are always the
		          // same length.
		          public void onItemClick(AdapterView<?> parent, final View view,int position, long id) 
		          {
  	                    Intent newsEkran = new Intent(getActivity(), PokazNewsa.class);

	                    newsEkran.putExtra("naglowek", Lista11.get(position));
	                    newsEkran.putExtra("tresc", Lista3.get(position));
	                    newsEkran.putExtra("id", Lista4.get(position));
	                    startActivity(newsEkran);
		          }
		        });

				//ListaZapisow
				listaa1.setOnItemClickListener(new OnItemClickListener() 
		        {
		          public void onItemClick(AdapterView<?> parent, final View view,int position, long id) 
		          {
	               //jak ma status liczone to idz do wynikow zawodnika
	        	   if(!Lista12.get(position).trim().isEmpty())
	        	   {
		
		                    // A non-empty status opens the person's results, with the event number
		                    // and date trimmed and the competitor code fixed to "0".
		                    Intent WynikiEkran = new Intent(getActivity(), WynikiZawodnika.class);

		                    WynikiEkran.putExtra("nrresZawodow", Lista2.get(position).trim());
		                    WynikiEkran.putExtra("dataZawodow", Lista1.get(position).trim());
		                    WynikiEkran.putExtra("KodZawodnika", "0");
		                    startActivity(WynikiEkran);
	        	   }
	        	   else
	        	   {
	        		   	//idz do zapisu
  	                    Intent zapisEkran1 = new Intent(getActivity(), ZapisyEkran1.class);

	                    // With an empty status, only the trimmed event number is passed to the
	                    // registration screen.
	                    zapisEkran1.putExtra("nrres", Lista2.get(position).trim());
	                    startActivity(zapisEkran1);  
	        	   }
  					
		          }
		        });

		
    		}
    	
    /**
     * Sends a form with akcja and IdPersonal, the id taken from the arguments, and returns the
     * whole body as one string.
     */
    public String postData(String url) 
    {
    	// This is reset on every call. On IOException the catch shows the connection message and
    	// returns the text read so far, or "".
    	odpowiedz = "";
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        
        try 
        {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("akcja", "mojdatasport"));
            nameValuePairs.add(new BasicNameValuePair("IdPersonal", cPersonal));
            
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	        // Binds "https" to port 443 using the library's default SSL socket factory for this
	        // client.
	        httpclient.getConnectionManager().getSchemeRegistry().register(
	                new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

	        HttpResponse odpowiedziale = httpclient.execute(httppost);
	          

	        InputStream inputStream = odpowiedziale.getEntity().getContent();
	        
	        BufferedReader BRinput = new BufferedReader(new InputStreamReader(inputStream));
	        
	        String echo = null;
	        
	        // readLine drops line terminators, so lines are joined directly and "&#" separators
	        // still split correctly across line breaks.
	        while((echo = BRinput.readLine())!=null)
	        {
	        	odpowiedz = odpowiedz + echo;
	        }
	         
	        }
	    catch (IOException e)
	        {
	        	// postData runs on the worker thread, so the Toast is posted to the UI thread.
	        	getActivity().runOnUiThread(new Runnable() { public void run() { Toast.makeText(getActivity(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show(); } });
	        }
	    finally
	        {
	        	// This runs on success and on failure, releasing the client's connections before
	        	// the text is returned.
	        	httpclient.getConnectionManager().shutdown();
	        }

          return odpowiedz;
        }

		/**
		 * Never triggered, because doInBackground does not call publishProgress.
		 */
		@Override
      protected void onProgressUpdate(Integer... values) {
      }
    }	
}
