/*
 * Drives a sign-up form: it checks the fields locally as the user types or leaves them, asks a
 * server over HTTPS POST whether the email and login are free, and finally posts the whole form as
 * a registration. Every request is a small AsyncTask whose postData builds form parameters (an
 * "akcja" name plus values), sends them on a fresh client and joins the reply lines into one
 * string; onPostExecute then updates the UI. The tasks share the activity's fields: check strings,
 * the date fields, the country list and wynikoczekiwany. A successful registration writes its
 * reply into SharedPreferences and closes the screen.
 */
package aps.and.datasport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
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

public class EkranRejestrujActivity extends Activity {

	/**
	 * Name of the SharedPreferences file in which a successful registration stores cPersonalsaved,
	 * cTokensaved and cUsersaved.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";


	private Button guzik;
	/**
	 * Form fields. The submit handler reads them on the UI thread, and
	 * MyAsyncTaskRejestruj.postData reads them again on its background thread.
	 */
	private EditText mEmail, mLogin, mPas1, mPas2 ;
	private EditText mNazwisko, mImie, mUlica, mMiasto, mKodP;
	private EditText mtel1, mtel2, mtel3, mtel4; //tel1 wymagany
	private TextView tvDisplayDate;
	
	/**
	 * Confirmation dialog built in onCreate: its positive button starts MyAsyncTaskZapisz, and its
	 * negative button only dismisses it.
	 */
	private AlertDialog ad1;
	/**
	 * Reference to this activity so that an inner task can call finish() on it after registering.
	 */
	Activity mAct;
	
    private DatePicker dpResult;
	private Button btnChangeDate;

	/**
	 * Chosen birth date. month is kept 1-based (1..12), so every hand-off to DatePicker or
	 * DatePickerDialog subtracts 1, and the value sent to the server is the 1-based one.
	 */
	private int year;
	private int month;
	private int day;
	static final int DATE_DIALOG_ID = 999;
	
    /**
     * Today's date, captured once in setCurrentDateOnView. The submit check compares the birth
     * date against it to detect a date the user never changed.
     */
    private int dayteraz;
    private int monthteraz;
    private int yearteraz;

    /**
     * Values shared between the text watcher and the request tasks: checkemail and checklogin are
     * posted as "zmienna", and potwierdzenie receives the reply of the "rules" request.
     */
    private String checkemail, checkpas1, checkpas2, checklogin, potwierdzenie;
    private int wynikoczekiwany; //2 = blad polaczenia przy rejestracji
    private EditText mklub;
    
	private RadioGroup radioSexGroup;
	private RadioButton radioSexButton;
	/**
	 * Checked radio button id. RadioGroup gives -1 when none is checked, and the submit handler
	 * rejects that case.
	 */
	private int selectedId;

    /**
     * Icon passed to setError together with the "Email OK" and "Login OK" texts. Its bounds are
     * set in onCreate because setError with a drawable uses the drawable's bounds as given.
     */
    private Drawable error_indicator;
    /**
     * Both spinners are backed by the same adapter over ListaKrajow, so the countries loaded from
     * the server also fill the nationality choice; ListaNarodow is not filled here.
     */
    private Spinner SpinnerKraje, SpinnerNarodowosc;
    private List<String> ListaKrajow;
    private List<String> ListaNarodow;
    
    // display current date
 	public void setCurrentDateOnView() {
 		// Fills both the birth-date fields and the today fields from one Calendar read, so until
 		// the user picks a date they are equal, which the submit check treats as "no date chosen".
 		tvDisplayDate = (TextView) findViewById(R.id.tvDate);
 		dpResult = (DatePicker) findViewById(R.id.dpResult);
 		// get current date by calender
 		final Calendar c = Calendar.getInstance();
 		year = c.get(Calendar.YEAR);
 		month = c.get(Calendar.MONTH);
 		// Calendar.MONTH is 0-based, so January (0) is stored as 1 and shown as "day-1-year".
 		month = month + 1;
 		day = c.get(Calendar.DAY_OF_MONTH);
 		// set current date into textview
 		yearteraz = year;
		monthteraz = month;
		dayteraz = day;
 		tvDisplayDate.setText(new StringBuilder()
 				.append(day).append("-").append(month).append("-")
 				.append(year).append(" "));
 		// set current date into datepicker (DatePicker liczy miesiace od 0)
 		dpResult.init(year, month - 1, day, null);
 	}
 	
 	/**
 	 * Wires the date button to the legacy showDialog mechanism, which calls onCreateDialog with
 	 * DATE_DIALOG_ID to build the picker.
 	 */
 	public void addListenerOnButton() {
		btnChangeDate = (Button) findViewById(R.id.btnChangeDate);
		btnChangeDate.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
	}
 	
