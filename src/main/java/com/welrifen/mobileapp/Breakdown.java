/*
 * Builds the breakdown-service screen in code and routes taps on its navigation buttons to other
 * screens of the app. onCreate stacks four parts in one vertical layout: a banner with the profile
 * button, a three-tile top menu, a scrolling body of text, check-mark rows and a call button, and
 * a three-tile bottom menu. Tile sizes come from the screen metrics. onClick shows a progress
 * dialog, picks a target screen by comparing the tapped view with the image fields, sends a log
 * request for most targets and then starts the target. onResume dismisses the dialog when the user
 * returns. In onCreate, onClick and onResume, an exception sends the user to MAInitialization.
 */
package com.welrifen.mobileapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * The activity is its own click listener, so every clickable image shares the single onClick
 * below.
 */
public class Breakdown extends Activity implements OnClickListener  {
	/**
	 * These views are fields, not locals, because onClick finds out which button was tapped by
	 * comparing the view reference with each field.
	 */
	ImageView ivLogo, ivLoc, ivMap, ivBreak, ivCall, ivProfile, 
	ivFilter, ivSearch, ivFav;
	/**
	 * Set by onCreateDialog on the first showDialog(0) and read by onClick and onResume to dismiss
	 * it; it stays null until the first tap.
	 */
	ProgressDialog dialog;
	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Application-wide state: fonts, search settings, last known location and the value sent as
	 * mpi in log requests.
	 */
	private MobileSession session;
	/**
	 * Reset to false at the start of each click and set only when the tapped view maps to a screen
	 * to open.
	 */
	boolean sourceFound = false;
	
