/*
 * Shows the list of entries the server returns for the person passed to newInstance, and opens
 * ZapisyEkran1 for the tapped row. newInstance stores the text in the arguments bundle.
 * onCreateView reads it back into cPersonal and starts MyAsyncTaskListaZapisow, whose postData
 * sends it from a background thread. onPostExecute splits the reply into six-field records, fills
 * a SpecialAdapter and stores the ids in pListaZapisowId, which the click listener indexes by row
 * position. The list stays empty until that adapter is set, so no tap can come before the ids
 * exist.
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
import android.widget.ListView;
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

public class ZapisyFragment extends Fragment{
   public static final String PREFS_NAME = "MyPrefsFile";  
   /**
    * Record ids in the same order as the adapter rows, so a row position indexes straight into it;
    * null until the first reply has been parsed.
    */
   public String[] pListaZapisowId;
   public String[] pListaZapisowNazwa;
   public String[] pListaZapisowMiasto;
   public String[] pListaZapisowData;
   public String[] pListaZapisowByl;
   public String[] pListaLogo;
   public ListView list;
   private static final int REQUEST_CODE = 10;
   public String odpowiedz;
   public String cPersonal;
   public String cUser;
   public String cToken;
   @Override
   public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
      View view=inflater.inflate(R.layout.zapisyfragment,container,false);
      // Relies on the arguments set by newInstance, since getArguments() returns null when none
      // were given. The trimmed text is what postData later sends as the zmienna field.
      cPersonal=getArguments().getString("msg").trim(); // pobierz przekazany argument
      list=(ListView)view.findViewById(R.id.list1);
      list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
         @Override
         public void onItemClick(AdapterView<?> adapter,View v,int position,long k){
            // position matches the index here because the adapter rows and this array are filled
            // from the same loop in the same order.
            String selectedItem=pListaZapisowId[position];
            Intent intent=new Intent(getActivity(),ZapisyEkran1.class);
            intent.putExtra("IdZawodow",selectedItem);
            startActivity(intent);
         }
      });
      // The request runs off the UI thread. The view is returned at once with an empty list, which
      // onPostExecute fills later.
      MyAsyncTaskListaZapisow con1=new MyAsyncTaskListaZapisow();
      con1.execute("https://registration.example/zapisy/portal/mobile/mobile_register.php"); 
      return view;
 }
   String[] items={"Tekst 1","Tekst 2","Tekst 3","Tekst 4","Tekst 5","Tekst 6"};
   String[] items2={"22","22","T22","22Tekst 4","22Tekst 5","22Tekst 6"};
   /**
    * onCreateView reads the "msg" argument that this factory stores, and arguments kept in a
    * bundle survive the system recreating the fragment.
    */
   public static ZapisyFragment newInstance(String text){
      ZapisyFragment f=new ZapisyFragment(); //utowrz fragment
      Bundle b=new Bundle();
      b.putString("msg",text); // w miejsce msg wpisz text
      f.setArguments(b); //argumenty przypisujemy
         return f;
   }
   // blok na asynctask dajlistezapisow-----------------------------------------------------------
   private class MyAsyncTaskListaZapisow extends AsyncTask<String,Integer,Double>{
         /**
          * Carries the reply from doInBackground to onPostExecute; it starts empty, so after a
          * failed request it holds "" or a partial body.
          */
         String wynik="";
         @Override
         protected Double doInBackground(String... params){
         wynik=wynik+postData(params[0]);
         return null;
       }
         @Override
         protected void onProgressUpdate(Integer... progress){ 
         }
         @Override
         protected void onPostExecute(Double result){ 
            // Every six consecutive "&#"-separated fields form one record, and the arrays are
            // sized in whole records, so trailing fields that do not complete a record are
            // dropped. Example: 13 fields give 13/6 = 2 records and field 12 is ignored; an empty
            // reply splits into one empty field and yields 0 rows.
            String[] tabWynik=wynik.split("&#");
            String[] ListaZawNazwa=new String[tabWynik.length/6]; //bo oddzielone co 6 wyników
            String[] ListaZawMiasto=new String[tabWynik.length/6]; //bo oddzielone co 6 wyników
            String[] ListaZawId=new String[tabWynik.length/6]; //bo oddzielone co 6 wyników
            String[] ListaZawByl=new String[tabWynik.length/6]; //bo oddzielone co 6 wyników
            String[] ListaZawData=new String[tabWynik.length/6]; //bo oddzielone co 6 wyników
            String[] ListaZawLogo=new String[tabWynik.length/6]; //bo oddzielone co 6 wyników
            String tmpnazwa="";
            int p=0; //licznik do zebrania rekordów
           // The step of 6 keeps i on the first field of a record. i <= length-6 keeps i+5 inside
           // the array.
           for(int i=0;i<=tabWynik.length-6;i=i+6){
               // The displayed name joins the first and third fields of the record with a space;
               // the second field is the city.
               tmpnazwa=tabWynik[i].trim()+" "+tabWynik[i+2].trim();
               ListaZawNazwa[p]=tmpnazwa;
               ListaZawMiasto[p]=tabWynik[i+1].trim();
               ListaZawId[p]=tabWynik[i+3].trim();
               ListaZawByl[p]=tabWynik[i+4].trim();
               ListaZawData[p]=tabWynik[i+5].trim();
            p++;
           }
          // Published before the adapter is set, so a tap on any new row finds its id.
          pListaZapisowId=ListaZawId;
         SpecialAdapter adapter=new SpecialAdapter(getActivity(),ListaZawNazwa,ListaZawMiasto,ListaZawByl,ListaZawData); //tworzymy nowy adapter
         list.setAdapter(adapter);
      }

	/**
	 * Runs on the background thread. Sends "akcja" and "zmienna" (cPersonal) as form fields and
	 * returns the body without line breaks. After an IOException it shows the connection message
	 * and returns whatever was read, possibly "".
	 */
	public String postData(String url) {
		 // Reset on every call so a new request does not append to the previous reply.
		 odpowiedz="";
      	    	// Create a new HttpClient and Post Header
       		HttpClient httpclient = new DefaultHttpClient();
        		HttpPost httppost = new HttpPost(url); // url string
        try {
            // Add your data
           List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
           nameValuePairs.add(new BasicNameValuePair("akcja", "dajlistezapisowmojav4"));
           nameValuePairs.add(new BasicNameValuePair("zmienna", cPersonal));
           httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
           httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));       
           HttpResponse response = httpclient.execute(httppost);
                InputStream inputstream = response.getEntity().getContent(); // pobieramy content strony
                BufferedReader r = new BufferedReader(new InputStreamReader(inputstream)); // wpisujemy bufferedReader wszystkie dane
                    String line;
                    while ((line = r.readLine()) != null) {
                        odpowiedz=odpowiedz+line;
                   }
                }
            catch (IOException e){
           	// The toast is posted to the UI thread because this code runs inside doInBackground.
           	getActivity().runOnUiThread(new Runnable() { public void run() { Toast.makeText(getActivity(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show(); } });
            }
            finally {
               // Shutting down the connection manager releases the connection whether the request
               // succeeded or threw.
               httpclient.getConnectionManager().shutdown();
            }
           return odpowiedz;
      }
   }
}
