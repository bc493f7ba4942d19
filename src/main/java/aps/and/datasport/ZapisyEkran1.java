/*
 * Shows one event's registration screen. onCreate reads the saved session values and the event ids
 * from the launching intent, then starts a background POST whose reply is one string of fields
 * separated by "&#". onPostExecute splits that reply, reads fixed positions 0 to 15 into the
 * public fields, and collects news entries found between marker tokens into parallel lists for the
 * list view. Those fields then decide which buttons show and fill the header text, the HTML in the
 * web view and four images loaded through the image loader. They also build the URLs that the
 * click handlers open, and the rules button downloads a PDF on a second task that opens it when
 * done.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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

/**
 * Holds every parsed reply field as instance state; the anonymous click listeners read those
 * fields at click time, so they always see the last completed reply.
 */
public class ZapisyEkran1 extends Activity {

	/**
	 * Name of the SharedPreferences file holding the saved login values read in onCreate.
	 */
	public static final String 	PREFS_NAME 	= "MyPrefsFile";
	private static final int 		REQUEST_CODE = 10;

	/**
	 * Session values loaded from preferences; cPersonal goes into the request body, and cPersonal
	 * and cToken go into the redirect URLs.
	 */
	public String cPersonal;
	public String cToken;
	public String cUser;
	public String odpowiedz;
	public String NazwaPliku;
	public String NazwaPlikuTylko;
	/**
	 * Filled from fixed positions of the split reply in onPostExecute; they stay null until a
	 * reply with more than 15 fields arrives, and the listeners that read them are only attached
	 * in that same step.
	 */
	public String iddatalista;
	public String strByl;
	public String strZaplacil;
	public String strLogo;
	public String strzdj1;
	public String strzdj2;
	public String strzdj3;
	public String strnumerzap;
	public String strIdZawodow;
	public String nrres;
	
	public String linkzap;
	public String linkwww;
	
	public String linkmapa;
	public String linkregulamin;
	
	
	/**
	 * Integer form of strnumerzap; zero hides the list, edit and pay buttons and makes the sign-up
	 * button fall back to linkzap instead of the redirect URL.
	 */
	public Integer numerzap;
	
	MediaPlayer mpButtonClick;
	/**
	 * Captured by the anonymous listeners as the Intent source, since inside them 'this' refers to
	 * the listener.
	 */
	public Context context = this;

	public SAAktualFragList2 adapter2;
    /**
     * Lista11, Lista3 and Lista4 are parallel: index n in each holds the heading, body and id of
     * the same news entry, which the item click handler relies on.
     */
    public List<String> Lista1 = new ArrayList<String>();
    public List<String> Lista11 = new ArrayList<String>();
    public List<String> Lista12 = new ArrayList<String>();
    public List<String> Lista2 = new ArrayList<String>();
    public List<String> Lista3 = new ArrayList<String>();
    public List<String> Lista4 = new ArrayList<String>();
    
    /**
     * Header text (reply fields 0 to 2 joined by spaces), forwarded to ListaZapisanych.
     */
    public String napisdowyslania;
    