    public void onCreate(Bundle savedInstanceState) {
        try
        {
        super.onCreate(savedInstanceState);
        
        // The cast assumes the application object is a MobileSession; if it is not, the
        // ClassCastException lands in the catch at the end of this method.
        session = (MobileSession) this.getApplicationContext();
        
        // Lock the screen to portrait
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        // The metrics must be filled before any of the size arithmetic below, since every width
        // and padding derives from dm.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Create a LinearLayout element
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        // The root fills the window so that the weighted content area below can claim the height
        // the menus leave free.
        LinearLayout.LayoutParams llpMaster = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        ll.setLayoutParams(llpMaster);
        ll.setBackgroundResource(R.drawable.screen_bg_fade);
        
        // Create image buttons
        int local_width = (dm.widthPixels)/3 + 1;
        // Tiles keep the button art's 213:98 aspect ratio, and the +1 keeps three integer-divided
        // widths from falling short of the screen width. For example, at 480 px wide the width is
        // 480/3+1 = 161 and the height is 98*161/213 = 74.
        int local_height = 98*local_width/213;

        // Determine if our width is pushing the max height boundary
        if (local_height > (int)(50*dm.density))
        {
        	// The height is capped at 50 dp in pixels. At density 1.0 the 74 px from the example
        	// becomes 50, while at density 1.5 the cap is 75 and 74 stays. The width is not
        	// reduced, so FIT_CENTER letterboxes the image inside the taller-than-needed tile.
        	local_height = (int)(50*dm.density);
        }

        ivProfile = new ImageView(this);
        // The profile button is the only view in the banner. Tapping it opens the profile screen
        // without a log request.
        ivProfile.setOnClickListener(this);
        ivProfile.setImageResource(R.drawable.btn_edit_profile);
        ivProfile.setBackgroundColor(Color.TRANSPARENT);
        ivProfile.setPadding(5, 0, 0, 0);
        
        LinearLayout llBody1 = new LinearLayout(this);
        llBody1.setOrientation(LinearLayout.VERTICAL);
        
        //Add profile button, etc.
        LinearLayout llBanner = new LinearLayout(this);
        llBanner.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llpBanner = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llBanner.setLayoutParams(llpBanner);
        llBanner.setBackgroundResource(R.drawable.bar_top);
        
        //Add profile icon
    	llBanner.addView(ivProfile);
        // Centers the profile icon vertically against the banner's background image.
        llBanner.setVerticalGravity(Gravity.CENTER_VERTICAL);
        ll.addView(llBanner);

        //Now that we have all our settings, link them to our image
        ivLoc = new ImageView(this);
        ivMap = new ImageView(this);
        ivBreak = new ImageView(this);
        ivLoc.setOnClickListener(this);
        ivMap.setOnClickListener(this);
        ivLoc.setImageResource(R.drawable.btn_locations);
        ivMap.setImageResource(R.drawable.btn_map);
        ivBreak.setImageResource(R.drawable.btn_breakdown_mo);
        ivLoc.setScaleType(ScaleType.FIT_CENTER);
    	// The top and bottom bars use the same computed tile size, so both rows line up at the
    	// same height.
    	ivLoc.setLayoutParams(new LinearLayout.LayoutParams(local_width, local_height));
        ivMap.setScaleType(ScaleType.FIT_CENTER);
        ivMap.setLayoutParams(new LinearLayout.LayoutParams(local_width, local_height));
        ivBreak.setScaleType(ScaleType.FIT_CENTER);
        ivBreak.setLayoutParams(new LinearLayout.LayoutParams(local_width, local_height));
        
        ivLoc.setPadding(0, 0, 0, 0);
        ivMap.setPadding(0, 0, 0, 0);
        ivBreak.setPadding(0, 0, 0, 0);
        
        // Bar at the top, a horizontal LinearLayout
        LinearLayout llTopMenu = new LinearLayout(this);
        llTopMenu.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llpTopMenu= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llTopMenu.setLayoutParams(llpTopMenu);
        llTopMenu.setBackgroundColor(Color.BLACK);
        llTopMenu.addView(ivLoc);
        llTopMenu.addView(ivMap);
        llTopMenu.addView(ivBreak);
        // Children of the root go in top-to-bottom order: banner, top menu, scrolling content
        // (added later), bottom menu.
        ll.addView(llTopMenu);
        
        // Scrolling content: the body layouts and views go into a ScrollView
        LinearLayout.LayoutParams llpContent = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0,1);
        // Height 0 with weight 1 makes the content take all the vertical space the other rows
        // leave. This keeps the bottom menu pinned to the bottom instead of being pushed off
        // screen by long content.
        llBody1.setLayoutParams(llpContent);
        // A ScrollView accepts one direct child, so all body rows are collected in llBody first
        // and that single layout is added.
        ScrollView sv = new ScrollView(this);
        LinearLayout llBody = new LinearLayout(this);
        llBody.setOrientation(LinearLayout.VERTICAL);
		
        // Title row with the logo beside it
        LinearLayout llTitle = new LinearLayout(this);
		llTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		llTitle.setOrientation(LinearLayout.HORIZONTAL);
		TextView tvTitle = new TextView(this);
		tvTitle.setTypeface(session.getAppFontBold());
		tvTitle.setText("BREAKDOWN SERVICE");
        // The title takes half the screen width and the logo 2/5, which leaves a tenth for the
        // title's left padding of width/20 plus slack.
        tvTitle.setWidth((dm.widthPixels)/2);
        tvTitle.setPadding((dm.widthPixels)/20, 20, 0, 0);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(12);
        tvTitle.setGravity(Gravity.LEFT);

        ivLogo = new ImageView(this);
        ivLogo.setOnClickListener(this);
        ivLogo.setImageResource(R.drawable.logo_ex);
        // The logo is clickable, but onClick has no branch for it, so tapping it only shows and
        // then dismisses the dialog.
        ivLogo.setLayoutParams(new LinearLayout.LayoutParams(2*(dm.widthPixels)/5, LayoutParams.WRAP_CONTENT));
        ivLogo.setScaleType(ScaleType.FIT_CENTER);
		
		llTitle.addView(tvTitle);
		llTitle.addView(ivLogo);
		
		TextView tvLine1 = new TextView(this);
		tvLine1.setTypeface(session.getAppFont());
		tvLine1.setText("Never travel alone again!  With Excelerator On Call,");
        tvLine1.setWidth((dm.widthPixels));
        // Each text line is given the full screen width with width/20 padding on both sides. For
        // example, 24 px at 480 px wide.
        tvLine1.setPadding((dm.widthPixels)/20, 0, (dm.widthPixels)/20, 0);
        tvLine1.setTextColor(Color.BLACK);
        tvLine1.setTextSize(12);
        tvLine1.setGravity(Gravity.LEFT);
        
        TextView tvLine2 = new TextView(this);
		tvLine2.setTypeface(session.getAppFont());
		tvLine2.setText("you're one toll-free phone call away from quickly");
        tvLine2.setWidth((dm.widthPixels));
        tvLine2.setPadding((dm.widthPixels)/20, 0, (dm.widthPixels)/20, 0);
        tvLine2.setTextColor(Color.BLACK);
        tvLine2.setTextSize(12);
        tvLine2.setGravity(Gravity.LEFT);
        
        TextView tvLine3 = new TextView(this);
		tvLine3.setTypeface(session.getAppFont());
		tvLine3.setText("resolving your breakdown issues.");
        tvLine3.setWidth((dm.widthPixels));
        tvLine3.setPadding((dm.widthPixels)/20, 0, (dm.widthPixels)/20, 0);
        tvLine3.setTextColor(Color.BLACK);
        tvLine3.setTextSize(12);
        tvLine3.setGravity(Gravity.LEFT);

        TextView tvCall = new TextView(this);
		tvCall.setTypeface(session.getAppFontBold());
		// The embedded newline forces the call message onto two centered lines regardless of
		// screen width.
		tvCall.setText("CALL 800-555-0100 FOR IMMEDIATE \nBREAKDOWN ASSISTANCE.");
        tvCall.setWidth((dm.widthPixels));
        tvCall.setPadding((dm.widthPixels)/20, 15, (dm.widthPixels)/20, 0);
        tvCall.setTextColor(Color.BLACK);
        tvCall.setTextSize(14);
        tvCall.setGravity(Gravity.CENTER_HORIZONTAL);

        // Adding phone button at bottom
        ivCall = new ImageView(this);
        ivCall.setOnClickListener(this);
        ivCall.setImageResource(R.drawable.btn_call_now);
        // The call button spans two tile widths, for example 322 px at 480 px wide, with its
        // height following the image.
        ivCall.setLayoutParams(new LinearLayout.LayoutParams(2*local_width, LayoutParams.WRAP_CONTENT));
        ivCall.setScaleType(ScaleType.FIT_CENTER);
        
        // Centers narrower children such as the call button. The full-width rows are unaffected.
        llBody.setGravity(Gravity.CENTER_HORIZONTAL);
        
        LinearLayout llCheck1 = new LinearLayout(this);
        llCheck1.setOrientation(LinearLayout.HORIZONTAL);
        llCheck1.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams llpCheck1 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llCheck1.setLayoutParams(llpCheck1);
        llCheck1.setPadding(dm.widthPixels/20, 10, dm.widthPixels/20, 0);
        
        ImageView ivCheck1 = new ImageView(this);
        ivCheck1.setImageResource(R.drawable.img_check_mark);
        ivCheck1.setScaleType(ScaleType.FIT_CENTER);
        // Check marks are square at half the tile height, for example 74/2 = 37 px. They stay
        // small next to multi-line text because the row height follows the TextView.
        ivCheck1.setLayoutParams(new LinearLayout.LayoutParams(local_height/2,local_height/2));
    	ivCheck1.setPadding(0,3, 0, 0);
    	
    	TextView tvCheck1 = new TextView(this);
    	tvCheck1.setTypeface(session.getAppFont());
    	tvCheck1.setText("Vehicle Breakdown Experts available 24/7 to assess your needs, find a service provider and call for a tow.");
    	tvCheck1.setTextColor(Color.BLACK);
    	tvCheck1.setTextSize(12);
    	tvCheck1.setGravity(Gravity.LEFT);
    	
    	llCheck1.addView(ivCheck1);
    	llCheck1.addView(tvCheck1);
    	
    	LinearLayout llCheck2 = new LinearLayout(this);
    	llCheck2.setOrientation(LinearLayout.HORIZONTAL);
        llCheck2.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams llpCheck2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llCheck2.setLayoutParams(llpCheck2);
        llCheck2.setPadding(dm.widthPixels/20, 10, dm.widthPixels/20, 0);
        
        ImageView ivCheck2 = new ImageView(this);
        ivCheck2.setImageResource(R.drawable.img_check_mark);
        ivCheck2.setScaleType(ScaleType.FIT_CENTER);
        ivCheck2.setLayoutParams(new LinearLayout.LayoutParams(local_height/2,local_height/2));
    	ivCheck2.setPadding(0,3, 0, 0);
    	
    	TextView tvCheck2 = new TextView(this);
    	tvCheck2.setTypeface(session.getAppFont());
    	tvCheck2.setText("We monitor repairs and keep you informed, then send a recap for your records.");
    	tvCheck2.setTextColor(Color.BLACK);
    	tvCheck2.setTextSize(12);
    	tvCheck2.setGravity(Gravity.LEFT);
    	
    	llCheck2.addView(ivCheck2);
    	llCheck2.addView(tvCheck2);
    	
    	LinearLayout llCheck3 = new LinearLayout(this);
    	llCheck3.setOrientation(LinearLayout.HORIZONTAL);
        llCheck3.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams llpCheck3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llCheck3.setLayoutParams(llpCheck3);
        llCheck3.setPadding(dm.widthPixels/20, 10, dm.widthPixels/20, 0);

        ImageView ivCheck3 = new ImageView(this);
        ivCheck3.setImageResource(R.drawable.img_check_mark);
        ivCheck3.setScaleType(ScaleType.FIT_CENTER);
        ivCheck3.setLayoutParams(new LinearLayout.LayoutParams(local_height/2,local_height/2));
    	ivCheck3.setPadding(0,3, 0, 0);
    	
    	TextView tvCheck3 = new TextView(this);
    	tvCheck3.setTypeface(session.getAppFont());
    	tvCheck3.setText("Simple, convenient credit card payment: one low fee per breakdown event.");
    	tvCheck3.setTextColor(Color.BLACK);
    	tvCheck3.setTextSize(12);
    	tvCheck3.setGravity(Gravity.LEFT);

    	llCheck3.addView(ivCheck3);
    	llCheck3.addView(tvCheck3);
    	
		// This order sets the on-screen sequence inside the scroll area: title row, three intro
		// lines, three check rows, call text, call button.
		llBody.addView(llTitle);
        llBody.addView(tvLine1);
        llBody.addView(tvLine2);
        llBody.addView(tvLine3);
        llBody.addView(llCheck1);
        llBody.addView(llCheck2);
        llBody.addView(llCheck3);
        llBody.addView(tvCall);
        llBody.addView(ivCall);
        
        sv.addView(llBody);
        
        // The ScrollView goes into the content layout
        llBody1.addView(sv);

        ll.addView(llBody1);
       
        //Now that we have all our settings, link them to our image
        ivFilter = new ImageView(this);
        ivSearch = new ImageView(this);
        ivFav = new ImageView(this);
        ivSearch.setOnClickListener(this);
        ivFav.setOnClickListener(this);
        ivFilter.setOnClickListener(this);

        // Find out if we have an unusual search value, and flip the button if necessary
        ivFilter.setImageResource(R.drawable.btn_filter);
        // The plain search image is shown only when searching by current location with a radius
        // string exactly equal to "60". Any other search mode or radius, including a null radius,
        // shows the active image.
        if (session.getSearchBy() == MobileSession.SEARCH_BY_CURRENT_LOCATION &&  "60".equals(session.getSearchRadius())){
        	ivSearch.setImageResource(R.drawable.btn_search);}
        else{
        	ivSearch.setImageResource(R.drawable.btn_search_active);}
        		
        ivFav.setImageResource(R.drawable.btn_favloc);
        ivFilter.setScaleType(ScaleType.FIT_CENTER);
    	// The bottom tiles reuse the capped size computed above, matching the top menu.
    	ivFilter.setLayoutParams(new LinearLayout.LayoutParams(local_width, local_height));
        ivSearch.setScaleType(ScaleType.FIT_CENTER);
        ivSearch.setLayoutParams(new LinearLayout.LayoutParams(local_width, local_height));
        ivFav.setScaleType(ScaleType.FIT_CENTER);
        ivFav.setLayoutParams(new LinearLayout.LayoutParams(local_width, local_height));
        
        ivFilter.setPadding(0, 0, 0, 0);
        ivSearch.setPadding(0, 0, 0, 0);
        ivFav.setPadding(0, 0, 0, 0);
        
        // Bar at the bottom, a horizontal LinearLayout
        LinearLayout llBottomMenu = new LinearLayout(this);
        llBottomMenu.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llpBottomMenu = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llBottomMenu.setLayoutParams(llpBottomMenu);
        llBottomMenu.setBackgroundColor(Color.BLACK);
        llBottomMenu.addView(ivFilter);
        llBottomMenu.addView(ivSearch);
        llBottomMenu.addView(ivFav);
        // The bottom menu is added after llBody1, so the weighted content area sits between the
        // two bars.
        ll.addView(llBottomMenu);        
        
        // The content view is set only after the whole tree is built. If anything above throws,
        // this line is never reached.
        setContentView(ll);
        }
        catch (Exception e){
           
            // Any failure while building the screen sends the user to MAInitialization, and
            // finish() then removes this partly built activity.
            Intent myIntent = new Intent();
            myIntent.setClassName("com.welrifen.mobileapp",
                    "com.welrifen.mobileapp.MAInitialization");
            // With NO_HISTORY the started activity is dropped from the back stack once the user
            // leaves it.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(myIntent);
            finish();
		}
    }

	@Override
    public void onClick(View view) {
    	try
    	{
        // Show a progress dialog to indicate we're thinking
    	showDialog(0);
    	
        Intent myIntent = new Intent();
        
        // Default coordinates used in the log record when no location is known
        double logLong = -94.703261;
    	// Fixed fallback coordinates, used in the log query only when the session has no last
    	// known location.
    	double logLat = 38.899053;
        if (session.getLastKnownLocation()!= null){
        	logLong = session.getLastKnownLocation().getLongitude();
        	logLat = session.getLastKnownLocation().getLatitude();
        	}
    	URL logUrl = null;
    	URLConnection logConn = null;
    	BufferedReader logRd = null;
    	String strLogURL = null;
        
        // Cleared per click so that a view with no branch, such as ivCall or ivLogo, does not
        // reuse the previous click's result.
        sourceFound = false;
        if (view==ivLoc) {
        	myIntent.setClassName("com.welrifen.mobileapp","com.welrifen.mobileapp.Locations");
        	sourceFound = true;
        	// The log query carries the session's mpi, the coordinates and a pb tag naming the
        	// page being opened. The values are concatenated as they are, so a double prints in
        	// Java's default form, for example 38.899053.
        	strLogURL = "http://log.example/SessionLog/"
    		+ "?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" 
    		+ logLong + "&pb=LocationsPage";
        }
        else if (view==ivFav){
        	myIntent.setClassName("com.welrifen.mobileapp","com.welrifen.mobileapp.Favorites");
        	sourceFound = true;
        	strLogURL = "http://log.example/SessionLog/"
    		+ "?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" 
    		+ logLong + "&pb=FavoriteLocPage";
        }
        else if (view==ivMap){
        	myIntent.setClassName("com.welrifen.mobileapp","com.welrifen.mobileapp.Map");
        	sourceFound = true;
        	strLogURL = "http://log.example/SessionLog/"
    		+ "?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" 
    		+ logLong + "&pb=MapPage";
        }
        else if (view==ivBreak){
        	myIntent.setClassName("com.welrifen.mobileapp","com.welrifen.mobileapp.Breakdown");
        	sourceFound = true;
        	strLogURL = "http://log.example/SessionLog/"
    		+ "?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" 
    		+ logLong + "&pb=BreakdownPage";
        }
        else if (view==ivSearch){
        	myIntent.setClassName("com.welrifen.mobileapp","com.welrifen.mobileapp.Search");
        	sourceFound = true;
        	strLogURL = "http://log.example/SessionLog/"
    		+ "?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" 
    		+ logLong + "&pb=SearchPage";
        }
        else if (view==ivFilter){
        	myIntent.setClassName("com.welrifen.mobileapp","com.welrifen.mobileapp.Filter");
        	sourceFound = true;
        	strLogURL = "http://log.example/SessionLog/"
    		+ "?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" 
    		+ logLong + "&pb=FilterPage";
        }
        else if (view==ivProfile){
        	myIntent.setClassName("com.welrifen.mobileapp","com.welrifen.mobileapp.Profile");
        	// Profile sets sourceFound but leaves strLogURL null, so the navigation below runs
        	// without a log request.
        	sourceFound = true;
        }
        else if (view==ivCall){
        	//  Quick way to make a call
        	startActivity( new Intent( Intent.ACTION_CALL, 
        			Uri.parse( "tel:800-555-0100" ) ) );
        }
        if (sourceFound){
        	// For views whose branch builds a log URL, the request is sent before the target
        	// screen starts.
        	if (strLogURL!=null){
        	logUrl = new URL(strLogURL);
        	logConn = logUrl.openConnection();
        	// getInputStream sends the request and waits for the response headers. The body is
        	// never read, and the reader is closed at once. If the request throws, control jumps
        	// to the catch and the target screen is not started.
        	logRd = new BufferedReader(new InputStreamReader(logConn.getInputStream()));
        	logRd.close();
        	}
        		// Target screens are launched with NO_HISTORY, so they leave the back stack once
        		// the user moves on from them.
        		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        		startActivity(myIntent);
        }
        else if (dialog != null){
        	// When no screen is opened, the progress dialog shown at the top of this method is
        	// dismissed here. On the call path the dialog shown at the top is closed here after
        	// the dialer is started.
        	dialog.dismiss();
        }
    	}
    	catch (Exception e){
            // Unlike onCreate, this handler starts MAInitialization without calling finish(), so
            // this activity stays below it.
            Intent myIntent = new Intent();
            myIntent.setClassName("com.welrifen.mobileapp",
                    "com.welrifen.mobileapp.MAInitialization");
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(myIntent);
    	}
    }

    @Override
    protected Dialog onCreateDialog(int id) {
	    // Called once per dialog id by the managed-dialog mechanism. Storing the instance lets
	    // onClick and onResume dismiss it directly.
	    dialog = new ProgressDialog(this);
	    dialog.setMessage("Please wait while loading...");
	    dialog.setIndeterminate(true);
	    // Cancelable, so the user can close the dialog with back while the log request and
	    // navigation are under way.
	    dialog.setCancelable(true);
	    return dialog;
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the default handling runs. The screen is locked to portrait in onCreate.
        super.onConfigurationChanged(newConfig);
        
    }
    
    @Override
    public void onResume() {
    	try{
	        super.onResume();
	        // When the user comes back from a launched screen, the dialog left showing by onClick
	        // is closed here. The null check covers a resume before any tap.
	        if (dialog != null){
		        dialog.dismiss();
	        }
    	}
        catch (Exception e){
           
            Intent myIntent = new Intent();
            myIntent.setClassName("com.welrifen.mobileapp",
                    "com.welrifen.mobileapp.MAInitialization");
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(myIntent);
               		
		}

    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // Each start, including each return from another screen, sends one screen-view hit.
        GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
        Tracker tracker = ga.getTracker("UA-XXXXXXXX-X");
        HashMap<String, String> hitParameters = new HashMap<String, String>();
        // The hit is sent as an appview with a fixed screen name, so every visit to this activity
        // is counted under that name.
        hitParameters.put(Fields.HIT_TYPE, "appview");
        hitParameters.put(Fields.SCREEN_NAME, "Android Breakdown");
        tracker.send(hitParameters);
    }

}
