/*
 * Runs the app's home screen: it restores a saved login session from SharedPreferences, shows the
 * user name, profile photo and app version, and sends menu items, drawer items and buttons to
 * other activities after a connectivity check. At start it launches AsyncTaskNews, which posts to
 * the portal on a background thread. Back on the UI thread, the task splits the "&#"-delimited
 * reply into five-token records that fill the news list and set the drawer counters. Session state
 * lives in four String fields mirrored in the MyPrefsFile preferences, and onCreate, logout and
 * onActivityResult keep fields, preferences, the login button label and the name view in step.
 * ImageLoader is initialised in onCreate before any profile photo is displayed.
 */
package aps.and.datasport;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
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

public class MainActivity extends Activity 
{    
	/**
	 * Name of the preferences file holding the four session keys cPersonalsaved, cTokensaved,
	 * cUsersaved and cMozeRobicZdjeciasaved, read in onCreate and onActivityResult and overwritten
	 * on logout.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";

	//wygląd i linki
	public String[] aos = { "Live tracking","Wyniki/Results" ,"Zapisy/Entry","Aparat/Camera" };  
    /**
     * The drawer labels in aos and these two count arrays run in parallel by index, and that index
     * matches the switch in DrawerItemClickListener. onPostExecute only writes indexes 1 and 2 of
     * the counts, so entries 0 and 3 stay "0".
     */
    public String[] aosIlosc = { "0",  "0",      "0",       "0"    };
	public String[] aosIloscTwoj = { "0",  "0",    "0",     "0"      };

    //zmienne doboczne
    public Button guzik;
    /**
     * Holds the activity itself, so the anonymous listeners and the AsyncTask can pass it where a
     * Context is needed.
     */
    public Context context=this;
    /**
     * Six parallel lists, one entry per news record, filled together in onPostExecute so that one
     * position points to the same record in all of them; Lista6 starts each entry at "0", and the
     * scroll listener resets entries to "0".
     */
    public List<String> Lista1= new  ArrayList<String>(),Lista2= new  ArrayList<String>(),Lista3= new  ArrayList<String>(),Lista4= new  ArrayList<String>(),Lista5= new  ArrayList<String>(),Lista6= new  ArrayList<String>();

    //////////////////////////isonline
    private boolean isNetworkAvailable() {
        // A null active network makes isConnected throw, and the catch turns that case into false,
        // so this returns true only for a present and connected network.
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            try{
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo(); 
                return activeNetworkInfo.isConnected();
            } catch  (NullPointerException nullpointerexception){
                return false;
            }   
    }
    /**
     * The context2 argument is not read; the answer comes from isNetworkAvailable, which uses the
     * context field.
     */
    public boolean jestonline(Context context2)
    {
        if  (isNetworkAvailable()) {
            return true;
        } else {
            return false;
           }

    }
    ///////////////////
    
    
    
    ///dane uzytkownika
    public String cPersonal, cToken, cUser,cMozeRobicZdjecia,odpowiedz;

