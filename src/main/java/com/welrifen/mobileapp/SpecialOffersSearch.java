/*
 * Offers two ways to find locations. The near-current-location button gets a position, clears the
 * session's city, state and zip search values, and requests locations within distance 60 from the
 * remote service. It parses the reply into FoundLocation objects keyed by id and stores them in
 * the session before opening Locations. The other button opens Search with no network call. On any
 * failure of the nearby search, a toast is shown and the screen stays put.
 */
package com.welrifen.mobileapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.welrifen.json.JsonDeserializer;
import com.ixnodor.System.FoundLocation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONTokener;

public class SpecialOffersSearch extends Activity implements View.OnClickListener {

	ImageButton btnNearCurrentLocation;
	ImageButton btnSpecialOffersLocation;
	ProgressDialog dialog;
	MobileSession session;
	/**
	 * Results of the latest nearby search, in server order; replaced with a fresh map before each
	 * search.
	 */
	LinkedHashMap<String, FoundLocation> locations = new LinkedHashMap<String, FoundLocation>();
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		session = (MobileSession)getApplicationContext();
		setContentView(R.layout.special_offers_search);	
		
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setTypeface(session.getAppFont());
		tvTitle.setTextSize(24);
		tvTitle.setTextColor(Color.BLACK);
		
		try{
			btnNearCurrentLocation = (ImageButton)findViewById(R.id.btn_near_current_location);
			btnNearCurrentLocation.setOnClickListener(this);
	        btnSpecialOffersLocation = (ImageButton)findViewById(R.id.btn_advanced_search);
	        btnSpecialOffersLocation.setOnClickListener(this);
		}catch (Exception e){
			
		}
		 
    }
	
	/**
	 * Shows the progress dialog, then builds the target intent for whichever button was pressed.
	 */
	public void onClick(View view) { 
		showDialog(0);
		Intent myIntent = new Intent();
		
		if(view == btnNearCurrentLocation){
			
			try{
				LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
				 
				
				
				// A listener that ignores updates; it exists only so updates can be requested and
				// removed around the getLastKnownLocation call.
				LocationListener locationListener = new LocationListener() {
			        public void onLocationChanged(Location location) {}

			        public void onStatusChanged(String provider, int status, Bundle extras) {}

			        public void onProviderEnabled(String provider) {}

			        public void onProviderDisabled(String provider) {}
			      };
				

				Criteria crit = new Criteria();
				crit.setAccuracy(Criteria.NO_REQUIREMENT);
				// The best-provider choice is overridden by GPS when GPS is enabled, otherwise by
				// network when that is enabled; if neither is, the best-provider result stays.
				String availProvider = lm.getBestProvider(crit, true);
				if(lm.getProviders(true).contains(LocationManager.GPS_PROVIDER)){
					availProvider = LocationManager.GPS_PROVIDER;
				} 
				else if(lm.getProviders(true).contains(LocationManager.NETWORK_PROVIDER)){
					availProvider = LocationManager.NETWORK_PROVIDER;
				}
				// Requests updates at most every 60000 ms or 200 m, then removes them right after
				// reading the last known fix.
				lm.requestLocationUpdates(availProvider, 60000, 200, locationListener);				
				
				Location location = lm.getLastKnownLocation(availProvider);
				lm.removeUpdates(locationListener);
				session.setSearchCity("");
				session.setSearchState("");
				session.setSearchZip("");
				
				// A fresh fix is saved in the session; without one, the session's earlier location
				// is used if there is one.
				if(location != null){
					session.setLastKnownLocation(location);
				}else if(session.getLastKnownLocation() != null){
					location = session.getLastKnownLocation();
				}
				locations = new LinkedHashMap<String, FoundLocation>();
				
				// Create a URL for the desired page
				URL url = null;
				if(location != null){
					url = new URL("http://api.mobileapp.example/RetrieveLocations/" + "?mpi=" + session.getMpi() + "&lat=" + location.getLatitude() + "&long=" + location.getLongitude() + "&distance=60");
				}else{
					// With no location at all, the search uses fixed coordinates.
					url = new URL("http://api.mobileapp.example/RetrieveLocations/" + "?mpi=" + session.getMpi() + "&lat=38.899053&long=-94.703261&distance=60");
				}
		        
		        // Read all the text returned by the server

		        URLConnection urlConnection = url.openConnection();
				BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            StringBuilder inJson = new StringBuilder();
            
			        
			        // Lines are joined without separators into one JSON text.
			        while ((line = rd.readLine()) != null) {
		            	inJson.append(line);
		            }
		            
		            JsonDeserializer foundLocs = new JsonDeserializer(FoundLocation.class);
		            // An empty reply, or a top-level value that is not an array, leaves the map
		            // empty; it is still stored in the session and Locations still opens.
		            if(inJson.length()>0){
		            	Object jo = new JSONTokener(inJson.toString()).nextValue();
	    				if(jo != null&&jo instanceof JSONArray){
	    					JSONArray jarray = (JSONArray)jo;
	    					for(int i = 0; i < jarray.length(); i++){
		    					
	    						FoundLocation loc = (FoundLocation) foundLocs.toObject(jarray.getJSONObject(i).toString()); 
	    						
			    					// A repeated id replaces the earlier object but keeps its
			    					// original position in the LinkedHashMap order.
			    					locations.put(loc.getId(), loc);
	    					}
	    				}
		     		}
		            
		            rd.close();
					
					session.setLocations(locations);
				
			}catch (Exception e) {
				Toast.makeText(this, "Search failed, please try again!", Toast.LENGTH_LONG).show();
				if(dialog != null){
					dialog.dismiss();
				}
				return;
			}
		
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Locations");
		} 
		else if(view == btnSpecialOffersLocation){
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Search");
		}
		// The opened screen is not kept in the back stack.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(myIntent);
	}
	
	protected Dialog onCreateDialog(int id) {
	    dialog = new ProgressDialog(this);
	    dialog.setMessage("Please wait while loading...");
	    dialog.setIndeterminate(true);
	    dialog.setCancelable(true);
	    return dialog;
	}
	
	/**
	 * Dismisses a progress dialog left from the click when the screen is shown again; if resuming
	 * throws, MAInitialization is opened.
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
}
