/*
 * Builds a location-search screen entirely in code and runs the search it describes. The screen
 * has a header with a profile button, a top menu of three navigation buttons, a scrolling form and
 * a bottom menu. The form offers city plus state, zip, or current location, each cleared when
 * another is used, and a distance choice. onClick shows a progress dialog and starts the screen
 * tied to the tapped button, sending a log request first for most buttons. For the go button it
 * calls findLocations, which queries the remote service, parses the JSON reply and stores the
 * results and criteria in the shared MobileSession. Any exception in onCreate or onClick sends the
 * user to MAInitialization instead.
 */
package com.welrifen.mobileapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welrifen.json.JsonDeserializer;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.ixnodor.System.FoundLocation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Registers itself as the click listener of the profile, menu and go buttons, so onClick tells
 * them apart by comparing the clicked view against these fields.
 */
public class Search extends Activity implements View.OnClickListener
{ 
	/**
	 * Filled in onCreate with the screen size and density, which are used for button sizes and
	 * separator widths.
	 */
	private DisplayMetrics dm = new DisplayMetrics();	
	
	/**
	 * Buttons are kept as fields because onClick identifies the source of a click by reference
	 * equality with them.
	 */
	ImageView ivProfile;
	ImageView ivSearch;
	ImageView ivFilter;
	ImageView ivFav;
	ImageView ivGo;
	ImageView ivLoc;
	ImageView ivMap;
	ImageView ivBreak;
	
	/**
	 * spR picks the search distance, and spinState lists the states, with an empty first entry
	 * meaning no state chosen.
	 */
	Spinner spR;
	Spinner spinState;	
	protected ArrayAdapter<CharSequence> mAdapterR;
	protected ArrayAdapter<CharSequence> mAdapterState;
	/**
	 * Set by onCreateDialog and dismissed by findLocations on failure and by onResume, so it is
	 * null until the first click.
	 */
	ProgressDialog dialog;
	
	/**
	 * The application object cast to MobileSession; it supplies lookup data, fonts and last
	 * location, and it receives search results and criteria.
	 */
	MobileSession session;
	EditText etZip;
	EditText etCity;
	CheckBox cbLoc;
	
