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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

/**
 * Home screen with two image buttons that each open another activity; on every resume it refreshes
 * the last known location stored in the shared MobileSession.
 */
public class HomePage extends Activity implements View.OnClickListener {

	ImageButton btnFindDealer;
  ImageButton btnAssist;
  ProgressDialog dialog;
  
  LocationManager locManager;
  LocationListener locationListener;
  MobileSession session;
  
  /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      // Portrait is locked, so every size below that is derived from screen width holds for the
      // whole session.
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      
	    LinearLayout llMaster = new LinearLayout(this);
	  	llMaster.setOrientation(LinearLayout.VERTICAL);
	  	llMaster.setGravity(Gravity.CENTER_HORIZONTAL);
	  	
	  	//LinearLayout Master should reside strictly within border bounds - nothing else
	  	LinearLayout.LayoutParams llpMaster = new LinearLayout.LayoutParams(
	  			LinearLayout.LayoutParams.MATCH_PARENT,
	  			LinearLayout.LayoutParams.MATCH_PARENT); //goes to border bounds of screen
	  	llMaster.setLayoutParams(llpMaster);
	  	llMaster.setBackgroundResource(R.drawable.screen_bg_fade);
	  	
	  	LinearLayout llBanner = new LinearLayout(this);
	  	llBanner.setOrientation(LinearLayout.HORIZONTAL);
	  	LinearLayout.LayoutParams llpBanner = new LinearLayout.LayoutParams(
	  			LinearLayout.LayoutParams.MATCH_PARENT, 
	  			LinearLayout.LayoutParams.WRAP_CONTENT);
	  	llBanner.setLayoutParams(llpBanner);
	  	llBanner.setBackgroundResource(R.drawable.bar_top);
	  	llBanner.setVerticalGravity(Gravity.CENTER_VERTICAL);
	  	llMaster.addView(llBanner);
	  	
	  	TextView tv = new TextView(this);
	  	// Spacer height is one twelfth of the screen width, e.g. 1080 px wide gives a 90 px gap;
	  	// tv1 and tv2 below use the same value.
	  	tv.setHeight(dm.widthPixels / 12);
	  	llMaster.addView(tv);
	  	
		LinearLayout llLogo = new LinearLayout(this);
	  	llLogo.setOrientation(LinearLayout.HORIZONTAL);
	  	LinearLayout.LayoutParams llpLogo = new LinearLayout.LayoutParams(
	  			LinearLayout.LayoutParams.MATCH_PARENT,
	  			dm.widthPixels * 11/64); //logo height scaled from screen width
	  	llLogo.setLayoutParams(llpLogo);
	  	llLogo.setBackgroundResource(R.drawable.daimler_title);
	  	llMaster.addView(llLogo);

	  	TextView tv1 = new TextView(this);
	  	tv1.setHeight(dm.widthPixels / 12);
	  	llMaster.addView(tv1);
	  	
	  	LinearLayout llBrands = new LinearLayout(this);
	  	llBrands.setOrientation(LinearLayout.HORIZONTAL);
	  	llBrands.setGravity(Gravity.CENTER_HORIZONTAL);
	  	// Brand strip is four fifths of the width and a quarter of it high, e.g. 1080 px gives 864
	  	// x 270.
	  	LinearLayout.LayoutParams llpBrands = new LinearLayout.LayoutParams(
	  			dm.widthPixels*4/5,
          dm.widthPixels/4);
	  	llBrands.setLayoutParams(llpBrands);
	  	llBrands.setBackgroundResource(R.drawable.group_logo);
	  	llMaster.addView(llBrands);

	  	TextView tv2 = new TextView(this);
	  	tv2.setHeight(dm.widthPixels / 12);
	  	llMaster.addView(tv2);
	  	
	  	btnFindDealer = new ImageButton(this);
		btnFindDealer.setBackgroundColor(Color.TRANSPARENT);
		btnFindDealer.setImageResource(R.drawable.btn_find_location);
    // Each button spans the full width at one fifth of it in height, e.g. 1080 x 216, and
    // FIT_CENTER keeps the image inside that box.
    btnFindDealer.setLayoutParams(new LinearLayout.LayoutParams(
      		dm.widthPixels, 
      		dm.widthPixels / 5));
		btnFindDealer.setScaleType(ImageView.ScaleType.FIT_CENTER);
		llMaster.addView(btnFindDealer);
		