    /**
     * Created in onCreate, so ClickZaloguj works only after onCreate has run.
     */
    MediaPlayer mpButtonClick ;
    /**
     * "0" in cPersonal marks a logged-out session: then LoginActivity opens. Otherwise a
     * non-cancelable dialog asks to confirm logout. Nothing happens but a toast when offline.
     */
    public void ClickZaloguj(View view) 
    {
        if (jestonline(context)) {
            mpButtonClick.start();
            if ("0".equals(cPersonal)) {
                Intent intent = new Intent(this,LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Czy wylogować użytkownika " + cUser.trim() + "?");
                alertDialog.setButton("TAK Wyloguj", new DialogInterface.OnClickListener() 
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) 
                    {
                        // Logout writes the same defaults that the preference reads fall back to,
                        // so a later restart or onActivityResult sees the logged-out state.
                        cPersonal = "0";
                        cToken = "0";
                        cUser = "Nie zalogowany";
                        cMozeRobicZdjecia = "0";
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("cPersonalsaved", "0");
                        editor.putString("cTokensaved", "0");
                        editor.putString("cUsersaved", "Nie zalogowany");
                        editor.putString("cMozeRobicZdjeciasaved", "0");
                        editor.commit();
                        Button guzikZaloguj=(Button) findViewById(R.id.buttonZaloguj);
                        // cUser was just set to "Nie zalogowany", so these checks always choose
                        // "Zaloguj" and "Niezalogowany" here.
                        if  ("Nie zalogowany".equals(cUser)) {
                            guzikZaloguj.setText("Zaloguj");
                        } else {
                            guzikZaloguj.setText("Wyloguj");
                        }
                        TextView osoba=(TextView)findViewById(R.id.osoba);
                        if  ("Nie zalogowany".equals(cUser)) {
                            osoba.setText("Niezalogowany");
                        } else {
                            osoba.setText(cUser);
                        }
                        dialog.dismiss();
                    }
                });
                alertDialog.setButton2("NIE", new DialogInterface.OnClickListener() 
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) 
                    {
                        dialog.dismiss();
                    }

                });
                alertDialog.show();
            }
        } else {
            Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();
        }
    }
	/**
	 * Every child activity is started with this one code, and onActivityResult does not check it,
	 * so a return from any of them is handled the same way.
	 */
	private static final int REQUEST_CODE = 10;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    // Only RESULT_CANCELED triggers the reload. It rereads the four saved values, so whatever
	    // a child activity stored in the preferences shows up on the button, the name view and the
	    // photo.
	    if (resultCode == RESULT_CANCELED) 
	    {
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			cPersonal = settings.getString("cPersonalsaved", "0");
			cToken = settings.getString("cTokensaved", "0");
			cUser = settings.getString("cUsersaved", "Nie zalogowany");
			cMozeRobicZdjecia = settings.getString("cMozeRobicZdjeciasaved", "0");
			// Trimming before the comparisons lets a saved name with surrounding spaces still
			// match "Nie zalogowany".
			cUser = cUser.trim();
			Button guzikZaloguj=(Button)findViewById(R.id.buttonZaloguj);
                          if("Nie zalogowany".equals(cUser))
			 {
				 guzikZaloguj.setText("Zaloguj");
			 }
			 else
			 {
				 guzikZaloguj.setText("Wyloguj");
			 }
			TextView osoba=(TextView)findViewById(R.id.osoba);
			if("Nie zalogowany".equals(cUser))
            	{
            		osoba.setText("Niezalogowany");
            	}
            else
            	{
				    osoba.setText(cUser);
            	}	
			// cPersonal must hold a decimal integer, or Integer.valueOf throws
			// NumberFormatException; a non-zero value loads the photo whose address ends in "zdj_"
			// followed by the trimmed cPersonal.
			if(Integer.valueOf(cPersonal).intValue()!=0)
			{
				CircularImageView osobaImage=(CircularImageView)findViewById(R.id.osobaimage);
				String url="https://online.resultshub.example/zapisy/portal/zdjzaw/users/zdj_"+String.valueOf(cPersonal).trim();
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, osobaImage);
			}
	    }
	}
	/**
	 * mTitle and mDrawerTitle both get getTitle() in onCreate, so opening or closing the drawer
	 * sets the same title.
	 */
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] mPlanetTitles;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	/**
	 * Links the action-bar home button to the drawer; it is created in onCreate and used again in
	 * onConfigurationChanged, onPostCreate and onOptionsItemSelected.
	 */
	public ActionBarDrawerToggle mDrawerToggle;
	public ListView listaNews;
	/**
	 * Built in onCreate but attached to mDrawerList only in onPostExecute, after the counts have
	 * been updated.
	 */
	public SpecialAdapterDrawer adapterDrawer;
	public SpecialAdapterNews adapternews;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        // prośba o uprawnienie zapisu, gdy nie zostało jeszcze przyznane
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Write access is requested whenever it is not granted. Setup continues at once without
        // waiting for the answer.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            // The permission request is asynchronous, so setup goes on while the dialog is
            // pending.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
		setContentView(R.layout.activity_main);
		
		// Create global configuration and initialize ImageLoader with this configuration
	   com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
	        .threadPriority(Thread.NORM_PRIORITY - 2)
	        .denyCacheImageMultipleSizesInMemory()
	        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
	        .diskCacheSize(50 * 1024 * 1024) // 50 Mb
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .writeDebugLogs()
	        .build();
	    // ImageLoader is a singleton that must be initialised before displayImage; the
	    // configuration above keeps one cached size per image in memory, caps the disk cache at 50
	    // MB with MD5 file names, and serves the newest request first (LIFO).
	    com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);
		////////
		
		///dziek za dostep
		mpButtonClick = MediaPlayer.create(this, R.raw.button3);
		
		//////////prawa
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// Missing keys fall back to the logged-out defaults: cPersonal "0", cToken "0", cUser "Nie
		// zalogowany", cMozeRobicZdjecia "0".
		cPersonal = settings.getString("cPersonalsaved", "0");
		cToken = settings.getString("cTokensaved", "0");
		cUser = settings.getString("cUsersaved", "Nie zalogowany");
		cMozeRobicZdjecia = settings.getString("cMozeRobicZdjeciasaved", "0");
		cUser = cUser.trim();
		TextView osoba = (TextView) findViewById(R.id.osoba);
		if ("Nie zalogowany".equals(cUser)) {
			osoba.setText("Niezalogowany");
		} else {
			osoba.setText(cUser);
		}
		Button guzikZaloguj = (Button) findViewById(R.id.buttonZaloguj);
		if("Nie zalogowany".equals(cUser))
    	{
    		guzikZaloguj.setText("Zaloguj");
    	} else {
				guzikZaloguj.setText("Wyloguj");
		}if(Integer.valueOf(cPersonal).intValue()!=0)
		{
			// The border width is set to 0 only here, before the first photo load; the same image
			// URL is built in onActivityResult.
			CircularImageView osobaImage=(CircularImageView)findViewById(R.id.osobaimage);
			osobaImage.setBorderWidth(0);
			String url="https://online.resultshub.example/zapisy/portal/zdjzaw/users/zdj_"+String.valueOf(cPersonal).trim();
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, osobaImage);
		}
		/////wersja
		TextView ver = (TextView) findViewById(R.id.ver);
		PackageManager packageManager = this.context.getPackageManager();
		String version;
		try {
			version = packageManager.getPackageInfo(this.context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			// If the package cannot be found, the label reads just "ver:".
			version = "";
		}
		ver.setText("ver:"+version);

		///wersja

// Title  
        mTitle = mDrawerTitle = getTitle();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        
        // slide obozek p obrocie gory
        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open) {
                    // Both callbacks reset the title and call invalidateOptionsMenu so that
                    // onCreateOptionsMenu runs again for the new drawer state.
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

        // logo bocze aktywny
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // Receives the label and count arrays; onPostExecute updates counts 1 and 2 before the
        // adapter is attached.
        adapterDrawer = new SpecialAdapterDrawer(this.context,aos,aosIlosc,aosIloscTwoj);
     //gdzie przelaczyc lista szuflady
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        listaNews=(ListView)findViewById(R.id.ListaNews);
        // The news fetch runs off the UI thread, and onPostExecute fills listaNews, attaches the
        // drawer adapter and adds the item click handler, so until it finishes both lists have no
        // adapter.
        AsyncTaskNews taskup = new AsyncTaskNews();
        taskup.execute(new String[] { "https://online.resultshub.example/zapisy/portal/mobile/mobile_register.php" });

        // Any change of scroll state, start or stop, resets every Lista6 entry to "0"; onScroll
        // does nothing.
        final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {                              
          public void onScrollStateChanged(AbsListView view, int scrollState) { 
            int c=Lista6.size();
            for(int i=0;i<c;i++)
            {
                   Lista6.set(i,"0");
            }
          }
          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
          }
        }; listaNews.setOnScrollListener(scrollListener);
             
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is passed configuration changes so its drawer indicator is refreshed.
        mDrawerToggle.onConfigurationChanged(newConfig); 
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restoration so the indicator matches whether the drawer is open or
        // closed.
        mDrawerToggle.syncState(); //na orinetacji bocznym lokalizacji
    }
	/**
	 * Returns a new ARGB_8888 bitmap of the same size with only the pixels inside a centred circle
	 * kept. For a 100x100 input the circle has centre (50,50) and radius 50, and the corners stay
	 * transparent.
	 */
	public static Bitmap getclip(Bitmap bitmap){ //obrazki w kolko
		Bitmap output=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas= new Canvas(output);
		final Paint paint=new Paint();
		final Rect rect =new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
		paint.setAntiAlias(true);
		// Clears the output to fully transparent so that only the circle gets alpha.
		canvas.drawARGB(0, 0, 0, 0);
		// The radius is half the width; for a 100x60 bitmap it is 50, which goes past the top and
		// bottom edges, so only the left and right sides get cut.
		canvas.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, bitmap.getWidth()/2, paint);
		// SRC_IN keeps source pixels only where the destination, the drawn circle, already has
		// alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    MenuInflater menuInflater = getMenuInflater();
	    menuInflater.inflate(R.menu.activity_main, menu);
	    return super.onCreateOptionsMenu(menu);
	}	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) 
	{
	    // wymuszenie ikon w menu przez ukrytą metodę MenuBuilder
	    if (featureId == Window.FEATURE_ACTION_BAR && menu != null) 
	    {
	        // Only the class named MenuBuilder gets the call to its non-public
	        // setOptionalIconsVisible through reflection, which turns on icons in the overflow
	        // menu.
	        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
	            try {
	                Method m = menu.getClass().getDeclaredMethod(
	                    "setOptionalIconsVisible", Boolean.TYPE);
	                m.setAccessible(true);
	                m.invoke(menu, true);
	            }catch(NoSuchMethodException nsme){
	                Log.e("Apka", "onMenuOpened", nsme);
	            } catch (Exception e) {
	                // A missing method is just logged above; any other reflection failure is
	                // rethrown as RuntimeException.
	                throw new RuntimeException(e);
	            }
	        }
	    }
	    return super.onMenuOpened(featureId, menu);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // The drawer toggle gets the home button first; when it consumes the item the switch is
        // skipped.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
        	return true;
        }
		// The Click methods do not read their view argument, so guzik is passed to each one as is.
		switch (item.getItemId())
		{
			case R.id.action_biuro:
					ClickBiuro(guzik);
				return true;
			case R.id.action_myds:
				ClickJa(guzik);
				return true;
			case R.id.action_live:
				ClickTrace(guzik);
				return true;
			case R.id.action_logowanie:
					ClickZaloguj(guzik);
				return true;
			case R.id.action_zapisy:
					ClickZapisy(guzik);
				return true;
			case R.id.action_wyniki:
					ClickWyniki(guzik);
				return true;
			case R.id.action_qrkod:
					ClickQrkod(guzik);
				return true;
			case R.id.action_service:
					ClickService(guzik);
				return true;
			case R.id.action_camera:
					ClickProfil(guzik);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
    }
  //////////////////////////////////////////////////////////////////////cykanie
    public void ClickBiuro(View view)
    {
        if (jestonline(context)) {
            // Each of these launchers first checks connectivity and shows the same toast when
            // offline, and it starts the child for a result so onActivityResult runs when it
            // returns.
            Intent intent=new Intent(getApplicationContext(), biuro_start.class); startActivityForResult(intent, REQUEST_CODE);
        } else {
            Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();
        }
    }
    public void ClickQrkod(View view)
    { //qr kod
        if (jestonline(context)) {
            Intent intent=new Intent(getApplicationContext(), qrkod.class); startActivityForResult(intent, REQUEST_CODE);
        } else {
            Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();
        }
    }
	public  void ClickService(View view) {
	    if (jestonline(context)){
	        // cMozeRobicZdjecia "0", the logged-out default, shows a cancelable dialog instead of
	        // starting Service_start.
	        if (cMozeRobicZdjecia.equals("0")) {
	            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	            alertDialog.setCancelable(true);
	            alertDialog.setMessage( "Wejście w opcje serwisowe ResultsHub wymaga by być zalogowanym użytkownikiem.\n You must be logged user of ResultsHub Portal");
	            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            });
	            alertDialog.show();
	        } else {
	            Intent intent = new Intent(getApplicationContext(), Service_start.class);
	            startActivityForResult(intent, REQUEST_CODE);
	        }
	    } else {
	        Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();
	    }
	}
	public void ClickZapisy(View view) {
        if (jestonline(context)) {
            Intent intent = new Intent(this, ListaZapisow.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();
        }
	}
	public void ClickWyniki(View view) {
        if (jestonline(context)) {
            Intent intent = new Intent(this, ListaWynikow.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();
        }
	}
	/**
	 * Starts the tracker page in Portal_Datasport with extras strUrl and co="3". It uses
	 * startActivity, so no result comes back, and when offline nothing happens and no toast is
	 * shown.
	 */
	public void ClickTrace(View view) {
        if (jestonline(context)) {
			Intent intent = new Intent(context, Portal_Datasport.class);
            intent.putExtra("strUrl", "https://wyniki.resultshub.example/tracker/");
            intent.putExtra("co", "3");
            startActivity(intent);
        }
	}
	public  void ClickProfil(View view)
	{
        // The camera permission is requested without waiting for the answer; the connectivity and
        // cMozeRobicZdjecia checks below run anyway.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
		if (jestonline(context))
		{
            if(cMozeRobicZdjecia.equals("0")) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setCancelable(true);
                alertDialog.setMessage("Aby robić zdjęcia z zawodów i przesyłać je do portalu wyników trzeba być zalogowanym użytkownikiem.\n You must be logged user of ResultsHub Portal");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
            else
            {
                Intent intent=new Intent(getApplicationContext(), Aparat_start.class); startActivityForResult(intent, REQUEST_CODE);
            }
		} else {
            Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();
        }
	}
    public void ClickJa(View view)
    {
        if (jestonline(context)){
            // Same gate as ClickService and ClickProfil: "0" shows a dialog, and any other value
            // opens WynikiSledzenie.
            if(cMozeRobicZdjecia.equals("0")) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setCancelable(true);
                alertDialog.setMessage("Trzeba się najpierw zalogować loginem i hasłem z portalu ResultsHub, a jeżeli nie masz jeszcze konta zarejestruj się.\n You must be logged into ResultsHub Portal");
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                Intent intent=new Intent(getApplicationContext(), WynikiSledzenie.class); startActivityForResult(intent, REQUEST_CODE);
            }
        } else {
            Toast.makeText(this, "Brak dostępu do Internetu / Internet connection is not avaliable", Toast.LENGTH_LONG).show();
        }
    }
	/* The click listner for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
        	// Positions follow the aos order: 0 tracking, 1 results, 2 entries, 3 camera; other
        	// positions are ignored.
        	switch(position)
        	{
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
        		default:
        			break;
        	}
 
        }
    }
    
    /**
     * Only the String parameter and onPostExecute are used. doInBackground returns null, so the
     * Double result carries nothing.
     */
    private class AsyncTaskNews extends AsyncTask<String, Integer,Double> {
        /**
         * Collects the reply from postData; it starts empty per task instance, and each instance
         * runs once.
         */
        String wynik = "";
            @Override
            protected Double doInBackground(String... urls)  
            {
                // Only the first URL is fetched.
                String url = urls[0];
                wynik = wynik + postData(url);
                return null;
            }
                           
            @Override
            protected void onProgressUpdate(Integer... progress)
            {                               
            }
            @Override
            protected void onPostExecute(Double result)  
            {
            	// Clearing first lets the lists be rebuilt from this reply alone.
            	Lista1.clear();
            	Lista2.clear();
            	Lista3.clear();
            	Lista4.clear();
            	Lista5.clear();
            	Lista6.clear();
            	// An empty reply splits into one empty token, so ilosc is -4, the loop does not
            	// run, and the news list shows no items.
            	String[] tablica = wynik.split("&#");
            	// A record starting at i is read while i + 5 <= tablica.length, so its last field
            	// may be the last token. For example, 10 and 11 tokens both give records at 0
            	// and 5.
            	int ilosc=tablica.length-5;
            	// Each record takes five tokens whether it is a counter or a news item, so a
            	// counter record also moves i by 5. For example "ilewynogolem&#4&#a&#b&#c" sets
            	// aosIlosc[1] to "+4 events".
            	for(int i=0;i<=ilosc;i+=5)
            	{
                    // Only this counter's value is trimmed; the other three counters take the
                    // token as it is.
                    if(tablica[i].trim().compareTo("ilezapogolem")==0)
                    {
                        aosIlosc[2]="+"+tablica[i + 1].trim() + " events";
                    }
                    else
                    {
                        if(tablica[i].trim().compareTo("ilezaptwoje")==0)
                        {
                            aosIloscTwoj[2]="+"+tablica[i + 1]+" you";
                        }
                        else
                        {
                            if(tablica[i].trim().compareTo("ilewynogolem")==0)
                            {
                                aosIlosc[1]="+"+tablica[i + 1]+ " events";
                            }
                            else
                            {
                                if(tablica[i].trim().compareTo("ilewyntwoje")==0)
                                {
                                    aosIloscTwoj[1]="+"+tablica[i + 1]+ " you";
                                }
                                else {
                                    // Tokens 3 and 4 go to the lists in swapped order: Lista4 gets
                                    // token 4 and Lista5 gets token 3.
                                    Lista1.add(tablica[i]);
                                    Lista2.add(tablica[i + 1]);
                                    Lista3.add(tablica[i + 2]);
                                    Lista4.add(tablica[i + 4]);
                                    Lista5.add(tablica[i + 3]);
                                    Lista6.add("0");
                                }
                            }
                        }
                    }
            	}
            	// The adapter gets the lists themselves, so the item click handler and the scroll
            	// listener act on the same lists it shows.
            	adapternews = new SpecialAdapterNews(listaNews,context,Lista1,Lista2,Lista3,Lista4,Lista5,Lista6); //widok adaptera
            	listaNews.setAdapter(adapternews);
                // The drawer adapter is attached only here, after indexes 1 and 2 of the count
                // arrays have been set from this reply.
                mDrawerList.setAdapter(adapterDrawer);
                listaNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        Intent intent = new Intent(context, PokazNewsa.class);
                        // With the mapping above, "naglowek" is token 1 of the record, "tresc" is
                        // token 4 and "id" is token 3.
                        intent.putExtra("naglowek",Lista2.get(position));
                        intent.putExtra("tresc",Lista4.get(position));
                        intent.putExtra("id",Lista5.get(position));
                        startActivity(intent);
                    }
                });
            }
            
            public String postData(String url) 
            {
            	// odpowiedz is an activity field and is reset for each call. On an IOException it
            	// shows the connection message, keeps whatever was read so far, possibly "", and no
            	// exception reaches the caller.
            	odpowiedz="";
            		// Runs on the AsyncTask worker thread; a new client is made for each call and
            		// shut down in finally.
            		HttpClient httpClient = new DefaultHttpClient();
            		HttpPost httpPost = new HttpPost(url);
            		try 
            		{
                    	// The form sends akcja=news and idPersonal with the current cPersonal, so
                    	// a logged-out session sends "0".
                    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                    	nameValuePairs.add(new BasicNameValuePair("akcja","news"));
	                    nameValuePairs.add(new BasicNameValuePair("idPersonal",cPersonal));
	                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
	                    // Registers the standard HTTPS socket factory on port 443 before the
	                    // request runs.
	                    httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	                    
	                    HttpResponse response = httpClient.execute(httpPost);  
	                    InputStream inputStream = response.getEntity().getContent();
	                    
	                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
	                    String bufferedStrChunk = null;
	                    // readLine drops line breaks, so lines are joined with no separator before
	                    // the "&#" split in onPostExecute.
	                    while((bufferedStrChunk = bufferedReader.readLine()) != null){
	                    	odpowiedz+=bufferedStrChunk;
	                    }
            		} catch (IOException e) {
                    	// Toasts must be shown on the UI thread, and this code runs on the worker
                    	// thread.
                    	runOnUiThread(new Runnable() { public void run() { Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection", Toast.LENGTH_LONG).show(); } });
                    } finally {
                    	// Shutting down the connection manager releases the client's connections
                    	// whether or not the request succeeded.
                    	httpClient.getConnectionManager().shutdown();
                    }
            		return odpowiedz;
            }   
    }
}
