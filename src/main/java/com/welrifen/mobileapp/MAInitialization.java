package com.welrifen.mobileapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrifen.json.JsonDeserializer;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.ixnodor.System.FoundLocation;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Splash activity that reads the stored MPI, fetches profile and nearby locations into
 * MobileSession, then opens HomePage if an MPI was stored and Register otherwise.
 */
public class MAInitialization extends Activity {
	ProgressDialog dialog;
	LocationManager locManager;
	LocationListener locationListener;
	LinearLayout mLinearLayout;
	LinkedHashMap<String, FoundLocation> locations = new LinkedHashMap<String, FoundLocation>();
	MobileSession session;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A failure while building the splash view starts MobileApp without adding a history
		// entry.
		try {
			super.onCreate(savedInstanceState);
			
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			mLinearLayout = new LinearLayout(this);
			ImageView iV = new ImageView(this);
				iV.setImageResource(R.drawable.screenload);
				iV.setAdjustViewBounds(true);
				iV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

			mLinearLayout.addView(iV);

			setContentView(mLinearLayout);
		} catch (Exception e) {
			Intent myIntent = new Intent();
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MobileApp");
			// if we're starting these activities repeatedly and we don't do the
			// following they pile up on the stack, when hitting the back button
			// you go through all of them
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(myIntent);
		}
	}

	protected Dialog onCreateDialog(int id) {

		dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait while loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	@Override
	public void onStart() {
		// The outer catch swallows every failure, and the redirect at the end would then be
		// skipped, leaving the splash screen up.
		try {
			super.onStart();
			
			// Get an analytics tracker for this application.
		    Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		    HashMap<String, String> hitParameters = new HashMap<String, String>();
		    hitParameters.put(Fields.HIT_TYPE, "appview");
		    hitParameters.put(Fields.SCREEN_NAME, "Android Splash");
		  	tracker.send(hitParameters);
		  	
			// The dialog is never dismissed here; it goes away only if the activity is destroyed
			// after the redirect.
			showDialog(0);

			// Acquire a reference to the system Location Manager
			locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Define a listener that responds to location updates
			locationListener = new LocationListener() {
				public void onLocationChanged(Location location) {
				}

				public void onStatusChanged(String provider, int status,
						Bundle extras) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onProviderDisabled(String provider) {
				}
			};
			
			// Without an enabled provider or the permission the start goes on with no location.
			Location lastLocation = null;
			try {
				// finds the best provider based on accuracy and cost
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.NO_REQUIREMENT);
				// Used only when neither "gps" nor "network" is enabled, and it may then be null.
				String myProvider = locManager.getBestProvider(criteria, true);
				
				// prefer gps, then network, over the best provider
			    if (this.locManager.getProviders(true).contains(LocationManager.GPS_PROVIDER)) {
					myProvider = LocationManager.GPS_PROVIDER;
				} else if (this.locManager.getProviders(true).contains(LocationManager.NETWORK_PROVIDER)) {
					myProvider = LocationManager.NETWORK_PROVIDER;
				}
				// Register the listener with the Location Manager to receive
				// location updates every 60 seconds and 200 meters
				locManager.requestLocationUpdates(myProvider, 60000,200.0f, locationListener);

				lastLocation = locManager.getLastKnownLocation(myProvider);
			} catch (Exception e) {
			}
			
			// get handle to application
			session = (MobileSession) getApplicationContext();
			// set location
			session.setLastKnownLocation(lastLocation);
			// stop the listener
			locManager.removeUpdates(locationListener);

			// A missing file leaves strMPI empty, and that empty value later selects Register over
			// HomePage.
			String fileName = "DTNAMID";
			StringBuffer strMPI = new StringBuffer("");
			StringBuffer strContent = new StringBuffer("");
			int ch;

			// try reading from device to grab MPI to identify who they are
			try {
				// Read the file back into a string.
				FileInputStream fis = openFileInput(fileName);
				// Each byte is turned into one char, so only single-byte content is read back
				// faithfully.
				while ((ch = fis.read()) != -1)
					strMPI.append((char) ch);

				fis.close();
				
			} catch (java.io.FileNotFoundException e) {
				// Store File does not exist throws exception
			} catch (Exception e) {
				// could not read from or store in file
			}

			// Do I know who you are? If so then I will find you.
			try {
				URL url;
				// pass latitude and longitude so that MPI is returned with location
				if (lastLocation != null && !"".equalsIgnoreCase(strMPI.toString()))
					url = new URL("https://app-backend.example/MAInitialization/?mpi="
									+ strMPI + "&lat="+ lastLocation.getLatitude()
									+ "&long=" + lastLocation.getLongitude());
				else
					//without a location or MPI send placeholder coordinates
					url = new URL("https://app-backend.example/MAInitialization/?mpi="
									+ strMPI + "&lat=1&long=2");

				// Any failure in this block is only printed, so the session can stay without a
				// profile while the redirect still happens.
				URLConnection urlConnection = url.openConnection();
				
				InputStreamReader in = new InputStreamReader(urlConnection.getInputStream(), "UTF-8");
				while ((ch = in.read()) != -1)
					strContent.append((char) ch);
				in.close();
	
				// The whole body has to be one JSON object, or the session setters below are
				// skipped.
				JSONObject json = new JSONObject(strContent.toString());
				
				// Pack this into a JSONObject to pass in obj usage
				session.setLuJSON(json);

				// keep the mpi read from the device in the session
				session.setMpi(strMPI.toString());
				session.buildProfile(json); 
				session.buildFavLocations(json);
				//pull all brands
				session.buildBrands();
				//and other app specific info
				session.buildSpecialServices();
				session.buildDriverTypes();
				
				// Overwrites the untrimmed MPI set earlier, so from here on getMpi returns the
				// trimmed value.
				session.setMpi(strMPI.toString().trim()); 

			} catch (Exception e) {
				System.out.println("MAInitialization: "+e.toString());
			}
						
			try{
				// A fresh map is made on every start so locations from an earlier run don't carry
				// over.
				locations = new LinkedHashMap<String, FoundLocation>();
				URL url;
			
			        // pass latitude and longitude with a search distance of 60
					if (lastLocation != null){ //check if location is non-null, we may not always have location
						// The search distance is fixed at 60 for both branches.
						url = new URL("https://app-backend.example/RetrieveLocations/?mpi="
									+ strMPI + "&lat="+ lastLocation.getLatitude() 
									+ "&long=" + lastLocation.getLongitude() + "&distance=" +60);
					}else{
						//fall back to fixed coordinates if we don't have a location
						url = new URL("https://app-backend.example/RetrieveLocations/?mpi="
								+ session.getMpi()
								+ "&lat=38.899053&long=-94.703261" + "&distance=" +60);
					}
					
					
					URLConnection urlConnection = url.openConnection();
					BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				
					String line;
					StringBuilder inJson = new StringBuilder();
					
					while ((line = rd.readLine()) != null)
						inJson.append(line);
					
					//build FoundLocation object mapper
					JsonDeserializer foundLocs = new JsonDeserializer(FoundLocation.class);
					
					//convert to Json and build collection
					//if json isn't empty
					if (inJson.length() > 0)
					{
						// Only a top-level array is read; an object or any other value leaves the
						// map empty, and an empty map is still stored.
						Object jo = new JSONTokener(inJson.toString()).nextValue();
						if (jo != null && jo instanceof JSONArray) {
							JSONArray jarray = (JSONArray) jo;
							for (int i = 0; i < jarray.length(); i++) {
								FoundLocation loc = (FoundLocation) foundLocs
										.toObject(jarray.getJSONObject(i).toString());
								// Entries with the same id replace earlier ones, and the
								// LinkedHashMap keeps the order in which the server sent them.
								locations.put(loc.getId(), loc);
							}
						}
					}
					//close the reader
					rd.close();
					//set the full lot into a hash to pass between activities
					session.setLocations(locations);
					
				} catch (Exception e) {
				}

			Intent myIntent = new Intent();

			// user already registered so redirect
			if (!"".equals(strMPI.toString())) {
				myIntent.setClassName("com.welrifen.mobileapp",
						"com.welrifen.mobileapp.HomePage");
			} else {
				myIntent.setClassName("com.welrifen.mobileapp",
						"com.welrifen.mobileapp.Register");
				// Only the Register route drops its history entry; HomePage stays on the back
				// stack.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}

			startActivity(myIntent);
			// done: back from the next screen leaves the app instead of starting it again
			finish();
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
		} catch (Exception ex) {
			Intent myIntent = new Intent();
			myIntent.setClassName("com.welrifen.mobileapp",
					"com.welrifen.mobileapp.MAInitialization");
			// if we're starting these activities repeatedly and we don't do the
			// following they pile up on the stack, when hitting the back button
			// you go through all of them
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(myIntent);
		}
	}
}