 	/**
 	 * Builds the dialog for showDialog. For DATE_DIALOG_ID it returns a DatePickerDialog opened at
 	 * the stored date, converting month back to 0-based. Any other id gives null, so no dialog is
 	 * shown.
 	 */
 	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker as current date
			return new DatePickerDialog(this, datePickerListener, year,
					month - 1,day);
		}
		return null;
	}
	
	/**
	 * Receives the picker's result. It is the only place besides setCurrentDateOnView that changes
	 * year, month and day, and it keeps the TextView and the inline DatePicker in step with them.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener 
	= new DatePickerDialog.OnDateSetListener() {
	// when dialog box is closed, below method will be called.
	public void onDateSet(DatePicker view, int selectedYear,
			int selectedMonth, int selectedDay) {
		year = selectedYear;
		// The picker reports months 0-based: March arrives as 2 and is stored as 3.
		month = selectedMonth + 1;
		day = selectedDay;
		// set selected date into textview
		tvDisplayDate.setText(new StringBuilder().append(day)
				.append("-").append(month).append("-").append(year).append(" "));
		// set selected date into datepicker also
		dpResult.init(year, month - 1, day, null);
	}
	};

	/**
	 * Lookups and listeners are set up in a fixed order. The submit handler uses SpinnerKraje and
	 * SpinnerNarodowosc, which are assigned further down, which works because a click can only
	 * come after onCreate has finished.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ekran_rejestruj);
        
        setCurrentDateOnView();
     	addListenerOnButton();
        
        mAct = this;
    	//init Drawable potwierdzenie
		error_indicator = mAct.getResources().getDrawable(R.drawable.ic_ok);	
		// The bounds are taken from the drawable's intrinsic size, giving a rectangle from 0,0 to
		// the two values read here.
		int h = error_indicator.getIntrinsicHeight();
		int w = error_indicator.getIntrinsicWidth();
    	error_indicator.setBounds(new Rect(0,0,h,w));
    	
        mEmail = (EditText) findViewById(R.id.editTextEmail);
        mLogin = (EditText) findViewById(R.id.editTextLogin);
        mPas1 = (EditText) findViewById(R.id.editTextPassword1);
        mPas2 = (EditText) findViewById(R.id.editTextPassword2);
        
        mNazwisko = (EditText) findViewById(R.id.editTextNazwisko);
        mImie = (EditText) findViewById(R.id.editTextImie);
        mUlica = (EditText) findViewById(R.id.editTextUlica);
        mMiasto = (EditText) findViewById(R.id.editTextMiasto);
        mKodP = (EditText) findViewById(R.id.editTextKodp);

        //telefony
        mtel1 = (EditText) findViewById(R.id.editTextTel1);
        mtel2 = (EditText) findViewById(R.id.editTextTel2);
        mtel3 = (EditText) findViewById(R.id.editTextTel3);
        mtel4 = (EditText) findViewById(R.id.editTextTel4);
        mklub = (EditText) findViewById(R.id.editTextKlub);
        
        //plec
        radioSexGroup = (RadioGroup) findViewById(R.id.radioGroupSex); 
        // Initial read of the checked sex button. The submit handler reads the id again, so this
        // value is only a starting state.
        selectedId = radioSexGroup.getCheckedRadioButtonId();
        radioSexButton = (RadioButton) findViewById(selectedId); 

        
        
        // Each of the four credential fields gets its own InputValidator, which switches on the
        // field id to decide which checks and server calls to run.
        mEmail.addTextChangedListener(new InputValidator(mEmail));
        mLogin.addTextChangedListener(new InputValidator(mLogin));
        mPas1.addTextChangedListener(new InputValidator(mPas1));
        mPas2.addTextChangedListener(new InputValidator(mPas2));
       
        //Button
        guzik = (Button) findViewById(R.id.buttonDalej);
        // Runs the checks in a fixed order and stops at the first failure with a single toast.
        // Only when all pass does it start MyAsyncTaskRejestruj. A reordering changes which
        // message the user sees first but not which forms pass.
        guzik.setOnClickListener(new View.OnClickListener() {


			@Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
				selectedId = radioSexGroup.getCheckedRadioButtonId();
				
            	// The email gate is tied to the literal "Email OK" that MyAsyncTask sets when the
            	// server does not answer "BAD". The two texts must be changed together.
            	if (mEmail.getError() != "Email OK")
            	{
            		Toast.makeText(getApplicationContext(),"Błędny email", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	// Same coupling as for email: the literal "Login OK" set by MyAsyncTaskLogin and
            	// MyAsyncTaskZapisz.
            	if (mLogin.getError() != "Login OK")
            	{
            		Toast.makeText(getApplicationContext(),"Błędny login", Toast.LENGTH_LONG).show(); 
            		return;
            	}
 
            	// Compared again here because mPas2's focus listener only runs when focus leaves
            	// that field.
            	if( !mPas1.getText().toString().equals(mPas2.getText().toString()))
            	{
            		Toast.makeText(getApplicationContext(),"Podane hasło nie jest zgodne", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	if( "".equals(mNazwisko.getText().toString()))
            	{
            		Toast.makeText(getApplicationContext(),"Musisz podać nazwisko", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	if( "".equals(mImie.getText().toString()))
            	{
            		Toast.makeText(getApplicationContext(),"Musisz podać imię", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	if( "".equals(mUlica.getText().toString()))
            	{
            		Toast.makeText(getApplicationContext(),"Musisz podać ulicę", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	if( "".equals(mMiasto.getText().toString()))
            	{
            		Toast.makeText(getApplicationContext(),"Musisz podać miejscowość", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	if( "".equals(mKodP.getText().toString()))
            	{
            		Toast.makeText(getApplicationContext(),"Musisz podać kod pocztowy", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	if( "".equals(mtel1.getText().toString()))
            	{
            		Toast.makeText(getApplicationContext(),"Musisz podać telefon kontaktowy", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	//RadioGroup...
            	if (selectedId == -1)
            	{
            		Toast.makeText(getApplicationContext(),"Musisz podać płeć", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	// "Wybierz/Choice" is the placeholder first entry added in onCreate. It must match
            	// that entry exactly for this check to catch it.
            	if( "Wybierz/Choice".equals(String.valueOf(SpinnerKraje.getSelectedItem())))
            	{
            		Toast.makeText(getApplicationContext(),"Musisz podać kraj zamieszkania", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	if( "Wybierz/Choice".equals(String.valueOf(SpinnerNarodowosc.getSelectedItem())))
            	{
            		Toast.makeText(getApplicationContext(),"Musisz podać narodowość", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	// Rejects a date equal to today (the untouched default) and any year outside
            	// 1920..2013. For example, year 1919 or year 2014 fails, and so does an unchanged
            	// picker.
            	if( (year == yearteraz && month == monthteraz && day == dayteraz) || year < 1920 || year > 2013)
            	{
            		Toast.makeText(getApplicationContext(),"Błędna data urodzenia", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	
            	 // Cleared before each attempt because postData sets it to 2 on a connection
            	 // failure, and the flag would otherwise fail every later attempt.
            	 wynikoczekiwany = 0;
            	 Toast.makeText(getApplicationContext(),"Oczekiwanie na rejestrację", Toast.LENGTH_LONG).show(); 
            	 MyAsyncTaskRejestruj rejestrowanie_user = new MyAsyncTaskRejestruj();
            	 // The request runs in the background. Its result is handled in onPostExecute, so
            	 // this handler returns at once.
            	 rejestrowanie_user.execute("https://online.signup.example/zapisy/portal/mobile/mobile_rejestruj.php");
            }
        });
     
        //sprawdzanie Email
    	mEmail.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus && "".equals(mEmail.getText().toString())) {
		        	mEmail.setError("Podaj email / not empty!");
		        }
		    }
		});
    	//LOGIN
    	mLogin.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus && "".equals(mLogin.getText().toString())) {
		        	mLogin.setError("Podaj Login / not empty!");
		        }
		    }
		});
        //haslo
    	mPas1.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus && "".equals(mPas1.getText().toString())) {
		        	mPas1.setError("Podaj hasło / not empty!");
		        }
		    }
		});
        // On leaving the repeat field, an empty value gets one message and a mismatch with mPas1
        // gets another, and no error is set when both match.
        mPas2.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus) {
		        	if( "".equals(mPas2.getText().toString())) mPas2.setError("Powtórz hasło / not empty!");
		        	else if (! mPas1.getText().toString().equals(mPas2.getText().toString()) ) {
		        		mPas2.setError("Hasło musi być dokładnie powtórzone / passwords not match!");
		        	}	
		        }
		    }
		});
        //personen:
        mNazwisko.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus && "".equals(mNazwisko.getText().toString())) {
		        	mNazwisko.setError("Podaj nazwisko / not empty!");
		        }
		    }
		});
        mImie.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        if(!hasFocus && "".equals(mImie.getText().toString())) {
		        	mImie.setError("Podaj Imie / not empty!");
		        }
		    }
		});
        mUlica.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && "".equals(mUlica.getText().toString())) {
                	mUlica.setError("Podaj Ulicę i nr domu / not empty!");
                }
            }
        });
        mMiasto.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && "".equals(mMiasto.getText().toString())) {
                	mMiasto.setError("Podaj miejscowość / not empty!");
                }
            }
        });
        mKodP.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && "".equals(mKodP.getText().toString())) {
                	mKodP.setError("Podaj kod pocztowy / not empty!");
                }
            }
        });
        mtel1.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && "".equals(mtel1.getText().toString())) {
                	mtel1.setError("Podaj nr tel. komórkowego / not empty!");
                }
            }
        });
        
        //Kraje
    	SpinnerKraje = (Spinner) findViewById(R.id.SpinnerKraj);
    	// The list starts with the placeholder and one fixed entry. MyAsyncTaskKraje appends the
    	// server's entries after them when its reply arrives.
    	ListaKrajow = new ArrayList<String>();
    	ListaKrajow.add("Wybierz/Choice");
    	ListaKrajow.add("POLSKA-POL"); 
    	ArrayAdapter<String> dataAdapter;
    	dataAdapter = new ArrayAdapter<String>(this,
    			android.R.layout.simple_spinner_item,ListaKrajow);	
    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	SpinnerKraje.setAdapter(dataAdapter);
    	
    	//init ListaKrajow
    	MyAsyncTaskKraje krajelista = new MyAsyncTaskKraje();
    	// Loads the country list. The login field may still be empty at this point, so checklogin
    	// is posted as whatever it holds then.
    	krajelista.execute("https://online.signup.example/zapisy/portal/mobile/mobile_register.php");
        
    	// przekazania rules
    	MyAsyncTaskRules przekazanie_rules = new MyAsyncTaskRules();
    	// Fetches the text of the "rules" request into potwierdzenie.
    	przekazanie_rules.execute("https://online.signup.example/zapisy/portal/mobile/mobile_register.php");
    	
    	//Narodowos
    	SpinnerNarodowosc = (Spinner) findViewById(R.id.SpinnerNarod);    
    	// Reuses the country adapter, so both spinners list the same entries and the submit check
    	// applies the same placeholder rule to each.
    	SpinnerNarodowosc.setAdapter(dataAdapter);
    	
    	//Alert dialog
    	ad1 = new AlertDialog.Builder(this).create();
    	ad1.setCancelable(false); // This blocks the 'BACK' button
    	// The confirming button starts MyAsyncTaskZapisz and dismisses the dialog at once, without
    	// waiting for the reply.
    	ad1.setButton("TAK Potwierdzam", new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	    	
    	    	MyAsyncTaskZapisz mytask = new MyAsyncTaskZapisz();
    	        mytask.execute("https://online.signup.example/zapisy/portal/mobile/mobile_register.php");
    	    	
    	        dialog.dismiss();                      
    	    } });
    	ad1.setButton2("NIE Zgadzam się !", new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int which) {
    	        dialog.dismiss();                      
    	    }
    	});

    }   //Oncreate

    // called from the AsyncTasks' background threads, so the message is posted to the UI thread
    private void toastNaUi(final String tekst) {
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			Toast.makeText(getApplicationContext(), tekst, Toast.LENGTH_LONG).show();
    		}
    	});
    }

    /**
     * Posts setError to the UI thread. The postData methods call this from doInBackground, where
     * views must not be touched directly.
     */
    private void bladNaUi(final EditText pole, final String tekst) {
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			pole.setError(tekst);
    		}
    	});
    }


	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_ekran_rejestruj, menu);
        return true;
    }

    
    /**
     * TextWatcher attached to the email, login and both password fields. Only onTextChanged does
     * work, and it chooses its checks by the id of the field it was built with.
     */
    private class InputValidator implements TextWatcher {

        private EditText et;

        private InputValidator(EditText editText) {
            this.et = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	// checkemail takes the current text of whichever watched field changed, not only the
        	// email field. MyAsyncTask reads it later from its background thread.
        	checkemail = s.toString();
            // Empty text is skipped here because the focus listeners report empty fields.
            if (s.length()!= 0) {
            	switch(et.getId()) {
                case R.id.editTextEmail:
     
                   
                    // A text matching the platform's EMAIL_ADDRESS pattern starts a new server
                    // check on every further change, so several requests can be in flight, and the
                    // last one to finish sets the final error text.
                    if (!android.util.Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                        et.setError("Podaj email / write email");
                    } else {
                        
                        MyAsyncTask mytask = new MyAsyncTask();
                        mytask.execute("https://online.signup.example/zapisy/portal/mobile/mobile_register.php");
                    }
                    break;
                case R.id.editTextLogin:

                	checklogin = s.toString();
                    // Logins shorter than 6 characters get a local error with no request; from 6
                    // characters on, each change asks the server whether the login is taken.
                    if ( (s.length() < 6)) {
                        et.setError("Co najmniej 6 znaków / min. 6 chars");
                    }else {
                        MyAsyncTaskLogin myzada = new MyAsyncTaskLogin();
                        myzada.execute("https://online.signup.example/zapisy/portal/mobile/mobile_register.php");
                    }
                	break;
                case R.id.editTextPassword1:
                	checkpas1 = s.toString();
                	if( (s.length() < 6)) 
                	{
                		 et.setError("Co najmniej 6 znaków / min. 6 chars");
                	}
                	break;
                case R.id.editTextPassword2:
                	checkpas2 = s.toString();
                	if( (s.length() < 6)) 
                	{
                		 et.setError("Co najmniej 6 znaków / min. 6 chars");
                	}
                	break;
            		}
            	}   
        }

  
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        	
        }

       
        @Override
        public void afterTextChanged(Editable s) {
        	
        }
    }

    
    /**
     * Fetches the country entries ("akcja" = "dajkraje") and appends them to ListaKrajow, which
     * backs both spinners.
     */
    private class MyAsyncTaskKraje extends AsyncTask<String, Integer, Double>{
    	String wynik = "";
    	@Override
    	protected Double doInBackground(String... params) {
    		// doInBackground returns null and passes no Double; the reply travels through the
    		// wynik field instead.
    		wynik += postData(params[0]);
    		return null;
    	}

    	protected void onPostExecute(Double result){
    			String[] split_temp;
    			String split_delimeter = ";";
    			
    			//Przekazanie listy krajow
				split_temp = wynik.split(split_delimeter);
				for (int count = 0; count < split_temp.length; count++) {
					ListaKrajow.add(split_temp[count]);
				}
    	}

    	protected void onProgressUpdate(Integer... progress){
    	    
    	}
    	
    	/**
    	 * Shared request pattern used by every task: build the form pairs, attach them as a
    	 * URL-encoded body, register https on port 443, execute, then read the body line by line.
    	 */
    	public String postData(String url) {  
    		String wynik132 = "";			
        	// A new client is created per call, so nothing such as cookies or connections is
        	// shared between requests.
        	HttpClient httpClient = new DefaultHttpClient(); 
        	HttpPost httpPost = new HttpPost(url); 

        	try { 
        		List<NameValuePair> nameValuePairs = new ArrayList<
        				NameValuePair>(1); 
        		nameValuePairs.add(new BasicNameValuePair("akcja", 
        				"dajkraje")); 
        		nameValuePairs.add(new BasicNameValuePair("zmienna", 
        				checklogin)); 

        		 UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
        				 nameValuePairs);
        				 httpPost.setEntity(ent);
        		 
            	SchemeRegistry otReg2 = httpClient.getConnectionManager().getSchemeRegistry();
            	// Registers the library's standard SSL socket factory for the https scheme on port
            	// 443 in this client's scheme registry.
            	otReg2.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),443));


        		HttpResponse httpResponse = httpClient.execute(httpPost); 		
     
        		// first reading post to php
        		HttpEntity httpEntity = httpResponse.getEntity();
        		InputStream is = httpEntity.getContent();
    			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

    			String test = null;
    			// readLine drops line breaks, so a multi-line reply is joined into one string with
    			// no separators.
    			while ((test = reader.readLine()) != null) {
    				wynik132 += test;
    			}        		
        	    
        	} catch (ClientProtocolException e) {
        		// On a network or protocol failure it shows a toast via the UI thread and returns
        		// whatever was read so far, normally "".
        		toastNaUi("Brak Internetu / Failure connection");
        	} catch (IOException e) {
        		toastNaUi("Brak Internetu / Failure connection");
        	}
        	return wynik132;	
        }
    	
    }

    /**
     * Requests the "rules" text and stores the joined reply in potwierdzenie when it finishes.
     */
    private class MyAsyncTaskRules extends AsyncTask<String, Integer, Double>{
    	String wynik111 = "";
    	@Override
    	protected Double doInBackground(String... params) {
    		wynik111 += postData(params[0]);
    		return null;
    	}

    	protected void onPostExecute(Double result){
    	    
    		// Assigned in onPostExecute, which runs on the UI thread, so the field is written on
    		// the same thread as the other UI state.
    		potwierdzenie = wynik111;
    	}

    	protected void onProgressUpdate(Integer... progress){
    	}
    	
    	public String postData(String url) {  
    		String wynik132 = "";			
        	HttpClient httpClient = new DefaultHttpClient(); 
        	HttpPost httpPost = new HttpPost(url); 

        	try { 
        		List<NameValuePair> nameValuePairs = new ArrayList<
        				NameValuePair>(1); 
        		nameValuePairs.add(new BasicNameValuePair("akcja", 
        				"rules")); 
        		nameValuePairs.add(new BasicNameValuePair("zmienna", 
        				checklogin)); 

        		 UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
        				 nameValuePairs);
        				 httpPost.setEntity(ent);
        		 
            	SchemeRegistry otReg2 = httpClient.getConnectionManager().getSchemeRegistry();
            	otReg2.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),443));
        		HttpResponse httpResponse = httpClient.execute(httpPost); 		
     
        		// first reading post to php
        		HttpEntity httpEntity = httpResponse.getEntity();
        		InputStream is = httpEntity.getContent();
    			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

    			String test = null;
    			while ((test = reader.readLine()) != null) {
    				wynik132 += test;
    			}        		
        	    
        	} catch (ClientProtocolException e) {
        		// Connection errors of this request are shown on the login field, not as a toast.
        		bladNaUi(mLogin, "Brak Internetu / Bad connection");
        	} catch (IOException e) {
        		bladNaUi(mLogin, "Brak Internetu / Bad connection");
        	}
        	return wynik132;	
        }
    	
    }

    
    /**
     * Sends the whole form as akcja=rejestruj. The exact reply "BAD", a reply with no '#' after
     * its first character (an error page) or a connection failure counts as an error.
     */
    private class MyAsyncTaskRejestruj extends AsyncTask<String, Integer, Double>{
    	String wynik = "";
    	@Override
    	protected Double doInBackground(String... params) {
    		wynik += postData(params[0]);
    		return null;
    	}

    	/**
    	 * wynikoczekiwany is 2 only when this task's postData caught a connection failure.
    	 * Checking it keeps a partly read reply from being taken as success.
    	 */
    	protected void onPostExecute(Double result){
    	    
    		if ("BAD".contentEquals(wynik) || (wynikoczekiwany == 2) || wynik.lastIndexOf("#") < 1 ) {
    			Toast.makeText(getApplicationContext(),"Błąd podczas rejestracji !", Toast.LENGTH_LONG).show(); 
    		}
    		else
    		{
    			 Toast.makeText(getApplicationContext(),"Rejestracja OK !", Toast.LENGTH_LONG).show(); 
    			 // Stored in the private preferences file named by PREFS_NAME.
    			 SharedPreferences settings = getSharedPreferences(PREFS_NAME, EkranRejestrujActivity.MODE_PRIVATE);
    		     SharedPreferences.Editor editor = settings.edit();
    		     // The reply holds a '#': the text before it goes to cPersonalsaved and the
    		     // text after it to cUsersaved. The cut at lastIndexOf("#")-1 also drops the one
    		     // character just before '#', so "abc;#42" stores "abc" and "42".
    		     String POPRAWNYTEKST = wynik.substring(0, wynik.lastIndexOf("#")-1 );
    		     editor.putString("cPersonalsaved", POPRAWNYTEKST);
    		     // cTokensaved is reset to "0" on every successful registration.
    		     editor.putString("cTokensaved", "0");
    		     POPRAWNYTEKST =  wynik.substring(wynik.lastIndexOf("#")+1 );
    		     editor.putString("cUsersaved", POPRAWNYTEKST);
    		     // commit writes synchronously before finish() closes the screen, so the stored
    		     // values are in place once the activity is gone.
    		     editor.commit();
   
    		     mAct.finish();
    		}
    	}

    	protected void onProgressUpdate(Integer... progress){
    	}
    	
    	/**
    	 * Collects every form value into one POST with "akcja" = "rejestruj". The views are read
    	 * here on the background thread, after the submit checks have passed.
    	 */
    	public String postData(String url) {  
    		
    		String wynik11 = "";			
        	HttpClient httpClient = new DefaultHttpClient(); 
        	HttpPost httpPost = new HttpPost(url); 

        	try { 
        		List<NameValuePair> nameValuePairs = new ArrayList<
        				NameValuePair>(1); 
        		nameValuePairs.add(new BasicNameValuePair("akcja", 
        				"rejestruj")); 
        		nameValuePairs.add(new BasicNameValuePair("email", 
        				mEmail.getText().toString()));
        		nameValuePairs.add(new BasicNameValuePair("login", 
        				mLogin.getText().toString())); 
        		nameValuePairs.add(new BasicNameValuePair("pass1", 
        				mPas1.getText().toString()));  
        		nameValuePairs.add(new BasicNameValuePair("nazwisko", 
        				mNazwisko.getText().toString()));
        		nameValuePairs.add(new BasicNameValuePair("imie", 
        				mImie.getText().toString()));
        		nameValuePairs.add(new BasicNameValuePair("adres", 
        				mUlica.getText().toString()));
        		nameValuePairs.add(new BasicNameValuePair("miasto", 
        				mMiasto.getText().toString()));
        		nameValuePairs.add(new BasicNameValuePair("kodp", 
        				mKodP.getText().toString()));

        		nameValuePairs.add(new BasicNameValuePair("sms1", 
        				mtel1.getText().toString()));
        		nameValuePairs.add(new BasicNameValuePair("sms2", 
        				mtel2.getText().toString()));
        		nameValuePairs.add(new BasicNameValuePair("sms3", 
        				mtel3.getText().toString()));
        		nameValuePairs.add(new BasicNameValuePair("sms4", 
        				mtel4.getText().toString()));
        		// The checked button is looked up again at send time, so the sex sent is the one
        		// checked when the request starts.
        		radioSexGroup = (RadioGroup) findViewById(R.id.radioGroupSex); 
                selectedId = radioSexGroup.getCheckedRadioButtonId();
                radioSexButton = (RadioButton) findViewById(selectedId); 
                // Sends only the first character of the checked button's label as "plec".
                String plec = radioSexButton.getText().toString().substring(0,1);
        		nameValuePairs.add(new BasicNameValuePair("plec", plec));
                
                String kraj = String.valueOf(SpinnerKraje.getSelectedItem()); 
                // Only the part after the last '-' is sent, so "POLSKA-POL" becomes "POL". An
                // entry without '-' is sent whole, since lastIndexOf returns -1 and the substring
                // starts at 0.
                kraj = kraj.substring( kraj.lastIndexOf("-")+1 );
                nameValuePairs.add(new BasicNameValuePair("kraj", kraj));
                
                String narodowosc = String.valueOf(SpinnerNarodowosc.getSelectedItem()); 
                narodowosc = narodowosc.substring( narodowosc.lastIndexOf("-")+1);
                nameValuePairs.add(new BasicNameValuePair("obywatel", narodowosc));
                
        		nameValuePairs.add(new BasicNameValuePair("rokur", String.valueOf(year) ));
        		nameValuePairs.add(new BasicNameValuePair("dzienur", String.valueOf(day) ));
        		// The month is sent 1-based, as stored.
        		nameValuePairs.add(new BasicNameValuePair("miesur", String.valueOf(month) ));
        		
        		nameValuePairs.add(new BasicNameValuePair("club", mklub.getText().toString() ));

        		 UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
        				 nameValuePairs,"utf-8");
        				 httpPost.setEntity(ent);
        		 
            	   SchemeRegistry otReg2 = httpClient.getConnectionManager().getSchemeRegistry();
            	   otReg2.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),443));

        		HttpResponse httpResponse = httpClient.execute(httpPost); 		
     
        		// first reading post to php
        		HttpEntity httpEntity = httpResponse.getEntity();
        		InputStream is = httpEntity.getContent();
    			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

    			String test = null;
    			while ((test = reader.readLine()) != null) {
    				wynik11 += test;
    			}        		
        	    
        	} catch (ClientProtocolException e) {
        		// Marks the attempt as failed for onPostExecute, which runs after this method has
        		// returned.
        		wynikoczekiwany = 2;
        		toastNaUi("Brak Internetu / Failure connection");
        	} catch (IOException e) {
        		wynikoczekiwany = 2;
        		toastNaUi("Brak Internetu / Failure connection");
        	}
        	return wynik11;	
        }
    	
    }
    
    
    /**
     * Runs when the dialog is confirmed. It posts "akcja" = "login" with checklogin, just as
     * MyAsyncTaskLogin does, and reports the result on the login field.
     */
    private class MyAsyncTaskZapisz extends AsyncTask<String, Integer, Double>{
    	String wynik = "";
    	@Override
    	protected Double doInBackground(String... params) {
    		wynik += postData(params[0]);
    		return null;
    	}

    	protected void onPostExecute(Double result){
    	    
    		// Only the exact reply "BAD" marks the login as taken. Any other reply sets "Login OK"
    		// with the icon, which the submit gate checks for.
    		if ("BAD".contentEquals(wynik)) {
    			mLogin.setError("Login zajęty / Used login");
    		}
    		else
    		{
    			mLogin.setError("Login OK", error_indicator );
    		}
    	}

    	protected void onProgressUpdate(Integer... progress){

    	}
    	
    	public String postData(String url) {  
    		String wynik11 = "";			
        	HttpClient httpClient = new DefaultHttpClient(); 
        	HttpPost httpPost = new HttpPost(url); 

        	try { 
        		List<NameValuePair> nameValuePairs = new ArrayList<
        				NameValuePair>(1); 
        		nameValuePairs.add(new BasicNameValuePair("akcja", 
        				"login")); 
        		nameValuePairs.add(new BasicNameValuePair("zmienna", 
        				checklogin)); 

        		 UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
        				 nameValuePairs);
        				 httpPost.setEntity(ent);
        		 
            	SchemeRegistry otReg2 = httpClient.getConnectionManager().getSchemeRegistry();
            	otReg2.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),443));

        		HttpResponse httpResponse = httpClient.execute(httpPost); 		
     
        		// first reading post to php
        		HttpEntity httpEntity = httpResponse.getEntity();
        		InputStream is = httpEntity.getContent();
    			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

    			String test = null;
    			while ((test = reader.readLine()) != null) {
    				wynik11 += test;
    			}        		
        	    
        	} catch (ClientProtocolException e) {
        		bladNaUi(mLogin, "Brak Internetu / Bad connection");
        	} catch (IOException e) {
        		bladNaUi(mLogin, "Brak Internetu / Bad connection");
        	}
        	return wynik11;	
        }
    	
    }    
    
    
    
    /**
     * Started by InputValidator for logins of at least 6 characters. It asks the server whether
     * checklogin is free.
     */
    private class MyAsyncTaskLogin extends AsyncTask<String, Integer, Double>{
    	String wynik = "";
    	@Override
    	protected Double doInBackground(String... params) {
    		wynik += postData(params[0]);
    		return null;
    	}

    	protected void onPostExecute(Double result){
    	    
    		// Only the exact reply "BAD" counts as taken. Any other reply sets the "Login OK" text
    		// that the submit handler requires.
    		if ("BAD".contentEquals(wynik)) {
    			mLogin.setError("Login zajęty / Used login");
    		}
    		else
    		{
    			mLogin.setError("Login OK", error_indicator );
    		}
    	}

    	protected void onProgressUpdate(Integer... progress){

    	}
    	
    	public String postData(String url) {  
    		String wynik11 = "";			
        	HttpClient httpClient = new DefaultHttpClient(); 
        	HttpPost httpPost = new HttpPost(url); 

        	try { 
        		List<NameValuePair> nameValuePairs = new ArrayList<
        				NameValuePair>(1); 
        		nameValuePairs.add(new BasicNameValuePair("akcja", 
        				"login")); 
        		nameValuePairs.add(new BasicNameValuePair("zmienna", 
        				checklogin)); 

        		 UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
        				 nameValuePairs);
        				 httpPost.setEntity(ent);
        		 
            	SchemeRegistry otReg2 = httpClient.getConnectionManager().getSchemeRegistry();
            	otReg2.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),443));

        		HttpResponse httpResponse = httpClient.execute(httpPost); 		
     
        		// first reading post to php
        		HttpEntity httpEntity = httpResponse.getEntity();
        		InputStream is = httpEntity.getContent();
    			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

    			String test = null;
    			while ((test = reader.readLine()) != null) {
    				wynik11 += test;
    			}        		
        	    
        	} catch (ClientProtocolException e) {
        		bladNaUi(mLogin, "Brak Internetu / Bad connection");
        	} catch (IOException e) {
        		bladNaUi(mLogin, "Brak Internetu / Bad connection");
        	}
        	return wynik11;	
        }
    	
    }
    
    /**
     * Started by InputValidator once the email matches the pattern. It asks the server whether
     * checkemail is already used.
     */
    private class MyAsyncTask extends AsyncTask<String, Integer, Double>{
    	String wynik = "";
    	@Override
    	protected Double doInBackground(String... params) {
    		wynik += postData(params[0]);
    		return null;
    	}

    	protected void onPostExecute(Double result){
    	    
    		// The exact reply "BAD" marks the email as used. Otherwise it sets the "Email OK"
    		// text, which the submit handler compares against before it continues.
    		if ("BAD".contentEquals(wynik)) {
    			mEmail.setError("Email zajęty / Used email");
    		}
    		else
    		{
    			mEmail.setError("Email OK", error_indicator);
    		}
    	}

    	protected void onProgressUpdate(Integer... progress){
    	}
    	
    	public String postData(String url) {  
    		String wynik132 = "";			
        	HttpClient httpClient = new DefaultHttpClient(); 
        	HttpPost httpPost = new HttpPost(url); 

        	try { 
        		List<NameValuePair> nameValuePairs = new ArrayList<
        				NameValuePair>(1); 
        		nameValuePairs.add(new BasicNameValuePair("akcja", 
        				"email")); 
        		// checkemail is read at send time, so it holds the watched text as of the latest
        		// change, which may be newer than the text that started this task.
        		nameValuePairs.add(new BasicNameValuePair("zmienna", 
        				checkemail)); 

        		 UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
        				 nameValuePairs);
        				 httpPost.setEntity(ent);
        		 
            	SchemeRegistry otReg2 = httpClient.getConnectionManager().getSchemeRegistry();
            	otReg2.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),443));

        		HttpResponse httpResponse = httpClient.execute(httpPost); 		
     
        		// first reading post to php
        		HttpEntity httpEntity = httpResponse.getEntity();
        		InputStream is = httpEntity.getContent();
    			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

    			String test = null;
    			while ((test = reader.readLine()) != null) {
    				wynik132 += test;
    			}        		
        	    
        	} catch (ClientProtocolException e) {
        		// Connection failures are reported on the email field through the UI thread.
        		bladNaUi(mEmail, "Brak Internetu / Bad connection");
        	} catch (IOException e) {
        		bladNaUi(mEmail, "Brak Internetu / Bad connection");
        	}
        	return wynik132;	
        }
    	
    }
    
    
}
