/*
 * Runs a scanning desk: the operator logs in by scanning a login code, then each code scanned
 * through the START button is posted to the server with that login and the person id from the
 * previous reply. Scans go to an external barcode scanner through startActivityForResult, and
 * onActivityResult starts MyAsyncTaskDajBiuro. Its postData runs on a background thread, and its
 * onPostExecute sets the title, counter, message and buttons from the "&#"-separated reply.
 * trybskanera tells the shared callback which kind of scan came back and is also sent to the
 * server. A login is saved in SharedPreferences with the day it was made and is restored only on
 * that same day.
 */
package aps.and.datasport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class biuro_start extends Activity {
   public static final String PREFS_NAME = "MyBiuroFile";  
   public String contents;
   /**
    * Both scan buttons use request code 0, so this field is what tells a login scan from a normal
    * one in onActivityResult and on the server.
    */
   public int trybskanera=0; //0-start, 1-loguj, 2-sprawdzrejestracje
   /**
    * Taken from field 7 of the last valid reply and sent with the next request; empty until then.
    */
   public String idZawodnika="";
   /**
    * The login code: restored from preferences, replaced by a login scan, and sent as zmienna with
    * every request.
    */
   public String cBiuro;
   public String cData;
   public String odpowiedz;
   /**
    * Fields of the last reply; onPostExecute reads indexes 0 to 9, which is why it requires at
    * least 10.
    */
   public String[] parambiuro;
   public MediaPlayer mp;
   public ToneGenerator toneG;
	/**
	 * No listener is set for this in code. The button text, set to "WYLOGUJ" only after an
	 * accepted reply, decides between confirming a logout and starting a login scan.
	 */
	public void onClickZaloguj(View view) {
      Button przyciskGT=(Button)(findViewById(R.id.button4));
      if(przyciskGT.getText().equals("WYLOGUJ")){ //wylogowuje
         AlertDialog alertDialog=new AlertDialog.Builder(biuro_start.this).create();
         alertDialog.setCancelable(false); //nie zamyka się po kliknięciu poza obszarem
         alertDialog.setMessage("Czy wylogować użytkownika -będzie trzeba się zalogować specjalnym kodem kreskowym ?");
         alertDialog.setButton("TAK Wyloguj",new DialogInterface.OnClickListener(){
         public void onClick(DialogInterface dialog,int which){
         // Logging out writes "0" to both keys, so the next onCreate finds no date equal to today
         // and leaves START disabled.
         SharedPreferences settings=getSharedPreferences(PREFS_NAME,0);
         SharedPreferences.Editor editor=settings.edit();
         editor.putString("cBiuro","0");
         editor.putString("cData","0");
         editor.commit();
         Button przyciskGT2=(Button)(findViewById(R.id.button));
         przyciskGT2.setEnabled(false);
         Button przyciskGT3=(Button)(findViewById(R.id.button4));
         przyciskGT3.setText("Zeskanuj kod logujący do pracy");
         TextView tv3=(TextView)findViewById(R.id.editText); // ustawiamy komunikat po przeskanowaniu kodu
         tv3.setText("Zeskanuj kod kreskowy logujący do pracy");
         TextView tv4=(TextView)findViewById(R.id.tytul); // ustawiamy komunikat po przeskanowaniu kodu
         tv4.setText("Zeskanuj kod kreskowy logujący do pracy");
         TextView tv5=(TextView)findViewById(R.id.licznik); // ustawiamy komunikat po przeskanowaniu kodu
         tv5.setText("0");
         trybskanera=0;
       dialog.dismiss();
       }}); 
       alertDialog.setButton2("NIE",new DialogInterface.OnClickListener(){
       public void onClick(DialogInterface dialog,int which){
       dialog.dismiss();
       }});
		alertDialog.show(); 
      } else { //logowanie
      // Set before the scanner starts so that onActivityResult treats the returned text as the new
      // login code.
      trybskanera=1;
		try {
			// When no app handles this action, starting it throws ActivityNotFoundException, and
			// the catch opens the store page for the scanner instead.
			Intent intent=new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_MODE","QR_CODE_MODE"); //scaner kodów kreskowych
			startActivityForResult(intent,0);
		} catch(Exception e) {
			Uri marketUri=Uri.parse("market://details?id=com.google.zxing.client.android");
			Intent marketIntent=new Intent(Intent.ACTION_VIEW,marketUri);
			startActivity(marketIntent);
		}
		} //if
	} //metoda
   @Override
   protected void onCreate(Bundle savedInstanceState){
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_biuro_start);
      mp=MediaPlayer.create(this,R.raw.button3);
      Button przyciskSTART = (Button)(findViewById(R.id.button)); // ustawiamy button START
      przyciskSTART.setOnClickListener(new View.OnClickListener() { //co robi po naciśnięciu button start
      @Override
      public void onClick(View v) {
      // Mode 2 keeps the scanned text in contents, so it is sent to the server as a code to check
      // rather than as a login.
      trybskanera=2;   
      Intent intent;
         try{
            intent=new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("SCAN_MODE","QR_CODE_MODE"); //scaner kodów kreskowych
            startActivityForResult(intent,0);
         } catch(Exception e){ // przy zapuszczaniu może być wyjątek gdyz zxing nie jest zainstalowane
            Uri marketUri=Uri.parse("market://details?id=com.google.zxing.client.android"); //otwiera sklep, aby zainstalować skaner
            intent=new Intent(android.content.Intent.ACTION_VIEW,marketUri);
            startActivity(intent);
         }
     }
   });
   cData="";
   SharedPreferences settings=getSharedPreferences(PREFS_NAME,0);
   cBiuro=settings.getString("cBiuro","0");
   cData=settings.getString("cData","0");
   // The pattern matches the one written after an accepted login, so the comparison succeeds only
   // on the day of that login; the default "0" never matches.
   String dzis=new SimpleDateFormat("dd/MM/yyyy").format(new Date()); //daj datę dzisiejszą w formacie
   if(dzis.equals(cData)){ //doładuj coś
            // Re-requests with trybskanera 0 and the stored login so the screen shows current data
            // without a new scan.
            MyAsyncTaskDajBiuro conBiuro=new MyAsyncTaskDajBiuro(); //inicjalizuj klasę
            conBiuro.execute("https://registration.example/zapisy/portal/mobile/mobile_register.php"); //uruchom klasę
   }else{
            Button przyciskGT2=(Button)(findViewById(R.id.button));
            przyciskGT2.setEnabled(false);
  }
  }

 	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent intent){
		super.onActivityResult(requestCode,resultCode,intent);
		// A cancelled scan (result not OK) changes nothing and sends no request.
		if(requestCode==0){
			if(resultCode==RESULT_OK){
				contents=intent.getStringExtra("SCAN_RESULT"); //zapisuje co zeskanowane
            if(trybskanera==1){
	            // The new login is only held in memory here; onPostExecute writes it to
	            // preferences once the reply passes its checks.
	            cBiuro=contents;
               contents="";
           }           
           MyAsyncTaskDajBiuro conBiuro=new MyAsyncTaskDajBiuro(); //inicjalizuj klasę
           conBiuro.execute("https://registration.example/zapisy/portal/mobile/mobile_register.php"); //uruchom klasę
			}
		}
	}

   @Override
   protected void onDestroy(){
      super.onDestroy();
      // Releases the player created in onCreate and any tone generator still held, since both hold
      // native audio resources.
      if(mp!=null) mp.release();
      if(toneG!=null) toneG.release();
   }

 // blok na asynctask dajbiuro-----------------------------------------------------------------------------

   private class MyAsyncTaskDajBiuro extends AsyncTask <String,Integer,Double>{
	         /**
	          * Reply text handed from doInBackground to onPostExecute; stays "" after a failed
	          * request.
	          */
	         String wynik="";
	         @Override
	         protected Double doInBackground(String... params){
	         wynik=wynik+postData(params[0]);
	         return null;
          }
	        @Override
	        protected void onPostExecute(Double result){
          Log.d("wynik",wynik);
          parambiuro=wynik.split("&#");
          // A reply equal to the fixed error string, or one with fewer than 10 fields, is rejected
          // before anything is saved. Example: a failed request leaves "", which splits into one
          // field, so the screen is reset and START disabled.
          if((wynik.equals("dupa"))||(parambiuro.length<10)){ //niepoprawny kod zeskanowany-error
            TextView tv4=(TextView)findViewById(R.id.tytul); // ustawiamy komunikat po przeskanowaniu kodu
            tv4.setText("Zeskanuj właściwy kod logujący do pracy");
            TextView tv5=(TextView)findViewById(R.id.licznik); // ustawiamy komunikat po przeskanowaniu kodu
            tv5.setText("0");  
            Button przyciskGT3=(Button)(findViewById(R.id.button));
            przyciskGT3.setEnabled(false);
            Button przyciskGT4=(Button)(findViewById(R.id.button4));
            przyciskGT4.setText("SKANUJ KOD LOGOWANIA");
            TextView tv3=(TextView)findViewById(R.id.editText); // ustawiamy komunikat po przeskanowaniu kodu
            tv3.setText("Anulowano skanowanie");
          return; 
          }

         // Only a login scan stores the code and today's date; refresh and normal scans leave
         // preferences as they are.
         if(trybskanera==1){
          SharedPreferences settings=getSharedPreferences(PREFS_NAME,0);
          SharedPreferences.Editor editor=settings.edit();
          editor.putString("cBiuro",cBiuro);
          String dzis=new SimpleDateFormat("dd/MM/yyyy").format(new Date()); //daj datę dzisiejszą w formacie
          editor.putString("cData",dzis);
          // Commit the edits!
          editor.commit();
         }
          Button przyciskGT2=(Button)(findViewById(R.id.button));
          Log.d("wynik",parambiuro[5].trim());
      // Field 5 equal to "t" enables START and any other value disables it, so the server decides
      // whether scanning is allowed.
      if(parambiuro[5].trim().equals("t")){
          przyciskGT2.setEnabled(true); //przycisk aktywuj end
      } else {
          przyciskGT2.setEnabled(false); //przycisk deaktywuj end
  }

         // Kept for the next request, which sends it back as idZawodnika.
         idZawodnika=parambiuro[7].trim();
         Button przyciskGT4=(Button)(findViewById(R.id.button4));
         przyciskGT4.setText("WYLOGUJ");

          TextView tv4=(TextView)findViewById(R.id.tytul); // ustawiamy komunikat po przeskanowaniu kodu
          // The title joins fields 0, 1, 2 and 8 with spaces; field 3 goes to the counter below.
          tv4.setText(parambiuro[0].trim()+" "+parambiuro[1].trim()+" "+parambiuro[2].trim()+" "+parambiuro[8].trim());

          TextView tv5=(TextView)findViewById(R.id.licznik); // ustawiamy komunikat po przeskanowaniu kodu
          tv5.setText(parambiuro[3].trim());

           TextView tv=(TextView)findViewById(R.id.editText);
           // Field 9 is shown as HTML, but the OK test below checks the raw string, so any markup
           // before "OK" takes the error branch.
           tv.setText(Html.fromHtml(parambiuro[9])); //komunikat, sprawdź czy ok
         if(!parambiuro[9].startsWith("OK")){
            // Errors replay the sound loaded once in onCreate, while success plays a 200 ms tone
            // on the alarm stream.
            mp.start();
            tv.setTextColor(Color.RED);
         } else {
            tv.setTextColor(Color.BLACK);
            if(toneG!=null) toneG.release(); // the previous scan's tone is over by now
            toneG=new ToneGenerator(AudioManager.STREAM_ALARM,200);
            toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD,200);
         }
       
      }
	        /**
	         * Called from doInBackground and reads cBiuro, contents, idZawodnika and trybskanera
	         * as they are when the task runs. Returns the reply with line breaks removed, or
	         * whatever was read before an exception.
	         */
	        public String postData(String url) {
		 		odpowiedz="";
      	    	// Create a new HttpClient and Post Header
       		HttpClient httpclient = new DefaultHttpClient();
        		HttpPost httppost = new HttpPost(url); // url string
	         try{
	       	// Add your data
               List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
               nameValuePairs.add(new BasicNameValuePair("akcja","dajbiuro"));
			   nameValuePairs.add(new BasicNameValuePair("zmienna",cBiuro));
			   nameValuePairs.add(new BasicNameValuePair("contents",contents));
			   nameValuePairs.add(new BasicNameValuePair("idZawodnika",idZawodnika));
			   // Sent as "0", "1" or "2".
			   nameValuePairs.add(new BasicNameValuePair("trybskanera",String.valueOf(trybskanera).trim()));
               httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
               httpclient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));       
               HttpResponse response=httpclient.execute(httppost);
               InputStream inputstream=response.getEntity().getContent(); // pobieramy content strony
               BufferedReader r=new BufferedReader(new InputStreamReader(inputstream)); // wpisujemy bufferedReader wszystkie dane
               String line="";
               while ((line=r.readLine())!=null){
                    odpowiedz=odpowiedz+line;
               }
           }catch (ClientProtocolException e){
               	 runOnUiThread(new Runnable(){
               	    public void run(){
               	       Toast.makeText(getApplicationContext(),"Brak Internetu / Failure connection",Toast.LENGTH_LONG).show();
               	    }
               	 });
               }catch (IOException e){
               	 runOnUiThread(new Runnable(){
               	    public void run(){
               	       Toast.makeText(getApplicationContext(),"Brak Internetu / Failure connection",Toast.LENGTH_LONG).show();
               	    }
               	 });
               }finally{
                    // Releases the connection whether the request succeeded or failed.
                    httpclient.getConnectionManager().shutdown();
               }
           return odpowiedz;
     }
       @Override
       protected void onProgressUpdate(Integer... progress){
       }
   }
}
