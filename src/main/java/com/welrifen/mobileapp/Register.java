/*
 * Collects a driver's first and last name, email, driver type and vehicle count, and registers
 * them with a remote service. It then initializes the app session from a second service call
 * before moving on. Both buttons run the same steps: check the fields, POST the registration, save
 * each response line to the private file "DTNAMID", then read that file back as the mpi value.
 * Next it fetches the initialization JSON for that mpi and the last known location and builds the
 * session's profile, brands, special services and driver types. It ends by opening Profile or
 * ThankYou, depending on which button was pressed.
 */
package com.welrifen.mobileapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The registration screen; the application context must be a MobileSession because onCreate casts
 * it.
 */
public class Register extends Activity implements View.OnClickListener {
	
	EditText ln;
	EditText fn;
	EditText email;
	EditText vehicles;
	ImageButton btnReg;
	ImageButton btnProfile;
	
	Spinner spinner;
	
	ProgressDialog dialog;
   
	MobileSession session;
	
	/**
	 * Adapter over the session's driver-type descriptions; the spinner position it yields indexes
	 * the parallel array from getDriverTypeIds.
	 */
	protected ArrayAdapter<String> mAdapter;
	JSONArray dtKeys;
	JSONArray dtJValues;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the screen opens, even though it holds text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		session = (MobileSession)getApplicationContext();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration);
		
		((TextView) findViewById(R.id.regTitle)).setTypeface(session.getAppFont());
		((TextView) findViewById(R.id.regLine1)).setTypeface(session.getAppFont());
		((TextView) findViewById(R.id.regLine2)).setTypeface(session.getAppFont());
		((TextView) findViewById(R.id.regLN)).setTypeface(session.getAppFont());
		((TextView) findViewById(R.id.regFN)).setTypeface(session.getAppFont());
		((TextView) findViewById(R.id.regEmail)).setTypeface(session.getAppFont());
		((TextView) findViewById(R.id.regDT)).setTypeface(session.getAppFont());
		((TextView) findViewById(R.id.regNOV)).setTypeface(session.getAppFont());
		
		
		// If building the adapter throws, the exception is swallowed and the spinner gets a null
		// adapter.
		try{
			mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, session.getDriverTypeDesc());
		}catch (Exception e) {
		}
		spinner = (Spinner)findViewById(R.id.Spinner);
		spinner.setAdapter(mAdapter);
		
		ln = (EditText)findViewById(R.id.LastName);
		fn = (EditText)findViewById(R.id.FirstName);
		email = (EditText)findViewById(R.id.EmailAddress);
		vehicles = (EditText)findViewById(R.id.vehicles);
	
		btnReg = (ImageButton)findViewById(R.id.register);
		btnReg.setOnClickListener(this);
		btnProfile = (ImageButton)findViewById(R.id.btn_edit_profile1);
		btnProfile.setOnClickListener(this);
	}

	/**
	 * Runs the whole registration and initialization on the click, with the progress dialog shown
	 * first and dismissed on each early exit.
	 */
	public void onClick(View view) {
		showDialog(0);
		
		// The product of the five trimmed lengths is zero when any field is blank; for example,
		// lengths 4, 5, 0, 10, 1 give 0 and stop the request.
		if((spinner.getSelectedItem().toString().trim().length())*
				(fn.getText().toString().trim().length())*
				(ln.getText().toString().trim().length())*
				(email.getText().toString().trim().length())*
				(vehicles.getText().toString().trim().length()) == 0) {
			Toast.makeText(this, "All fields are required!", Toast.LENGTH_SHORT).show();
			if(dialog != null){
				dialog.dismiss();
			}
		}else{
			try {
	            // Construct data
	            StringBuilder data = new StringBuilder(URLEncoder.encode("jsonObj", "UTF-8"));
	            data.append("=");
	           
	            
	            data.append(URLEncoder.encode("{\"registration\":{\"firstName\":" + JSONObject.quote(fn.getText().toString().trim()) + ",", "UTF-8"));
	            
	            data.append(URLEncoder.encode("\"lastName\":" + JSONObject.quote(ln.getText().toString().trim()) + ",", "UTF-8"));

	        
	            data.append(URLEncoder.encode("\"emailAddress\":" + JSONObject.quote(email.getText().toString().trim()) + ",", "UTF-8"));

	           
	            
	            // Maps the selected spinner row to its id, assuming getDriverTypeIds lines up
	            // index for index with getDriverTypeDesc.
	            String dtId = session.getDriverTypeIds()[spinner.getSelectedItemPosition()];
	            
	            data.append(URLEncoder.encode("\"driverType\":\"" + dtId + "\",", "UTF-8"));

	            // The vehicle count is sent as a quoted JSON string, not a number.
	            data.append(URLEncoder.encode("\"vehicleCount\":" + JSONObject.quote(vehicles.getText().toString().trim()) + "}}", "UTF-8"));
	            
	                       
	            // Send data
	        	URL url = new URL("https://api.mobileapp.example/Register/");            	
	            URLConnection conn = url.openConnection();
	            // Setting doOutput makes the connection send the written body as a POST.
	            conn.setDoOutput(true);
	            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
	            wr.write(data.toString());
	            wr.flush();
	           
	            // Get the response and store each line as the mobile profile id
	            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            String line;
	            // Each line reopens "DTNAMID" in private mode, which truncates it, so after
	            // several lines only the last is stored and set as the mpi.
	            while ((line = rd.readLine()) != null) {
	            	try{
						FileOutputStream fos = this.openFileOutput("DTNAMID", Context.MODE_PRIVATE);
						fos.write(line.getBytes());
						fos.close();
						session.setMpi(line);
					}
					catch(Exception e){
						if(dialog != null){
							dialog.dismiss();
						}
					}
	            }
	            wr.close();
	            rd.close();
			}catch (Exception e) {
				if(dialog != null){
					dialog.dismiss();
				}
				Toast.makeText(this, "Registration failed, please try again!", Toast.LENGTH_SHORT).show();
				return;
			}
			
		    String fileName = "DTNAMID";
		    StringBuffer strMPI = new StringBuffer("");
		    StringBuffer strContent = new StringBuffer("");
		    int ch;
		    // Read the file contents.
		    try
		    {
		        // Reads the saved id byte by byte, casting each byte to a char, so only
		        // single-byte characters come back unchanged; if the read fails, strMPI stays
		        // empty.
		        FileInputStream fis = openFileInput( fileName );
		        while( (ch = fis.read()) != -1)
		            strMPI.append( (char)ch );  
		        fis.close();
		    }
		    catch (Exception e)
		    {
		    	if(dialog != null){
					dialog.dismiss();
				}
		    }
		    	    
		    // Replaces any mpi set in the response loop with the file contents, which are what the
		    // initialization call uses.
		    session.setMpi(strMPI.toString());
		    
			try {
				Location currentLocation = session.getLastKnownLocation();
				URL url = null;
				if (currentLocation!=null){
					// The mpi and coordinates are appended to the query unencoded; without a known
					// location the fixed values lat=1 and long=2 are sent instead.
					url = new URL("https://api.mobileapp.example/MAInitialization/" + "?mpi=" + strMPI + "&lat=" + currentLocation.getLatitude() + "&long=" + currentLocation.getLongitude());
				}else{
					url = new URL("https://api.mobileapp.example/MAInitialization/" + "?mpi=" + strMPI + "&lat=1&long=2");
				}
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				
				  InputStreamReader in = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
	 
			        
			        
			        while ((ch = in.read()) != -1) {
			            strContent.append((char) ch);
			        }
			        in.close();
							
					// The whole response must be one JSON object; if parsing or any session build
					// step throws, later build steps are skipped, yet navigation below still runs.
					JSONObject json = new JSONObject(strContent.toString());
					session.setLuJSON(json);
					session.buildProfile(json);
					session.buildBrands();
					session.buildSpecialServices();
					session.buildDriverTypes();
				}
				catch (Exception e) {
					if(dialog != null){
						dialog.dismiss();
					}
					}
				
								
				Intent myIntent = new Intent();
				// The Profile button leads to Profile and the register button to ThankYou; neither
				// screen is kept in the back stack.
				if(view == btnProfile){
					myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Profile");
				}
				else if(view == btnReg){
					myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.ThankYou");
				}
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(myIntent);
			}
		
	}
	/**
	 * Called by showDialog(0) and stored in the dialog field, so the click handler and onResume
	 * can dismiss it.
	 */
	protected Dialog onCreateDialog(int id) {
		dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait while loading...");
	    dialog.setIndeterminate(true);
	    dialog.setCancelable(true);
	    return dialog;
	}
	/**
	 * Dismisses a progress dialog left showing when this screen returns to the foreground; if
	 * resuming throws, MAInitialization is opened instead.
	 */
	public void onResume()
	{
		try{
        	super.onResume();
        	if(dialog != null){
				dialog.dismiss();
			}
        }catch(Exception e){
        	Intent myIntent = new Intent();
        	myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization");
        	myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        startActivity(myIntent);  
        }
      
	}
	
	/**
	 * Sends an appview hit named "Android Register" each time the screen starts.
	 */
	public void onStart() {
	    super.onStart();
	    Tracker t = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
	   
	    HashMap<String, String> hitParameters = new HashMap<String, String>();
	    hitParameters.put(Fields.HIT_TYPE, "appview");
	    hitParameters.put(Fields.SCREEN_NAME, "Android Register");
	    t.send(hitParameters);
	}
}
