/*
 * Shows a live camera preview, saves camera shots and confirmed gallery picks as JPEG files under
 * Pictures/DataPhoto in a folder per event and day, and uploads them in the background. A
 * one-second timer drives the work: every third tick it may take a picture, and every fifth tick
 * it scans the folder and starts uploads. A file's name holds its upload state. A leading C or L
 * means waiting, a millisecond start time then '#' means in flight, and a leading W means the
 * server's reply named it. Settings read in onCreate pick the event folder and decide what each
 * upload sends.
 */
package aps.and.datasport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public class Aparat extends Activity {

	private static final int REQUEST_CODE = 10;
	public ZoomControls zoomControls;
	private Camera cameraObject;
	private ShowCamera showCamera;
	/**
	 * Bytes of the last re-encoded photo, handed to the next upload task; each scan overwrites it
	 * for every file it starts.
	 */
	public byte[] byte_arr;
	public String image_nazwa;
	public String nrres;
	/**
	 * Toggled by snap3s; while true, the timer takes a picture on each tick count divisible by
	 * three.
	 */
	public boolean robco3=false;
	public String cPersonal;
	public String cToken;
	public String cUser;
	public String cMozeRobicZdjecia;
	/**
	 * Event id from preferences, used as the folder name prefix; WysylajZdjecia later recovers it
	 * from the path as nrres.
	 */
	public String cfotoimpry;
	public String cfotoimpnazwa;
	private ImageView pic;
	/**
	 * Rolling record of the last five W-file paths met in scan order, with zdj1 the newest.
	 */
	public String zdj1="";
	public String zdj2="";
	public String zdj3="";
	public String zdj4="";
	public String zdj5="";
	/**
	 * Tick counter, set back to 0 once it passes 16, so counts run 1 to 17. Snaps fall on 3, 6, 9,
	 * 12 and 15 and scans on 5, 10 and 15, so after 15 the next snap comes 5 ticks later and the
	 * next scan 7 ticks later.
	 */
	public int liczniktimera=0;
	/**
	 * Reply text gathered by the two task types; each postData call empties it first.
	 */
	public String odpowiedz;
	public String odpowiedz1;

	/**
	 * Parallel id and name lists filled by MyAsyncTaskListaZapisow; index 0 holds a placeholder
	 * prompt with id "0".
	 */
	public ArrayList<String> Nrres = new ArrayList<String>();
	public ArrayList<String> Nazwa = new ArrayList<String>();
	/**
	 * zdjecia is refilled by each timer scan and zdjecia1 by each finished upload; both are
	 * cleared before listf appends.
	 */
	public ArrayList<File> zdjecia = new ArrayList<File>();
	public ArrayList<File> zdjecia1 = new ArrayList<File>();
	private ArrayAdapter<String> adapter; 
	private static final int PICK_IMAGE = 1;
	private static final int PICK_CONFIRM = 2;
	/**
	 * Path of the picked gallery image, kept between the PICK_IMAGE and PICK_CONFIRM results.
	 */
	public String imageFilePath;
	/**
	 * Result of the last copyFile call; it stays unchanged when the copy throws.
	 */
	public Boolean powodzenie;
	private Timer myTimer;   // Uruchamianie wysylania i robienia zdjec
	public static final String PREFS_NAME = "MyPrefsFile";
	private Context context;

	//timer do wysylania i fotografowania
	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			liczniktimera++;
			//robienie zdjec co 3 sekundy
			if(liczniktimera%3==0 && robco3) {
				snapIt(null);
			}
			//wysylanie zdjec co 5 sekund
			if(liczniktimera%5==0) WysylajZdjecia();
			if(liczniktimera>16) liczniktimera = 0;
		}
	};

	//kopiuj zdjecia pojedynczo
	private boolean copyFile(File fromFile, File toFile) throws IOException {     
		// When both paths are equal, it returns before any stream opens, because opening the
		// target for writing would empty the source.
		if (fromFile.getAbsolutePath().equals(toFile.getAbsolutePath()))	{
			return true;
		}
		InputStream in = new FileInputStream(fromFile);
		OutputStream out = new FileOutputStream(toFile);
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
		return true;
	}

	//pobierz zdjecie z galerii
	public void Wezzgalerii(View v) {
		Intent i = new Intent();
		i.setType("image/*");
		i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		i.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(i, PICK_IMAGE);
	}

	//wybor zdjecia z galerii
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Turns the returned content URI into a file path by reading the DATA column of the first
		// row.
		if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {   // get image path
			Uri uri = data.getData();
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor == null) return;
			cursor.moveToFirst();
			imageFilePath = cursor.getString(0);
			cursor.close();
			if (imageFilePath == null) return;
			// PokazImage shows the image with Akcja "1"; its answer returns here as PICK_CONFIRM
			// carrying the Potwierdzenie extra.
			Intent j = new Intent(getApplicationContext(),PokazImage.class);
			j.putExtra("Obraz",imageFilePath);
			j.putExtra("Akcja","1");
			startActivityForResult(j, PICK_CONFIRM);    
		}
		if (requestCode == PICK_CONFIRM && data != null) {   // czy potwierdzenie
			// Only the value "1" leads to a copy.
			if(data.getStringExtra("Potwierdzenie").equals("1")) {
				File gocopy = new File(imageFilePath);
				// The copy is named from the file's last-modified time, not the current time,
				// while the folder uses today's date.
				Date lastModDate = new Date(gocopy.lastModified());
				String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
				// Same folder scheme as getDir in capturedIt, so the scanner and the nrres
				// extraction treat copied picks like camera shots.
				File dir  = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DataPhoto/" + cfotoimpry.trim() + "ExamplePhoto" + timeStamp);
				if (!dir.exists()) if (!dir.mkdirs()) {
					Toast.makeText(getApplicationContext(), "Can't create directory to save image.",Toast.LENGTH_LONG).show();
					return; 
				} 
				String timeStamp1 = new SimpleDateFormat("yy-MM-dd").format(lastModDate);
				String timeStamp2 = new SimpleDateFormat("HH`mm`ss").format(lastModDate);
				// The name starts with C, so the next scan queues it. A photo modified at 12:00:00
				// becomes CAPTURE<yy-MM-dd>@12`00`00001.JPG, and two picks from the same second
				// share one name, so the later one overwrites the earlier.
				String puth = dir.getPath() + File.separator + "CAPTURE" + timeStamp1 + "@"+ timeStamp2 + "001.JPG";
				File endcopy = new File(puth); 
				try {
					powodzenie = copyFile(gocopy, endcopy);  //przekopiowanie wybranego zdjecia do pamieci
				} catch (IOException e) {
					e.printStackTrace();
				}	
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//szukanie zdjec
	public void listf(String directoryName, ArrayList<File> files) {
		// Walks the tree depth first and appends every regular file to files without clearing it.
		File directory = new File(directoryName);
		File[] fList = directory.listFiles();
		for (File file : fList) {
			if (file.isFile()) {
				files.add(file);
			} else if (file.isDirectory()) {
				listf(file.getAbsolutePath(), files);
			}
		}
	}

	//sprawdzenie czy jest co wyslac i wysylanie zdjec
	private void WysylajZdjecia() {
		// One time value serves the whole pass, both for timeout checks and as the in-flight
		// prefix.
		long czasteraz = System.currentTimeMillis(); 
		File jestfolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/DataPhoto");
		String directoryName = jestfolder.getAbsolutePath();
		zdjecia.clear();
		// Before the first photo the folder may not exist; then the list stays empty and all
		// counts are zero.
		if(jestfolder.exists()) listf(directoryName, zdjecia);
		//j - do wyslania, k - wyslane, l - wysylane w ostatnich 50 sekundach
		int j=0;
		int k=0;
		int l=0;
		//sprawdzenie co ma isc
		for(int i=0; i<zdjecia.size(); i++) {
			// The first character sorts each file. Any name not starting with C, L or W is read as
			// in-flight, and the digits before '#' are parsed as its start time.
			if(zdjecia.get(i).getName().substring(0,1).equals("C") || zdjecia.get(i).getName().substring(0,1).equals("L")) j++;

			else if(zdjecia.get(i).getName().substring(0,1).equals("W")) {
				zdj5=zdj4;zdj4=zdj3;zdj3=zdj2;zdj2=zdj1;zdj1=zdjecia.get(i).getAbsolutePath();
				k++;
			}
			else if ((czasteraz-Long.valueOf(zdjecia.get(i).getName().substring(0, zdjecia.get(i).getName().indexOf("#"))))>50000){
				File newfile = new File(zdjecia.get(i).getParent(), zdjecia.get(i).getName().substring(zdjecia.get(i).getName().indexOf("#")+1));
				zdjecia.get(i).renameTo(newfile);
				j++;
			}
			else l++;
		}
		//jezeli mniej niz 5 wysylanych z ostatnich 50 sekund
		if(l<5) {
			for(int i=0; i<zdjecia.size(); i++) if(zdjecia.get(i).getName().substring(0,1).equals("C") || zdjecia.get(i).getName().substring(0,1).equals("L"))	{	
				// An L name marks a shot taken in portrait.
				Boolean odkreconc = zdjecia.get(i).getName().substring(0,1).equals("L");
				// In-flight name is the start time, '#', then the name, so a portrait shot stays
				// LAPTURE. For example, 1367575200000#CAPTURE13-05-03@12`00`00001.JPG.
				File newfile = new File(zdjecia.get(i).getParent(), String.valueOf(czasteraz).trim() + "#" +  zdjecia.get(i).getName());
				if(zdjecia.get(i).exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();   //bitmapa zdjecia
					options.inJustDecodeBounds = false;
					// Decodes at full size; the file on disk is not changed, and only the
					// re-encoded bytes are sent.
					options.inSampleSize = 1;
					Bitmap tempBitmap = BitmapFactory.decodeFile(zdjecia.get(i).getPath(), options);	
					if(odkreconc) {   //obrot potrzebny do horizontal zdjecia
						Matrix matrix = new Matrix(); 
						// Turns a portrait-marked image by 90 degrees before encoding.
						matrix.postRotate(90);
						tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true); 
					}
					ByteArrayOutputStream stream = new ByteArrayOutputStream(); //kompresja podstawowa
					// Re-encodes as JPEG at quality 80 into byte_arr.
					tempBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					byte_arr = stream.toByteArray();                        

					// The server always gets the CAPTURE form, and onPostExecute matches the reply
					// using the same replacement.
					image_nazwa = zdjecia.get(i).getName().replace("LAPTURE","CAPTURE");
					String local = zdjecia.get(i).getAbsolutePath().trim();  //wyciaganie nrres d zmiennej, zakladam ze jest w nazwie katalogu cos?ExamplePhoto20130503/aaaaasssssssssss1234.JPG
					// Trace: .../DataPhoto/42ExamplePhoto<yyyyMMdd>/CAPTURE...JPG is cut at
					// "Example" to .../DataPhoto/42, and the last "/" piece gives "42".
					String nazwakatalogu = local.substring(0, local.indexOf("Example"));
					String[] dzielenie = nazwakatalogu.split("/");
					nrres = dzielenie[dzielenie.length-1].trim();  //koniec wyciagania nrres

					// The task copies byte_arr, image_nazwa and nrres from the activity fields when
					// it is created, so they are set just before it.
					MyAsyncTaskWyslijZdjecie wyslij = new MyAsyncTaskWyslijZdjecie();
					wyslij.execute("https://uploads.example/zapisy/portal/mobile/mobile_upload_zdjec.php");

					//zmiana nazwy po robocie
					zdjecia.get(i).renameTo(newfile);
					l++;
					if(l>=5) i = zdjecia.size();
				}
			}
		}
		TextView napisilosci = (TextView)findViewById(R.id.napisilosci); 
		// j counts waiting files, including ones restored from a timeout in this pass; k counts
		// acknowledged W files.
		napisilosci.setText("Zdjęć: do wysłania/wysłanych:" + String.valueOf(j) +"/"+String.valueOf(k));
	}

	//inicjacja obiektu kamery
	public static Camera isCameraAvailiable(){
		// Returns null when Camera.open throws, for example when the camera is busy; callers check
		// for null.
		Camera object = null;
		try {
			object = Camera.open();
		}
		catch (Exception e){
			Log.e("MYAPP", "exception", e);
		}	
		return object;
	}

	//dostepnosc kamery
	@Override
	protected void onResume() {
		super.onResume();
		// A new preview view is built on each resume; onPause removes it and releases the camera
		// so this call can open it again.
		cameraObject = isCameraAvailiable();
		if(cameraObject == null) return;
		showCamera = new ShowCamera(this, cameraObject);
		FrameLayout cameraPreview = (FrameLayout)findViewById(R.id.camera_preview);
		cameraPreview.addView(showCamera);
		cameraObject.startPreview();
	}
	//zamknij onpause
	@Override
	protected void onPause() {
		super.onPause();
		// Releasing and nulling the camera makes snapIt return early until the next resume.
		if(cameraObject != null){
			cameraObject.release();
			cameraObject = null;
		}
		if(showCamera != null) {
			FrameLayout cameraPreview = (FrameLayout)findViewById(R.id.camera_preview);	
			cameraPreview.removeView(showCamera);
			showCamera = null;
		}
	}
	//zamknij onstop
	protected void onStop()
	{
		super.onStop();
		super.onPause();
		// Repeats the onPause teardown; the null checks make a second pass do nothing.
		if(cameraObject != null){
			cameraObject.release();
			cameraObject = null;
		}
		if(showCamera != null) {
			FrameLayout cameraPreview = (FrameLayout)findViewById(R.id.camera_preview);	
			cameraPreview.removeView(showCamera);
			showCamera = null;
		}
	}
	//zatrzymaj timer
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks from being posted to this activity.
		myTimer.cancel();
	}
	//tworzenie ekranu
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aparat);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		//pobranie zapisanych
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		//pobranie danych
		cPersonal = settings.getString("cPersonalsaved", "0");
		cToken = settings.getString("cTokensaved", "0");
		cUser = settings.getString("cUsersaved", "Nie zalogowany");
		cUser = cUser.trim();
		cMozeRobicZdjecia = settings.getString("cMozeRobicZdjeciasaved", "0");
		cfotoimpry = settings.getString("cfotoimpreza", "0");
		cfotoimpnazwa = settings.getString("cfotoimprezynazwa", "0");
		TextView napis1 = (TextView)findViewById(R.id.napis); 
		napis1.setText(cfotoimpnazwa.trim());
		Nrres.clear();
		Nazwa.clear();
		myTimer = new Timer();
		// First tick after 2000 ms, then every 1000 ms; the timer thread only posts Timer_Tick to
		// the UI thread.
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				//sprawdzenie czy jest akcja
				runOnUiThread(Timer_Tick);
			}
		}, 2000, 1000);//1000=1sekunda
		// The repeat button shows only when the value is "2", and snap3s checks the same value.
		if(!cMozeRobicZdjecia.equals("2")) {
			Button button_capture1 = (Button)findViewById(R.id.button_capture1);
			button_capture1.setText("");  
			button_capture1.setVisibility(View.INVISIBLE );
		}
	}

	//wywolaj aparat
	public void snapIt(View view) {
		// The timer calls this with a null view. The shutter and raw callbacks are empty, and the
		// JPEG data goes to capturedIt.
		if(cameraObject == null) return;
		cameraObject.takePicture(new Camera.ShutterCallback() {
			public void onShutter() {
			}
		}, new Camera.PictureCallback() {
			public void onPictureTaken(byte[] data, Camera camera) {
			}
		}, capturedIt);
	}
	public void snap3s(View view) {
		// Each press flips robco3 and sets the button label to the action the next press will
		// take.
		if(cMozeRobicZdjecia.equals("2")) { 
			if(robco3)	{
				robco3 = false;	
				Button button_capture1 = (Button)findViewById(R.id.button_capture1);
				button_capture1.setText("Rób co 3 sek");  
			}
			else {
				robco3 = true;
				Button button_capture1 = (Button)findViewById(R.id.button_capture1);
				button_capture1.setText("STOP co 3 sek"); 
			}
		}
	}

	//okay zdjecie zrobione
	private Camera.PictureCallback capturedIt = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Writes the JPEG to today's event folder, then restarts the preview that takePicture
			// stopped.
			File pictureFileDir = getDir();//sciezka
			if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
				Toast.makeText(getApplicationContext(), "Can't create directory to save image.",Toast.LENGTH_LONG).show();
				return;
			} 
			String photoFile = ""; //nazwa
			String timeStamp = new SimpleDateFormat("yy-MM-dd").format(new Date());
			String timeStamp1 = new SimpleDateFormat("HH`mm`ss").format(new Date());
			// Portrait shots get an L prefix so the uploader turns them 90 degrees; landscape ones
			// get C.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)							
				photoFile = "LAPTURE" + timeStamp + "@"+ timeStamp1 + "001.JPG";
			else 
				photoFile = "CAPTURE" + timeStamp + "@"+ timeStamp1 + "001.JPG";
			String filename = pictureFileDir.getPath() + File.separator + photoFile;

			File pictureFile = new File(filename); 
			try {
				FileOutputStream fos = new FileOutputStream(pictureFile);
				fos.write(data);
				fos.close();
			} catch (Exception error) {
				Toast.makeText(getApplicationContext(), "Image could not be saved.",Toast.LENGTH_LONG).show();
			}
			cameraObject.startPreview();
		}	
		private File getDir() {
			// Folder is <event id>ExamplePhoto<yyyyMMdd> under Pictures/DataPhoto, the same scheme
			// onActivityResult uses.
			String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
			File sdDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			return new File(sdDir, "DataPhoto/" + cfotoimpry.trim() + "ExamplePhoto" + timeStamp);
		}
	};

	//komunikat o braku polaczenia pokazywany w watku UI
	private void pokazBrakInternetu() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "Brak Internetu / Failure connection",Toast.LENGTH_LONG).show();
			}
		});
	}

	//wybieranie impry
	private class MyAsyncTaskListaZapisow extends AsyncTask<String, Integer, Double>{	
		String wynik="";
		@Override
		protected Double doInBackground(String... url) {
			wynik += postData(url[0]); 
			return null;
		}

		public String postData(String url) {
			odpowiedz="";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			try {
				List<NameValuePair> pair = new ArrayList<NameValuePair>();
				pair.add(new BasicNameValuePair("akcja","dajspineraparatu"));
				pair.add(new BasicNameValuePair("zmienna", cPersonal));
				post.setEntity(new UrlEncodedFormEntity(pair));
				// Registers the https scheme on port 443 with the default SSL socket factory
				// before sending.
				client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
				HttpResponse response = client.execute(post);
				InputStream content = response.getEntity().getContent();
				BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = buffer.readLine()) != null) {
					odpowiedz += line;
				}
			} catch (ClientProtocolException e) {
				pokazBrakInternetu();
			} catch (IOException e) {
				pokazBrakInternetu();
			}
			return odpowiedz;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Double result) {
			// The reply is split on "&#" into name, id pairs. The loop stops two elements before
			// the end, so "A&#1&#B&#2&#x" yields A/1 and B/2 but never reads x.
			String[] dzielby = wynik.split("&#");
			Nrres.add("0");Nazwa.add("Wybierz imprezę na której robisz i wysyłasz zdjęcia!");
			for(int i=0; i<dzielby.length-2; i=i+2) { 
				Nrres.add(dzielby[i+1]); Nazwa.add(dzielby[i]);
			}	
		}
	}

	//wysylanie zdjecia, przesylam nrres, nazwa zdjecia i byte array
	private class MyAsyncTaskWyslijZdjecie extends AsyncTask<String, Integer, Double>{	
		String wynik1="";
		byte[] byte_arr = Aparat.this.byte_arr;
		String image_nazwa = Aparat.this.image_nazwa;
		String nrres = Aparat.this.nrres;
		// glowna metoda
		@Override
		protected Double doInBackground(String... url) {
			wynik1 += postData(url[0]); 
			return null;
		}
		// wysylanie zdjecia
		public String postData(String url) {
			odpowiedz1="";
			try {
				//adres i naglowki
				HttpClient client = new DefaultHttpClient();
				HttpContext httpContext = new BasicHttpContext(); 
				HttpPost post = new HttpPost(url);
				//dane zdjecia
				MultipartEntity multipartContent;
				multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				// Every upload sends the file name and nrres as text parts, whatever the mode.
				multipartContent.addPart("nazwapliku",  new StringBody(image_nazwa)); 
				multipartContent.addPart("nrres",  new StringBody(nrres));              //nrres
				// Mode "2" sends the file under its own name, and mode "1" puts cPersonal and '#'
				// in front. Any other value sends no file part.
				if(cMozeRobicZdjecia.equals("2"))	multipartContent.addPart("uploaded",  new ByteArrayBody(byte_arr,image_nazwa)); //przeslane zdj grupowy wiele zapisow
				if(cMozeRobicZdjecia.equals("1"))	multipartContent.addPart("uploaded",  new ByteArrayBody(byte_arr, cPersonal.trim() + "#" + image_nazwa));  //jezeli indywidualny to cPersonal razem z nazwa
				post.setEntity(multipartContent);

				client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
				HttpResponse response = client.execute(post, httpContext);
				InputStream content = response.getEntity().getContent();
				BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = buffer.readLine()) != null) {
					odpowiedz1 += line;
				}
			} catch (ClientProtocolException e) {
				pokazBrakInternetu();
			} catch (IOException e) {
				pokazBrakInternetu();
			}
			return odpowiedz1;
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		@Override

		protected void onPostExecute(Double result) {
			//po zakonczeniu wysylania oznaczenie wyslanych zdjec
			File katalog = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/DataPhoto");
			String directoryName = katalog.getAbsolutePath();
			zdjecia1.clear();
			listf(directoryName, zdjecia1);		
			for(int i=0; i<zdjecia1.size(); i++) {
				// Only names with at least one character before '#' count as in flight.
				if(zdjecia1.get(i).getName().indexOf("#")>0) {
					if(wynik1.indexOf(zdjecia1.get(i).getName().substring(zdjecia1.get(i).getName().indexOf("#")+1).replace("LAPTURE","CAPTURE"))>=0) {
						// Skips '#' and the leading C or L, so W takes its place. For example,
						// 1367575200000#CAPTURE13-05-03@12`00`00001.JPG becomes
						// WAPTURE13-05-03@12`00`00001.JPG.
						File newfile = new File(zdjecia1.get(i).getParent(), "W" + zdjecia1.get(i).getName().substring(zdjecia1.get(i).getName().indexOf("#")+2));
						zdjecia1.get(i).renameTo(newfile);
					}
				}
			}
		}
	}
}