	public ListView listaa2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zapisy_ekran1);

		// Mode 0 is MODE_PRIVATE.
		SharedPreferences settings 	= getSharedPreferences(PREFS_NAME, 0);
		// The image loader singleton must be initialised before displayImage is called in
		// onPostExecute.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ZapisyEkran1.this).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

		// The defaults apply when no login was saved, and they are then sent to the server
		// unchanged.
		cPersonal	= settings.getString("cPersonalsaved", "0");
		cToken		= settings.getString("cTokensaved", "0");
		cUser		= settings.getString("cUsersaved", "Nie zalogowany");
		cUser   	= cUser.trim();


		listaa2=(ListView)findViewById(R.id.list2);
		
		// Both extras go into the POST body in postData; a missing extra is null.
		Intent intent = getIntent();
		strIdZawodow = intent.getStringExtra("IdZawodow");
		nrres        = intent.getStringExtra("nrres");
		

		// The request runs off the main thread; everything on the screen beyond the layout is
		// filled in onPostExecute when it returns.
		new MyAsyncTaskImprezaZapisy().execute("https://online.datasport.pl/zapisy/portal/mobile/mobile_register.php");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_zapisy_ekran1, menu);
		return true;
	}
	
	/**
	 * Opens the file written by DownloadFile; it relies on NazwaPlikuTylko still holding the same
	 * name that was passed to that download.
	 */
	public void pokazpdf(){


		// Must match the folder and file name DownloadFile writes to under external storage.
		File file 	= new File(Environment.getExternalStorageDirectory() + "/testthreepdf/" + NazwaPlikuTylko);
		Uri path 	= Uri.fromFile(file);
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(path, "application/pdf");
		pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Without an app that handles the PDF MIME type, startActivity throws
		// ActivityNotFoundException and a toast is shown instead.
		try{
			startActivity(pdfIntent);
		}catch(ActivityNotFoundException e){
			Toast.makeText(getApplicationContext(), "Zainstaluj przeglądarkę do plików PDF", Toast.LENGTH_SHORT).show();
		}


	}

	/**
	 * Saves the URL in strings[0] to external storage under the name in strings[1], then calls
	 * pokazpdf on the main thread; the Double result is always null.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Double>{

		@Override
		protected Double doInBackground(String... strings) {
			String fileUrl = strings[0];
			String fileName = strings[1];
			String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
			File folder = new File(extStorageDirectory, "testthreepdf");
			// mkdir returns false when the folder already exists, which is ignored; createNewFile
			// likewise leaves an existing file in place.
			folder.mkdir();

			File pdfFile = new File(folder, fileName);

			try{
				pdfFile.createNewFile();
			}catch (IOException e){
				e.printStackTrace();
			}
			// Runs on the background thread; onPostExecute calls pokazpdf after this returns,
			// whatever its outcome.
			FileDownloader.downloadFile(fileUrl, pdfFile);
			return null;
		}

		@Override
		protected void onPostExecute(Double i){

			pokazpdf();
		}

	}
	
	/**
	 * Fetches this event's data with postData and then builds the whole screen from the reply.
	 */
	private class MyAsyncTaskImprezaZapisy extends AsyncTask<String, Integer, Double>{
	    /**
	     * A new task starts with this empty, so after one run it equals the reply.
	     */
	    String wynik = "";
	    

		@Override
		protected Double doInBackground(String... params) {
	
			
			// postData returns "" when nothing was read, which splits into one field and fails the
			// length check below, leaving the screen unfilled.
			wynik += postData(params[0]);
			return null;
		
		
		}
		

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Double result) {
		

			
			// postData joins lines without breaks, so the "&#" separators must be in the text
			// itself.
			String[] tablica1 	= wynik.split("&#");
			Lista1.clear();
		    Lista2.clear();
		    Lista3.clear();
		    Lista4.clear();
		    Lista11.clear();
		    Lista12.clear();
			// Counts the marker tokens seen: 1 before the first "newsykompletuncio", 2 between the
			// first and second, 3 after; only fields in the second zone become news entries.
			int ktore		= 1;
			
			// Fixed fields are read up to index 15, so at least 16 fields are required; shorter
			// replies leave the screen as laid out.
			if(tablica1.length>15){
			
				// Stopping at length-2 keeps i+1 and i+2 inside the array. Example: [..., marker,
				// "A", "B", "7", "C", "D", "8", marker, ...]: the first marker makes ktore 2, "A",
				// "B", "7" go to Lista11, Lista3, Lista4, i skips to "C", the next triple follows,
				// and the second marker makes ktore 3 so later fields are ignored. A marker that
				// falls inside a triple is stored as data, not counted.
				for(int i = 0; i < tablica1.length-2; i++){

					if(tablica1[i].trim().equals("newsykompletuncio")){
						ktore++;

					}
					if(ktore==2 && !tablica1[i].trim().equals("newsykompletuncio")){

						Log.v("Apka",tablica1[i]);

						Lista11.add(tablica1[i]);
						Lista3.add(tablica1[i+1]);
                        Lista4.add(tablica1[i+2]);
                        // each news entry spans three fields
                        i += 2;

					}
				}
		
					
				
				// Fixed positions: 3 keys the office and organiser pages, 4 and 5 are tested for
				// "zapisany" and "oplacony", 6 to 9 are image file names, 10 must parse as an
				// integer, and 11 and 12 are links.
				iddatalista 	= String.valueOf(tablica1[3]);
				strByl			= String.valueOf(tablica1[4]);
				strZaplacil		= String.valueOf(tablica1[5]);
				strLogo			= String.valueOf(tablica1[6]);
				strzdj1			= String.valueOf(tablica1[7]);
				strzdj2			= String.valueOf(tablica1[8]);
				strzdj3			= String.valueOf(tablica1[9]);
				strnumerzap		= String.valueOf(tablica1[10]);
				linkzap			= String.valueOf(tablica1[11]);
				linkwww			= String.valueOf(tablica1[12]);
                // parseInt throws NumberFormatException if field 10 is not an integer after
                // trimming, which stops onPostExecute here before any listener is attached.
                numerzap		= Integer.parseInt(strnumerzap.trim());

				if(numerzap==0){
					((ImageView) findViewById(R.id.btLista)).setVisibility(ImageView.INVISIBLE);
					((ImageView) findViewById(R.id.btEdycja)).setVisibility(ImageView.INVISIBLE);
					((ImageView) findViewById(R.id.btZaplac)).setVisibility(ImageView.INVISIBLE);
					((TextView) findViewById(R.id.txt1)).setText(("Strona zawodów z zapisami"));
					((TextView) findViewById(R.id.txt2)).setVisibility(ImageView.INVISIBLE);
					((TextView) findViewById(R.id.txt3)).setVisibility(ImageView.INVISIBLE);
					((TextView) findViewById(R.id.txt4)).setVisibility(ImageView.INVISIBLE);
                }



				((TextView) findViewById(R.id.DataZE1)).setText((tablica1[0].trim()+" "+tablica1[1].trim()+" "+tablica1[2].trim()));
				// Same header string kept for passing to ListaZapisanych.
				napisdowyslania = tablica1[0].trim()+" "+tablica1[1].trim()+" "+tablica1[2].trim();

				linkregulamin     = String.valueOf(tablica1[13]);
                linkmapa     = String.valueOf(tablica1[14]);

				// Built from the lists filled above; each reply creates a new adapter that
				// replaces the previous one.
				adapter2 = new SAAktualFragList2(getApplicationContext(), Lista11, Lista2, Lista3, Lista4);

				listaa2.setAdapter(adapter2);

				// position indexes the three parallel lists directly, so they must stay the same
				// length.
				listaa2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						Intent i = new Intent(getApplicationContext(), PokazNewsa.class);
						i.putExtra("naglowek", Lista11.get(position));
						i.putExtra("tresc", Lista3.get(position));
						i.putExtra("id", Lista4.get(position));
						startActivity(i);
					}
				});



				// Field 15 is raw HTML; JavaScript and automatic window opening are enabled, so
				// scripts in it can run.
				WebView myWebView = (WebView) findViewById(R.id.webView1);
		    	myWebView.getSettings().setJavaScriptEnabled(true);
		    	myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				String text = tablica1[15];
				String encodedHtml = null;
				try {
					encodedHtml = Base64.encodeToString(text.getBytes("cp1250"), Base64.DEFAULT);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				myWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		    	// Loads the text as received, with an empty base URL and UTF-8 as its encoding.
		    	myWebView.loadDataWithBaseURL("",tablica1[15],"text/html","UTF-8", "");


				ImageView img = (ImageView) findViewById(R.id.LogoZE1);
				// Each image is fetched asynchronously from the logos folder by its trimmed file
				// name; an empty name yields the folder URL itself.
				String imageUri1 = "https://online.datasport.pl/logos/"+strLogo.trim();
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUri1, img);

				ImageView img2 = (ImageView) findViewById(R.id.LogoZE2);
				String imageUri2 = "https://online.datasport.pl/logos/"+strzdj1.trim();
		    	com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUri2, img2);

				ImageView img3 = (ImageView) findViewById(R.id.LogoZE3);
				String imageUri3 = "https://online.datasport.pl/logos/"+strzdj2.trim();
		    	com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUri3, img3);

				ImageView img4 = (ImageView) findViewById(R.id.LogoZE4);
				String imageUri4 = "https://online.datasport.pl/logos/"+strzdj3.trim();
		    	com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUri4, img4);

				((ImageView) findViewById(R.id.LogoZE2)).setOnClickListener(new View.OnClickListener() {
					 
					@Override
					public void onClick(View arg0) {

						// The length>2 test skips blank or near-empty names, so a click on an
						// image without a file does nothing.
						if(strzdj1.length()>2){
							Intent i = new Intent(context, Portal_Datasport.class);
							
							String urlempty = "https://online.datasport.pl/logos/"+strzdj1.trim();
							i.putExtra("strUrl",urlempty);
							i.putExtra("co","1");
							startActivity(i); 
						}
					}

				});
				((ImageView) findViewById(R.id.LogoZE3)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if(strzdj2.length()>2){
							Intent i = new Intent(context, Portal_Datasport.class);

							String urlempty = "https://online.datasport.pl/logos/"+strzdj2.trim();
							i.putExtra("strUrl",urlempty);
							i.putExtra("co","1");
							startActivity(i);
						}
					}

				});
				((ImageView) findViewById(R.id.LogoZE4)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if(strzdj3.length()>2){
							Intent i = new Intent(context, Portal_Datasport.class);

							String urlempty = "https://online.datasport.pl/logos/"+strzdj3.trim();
							i.putExtra("strUrl",urlempty);
							i.putExtra("co","1");
							startActivity(i);
						}
					}

				});
				((ImageView) findViewById(R.id.LogoZE1)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// The main logo opens linkwww as given rather than a logos URL.
						if(linkwww.length()>2){
							Intent i = new Intent(context, Portal_Datasport.class);

							String urlempty = linkwww;
							i.putExtra("strUrl",urlempty);
							i.putExtra("co","1");
							startActivity(i);
						}
					}

				});



                ((ImageView) findViewById(R.id.regulamin)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                  
                        	// Stored in fields before the download starts because pokazpdf reads
                        	// NazwaPlikuTylko only after DownloadFile finishes; unlike the image
                        	// handlers there is no length check here.
                        	NazwaPlikuTylko = linkregulamin.trim();
                    		NazwaPliku		= ("https://online.datasport.pl/logos/"+NazwaPlikuTylko);
                    		new DownloadFile().execute(NazwaPliku,NazwaPlikuTylko);

                    }

                });

                ((ImageView) findViewById(R.id.mapa)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        if(linkmapa.length()>2){
                            Intent i = new Intent(context, Portal_Datasport.class);

                            String urlempty = "https://online.datasport.pl/logos/"+linkmapa.trim();
                            i.putExtra("strUrl",urlempty);
                            i.putExtra("co","1");
                            startActivity(i);
                        }
                    }

                });

                ((ImageView) findViewById(R.id.biuro)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        Intent i = new Intent(context, Portal_Datasport.class);

                        // Office and organiser pages are keyed by field 3 (iddatalista), not by
                        // the event id sent in the request, and both pass co "3".
                        String urlempty	= ("https://online.datasport.pl/zapisy/portal/mobile/dajbiuro.php?nrres="+iddatalista.trim());
                        i.putExtra("strUrl",urlempty);
                        i.putExtra("co","3");
                        startActivity(i);
                    }

                });

                ((ImageView) findViewById(R.id.organizator)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        Intent i = new Intent(context, Portal_Datasport.class);

                        String urlempty	= ("https://online.datasport.pl/zapisy/portal/mobile/dajorga.php?nrres="+iddatalista.trim());
                        i.putExtra("strUrl",urlempty);
                        i.putExtra("co","3");
                        startActivity(i);
                    }

                });

				((ImageView) findViewById(R.id.btZapisz)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Registration state is a substring test on field 4, so any value
						// containing "zapisany" counts as registered.
						if(strByl.contains("zapisany") ){

							Toast.makeText(getApplicationContext(), "Jesteś już zapisany(a) na te zawody", Toast.LENGTH_LONG).show();

						}else{

							Intent i = new Intent(context, Portal_Datasport.class);

							// Parsed again at click time. A non-zero number builds the redirect
							// URL with the session id and token; otherwise linkzap is used if
							// longer than two characters. If neither applies, Portal_Datasport
							// starts without a strUrl extra.
							numerzap = Integer.parseInt(strnumerzap.trim());
							if(numerzap!=0){
								String urlempty	= ("https://online.datasport.pl/zapisy/portal/mobile/mobile_redirect.php?idper="+cPersonal+"&idzaw="+strnumerzap+"&co=zapisz&token="+cToken);
								i.putExtra("strUrl",urlempty);
							}else{

								if(linkzap.length()>2){

									i.putExtra("strUrl",linkzap);
								}
							}




							i.putExtra("co","1");
							startActivity(i);      
						} 
					}
				});

			

				((ImageView) findViewById(R.id.btLista)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						 // The list screen opens only for a non-zero number; otherwise the click
						 // does nothing.
						 numerzap = Integer.parseInt(strnumerzap.trim());
						 if(numerzap!=0){
		
						Intent i = new Intent(context, ListaZapisanych.class);
						i.putExtra("strnrzap",strnumerzap);
						i.putExtra("napisdowyslania", napisdowyslania);
						startActivity(i);    
						 }
					
					}
				});

				((ImageView) findViewById(R.id.btEdycja)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Editing uses the same substring test as sign-up, with the outcome
						// reversed.
						if(strByl.contains("zapisany")){

							Intent i = new Intent(context, Portal_Datasport.class);
							i.putExtra("co","3");
							String urlempty	= ("https://online.datasport.pl/zapisy/portal/mobile/mobile_redirect.php?idper="+cPersonal+"&idzaw="+strnumerzap+"&co=edytuj&token="+cToken);
							i.putExtra("strUrl",urlempty);
							startActivity(i); 

						}else{
							Toast.makeText(getApplicationContext(), "Nie jesteś jeszcze zapisany(a) na te zawody", Toast.LENGTH_LONG).show();
						} 
					}
				});



				((ImageView) findViewById(R.id.btZaplac)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Payment status is checked before registration, so a paid entry gets the
						// paid toast even when field 4 does not mark it as registered.
						if(strZaplacil.contains("oplacony") ){

							Toast.makeText(getApplicationContext(), "Twój start jest już opłacony w tych zawodach", Toast.LENGTH_LONG).show();

						}else	if(strByl.contains("zapisany")){

							Intent i = new Intent(context, Portal_Datasport.class);
							i.putExtra("co","4");
							String urlempty	= ("https://online.datasport.pl/zapisy/portal/mobile/mobile_redirect.php?idper="+cPersonal+"&idzaw="+strnumerzap+"&co=zaplac&token="+cToken);
							i.putExtra("strUrl",urlempty);
							startActivity(i); 

						}else{
							Toast.makeText(getApplicationContext(), "Nie jesteś jeszcze zapisany(a) na te zawody", Toast.LENGTH_LONG).show();
						} 
					}
				});


			}

		}

		/**
		 * Posts the action name, cPersonal, event id and nrres as a form, reads the body line by
		 * line into odpowiedz and returns it. On protocol or I/O errors it shows a toast and
		 * returns whatever was read so far, possibly "".
		 */
		public String postData(String adres) {

			// odpowiedz is an Activity field, reset here so a later call does not append to an
			// earlier reply.
			odpowiedz	= "";
			String page = "";

			List<NameValuePair> params;
			HttpClient 		httpclient	= new DefaultHttpClient();
			HttpPost 		httppost	= new HttpPost(adres);

			params 	= new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("akcja", "dajzapisyekran1"));
			params.add(new BasicNameValuePair("zmienna", cPersonal));
			params.add(new BasicNameValuePair("idimprezy", strIdZawodow));
			params.add(new BasicNameValuePair("nrres", nrres));
			HttpResponse 	response;



			try {

				httppost.setEntity(new UrlEncodedFormEntity(params));
				// Registers the https scheme on port 443 with the default SSL socket factory for
				// this client before executing.
				httpclient.getConnectionManager().getSchemeRegistry()
				.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
				response 	= httpclient.execute(httppost);
				HttpEntity entity 		= response.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
				// readLine strips line endings, so a multi-line body is joined with nothing
				// between its lines.
				while ((page = r.readLine()) != null) {
					odpowiedz += page;
				}


			} catch (ClientProtocolException e) {

				// This runs on the background thread, so the toast has to be posted to the main
				// thread with runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
					}
				});
			} catch (IOException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
					}
				});
			} finally {
				// Runs on success and failure alike, releasing the client's connections.
				httpclient.getConnectionManager().shutdown();
			}
			return odpowiedz;
		}

	} 

}
