/*
 * Main screen activity that restores a saved login and shows the user's name and photo, sets up a
 * navigation drawer, then fetches a news list in the background. On creation it reads the four
 * login values from the preferences file, initialises the shared ImageLoader and starts
 * AsyncTaskSledzeni. That task's postData sends up to 20 rows of the local "trace" table with the
 * login id to a server, and onPostExecute splits the "&#"-separated reply into news items and
 * drawer counters. Buttons, menu items and drawer rows route through the Click* methods, which
 * mostly check connectivity first. onActivityResult reloads the login values from preferences when
 * a child screen returns cancelled.
 */
package aps.and.datasport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class TraceNew extends Activity {
	
	/**
	 * Every child screen is started with this one code, and onActivityResult never checks it, so
	 * all returning screens are handled alike.
	 */
	private static final int REQUEST_CODE = 10;

    /**
     * Preferences file holding the four login keys ending in "saved"; read in onCreate and
     * onActivityResult, written on logout.
     */
    public final static String PREFS_NAME = "MyPrefsFile";
	
	/**
	 * Set at construction to the activity itself; used for system services, adapters and intents,
	 * including from the background task's inner class.
	 */
	public Context context = this;
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	public ActionBarDrawerToggle mDrawerToggle;		
	
	SQLiteDatabase db;
	Cursor c;
	
	/**
	 * cPersonal is "0" when nobody is logged in; otherwise it is parsed as an int and appended to
	 * the user photo path.
	 */
	public String cPersonal;
	public String cToken;
	public String cUser;
	/**
	 * "0" blocks the camera and tracked-results screens in ClickProfil and ClickJa.
	 */
	public String cMozeRobicZdjecia;
	
	// tablice dla listy newsów
	public List <String> Lista1 = new ArrayList <String> ();
	/**
	 * Lista1 to Lista5 are filled in parallel, so index i is the same news item in each; Lista2,
	 * Lista4 and Lista5 become the detail screen's header, body and id.
	 */
	public List <String> Lista2 = new ArrayList <String> ();
	public List <String> Lista3 = new ArrayList <String> ();
	public List <String> Lista4 = new ArrayList <String> ();
	public List <String> Lista5 = new ArrayList <String> ();
	/**
	 * One "0" per news item, set back to "0" on every scroll state change.
	 */
	public List <String> Lista6 = new ArrayList <String> ();

	/**
	 * Each string is a column of the local table with every value followed by "&#"; postData
	 * rebuilds them before each request.
	 */
	public String imiona = "", nazwiska="", miasta="", nryzap="",nryres="",idpersonale="";	
	
	public SpecialAdapterNews1 adapter;
	
	// tablice do menu listy rozwijalnej drawer
	public String[] aos={"Live tracking","Wyniki/Results","Zapisy/Entry","Aparat/Camera"};
	/**
	 * Counter labels indexed like aos; reply parsing may set index 1 (results) and index 2
	 * (entries), and the other entries keep "0".
	 */
	public String[] aosIlosc={"0","0","0","0"};
	public String[] aosIloscTwoj={"0","0","0","0"};
	
	public SpecialAdapterDrawer1 adapterDrawer;
	
	/**
	 * Passed as the View argument when menu and drawer actions call the Click* handlers; those
	 * handlers do not read it.
	 */
	public Button guzik;
	
	public ListView listaSledzonych;
	/**
	 * Accumulates the server reply in postData; reset to empty at the start of each call.
	 */
	public String odpowiedz;
	
	// dźwięk kliknięcia przycisku
	MediaPlayer mpButtonClick;
	
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] mPlanetTitles;	
	
	/**
	 * getActiveNetworkInfo returns null when no network is active, and the NullPointerException
	 * catch turns that case into false.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    try {
	        return connectivityManager.getActiveNetworkInfo().isConnected();
	    } catch (NullPointerException e) {
	        // brak aktywnej sieci
	        return false;
	    }	
	}	

	/**
	 * Returns the same value as isNetworkAvailable; the context parameter is not read.
	 */
	public boolean jestonline(Context context) {	
	    boolean dostepwieciowy=true;                           
	    boolean readyForUse=false;

	    readyForUse = isNetworkAvailable();
	    if(!readyForUse) {
	        dostepwieciowy=false;	
	    }	
	    return dostepwieciowy;
	}
	
	/**
	 * Offline, only a toast is shown. When logged out ("0") LoginActivity opens; otherwise a
	 * non-cancelable dialog asks to confirm logout.
	 */
	public void ClickZaloguj(View v) {
		if(jestonline(context) == true) {
	    	mpButtonClick.start();
	        if ("0".equals(cPersonal)) {
	    		startActivityForResult(new Intent(this,LoginActivity.class), REQUEST_CODE);
	    	}
	    	else {
	    		AlertDialog alertDialog = new AlertDialog.Builder(TraceNew.this).create();
	    		alertDialog.setCancelable(false);
	    		alertDialog.setMessage("Czy wylogować użytkownika "+cUser.trim()+"?"); 
	    		alertDialog.setButton("TAK Wyloguj", new DialogInterface.OnClickListener() {
	    				    			
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				// Logout resets all four values to the same defaults onCreate uses for
	    				// missing keys, so the next start also sees a logged-out state.
	    				cPersonal="0";
	    		    	cToken="0";
	    		    	cUser="Nie zalogowany";
	    		    	cMozeRobicZdjecia="0";
	    		    	
						SharedPreferences settings=getSharedPreferences(PREFS_NAME,0);
			    		SharedPreferences.Editor editor=settings.edit();					
			    		editor.putString("cPersonalsaved",cPersonal);
			    		editor.putString("cTokensaved",cToken);
			    		editor.putString("cUsersaved",cUser);
			    		editor.putString("cMozeRobicZdjeciasaved",cMozeRobicZdjecia);
			    		// commit writes synchronously, so a later read of the preferences sees the
			    		// cleared values.
			    		editor.commit();	    		
			    		
	    		    	// cUser was just set to "Nie zalogowany", so after logout the button
	    		    	// always reads "Zaloguj".
	    		    	Button bt = (Button) findViewById(R.id.buttonZaloguj);
	    		    	if("Nie zalogowany".equals(cUser)) {
	    					bt.setText("Zaloguj");
	    				}
	    		    	else {
	    		    		bt.setText("Wyloguj");
	    		    	}
	    		    		    		    		    		    		
	    		    	
	    		    	TextView tw = (TextView) findViewById(R.id.osoba);
	    		    		if("Nie zalogowany".equals(cUser)) {
	    						tw.setText("Niezalogowany");
	    				    		    						}
	    						else {
	    							tw.setText(cUser);
	    				    		    						}
	    		    	
	    		    	dialog.dismiss();
	    			}
	    		});
	    		alertDialog.setButton2("NIE", new DialogInterface.OnClickListener() {

	    	         public void onClick(DialogInterface dialog, int id) {

	    	            dialog.dismiss();
	    	         }
	    		});	    		
	    		alertDialog.show();	            
	        }	    	
    	}
    	else {
    		Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();	
    	}

	}
		
	/**
	 * Acts only on RESULT_CANCELED and ignores both requestCode and the result Intent. Login
	 * values are reread from the preferences file, then the button, name label and photo are
	 * refreshed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    if (resultCode == RESULT_CANCELED) {
	        SharedPreferences settings=getSharedPreferences(PREFS_NAME,0);
	        cPersonal=settings.getString("cPersonalsaved","0");
	    	cToken=settings.getString("cTokensaved","0");
	    	cUser=settings.getString("cUsersaved","Nie zalogowany");
	    	cMozeRobicZdjecia=settings.getString("cMozeRobicZdjeciasaved","0");
	    	cUser=cUser.trim();
	    	
	    	Button bt = (Button) findViewById(R.id.buttonZaloguj);
	    	if("Nie zalogowany".equals(cUser)) {
				bt.setText("Zaloguj");
			}
	    	else {
	    		bt.setText("Wyloguj");
	    	}
	    	
	    	TextView tw = (TextView) findViewById(R.id.osoba);
	    		if("Nie zalogowany".equals(cUser)) {
					tw.setText("Niezalogowany");
			    		    						}
					else {
						tw.setText(cUser);
			    		    						}
	    	
	    	// Non-zero means logged in; the photo path ends in "zdj_" plus the id, for example
	    	// cPersonal "123" gives a path ending "zdj_123".
	    	int nrper=Integer.valueOf(cPersonal).intValue();	    	
	    	if(nrper!=0) {	    		
	    	
	    		CircularImageView img_userauto=(CircularImageView) findViewById(R.id.osobaimage);	
	    		
	    		String zdjecieuser="https://img.zawody.example/zapisy/portal/zdjzaw/users/zdj_"+String.valueOf(cPersonal).trim();    		   		

	    		ImageLoader.getInstance().displayImage(zdjecieuser, img_userauto);;	    		
	    	}
	    		    	
	    }		    
	   
	}	
	
	/**
	 * Forwarded so the drawer toggle updates its indicator after rotation or other configuration
	 * changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    mDrawerToggle.onConfigurationChanged(newConfig);
	}
		
    /**
     * syncState after state restore makes the drawer indicator match whether the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }
	
	/**
	 * The ImageLoader must be initialised here before any displayImage call, both below and in
	 * onActivityResult.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tracenew);
		
		// Loader threads run below normal priority, newest requests load first (LIFO), and the
		// disk cache is capped at 50 MB with MD5-derived file names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .diskCacheSize(50 * 1024 * 1024) // 50MB
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs() 
        .build();

		ImageLoader.getInstance().init(config);		
				
		mpButtonClick = MediaPlayer.create(this, R.raw.button3);

		SharedPreferences settings=getSharedPreferences(PREFS_NAME,0);
        cPersonal=settings.getString("cPersonalsaved","0");
    	cToken=settings.getString("cTokensaved","0");
    	cUser=settings.getString("cUsersaved","Nie zalogowany");
    	cMozeRobicZdjecia=settings.getString("cMozeRobicZdjeciasaved","0");
    	cUser=cUser.trim();
		    	    	
    	TextView tw = (TextView) findViewById(R.id.osoba);
    		if("Nie zalogowany".equals(cUser)) {
				tw.setText("Niezalogowany");
		    		    						}
				else {
					tw.setText(cUser);
		    		    						}
    		    		
    		Button bt = (Button) findViewById(R.id.buttonZaloguj);
	    	if("Nie zalogowany".equals(cUser)) {
				bt.setText("Zaloguj");
			}
	    	else {
	    		bt.setText("Wyloguj");
	    	}
    	
    	// Same login check as in onActivityResult: a non-zero id loads that user's photo into the
    	// round image view.
    	int nrper=Integer.valueOf(cPersonal).intValue();
    	
    	if(nrper!=0) {    	
    	
    		CircularImageView img_userauto=(CircularImageView) findViewById(R.id.osobaimage);  		
    		img_userauto.setBorderWidth(0);	    		  	
    		String zdjecieuser="https://img.zawody.example/zapisy/portal/zdjzaw/users/zdj_"+String.valueOf(cPersonal).trim();   	   		
    		ImageLoader.getInstance().displayImage(zdjecieuser, img_userauto);
    	}
    	
    	TextView ver = (TextView) findViewById(R.id.ver);
    	
        // Stays empty if the package lookup fails, so the label then reads just "ver:".
        String versionName = "";
		try {
			versionName = context.getPackageManager()
			        .getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}    	
        ver.setText("ver:"+versionName);
		
		// Neither title is reassigned in this class, so opening and closing the drawer set the
		// same title.
		mTitle = mDrawerTitle = getTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
				
		// On open and close the toggle sets the title and calls invalidateOptionsMenu, so the
		// options menu is rebuilt.
		mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.drawable.ic_drawer,
				R.string.drawer_open) {
			public void onDrawerClosed(View view) {

				super.onDrawerClosed(view);
				getActionBar().setTitle(mTitle);
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {

				super.onDrawerOpened(drawerView);
				getActionBar().setTitle(mDrawerTitle);
				invalidateOptionsMenu();
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
				
		// Built now but attached only in onPostExecute, after reply parsing has written into the
		// same counter arrays. Until the reply is processed the drawer list has no adapter.
		adapterDrawer=new SpecialAdapterDrawer1(context,aos,aosIlosc,aosIloscTwoj);
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		
		listaSledzonych = (ListView) findViewById(R.id.ListaSledzonych);
		
		// postData runs on a worker thread; onPostExecute parses the reply and fills the views on
		// the UI thread.
		new AsyncTaskSledzeni().execute("https://api.zawody.example/zapisy/portal/mobile/mobile_register.php");
		
		listaSledzonych.setOnScrollListener(new AbsListView.OnScrollListener() {

		        @Override
		        public void onScrollStateChanged(AbsListView view, int scrollState) {

		        	// Runs on every scroll state change (start, fling, stop), resetting every
		        	// item's flag.
		        	for(int i=0;i<Lista6.size();i++) {
		        		Lista6.set(i, "0");   		
		        	}								
				}
		        @Override
		        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		        {        	
		        }
		});		
		
	}
	
	/* Przycina bitmapę do koła */
	public static Bitmap getclip(Bitmap bitmap){
	    final int width = bitmap.getWidth();
	    final int height = bitmap.getHeight();
	    // The output has the same size as the input, and ARGB_8888 keeps an alpha channel so
	    // pixels outside the circle can stay transparent.
	    Bitmap clipimage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);    
	    Canvas c = new Canvas(clipimage);

	    final Paint paint = new Paint();
	    final Rect r = new Rect(0, 0, width, height);
	    paint.setAntiAlias(true);
	    // Clears the new bitmap to fully transparent before the mask is drawn.
	    c.drawARGB(0, 0, 0, 0);
	    // The circle's radius is half the width: a 200x100 bitmap gets a circle of radius 100
	    // centred at (100,50), so only the left and right edges are rounded.
	    c.drawCircle(width / 2, height / 2, width / 2, paint);
	    // SRC_IN keeps the bitmap's pixels only where the circle was drawn, so the circle must be
	    // drawn before this mode is set.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    c.drawBitmap(bitmap, r, r, paint);
	    return clipimage;
	}	
	
	/**
	 * Inflates the action bar items that onOptionsItemSelected dispatches on.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_tracenew, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * For action bar menus whose class is named MenuBuilder, setOptionalIconsVisible(true) is
	 * called through reflection so overflow items show their icons. A missing method is only
	 * logged; other reflection failures are rethrown unchecked.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
	    if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
	        if(menu.getClass().getSimpleName().equals("MenuBuilder")){
	            try{
	                Method m = menu.getClass().getDeclaredMethod(
	                    "setOptionalIconsVisible", Boolean.TYPE);
	                m.setAccessible(true);
	                m.invoke(menu, true);
	            }
	            catch(NoSuchMethodException e){
	                Log.e("Apka", "onMenuOpened", e);
	            }
	            catch(Exception e) {
	                throw new RuntimeException(e);
	            }
	        }
	    }
	    return super.onMenuOpened(featureId, menu);
	}
		
	/**
	 * The drawer toggle gets the first chance so taps on the home icon open or close the drawer.
	 * action_add opens WybierzDoTrace with no connectivity check; the other items go through the
	 * Click* handlers.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		
		switch (item.getItemId()) {
		
			case R.id.action_add:
				startActivityForResult(new Intent(this,WybierzDoTrace.class), REQUEST_CODE);
				return true;
			case R.id.action_myds:
				ClickJa(guzik);
				return true;
			case R.id.action_wyniki:
				ClickWyniki(guzik);
				return true;
			case R.id.action_zapisy:
				ClickZapisy(guzik);
				return true;
			case R.id.action_camera:
				ClickProfil(guzik);
				return true;				
			case R.id.action_logowanie:
				ClickZaloguj(guzik);
				return true;				
		}

		return super.onOptionsItemSelected(item);
	}	
		
	/**
	 * Like the other navigation handlers: it opens its screen only when a network is active, and
	 * otherwise shows a bilingual toast.
	 */
	public void ClickZapisy(View v) {
		if(jestonline(context) == true) {
			startActivityForResult(new Intent(this,ListaZapisow.class), REQUEST_CODE);
    	}
    	else {
    		Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();	
    	}
	}
	
	public void ClickWyniki(View v) {
		if(jestonline(context) == true) {
			startActivityForResult(new Intent(this,ListaWynikow.class), REQUEST_CODE);
    	}
    	else {
    		Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();	
    	}
	}
	
	public void ClickTrace(View v) {
		if(jestonline(context) == true) {
			startActivityForResult(new Intent(this,Trace1.class), REQUEST_CODE);
    	}
    	else {
    		Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();	
    	}
	}

	/**
	 * When cMozeRobicZdjecia is "0" an explanatory dialog appears instead of the camera screen;
	 * otherwise Aparat starts with the application context as its source.
	 */
	public void ClickProfil(View v) {
		if(jestonline(context) == true) {
			if (cMozeRobicZdjecia.equals("0")) {
				AlertDialog alertDialog = new AlertDialog.Builder(TraceNew.this).create();
				alertDialog.setCancelable(true);
				alertDialog.setMessage("Aby robić zdjęcia z zawodów i przesyłać je do portalu wyników trzeba być zalogowanym użytkownikiem.\n You must be logged user of Zawody Portal"); 
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

	    	         public void onClick(DialogInterface dialog, int id) {

	    	            dialog.dismiss();
	    	         }
				});
				alertDialog.show();
			} else {
				startActivityForResult(new Intent(getApplicationContext(),Aparat.class), REQUEST_CODE);
			}
    	} else {
    		Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();	
    	}
	}

	/**
	 * Same login gate as ClickProfil, but it opens WynikiSledzenie.
	 */
	public void ClickJa(View v) {
		
		if(jestonline(context) == true) {
			
			if (cMozeRobicZdjecia.equals("0")) {
				AlertDialog alertDialog = new AlertDialog.Builder(TraceNew.this).create();
				alertDialog.setCancelable(true);
				alertDialog.setMessage("Trzeba się najpierw zalogować loginem i hasłem z portalu zawody, a jeżeli nie masz jeszcze konta zarejestruj się.\n You must be logged into Zawody Portal"); 
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

	    	         public void onClick(DialogInterface dialog, int id) {

	    	            dialog.dismiss();
	    	         }
				});
				alertDialog.show();
			} else {
				startActivityForResult(new Intent(getApplicationContext(),WynikiSledzenie.class), REQUEST_CODE);
			}
    	}
    	else {
    		Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();	
    	}		
	}

	/**
	 * Positions follow the order of aos: 0 trace, 1 results, 2 entries, 3 camera; any other
	 * position does nothing.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			switch(position) {
				case 0:
					ClickTrace(guzik);
					break;
				case 1:
					ClickWyniki(guzik);
					break;
				case 2:
					ClickZapisy(guzik);
					break;
				case 3:
					ClickProfil(guzik);
					break;
			}
		}

	}

	/**
	 * The Double result is always null; the reply travels to onPostExecute through the wynik
	 * field.
	 */
	private class AsyncTaskSledzeni extends AsyncTask<String, Integer, Double>{

		String wynik="";
		@Override
		protected Double doInBackground(String... strings) {
			// postData returns whatever was read before an IOException, which is empty if the
			// request failed before any line arrived.
			wynik=wynik+postData(strings[0]);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Double result) {

			// Cleared before refilling, so a repeated run replaces the items instead of appending
			// to them.
			Lista1.clear();
			Lista2.clear();
			Lista3.clear();
			Lista4.clear();
			Lista5.clear();
			Lista6.clear();
			
			Log.v("apka", wynik);			
			
			String[] separated = wynik.split("&#");
			
			// Fields are read in groups of five; i <= length-5 keeps i+4 in range, so a 10-field
			// response reads the groups at 0 and 5. An empty response splits to one field and leaves
			// every list empty.
			for(int i=0;i<=separated.length-5;i=i+5) {
				
					// A record whose first field is a counter name is read as a counter, not a
					// news item; only its next field is used. For example
					// "ilezapogolem&#7&#a&#b&#c" sets aosIlosc[2] to "+7 events".
					if(separated[i].trim().compareTo("ilezapogolem")==0) {
									
							// Only this counter trims its value; the other three use the field
							// exactly as received.
							aosIlosc[2]="+"+separated[i+1].trim()+" events";
					}
					else if(separated[i].trim().compareTo("ilezaptwoje")==0) {
						
						aosIloscTwoj[2]="+"+separated[i+1]+" you";
					}
					else if(separated[i].trim().compareTo("ilewynogolem")==0) {
						
						aosIlosc[1]="+"+separated[i+1]+" events";
					}
					else if(separated[i].trim().compareTo("ilewyntwoje")==0) {
						
						aosIloscTwoj[1]="+"+separated[i+1]+" you";
					}
					else {			
					
				 		Lista1.add(separated[i]);
				 		Lista2.add(separated[i+1]);
				 		Lista3.add(separated[i+2]);
				 		Lista4.add(separated[i+3]);
				 		Lista5.add(separated[i+4]);
				 		Lista6.add("0");
					}
			}			
		 				
			// The list adapter is created after parsing, and the drawer adapter is attached now,
			// so the counters it shows are already updated.
			adapter=new SpecialAdapterNews1(listaSledzonych,context,Lista1,Lista2,Lista3,Lista4,Lista5,Lista6);
			listaSledzonych.setAdapter(adapter);
			
			mDrawerList.setAdapter(adapterDrawer);
			
	        // A tap sends the header, body and id from the same position in Lista2, Lista4 and
	        // Lista5 to PokazNewsa.
	        listaSledzonych.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			     @Override
			     public void onItemClick(AdapterView<?> parent, View view, int position,
			       long id) {
			    	 
			    	  Intent in = new Intent(context, PokazNewsa.class);
				      in.putExtra("naglowek",Lista2.get(position));
				      in.putExtra("tresc",Lista4.get(position));
				      in.putExtra("id", Lista5.get(position));
				      startActivity(in);			    	 
			     }
	        });			
		}	
		
		/**
		 * Reads the local "trace" table, sends columns 0, 1, 4, 21, 22 and 23 as "&#"-terminated
		 * strings, and adds action "Sledzeni" and cPersonal. Two rows with first names "Jan" and
		 * "Ewa" give imiona "Jan&#Ewa&#". The reply's lines are joined without separators.
		 */
		public String postData(String urle) {
	      // Create a new HttpClient and Post Header
			
			odpowiedz="";		
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urle);			
			
			try {
				
				bazadanych dbbaza = new bazadanych(context);
		    	
		    	SQLiteDatabase db = dbbaza.getWritableDatabase();		    	
		    	c = db.rawQuery("SELECT * FROM trace "	, null);    	   

		    	imiona="";
		    	nazwiska="";
		    	miasta="";
		    	nryzap="";
		    	nryres="";
		    	idpersonale="";
		    	
		    	int licznik=0;
		    	while (c.moveToNext()) {
		    		
		    		// The check runs after moveToNext, so at most 20 rows are read.
		    		if(licznik==20) {
		    			break;
		    		}		    			    		
		    		imiona+=c.getString(0).trim()+"&#";
		    		nazwiska+=c.getString(1).trim()+"&#";
		    		miasta+=c.getString(4).trim()+"&#";
		    		nryres+=c.getString(22).trim()+"&#";
		    		nryzap+=c.getString(23).trim()+"&#";
		    		idpersonale+=c.getString(21).trim()+"&#";
		    		licznik++;	
		    	}	    	
		    	// The cursor and database helper are closed before the network call, so the
		    	// database is not held open during the request.
		    	c.close();
		    	
		    	dbbaza.close();		    	
									                    
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	            nameValuePairs.add(new BasicNameValuePair("akcja","Sledzeni"));
	            nameValuePairs.add(new BasicNameValuePair("zmienna",cPersonal));
	            nameValuePairs.add(new BasicNameValuePair("imiona",imiona));
	            nameValuePairs.add(new BasicNameValuePair("nazwiska",nazwiska));
	            nameValuePairs.add(new BasicNameValuePair("miasta",miasta));
	            nameValuePairs.add(new BasicNameValuePair("nryzap",nryzap));
	            nameValuePairs.add(new BasicNameValuePair("nryres",nryres));
	            nameValuePairs.add(new BasicNameValuePair("idper",idpersonale));

	            
	            // UTF-8 encoding keeps Polish letters in the form values intact.
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));	            

	            SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
				// Registers the https scheme on port 443 with the default SSL socket factory
				// before the request runs.
				Scheme sch = new Scheme("https", sslSocketFactory,443);
				httpclient.getConnectionManager().getSchemeRegistry().register(sch);		            
	            
	            // Execute HTTP Post Request
	            HttpResponse response = httpclient.execute(httppost);
	            HttpEntity entity = response.getEntity();
	            InputStream is = entity.getContent();
	            
	            // odczyt odpowiedzi serwera
	            BufferedReader lnReader = new BufferedReader(
	            	    new InputStreamReader(is));
	            String line = "";
	            while((line = lnReader.readLine()) != null)
	            {
	            	// readLine drops line terminators, so a multi-line reply becomes one string.
	            	odpowiedz+=line;
	            }  
	        } catch (IOException e) {
	        	// doInBackground runs on a worker thread, so the toast is posted to the UI thread.
	        	runOnUiThread(new Runnable() {
	        		public void run() {
	        			Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show();
	        		}
	        	});
	        } finally {
	        	// Runs on both success and failure, releasing the client's connections.
	        	httpclient.getConnectionManager().shutdown();
	        }	
			
			return odpowiedz;
		}
	}	
}