	/**
	 * Lays out the whole screen in code, then attaches listeners that keep the three search
	 * criteria exclusive. The listeners are attached after setContentView, and they need etCity,
	 * etZip, spinState and cbLoc to be built already.
	 */
	public void onCreate(Bundle savedInstanceState)
	{ 
		try
		{
			super.onCreate(savedInstanceState);
			
	        // Keeps the soft keyboard closed when the screen opens, even though the form starts
	        // with text fields.
	        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
	        
	        // The display metrics must be read before any size below is computed, since they all
	        // derive from dm.
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        // Each menu button takes a third of the screen width plus one pixel, so three buttons
	        // fill the row even after integer division rounds down; 480 pixels gives 161.
	        int buttonWidth = (dm.widthPixels / 3) + 1; 
	        // Keeps the button image's 213:98 width-to-height ratio; a 161-pixel width gives
	        // 98*161/213 = 74 after truncation.
	        int buttonHeight = ((98 * buttonWidth) / 213); 
	        int maxHeight = 0;
	        // Caps the height at 50 density-independent pixels. At density 1.5 the cap is 75, so
	        // 74 stays; at width 720 and density 2 the width is 241, the ratio height is 110, and
	        // the cap of 100 wins.
	        if (buttonHeight > (int)(50.0f * dm.density))
	        	maxHeight = (int)(50.0f * dm.density);
	        else
	        	maxHeight = buttonHeight;
	        int maxWidth = buttonWidth;
	        
			// Create the master layout holder.
	    	LinearLayout llMaster = new LinearLayout(this);
	    	llMaster.setOrientation(LinearLayout.VERTICAL);    
	    	// The master layout fills the screen; the body below gets the weighted space between
	    	// the menus.
	    	LinearLayout.LayoutParams llpMaster = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    	llMaster.setLayoutParams(llpMaster);
	    	llMaster.setBackgroundResource(R.drawable.screen_bg_fade);

	    	////////////////////////////////////////////////////////////////////////////////////////
	    	//                                                                                    //
	    	//   Header                                                                           //
	    	//                                                                                    //
	    	////////////////////////////////////////////////////////////////////////////////////////
	    	
			ivProfile = new ImageView(this);
	        ivProfile.setOnClickListener(this);
	        ivProfile.setImageResource(R.drawable.btn_edit_profile);
	        ivProfile.setPadding(5, 0, 0, 0);
	        ivProfile.setScaleType(ImageView.ScaleType.FIT_CENTER);

	        LinearLayout llBanner = new LinearLayout(this);
	        llBanner.setOrientation(LinearLayout.HORIZONTAL);
	    	LinearLayout.LayoutParams llpBanner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	llBanner.setLayoutParams(llpBanner);
	    	llBanner.setBackgroundResource(R.drawable.bar_top);

	        llBanner.addView(ivProfile);
	        llBanner.setVerticalGravity(Gravity.CENTER_VERTICAL);
	        
	    	llMaster.addView(llBanner);
	        
	    	////////////////////////////////////////////////////////////////////////////////////////
	    	//                                                                                    //
	    	//   Top Menu                                                                         //
	    	//                                                                                    //
	    	////////////////////////////////////////////////////////////////////////////////////////
			ivLoc = new ImageView(this);
	        ivMap = new ImageView(this);
	        ivBreak = new ImageView(this);
	        
	        ivLoc.setOnClickListener(this);
	        ivMap.setOnClickListener(this);
	        ivBreak.setOnClickListener(this);

		    ivLoc.setImageResource(R.drawable.btn_locations);
		    ivMap.setImageResource(R.drawable.btn_map);
		    ivBreak.setImageResource(R.drawable.btn_breakdown);
		    
		    ivLoc.setScaleType(ImageView.ScaleType.FIT_XY);

		    ivLoc.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, maxHeight));		    
		    ivMap.setScaleType(ImageView.ScaleType.FIT_XY);
		    ivMap.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, maxHeight));
		    ivBreak.setScaleType(ImageView.ScaleType.FIT_XY);
		    ivBreak.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, maxHeight));
		    
		    ivLoc.setPadding(0, 0, 0, 0);
		    ivMap.setPadding(0, 0, 0, 0);	    
		    ivBreak.setPadding(0, 0, 0, 0);
		    
		    LinearLayout llTopMenu = new LinearLayout(this);
		    llTopMenu.setOrientation(LinearLayout.HORIZONTAL);
	    	LinearLayout.LayoutParams llpTopMenu = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	llTopMenu.setLayoutParams(llpTopMenu);	    	
	    	llTopMenu.setBackgroundColor(Color.BLACK);

		    llTopMenu.addView(ivLoc);
		    llTopMenu.addView(ivMap);
		    llTopMenu.addView(ivBreak);
		    
		    llMaster.addView(llTopMenu);
		    
	    	////////////////////////////////////////////////////////////////////////////////////////
	    	//                                                                                    //
	    	//   Body                                                                             //
	    	//                                                                                    //
	    	////////////////////////////////////////////////////////////////////////////////////////
	    	
	        session = (MobileSession) getApplicationContext(); 
	        // Lookup data held by the session; the state list is read from it under the key
	        // LU_CountryState.
	        JSONObject response = session.getLuJSON();

	        try
	        {
	            // Build the states spinner.
	            JSONArray states = response.getJSONArray("LU_CountryState"); 
		        // One slot more than the number of states, so index 0 can hold an empty entry; the
		        // listeners and findLocations treat position 0 as no state selected.
		        String[] state_Values = new String[states.length() + 1];
		        // With 50 states the array has 51 entries, and state i is placed at index i+1.
		        state_Values[0] = "";
		        for(int i=0; i< states.length(); i++)
		        {
		        	state_Values[i+1] = states.getString(i);
		        }
		        
		        spinState = new Spinner(this);
				mAdapterState = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, state_Values);
				spinState.setAdapter(mAdapterState);
	        }
	        catch (Exception e)
	        {
	            // Failed to build the states spinner.
	        }
	        
	        // The scroll area starts below the top banner.
        	LinearLayout llBody1 = new LinearLayout(this);
        	llBody1.setOrientation(LinearLayout.VERTICAL);
        	llBody1.setScrollContainer(true);
	    	// A height of zero with weight 1 makes the body take all vertical space left after the
	    	// top and bottom menus, so the menus stay visible while the form scrolls.
	    	LinearLayout.LayoutParams llpBody1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0F);
	    	llBody1.setLayoutParams(llpBody1);    	
	        
	    	// Postition the scroll area starting under the top banner.
	    	ScrollView sv = new ScrollView(this);

	    	// The organized view of controls is inside the scroll area.
	        LinearLayout llBody = new LinearLayout(this);
	        llBody.setOrientation(LinearLayout.VERTICAL);
	        llBody.setPadding(10, 0, 10, 0);
	        
	        TextView tvDS = new TextView(this);
	        tvDS.setTypeface(session.getAppFont());
	        tvDS.setText("LOCATION SEARCH");
	        tvDS.setPadding(0, 10, 0, 0);
	        tvDS.setTextColor(Color.BLACK);
	        tvDS.setTextSize(17);
	        llBody.addView(tvDS);
	    	
	        ImageView ivSeparator1 = new ImageView(this);
	        ivSeparator1.setImageResource(R.drawable.img_seperator);
	        llBody.addView(ivSeparator1);
	        
	    	// Shared layout parameters that make each table fill the width; the stretchable second
	    	// column lets the input field take the rest of each row.
	    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

	    	TableLayout tlCity = new TableLayout(this);
			tlCity.setLayoutParams(lp);
			tlCity.setColumnStretchable(1, true);
	    	TableLayout tlState = new TableLayout(this);
			tlState.setLayoutParams(lp);
			tlState.setColumnStretchable(1, true);
	    	
			TableRow trCity = new TableRow(this);
	        TextView tvCity = new TextView(this);
	        tvCity.setTypeface(session.getAppFont());
	        tvCity.setText("CITY:   ");
	        tvCity.setPadding(0, 0, 5, 15);
	        tvCity.setTextColor(Color.BLACK);
	        tvCity.setTextSize(12);
	        
	        etCity = new EditText(this);
	        trCity.addView(tvCity);
	        trCity.addView(etCity);
	        
			TableRow trState = new TableRow(this);
	        TextView tvState = new TextView(this);
	        tvState.setTypeface(session.getAppFont());
	        tvState.setText("STATE:");
	        tvState.setPadding(0, 0, 5, 0);
	        tvState.setTextColor(Color.BLACK);
	        tvState.setTextSize(12);
	               
	    	trState.addView(tvState);	    	
	        trState.addView(spinState);
	        tlCity.addView(trCity);	        
	    	tlState.addView(trState);
	    	llBody.addView(tlCity);
	    	llBody.addView(tlState);
	    	
	    	// - OR -
	    	TableLayout tlSeparator2 = new TableLayout(this);	    	
	    	TableRow trS2 = new TableRow(this);
	    	trS2.setGravity(Gravity.CENTER);
			TextView tvOr2 = new TextView(this);
	        tvOr2.setTypeface(session.getAppFont());
	        tvOr2.setText("OR");
	        tvOr2.setGravity(Gravity.CENTER_HORIZONTAL);
	        tvOr2.setTextSize(12);
	        // First separator.
	        ImageView ivSeparator2l = new ImageView(this);
	        ivSeparator2l.setImageResource(R.drawable.img_seperator);
	        ivSeparator2l.setAdjustViewBounds(true);
	        // The dashes on each side of OR are capped at half the screen width minus half the
	        // label width.
	        ivSeparator2l.setMaxWidth(dm.widthPixels / 2 - (tvOr2.getWidth() / 2));
	        // Second separator.
	        ImageView ivSeparator2r = new ImageView(this);
	        ivSeparator2r.setImageResource(R.drawable.img_seperator);
	        ivSeparator2r.setMaxWidth(dm.widthPixels / 2 - (tvOr2.getWidth() / 2));
	        ivSeparator2r.setAdjustViewBounds(true);
	        trS2.addView(ivSeparator2l);
	        trS2.addView(tvOr2);
	        tvOr2.setTextColor(Color.BLACK);
	        trS2.addView(ivSeparator2r);
	        tlSeparator2.addView(trS2);
	        llBody.addView(tlSeparator2);
	        
	    	// Zipcode Entry
	    	TableLayout tlZip = new TableLayout(this);
			tlZip.setLayoutParams(lp);
			tlZip.setColumnStretchable(1, true);
			
			TableRow trZip = new TableRow(this);
	        TextView tvZip = new TextView(this);
	        tvZip.setTypeface(session.getAppFont());
	        tvZip.setText("ZIP/POSTAL CODE:");
	        tvZip.setPadding(0, 0, 5, 0);
	        tvZip.setTextColor(Color.BLACK);
	        tvZip.setTextSize(12);

	        trZip.addView(tvZip);
	        etZip = new EditText(this);
	        // Limits the zip field's height to 30 pixels.
	        etZip.setMaxHeight(30);
	        trZip.addView(etZip);
	    	tlZip.addView(trZip);
	    	llBody.addView(tlZip);
	        
	    	// - OR -
	    	TableLayout tlSeparator3 = new TableLayout(this);	    	
	    	TableRow trS3 = new TableRow(this);
	    	trS3.setGravity(Gravity.CENTER);
			TextView tvOr3 = new TextView(this);
	        tvOr3.setTypeface(session.getAppFont());
	        tvOr3.setText("OR");
	        tvOr3.setGravity(Gravity.CENTER_HORIZONTAL);
	        tvOr3.setTextSize(12);
	        // First separator.
	        ImageView ivSeparator3l = new ImageView(this);
	        ivSeparator3l.setImageResource(R.drawable.img_seperator);
	        ivSeparator3l.setAdjustViewBounds(true);
	        ivSeparator3l.setMaxWidth(dm.widthPixels / 2 - (tvOr3.getWidth() / 2));
	        // Second separator.
	        ImageView ivSeparator3r = new ImageView(this);
	        ivSeparator3r.setImageResource(R.drawable.img_seperator);
	        ivSeparator3r.setMaxWidth(dm.widthPixels / 2 - (tvOr3.getWidth() / 2));
	        ivSeparator3r.setAdjustViewBounds(true);
	        trS3.addView(ivSeparator3l);
	        trS3.addView(tvOr3);
	        tvOr3.setTextColor(Color.BLACK);
	        trS3.addView(ivSeparator3r);
	        tlSeparator3.addView(trS3);
	        llBody.addView(tlSeparator3);

	        // Use location for GPS search
	    	TableLayout tlLoc = new TableLayout(this);
			tlLoc.setLayoutParams(lp);
			
			TableRow trLoc = new TableRow(this);
	        TextView tvLoc = new TextView(this);
	        tvLoc.setTypeface(session.getAppFont());
	        tvLoc.setText("USE CURRENT LOCATION:");
	        tvLoc.setPadding(0, 5, 0, 0);
	        tvLoc.setTextColor(Color.BLACK);
	        tvLoc.setTextSize(12);

	        trLoc.addView(tvLoc);
	        cbLoc = new CheckBox(this);
	        trLoc.addView(cbLoc);
	    	tlLoc.addView(trLoc);
	    	llBody.addView(tlLoc);
	    	
	        ImageView ivSeparator4 = new ImageView(this);
	        ivSeparator4.setImageResource(R.drawable.img_seperator);
	        llBody.addView(ivSeparator4);
	        
	    	TableLayout tlR = new TableLayout(this);
			tlR.setLayoutParams(lp);

	    	TableRow trR = new TableRow(this);
	        TextView tvR = new TextView(this);
	        tvR.setTypeface(session.getAppFont());
	        tvR.setText("DISTANCE:");
	        tvR.setPadding(5, 0, 0, 0);
	        tvR.setTextColor(Color.BLACK);
	        tvR.setTextSize(12);
	        
	    	trR.addView(tvR);	    	        
	    	spR = new Spinner(this);
			// The distance choices come from the Radius array resource; findLocations uses the
			// first word of the selected item as the distance value.
			mAdapterR = ArrayAdapter.createFromResource(this, R.array.Radius, android.R.layout.simple_spinner_item);
			spR.setAdapter(mAdapterR);
			// Preselects the second distance entry as the default.
			spR.setSelection(1);
	        trR.addView(spR);	        
	    	tlR.addView(trR);
	    	llBody.addView(tlR);
	    	
	    	// Go Button.
	        ivGo = new ImageView(this);
	        ivGo.setOnClickListener(this);
	        ivGo.setBackgroundColor(Color.TRANSPARENT);
	        ivGo.setImageResource(R.drawable.btn_go);
		    ivGo.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, LinearLayout.LayoutParams.WRAP_CONTENT));	
	        ivGo.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        ivGo.setPadding(0, 10, 0, 0);
	        llBody.setGravity(Gravity.CENTER_HORIZONTAL);
	        llBody.addView(ivGo);
	        
	    	sv.addView(llBody);
	    	
			llBody1.addView(sv);
			llMaster.addView(llBody1);
			
	    	////////////////////////////////////////////////////////////////////////////////////////
	    	//                                                                                    //
	    	//   Bottom Menu                                                                      //
	    	//                                                                                    //
	    	////////////////////////////////////////////////////////////////////////////////////////
			ivFilter = new ImageView(this);
	        ivSearch = new ImageView(this);
	        ivFav = new ImageView(this);
	        
	        ivFav.setOnClickListener(this);
	        ivFilter.setOnClickListener(this);
	        
	        ivFilter.setImageResource(R.drawable.btn_filter);
	        // Default search (by GPS within 60) shows the plain search button.
	        if (session.getSearchBy() == MobileSession.SEARCH_BY_CURRENT_LOCATION && "60".equals(session.getSearchRadius()))
	        	ivSearch.setImageResource(R.drawable.btn_search_mo);
	        else
	        	ivSearch.setImageResource(R.drawable.btn_search_active_mo);
	        ivFav.setImageResource(R.drawable.btn_favloc);
		    
		    ivFilter.setScaleType(ImageView.ScaleType.FIT_XY);
		    ivFilter.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, maxHeight));
		    ivSearch.setScaleType(ImageView.ScaleType.FIT_XY);
		    ivSearch.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, maxHeight));
		    ivFav.setScaleType(ImageView.ScaleType.FIT_XY);
		    ivFav.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, maxHeight));
		    ivFilter.setPadding(0, 0, 0, 0);	    
		    ivSearch.setPadding(0, 0, 0, 0);
		    ivFav.setPadding(0, 0, 0, 0);
		    
		    LinearLayout llBottomMenu = new LinearLayout(this);
		    llBottomMenu.setOrientation(LinearLayout.HORIZONTAL);
	    	LinearLayout.LayoutParams llpBottomMenu = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	llBottomMenu.setLayoutParams(llpBottomMenu);
	    	llBottomMenu.setBackgroundColor(Color.BLACK);
	    	
	    	llBottomMenu.addView(ivFilter);
	    	llBottomMenu.addView(ivSearch);
	    	llBottomMenu.addView(ivFav);

	    	llMaster.addView(llBottomMenu);
	    	
			// The view tree is shown here, before listeners are attached, so the setup calls made
			// while building do not trigger the clearing logic below.
			setContentView(llMaster);
			
			////////////////////////////////////////////////////////////////////////////////////////
	    	//                                                                                    //
	    	//   Input event processing                                                           //
	    	//                                                                                    //
	    	////////////////////////////////////////////////////////////////////////////////////////
			
			// Respond to the city entry area.
	        etCity.addTextChangedListener(new TextWatcher()
	        {
	            public void afterTextChanged(Editable s)
	            {
	            }

	            public void beforeTextChanged(CharSequence s, int start, int count, int after)
	            {
	            }

	            // Typing any city text clears the zip and unchecks current location; the state
	            // spinner is left as it is, since city and state are used together.
	            public void onTextChanged(CharSequence s, int start, int before, int count)
	            {
	            	if (s.length() > 0)
	            	{
	            		etZip.setText("");
	            		cbLoc.setChecked(false);
	            	}
	            }
	        });
	        
	    	// Respond to the state selector.
	        spinState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	        {
	    	    public void onItemSelected(AdapterView parentView, View childView, int position, long id)
	    	    {
	    	    	// Position 0 is the empty entry, so resetting the spinner to it from the other
	    	    	// listeners does not clear anything in turn.
	    	    	if (position > 0)
	    	    	{
	    	    		etZip.setText("");
	    	    		cbLoc.setChecked(false);
	    	    	}
	    	    }

	    	    public void onNothingSelected(AdapterView parentView)
	    	    {
	    	    }
	    	});
	    	
	        // Respond to the zipcode entry area.
	        etZip.addTextChangedListener(new TextWatcher()
	        {
	            public void afterTextChanged(Editable s)
	            {
	            }

	            public void beforeTextChanged(CharSequence s, int start, int count, int after)
	            {
	            }

	            public void onTextChanged(CharSequence s, int start, int before, int count)
	            {
	            	// A non-empty zip clears both city and state and unchecks current location.
	            	// Clearing city to empty does not call back here, because the city watcher
	            	// only acts on non-empty text.
	            	if (s.length() > 0)
	            	{
	            		etCity.setText("");
	            		spinState.setSelection(0);
	            		cbLoc.setChecked(false);	            		
	            	}
	            }
	        });

	        cbLoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
	        {
	        	@Override
	        	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	        	{
	        		// Only checking clears the other fields; unchecking leaves the form empty and
	        		// does not restore earlier values.
	        		if (isChecked)
	        		{
	        			etCity.setText("");
	        			spinState.setSelection(0);
	        			etZip.setText("");
	        		}
	        	}
			});
		}
		catch (Exception e)
		{
			// On any failure while building the screen, the user is sent to MAInitialization with
			// no history entry.
			Intent myIntent = new Intent();
    		myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization");
    		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    		startActivity(myIntent);
		}
    }

	/**
	 * Handles every registered button. It shows the progress dialog, picks the target screen for
	 * the tapped view, sends a session log request when one was built, then starts the target. The
	 * go button instead runs the search and goes on only if it succeeds.
	 */
	public void onClick(View view)
	{ 
		try
		{
			// Dialog id 0 is built by onCreateDialog on its first use; the dialog stays up until
			// findLocations fails or this screen resumes.
			showDialog(0);
			Intent myIntent = new Intent();
			
			// Fixed default coordinates, used in the log URL when the session has no last known
			// location.
			Double logLong = -94.703261;
	        Double logLat = 38.899053;
	        
	        if(session.getLastKnownLocation() != null){
	        	logLong = session.getLastKnownLocation().getLongitude();
	        	logLat = session.getLastKnownLocation().getLatitude();
	        }
	        
	        String strLogURL = null; 
	        boolean sourceFound = false;
	        	
	        // Each navigation button sets its target class, marks the click as handled and builds
	        // a log URL that carries the session value, coordinates and a page name.
	        if (view == ivLoc)
	        { 
	        	myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Locations");
	        	sourceFound = true;
	            strLogURL = "https://api.example/SessionLog/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong + "&pb=LocationsPage";
	        }
	        else if (view == ivFav)
	        { 
	        	myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Favorites");
	        	sourceFound = true;
	            strLogURL = "https://api.example/SessionLog/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong + "&pb=FavoriteLocPage";
	        }  
	        else if (view == ivMap)
	        { 
	        	myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Map");
	        	sourceFound = true;
	            strLogURL = "https://api.example/SessionLog/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong + "&pb=MapPage";
	        } 
	        else if (view == ivBreak)
	        { 
	        	myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Breakdown");
	        	sourceFound = true;
	            strLogURL = "https://api.example/SessionLog/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong + "&pb=BreakdownPage";
	        }
	        else if (view == ivSearch)
	        { 
	        	myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Search");
	        	sourceFound = true;
	            strLogURL = "https://api.example/SessionLog/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong + "&pb=SearchPage";
	        }
	        else if (view == ivFilter)
	        { 
	        	myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Filter");
	        	sourceFound = true;
	            strLogURL = "https://api.example/SessionLog/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong + "&pb=FilterPage";
	        }
	        else if (view == ivProfile)
	        { 
	        	// The profile button gets no log URL, so it starts its screen without a log
	        	// request.
	        	myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Profile");
	        	sourceFound = true;
	        }
	        
	        // The go button event.
	        if (view == ivGo)
	        {
	        	// The go button relies only on findLocations; on false the flag stays false,
	        	// nothing is started and findLocations has already shown a message and dismissed
	        	// the dialog.
	        	sourceFound = findLocations();
	        	myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Locations");
	        }
	        
	        // A click on a view that matched no branch leaves this false, so no screen is started.
	        if (sourceFound)
	        {
	            // Only navigation clicks other than profile set a log URL, so the go button never
	            // sends a log request.
	            if (strLogURL != null)
	            {	 
	                // Include log message with the view URL.                
	                URL logUrl = new URL(strLogURL);
	                URLConnection logConn = logUrl.openConnection();
	                BufferedReader logRd = new BufferedReader(new InputStreamReader(logConn.getInputStream()));
	                logRd.close();
	            }
            
	            // The started screen is not kept in the back stack.
	            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	            startActivity(myIntent);
	        }
		}
		catch (Exception e)
		{
			Intent myIntent = new Intent();
    		myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization");
    		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    		startActivity(myIntent);
	    }
    }
	
	/**
	 * Builds a request URL from one criterion chosen in priority order: current location if
	 * checked, else zip, else city with a state. It sends the request and parses the JSON array
	 * into FoundLocation objects keyed by id. It stores the results, distance and search mode in
	 * the session. It returns true only when a search ran and its response was handled without an
	 * exception.
	 */
	protected boolean findLocations()
	{
		// Becomes true only when one of the three criteria is present, and goes back to false if
		// the request or parsing fails.
		boolean doSearch = false;
		
		int searchBy = session.getSearchBy();
		// Default coordinates and distance, replaced by the session's last location and by the
		// selected distance item when those are available.
		Double longitude = -94.703261;
        Double latitude = 38.899053;
        String strRadius = "60";
        if(session.getLastKnownLocation() != null){
        	longitude = session.getLastKnownLocation().getLongitude();
        	latitude = session.getLastKnownLocation().getLatitude();
        }
        
        try
        {
        	// Takes the text before the first space of the selected item, so an item such as "25
        	// units" gives "25". If reading the spinner fails, the default of 60 stays.
        	strRadius = spR.getSelectedItem().toString().split(" ")[0].trim();
        }
		catch (Exception e)
		{
		}
        
        // Base query for the zip and city searches; the current-location branch rebuilds it with
        // fresh coordinates.
        String strURL = "https://api.example/RetrieveLocations/?mpi=" + session.getMpi() + "&lat=" + latitude + "&long=" + longitude + "&distance=" + strRadius;
        
        // Current location wins over any zip or city text, although the listeners normally clear
        // those when the box is checked. Exceptions from the location calls in this branch are not
        // caught here and reach onClick's handler.
        if (cbLoc.isChecked())
        {
            doSearch = true;

            LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            LocationListener locationListener = new LocationListener()
            {
				@Override
				public void onLocationChanged(Location location)
				{
				}
				
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras)
				{
				}
				
				@Override
				public void onProviderEnabled(String provider)
				{
				}
				
				@Override
				public void onProviderDisabled(String provider)
				{
				}
            };
            // No accuracy requirement, so getBestProvider may return any enabled provider.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.NO_REQUIREMENT);

            // The best provider is used only when neither GPS nor network is enabled; GPS is
            // preferred over network when both are enabled.
            String provider = lm.getBestProvider(criteria, true);
            if (lm.getProviders(true).contains(LocationManager.GPS_PROVIDER))
            	provider = LocationManager.GPS_PROVIDER;
            else if (lm.getProviders(true).contains(LocationManager.NETWORK_PROVIDER))
            	provider = LocationManager.NETWORK_PROVIDER;
            // The listener is registered and removed around a single read of the provider's last
            // known location, so the location used is whatever that provider already holds.
            lm.requestLocationUpdates(provider, 60000, 200, locationListener);
            Location location = lm.getLastKnownLocation(provider);
            lm.removeUpdates(locationListener);
            // A fresh fix is saved to the session for later searches and logs; without one, the
            // session's stored location is used, and failing both the defaults stay.
            if(location != null)
        	{
        		session.setLastKnownLocation(location);
        	}
            else if(session.getLastKnownLocation() != null)
            	location = session.getLastKnownLocation();
            
            if (location != null)
            {
            	longitude = location.getLongitude();
            	latitude = location.getLatitude();
            }
    
            // Rebuilt because latitude and longitude may have changed since the base URL was made.
            strURL = "https://api.example/RetrieveLocations/?mpi=" + session.getMpi() + "&lat=" + latitude + "&long=" + longitude + "&distance=" + strRadius;

            // Search by GPS.
            searchBy = MobileSession.SEARCH_BY_CURRENT_LOCATION;
            session.setSearchCity("");
            session.setSearchState("");
            session.setSearchZip("");
        }
        else if (!"".equals(etZip.getText().toString().trim()))
        {
            doSearch = true;
            
            // The zip is trimmed and URL-encoded before it is added. The session keeps the
            // unencoded value, and city and state are cleared so only the zip criterion is
            // remembered.
            strURL += "&zip=" + Uri.encode(etZip.getText().toString().trim());
            
            // Search by zip code.
            searchBy = MobileSession.SEARCH_BY_ZIP;
            session.setSearchCity("");
            session.setSearchState("");
            session.setSearchZip(etZip.getText().toString().trim());
        }
        else if (!"".equals(etCity.getText().toString().trim()) && spinState.getSelectedItemPosition() != 0)
        {
            doSearch = true;
            
            // Needs both non-empty city text and a state position other than 0. City alone or
            // state alone falls through to the missing-criteria message.
            strURL += "&city=" + Uri.encode(etCity.getText().toString().trim()) + "&state=" + Uri.encode(spinState.getSelectedItem().toString());
            
            // Search by city and state.
            searchBy = MobileSession.SEARCH_BY_CITY_STATE;
            session.setSearchCity(etCity.getText().toString().trim());
            session.setSearchState(spinState.getSelectedItem().toString());
            session.setSearchZip("");
        }

        if (doSearch)
        {
        	try
        	{
        		// Turns any spaces still left in the URL into plus signs before the request is
        		// made.
        		strURL = strURL.replaceAll(" ", "+");
        		
	            URL url = new URL(strURL);
	            URLConnection conn = url.openConnection();
	            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            
	            StringBuilder inJson = new StringBuilder();
	            String line;
	            while ((line = rd.readLine()) != null)
	            	inJson.append(line);
	            
	            LinkedHashMap<String, FoundLocation> locations = new LinkedHashMap<String, FoundLocation>();        
	            JsonDeserializer foundLocs = new JsonDeserializer(FoundLocation.class);
	            
	            Object jo;
	            JSONArray jarray;
	            FoundLocation loc;
	            // An empty reply, or a reply that is not a JSON array, leaves the map empty; an
	            // empty map is still stored and the search still counts as successful.
	            if (inJson.length() > 0)
	            {
	            	jo = new JSONTokener(inJson.toString()).nextValue();
	            	// Each element is turned into a FoundLocation by the deserializer, which works
	            	// from the element's JSON text.
	            	if (jo != null && jo instanceof JSONArray)
	            	{
		                jarray = (JSONArray)jo;
		                for (int i=0; i < jarray.length(); i++)
		                {
		                    loc = (FoundLocation)foundLocs.toObject(jarray.getJSONObject(i).toString());
		                    // Entries are keyed by id, so a repeated id replaces the earlier
		                    // object while keeping the first entry's place in the iteration order.
		                    locations.put(loc.getId(), loc);
		                }
	            	}
	            }
	            
	            rd.close();
	            
	            System.out.println("search, strURL: " + strURL);
	            System.out.println("search, inJson: " + inJson);
	            
	            // Results and criteria are stored only after parsing succeeds, so a failed search
	            // leaves the session's previous results and mode in place. The city, state and zip
	            // values were already changed above.
	            session.setLocations(locations);
	            session.setSearchRadius(strRadius);
	            session.setSearchBy(searchBy);
        	}
        	catch (Exception e)
        	{
        		// Any network or parse failure turns the result to false, tells the user and
        		// closes the progress dialog, because onClick will not start a screen.
        		doSearch = false;
        		Toast.makeText(this, "Search failed, please try again!", Toast.LENGTH_LONG).show();
        		if(dialog != null)dialog.dismiss();
        	}
        }
        else
        {
			// None of the three criteria was present, so no request is sent and the dialog that
			// onClick opened is closed here.
			Toast t = Toast.makeText(this, "Please select search criteria!", Toast.LENGTH_LONG);
			t.show();
			doSearch = false;
			if(dialog != null)dialog.dismiss();
        }
        
        return doSearch;
	}
	
    /**
     * Builds the progress dialog for showDialog and keeps it in the field, so other methods can
     * dismiss it. The same dialog is returned whether or not setup throws; if the constructor
     * itself throws, the earlier field value is returned, and that may be null.
     */
    protected Dialog onCreateDialog(int id)
    {
        ProgressDialog dialog;

        try
        {
        	// Cancelable, so the user can close it with back while a request is running.
        	this.dialog = new ProgressDialog(this);
        	this.dialog.setMessage("Please wait while loading...");
        	this.dialog.setIndeterminate(true);
        	this.dialog.setCancelable(true);
        	// The local variable hides the field; it only carries the new dialog out of the try
        	// block.
        	dialog = this.dialog;
        }
        catch (Exception e)
        {
            dialog = this.dialog;
        }

        return dialog;
    }

	public void onResume()
	{
		try
        {
			super.onResume();
			// Closes a progress dialog still open from an earlier click when this screen returns
			// to the front; errors are ignored.
			if(dialog != null)dialog.dismiss();
        }
        catch (Exception e)
        { 
        }
	}
	
    @Override
	public void onStart()
	{
		super.onStart();
		// Sends a screen-view hit with a fixed screen name each time the screen starts.
		Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put(Fields.HIT_TYPE, "appview");
		hitParameters.put(Fields.SCREEN_NAME, "Android Search");
		tracker.send(hitParameters);
	}
}