		btnAssist = new ImageButton(this);
		btnAssist.setBackgroundColor(Color.TRANSPARENT);
		btnAssist.setImageResource(R.drawable.btn_breakdown_asst);
		btnAssist.setLayoutParams(new LinearLayout.LayoutParams(
      		dm.widthPixels, 
      		dm.widthPixels / 5));
		btnAssist.setScaleType(ImageView.ScaleType.FIT_CENTER);
		llMaster.addView(btnAssist);
		
		btnFindDealer.setOnClickListener(this);
		btnAssist.setOnClickListener(this);

		setContentView(llMaster);
  	}

	
	/**
	 * Both buttons share this handler and are told apart by reference; any other view would start
	 * an intent with no target class.
	 */
	public void onClick(View v) {
	
		// The progress dialog stays up until onResume dismisses it when this activity comes back
		// to the front.
		showDialog(0);
		
		Intent myIntent = new Intent();

		if (v == this.btnFindDealer) myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Locations"); 
		if (v == this.btnAssist) myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Breakdown"); 
		
		//if we're starting these activities repeatedly and we don't do the following they pile up on the stack 
		//and when hitting the back button you go through all of them
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
  	startActivity(myIntent);
    }
      
  
  	/**
  	 * Every dialog id gets the same cancelable progress dialog, and the field keeps it so onResume
  	 * can dismiss it.
  	 */
  	protected Dialog onCreateDialog(int id) {
  	
  		dialog = new ProgressDialog(this);
  		dialog.setMessage("Please wait while loading...");
  		dialog.setIndeterminate(true);
  		dialog.setCancelable(true);
          return dialog;
  	}
  	
  	@Override 
  	public void onResume(){
  		
		// A missing provider or denied permission leaves the session without a location; any other
		// failure sends the user back to MAInitialization without a history entry.
		try{
			super.onResume();
			//get location data
			locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
			// Define a listener that responds to location updates
			locationListener = new LocationListener() {
			    public void onLocationChanged(Location location) {
			    }
	
			    public void onStatusChanged(String provider, int status, Bundle extras) {}
	
			    public void onProviderEnabled(String provider) {}
	
			    public void onProviderDisabled(String provider) {}
			  };
			  
			  Location l = null;
			  try{
				  //finds the best provider based on accuracy and cost
				  Criteria criteria = new Criteria();
				  criteria.setAccuracy(Criteria.NO_REQUIREMENT); 
				  // If neither "gps" nor "network" is enabled, this result is used and may be null,
				  // in which case the request below throws and l stays null.
				  String myProvider=locManager.getBestProvider(criteria, true);
				  
				  //prefer gps, then network, over the best provider
				  if(this.locManager.getProviders(true).contains(LocationManager.GPS_PROVIDER)){
					  	myProvider = LocationManager.GPS_PROVIDER;
				    }else if(this.locManager.getProviders(true).contains(LocationManager.NETWORK_PROVIDER)){
					    myProvider = LocationManager.NETWORK_PROVIDER;
				    }
				  
				  // Asks for updates at most every 60000 ms or 200 m, but the listener is removed a
				  // few lines later, so this only primes the provider before the cached fix is read.
				  locManager.requestLocationUpdates(myProvider,60000,200.0f,locationListener);
				  
				  // May be null when the provider has no cached fix; the session receives null as it
				  // is.
				  l = locManager.getLastKnownLocation(myProvider);
			  }catch(Exception e){
			  }
			  // The application object is assumed to be a MobileSession; a different Application
			  // class would throw here and route to the catch.
			  session = (MobileSession)getApplicationContext();
			  
			  //set location into session
				session.setLastKnownLocation(l);
				//stop the listener
				locManager.removeUpdates(locationListener);
			  
				if(dialog != null)
					dialog.dismiss(); 
				
		}
		catch(Exception ex){
			Intent myIntent = new Intent();
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization"); 
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(myIntent);
		}
		
  	}
  	
  	/**
  	 * Sends an app-view hit with the screen name "Android Home Page" each time the activity
  	 * becomes visible.
  	 */
  	@Override
	public void onStart() {
	  super.onStart();
	  
	  // Get an analytics tracker for this application.
    Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
    HashMap<String, String> hitParameters = new HashMap<String, String>();
    hitParameters.put(Fields.HIT_TYPE, "appview");
    hitParameters.put(Fields.SCREEN_NAME, "Android Home Page");
  	tracker.send(hitParameters);
	}
}
