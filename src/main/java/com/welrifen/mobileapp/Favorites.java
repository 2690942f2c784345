/*
 * Builds a portrait screen, entirely in code, that lists the session's favorite locations as rows
 * of alternating colors, between a top bar and a bottom bar of three navigation buttons each.
 * onCreate reads the favorites from the shared MobileSession and calls favoritesRow once per
 * entry. Every menu button, the add and remove buttons and each row's text block send clicks to
 * onClick, which shows a progress dialog, picks a target activity, may fire a logging request, and
 * starts that activity with no history. The remove button clears checked favorites from the
 * session maps, reports their ids to the server and reopens this screen. onResume dismisses the
 * dialog on return, and onStart sends a screen view to Google Analytics.
 */
package com.welrifen.mobileapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.ixnodor.System.FoundLocation;
import com.ixnodor.System.UserProfile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class Favorites extends Activity implements OnClickListener{
	
	ImageView ivProfile;
	ImageView ivBreak;
	ImageView ivLoc;
	ImageView ivFav;
	
	ImageView ivMap;
	
	ImageView ivFilter;
	ImageView ivSearch;

	ImageView ivAdd;
	ImageView ivRemove;
	
	LinearLayout llBody;

	/**
	 * Application-wide state, cast from the application context in onCreate. It supplies the
	 * fonts, the favorites and locations maps, the search settings and the mpi value placed in
	 * request URLs.
	 */
	private MobileSession session;
	/**
	 * Created by onCreateDialog when onClick calls showDialog(0), and dismissed in onResume if it
	 * was ever set.
	 */
	ProgressDialog dialog;
	
	/**
	 * Filled with the screen metrics in onCreate before any size is derived. favoritesRow reads it
	 * too, so rows must be built after that call.
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Background for the next row that favoritesRow builds. It starts dark, is toggled after every
	 * row so rows alternate dark, light, dark, and is never reset.
	 */
	private int nextRowColor=R.drawable.row_dark;
	
	UserProfile user = new UserProfile();
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Any exception while building the screen sends the user to MAInitialization instead of
		// leaving the activity without a layout.
		try{
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// This cast needs the application object to be a MobileSession; any other type throws
		// ClassCastException, which is handled by the catch below.
		session = (MobileSession) getApplicationContext();
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Each menu button gets a third of the screen width plus one pixel, and a height in the
		// ratio 98:213 capped at 50 dp. On a 720-pixel-wide screen at density 2, width is 241 and
		// height is 241*98/213 = 110, which the cap lowers to 100.
		int width = (dm.widthPixels/3)+1;
		int height = (width*98)/213;
		int MAX_BUTTON_HEIGHT	= (int) (50*dm.density);
		if(height > MAX_BUTTON_HEIGHT)
			height = MAX_BUTTON_HEIGHT;
		LinearLayout llMaster = new LinearLayout(this);
		llMaster.setOrientation(LinearLayout.VERTICAL);
		LayoutParams llpMaster = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llMaster.setLayoutParams(llpMaster);
		llMaster.setBackgroundResource(R.drawable.screen_bg_fade);
		
		ivProfile = new ImageView(this);
		ivProfile.setOnClickListener(this);
		ivProfile.setImageResource(R.drawable.btn_edit_profile);
		ivProfile.setBackgroundColor(Color.TRANSPARENT);
		ivProfile.setPadding(5, 0, 0, 0);
		
		LinearLayout llBanner = new LinearLayout(this);
		llBanner.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams llpBanner = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llBanner.setLayoutParams(llpBanner);
		llBanner.setBackgroundResource(R.drawable.bar_top);
		llBanner.addView(ivProfile);
		llBanner.setVerticalGravity(Gravity.CENTER_VERTICAL);
		
		llMaster.addView(llBanner);
		
		ivLoc = new ImageView(this);
		ivMap = new ImageView(this);
		ivBreak = new ImageView(this);
		
		ivLoc.setOnClickListener(this);
		ivMap.setOnClickListener(this);
		ivBreak.setOnClickListener(this);
		
		ivLoc.setImageResource(R.drawable.btn_locations);
		ivMap.setImageResource(R.drawable.btn_map);
		ivBreak.setImageResource(R.drawable.btn_breakdown);
		
		ivLoc.setScaleType(ScaleType.FIT_CENTER);
		ivLoc.setLayoutParams(new LayoutParams(width, height));
		ivMap.setScaleType(ScaleType.FIT_CENTER);
		ivMap.setLayoutParams(new LayoutParams(width, height));
		ivBreak.setScaleType(ScaleType.FIT_CENTER);
		ivBreak.setLayoutParams(new LayoutParams(width, height));
		
		ivLoc.setPadding(0, 0, 0, 0);
		ivMap.setPadding(0, 0, 0, 0);
		ivBreak.setPadding(0, 0, 0, 0);
		
		LinearLayout llTopMenu = new LinearLayout(this);
		llTopMenu.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams llpTopMenu = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llTopMenu.setLayoutParams(llpTopMenu);
		llTopMenu.setBackgroundColor(Color.BLACK);
		llTopMenu.addView(ivLoc);
		llTopMenu.addView(ivMap);
		llTopMenu.addView(ivBreak);
		
		llMaster.addView(llTopMenu);
		
		TextView tvTitle = new TextView(this);
		tvTitle.setTypeface(session.getAppFont());
		tvTitle.setText("FAVORITE LOCATIONS");
		tvTitle.setTextColor(Color.BLACK);
        tvTitle.setPadding(13, 10, 0, 10);
        
        // The title is nine tenths of the screen width less 10 pixels, so on a 720-pixel screen it
        // is 638 pixels wide, the same width as each row's text block.
        LayoutParams params = new LayoutParams(dm.widthPixels*9/10-10, LayoutParams.WRAP_CONTENT);
        tvTitle.setLayoutParams(params);
        
        llMaster.addView(tvTitle);
		
		LinearLayout llBody1 = new LinearLayout(this);
		llBody1.setOrientation(LinearLayout.VERTICAL);
		llBody1.setScrollContainer(true);
		// Zero height with weight 1 makes this container take all the vertical space the bars,
		// title and button row leave over. The list scrolls inside it while the buttons stay
		// visible.
		llBody1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
												  0,
												  1));
		ScrollView sv = new ScrollView(this);
		llBody = new LinearLayout(this);
		llBody.setOrientation(LinearLayout.VERTICAL);
		// Keys serve only for lookup. LinkedHashMap iteration follows insertion order, so the rows
		// appear in that order. An empty map leaves the list empty while the add and remove
		// buttons still show.
		LinkedHashMap<String, FoundLocation> hmLocs = session.getFavLocations(); 
		Iterator<String> iterator = hmLocs.keySet().iterator();
		while(iterator.hasNext()){
			Object objKey = iterator.next();
			FoundLocation loc = hmLocs.get(objKey);
			llBody.addView(favoritesRow(loc));
		}
		ivAdd = new ImageView(this);
		ivAdd.setOnClickListener(this);
		ivAdd.setBackgroundColor(Color.TRANSPARENT);
		ivAdd.setImageResource(R.drawable.btn_add);
		// Add and remove each take half the width, with a height of 3/20 of the width; 720 pixels
		// gives 360 by 108. Their padding is one tenth of the width plus 8 pixels on the inner
		// sides and plus 10 on the outer sides.
		ivAdd.setLayoutParams(new LayoutParams(dm.widthPixels/2, (dm.widthPixels*3)/20));
		ivAdd.setScaleType(ScaleType.FIT_CENTER);
		ivAdd.setPadding((dm.widthPixels/10)+10, 0, (dm.widthPixels/10)+8, 0);
		ivRemove = new ImageView(this);
		ivRemove.setOnClickListener(this);
		ivRemove.setBackgroundColor(Color.TRANSPARENT);
		ivRemove.setImageResource(R.drawable.btn_remove);
		ivRemove.setLayoutParams(new LayoutParams(dm.widthPixels/2, (dm.widthPixels*3)/20));
		ivRemove.setScaleType(ScaleType.FIT_CENTER);
		ivRemove.setPadding((dm.widthPixels/10)+8, 0, (dm.widthPixels/10)+10, 0);
		LinearLayout llButtons = new LinearLayout(this);
		llButtons.setOrientation(LinearLayout.HORIZONTAL);
		llButtons.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		llButtons.addView(ivAdd);
		llButtons.addView(ivRemove);
		llBody.setGravity(Gravity.CENTER_HORIZONTAL);
		sv.addView(llBody);
		sv.setPadding(3, 0, 3, 0);
		llBody1.addView(sv);
		llMaster.addView(llBody1);
		// The button row is added after the weighted body, so it sits just below the scroll area
		// and above the bottom menu.
		llMaster.addView(llButtons);
		
		
		ivFilter = new ImageView(this);
		ivSearch = new ImageView(this);
		// ivFav shows the highlighted favorites image and gets no click listener here.
		ivFav = new ImageView(this);
		
		ivSearch.setOnClickListener(this);	
		ivFilter.setOnClickListener(this);
		
		ivFilter.setImageResource(R.drawable.btn_filter);
		// The search button shows its plain image only when searching by current location with the
		// radius string "60". Any other mode or radius shows the active image.
		if(session.getSearchBy() == MobileSession.SEARCH_BY_CURRENT_LOCATION && "60".equals(session.getSearchRadius()))
			ivSearch.setImageResource(R.drawable.btn_search);
		else
			ivSearch.setImageResource(R.drawable.btn_search_active);
		ivFav.setImageResource(R.drawable.btn_favloc_mo);
		
		ivFilter.setScaleType(ScaleType.FIT_CENTER);
		ivFilter.setLayoutParams(new LayoutParams(width, height));
		ivSearch.setScaleType(ScaleType.FIT_CENTER);
		ivSearch.setLayoutParams(new LayoutParams(width, height));
		ivFav.setScaleType(ScaleType.FIT_CENTER);
		ivFav.setLayoutParams(new LayoutParams(width, height));
		
		ivFilter.setPadding(0, 0, 0, 0);
		ivSearch.setPadding(0, 0, 0, 0);
		ivFav.setPadding(0, 0, 0, 0);
		
		LinearLayout llBottomMenu = new LinearLayout(this);
		llBottomMenu.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams llpBottomMenu = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		llBottomMenu.setLayoutParams(llpBottomMenu);
		llBottomMenu.setBackgroundColor(Color.BLACK);
		llBottomMenu.addView(ivFilter);
		llBottomMenu.addView(ivSearch);
		llBottomMenu.addView(ivFav);
		
		llMaster.addView(llBottomMenu);
		
		// setContentView runs last, so a failure anywhere above means this layout is never shown.
		setContentView(llMaster);
		}catch(Exception exc){
    		Intent myIntent = new Intent();    		
    		myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization");
    		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    		startActivity(myIntent);
    	}
	}
	
	public void onClick(View view) {
		
		try{
		// Shows the progress dialog before any network work. It stays up until onResume dismisses
		// it.
		showDialog(0);
		
		Intent myIntent = new Intent();
		
		// These fixed fallback coordinates go into the URLs when the session has no last known
		// location.
		double logLong = -94.703261, logLat = 38.899053;
		if(session.getLastKnownLocation() != null){
			logLong = session.getLastKnownLocation().getLongitude();
			logLat = session.getLastKnownLocation().getLatitude();
		}
		
		
		String strURL = null;			
		String strLogURL = null;
		boolean sourceFound = false;
		
		// Each branch compares the clicked view by identity with a field set in onCreate. For the
		// six menu buttons, the match also sets a log URL whose pb parameter names the destination
		// page.
		if(view == ivLoc){
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Locations");
			sourceFound = true;
			strLogURL = "http://sessions.example/SessionLog/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong+ "&pb=LocationsPage";
		}
		else if(view == ivFav){
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Favorites");
			sourceFound = true;
			strLogURL = "http://sessions.example/SessionLog/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong+ "&pb=FavoriteLocPage";
		}
		else if(view == ivMap){
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Map");
			sourceFound = true;
			strLogURL = "http://sessions.example/SessionLog/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong+ "&pb=MapPage";
		}
		else if(view == ivBreak){
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Breakdown");
			sourceFound = true;
			strLogURL = "http://sessions.example/SessionLog/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong+ "&pb=BreakdownPage";
		}
		else if(view == ivSearch){
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Search");
			sourceFound = true;
			strLogURL = "http://sessions.example/SessionLog/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong+ "&pb=SearchPage";
		}
		else if(view == ivFilter){
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Filter");
			sourceFound = true;
			strLogURL = "http://sessions.example/SessionLog/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong+ "&pb=FilterPage"; 
		}
		else if(view == ivProfile){
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Profile");
			sourceFound = true;			
		}
		else if(view == ivAdd){
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Search");
			sourceFound = true;
		}
		else if(view.getTag() != null && view.getTag().toString().split(":").length == 2 && "checkMyCheck".equalsIgnoreCase(view.getTag().toString().split(":")[0])){
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Dealer");
			Bundle bundle = new Bundle();
			bundle.putString("locId", view.getTag().toString().split(":")[1]);
			bundle.putString("backTo", "Favorites");
			myIntent.putExtras(bundle);
			sourceFound = true;
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}
		else if(view == ivRemove){
			StringBuilder sb = new StringBuilder();
			
			for(int i = 0; i < llBody.getChildCount(); i++){
				View v = llBody.getChildAt(i);
				Class c = v.getClass();
				if(c == CheckBox.class){
					if(((CheckBox) v).isChecked()){
						sb.append(v.getTag().toString() + ",");
						session.getLocations().get(v.getTag().toString()).setFavorite(false);
						LinkedHashMap<String, FoundLocation> hmLocs = session.getFavLocations(); 
		    			hmLocs.remove(v.getTag());
					}
				}
				else if(c == LinearLayout.class){
					LinearLayout ll = (LinearLayout)v;
					for(int j = 0; j < ll.getChildCount(); j++){
						View vv = ll.getChildAt(j);
						c = vv.getClass();
						if(c == CheckBox.class){
							if(((CheckBox) vv).isChecked()){
								// Ids are collected with a comma after each; ids 12 and 40 give
								// "12,40," before the trailing comma is cut.
								sb.append(vv.getTag().toString() + ",");
								// The locations map may lack this id, so the favorite flag is
								// cleared only when an entry is found. The entry is still removed
								// from the favorites map.
								if(session.getLocations().get(vv.getTag().toString()) != null)
									session.getLocations().get(vv.getTag().toString()).setFavorite(false);
								LinkedHashMap<String, FoundLocation> hmLocs = session.getFavLocations(); 
				    			hmLocs.remove(vv.getTag());
							}
						}
					}
				}
			}
			
			String strRemove = sb.toString();
			if(strRemove.length() > 0){
				// drop the trailing comma and tell the server which favorites were removed
				strRemove = strRemove.substring(0, (strRemove.length()-1));
				URL favUrl;
				URLConnection favConnection;
				String strLine;
				BufferedReader favIn;
				try{
					// The response lines are read and discarded. Any exception here is swallowed,
					// so the screen reloads even when the server was not told, with the session
					// already updated.
					strURL = "http://sessions.example/Favorite/?mpi=" + session.getMpi() + "&lat=" + logLat + "&long=" + logLong + "&remove=" + strRemove;
					favUrl = new URL(strURL);
					favConnection = favUrl.openConnection();
					favIn = new BufferedReader(new InputStreamReader(favConnection.getInputStream()));
					while ((strLine = favIn.readLine()) != null) {
						
					}
					favIn.close();

				}catch(Exception ex){
				}
			}
			
			// Reopening Favorites rebuilds the list from the updated favorites map, so the removed
			// rows are gone.
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Favorites");
			sourceFound = true;
		}
		
		// The logging connection is opened on the calling thread before navigation. If it throws,
		// startActivity is skipped and the outer catch sends the user to MAInitialization.
		if(sourceFound){
			if(strLogURL != null){
				URL logUrl;
				URLConnection logConnection;
				BufferedReader logIn;
				logUrl = new URL(strLogURL);
				logConnection = logUrl.openConnection();
				logIn = new BufferedReader(new InputStreamReader(logConnection.getInputStream()));
				logIn.close();
			}
			// The no-history flag keeps the started activity out of the back stack once the user
			// leaves it.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(myIntent);
		}
		}catch(Exception exc){
    		Intent myIntent = new Intent();    		
    		myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization");
    		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    		startActivity(myIntent);
    	}
	}
	
	/**
	 * Builds one row: a vertical text block with the name and "city, state", then a checkbox. The
	 * text block is nine tenths of the width less 10, tagged for the Dealer branch of onClick. The
	 * checkbox is one tenth plus 10 pixels wide, tagged with the bare id the remove branch reads;
	 * on 720 pixels the widths are 638 and 82. Each call flips nextRowColor, so row order decides
	 * the colors.
	 */
	public LinearLayout favoritesRow(FoundLocation loc){
		LinearLayout llFavorite = new LinearLayout(this);
		CheckBox cb = new CheckBox(this);
		cb.setChecked(false);
		llFavorite.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout llText = new LinearLayout(this);
		llText.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(dm.widthPixels*9/10-10, LayoutParams.WRAP_CONTENT);
		llText.setLayoutParams(params);
		llText.setOnClickListener(this);
		llText.setTag("checkMyCheck:" + loc.getId());
		
		TextView tvName = new TextView(this);
		tvName.setText(loc.getName());
		tvName.setTypeface(session.getAppFontBold());
		tvName.setTextColor(Color.BLACK);
		tvName.setLayoutParams(params);
		tvName.setPadding(10, 0, 0, 0);
		TextView tvCityState = new TextView(this);
		tvCityState.setTypeface(session.getAppFont());
		tvCityState.setText(loc.getCity() + ", " + loc.getState());
		tvCityState.setTextColor(Color.BLACK);
		tvCityState.setPadding(10, 0, 0, 0);
		tvCityState.setLayoutParams(params);
		llText.addView(tvName);
		llText.addView(tvCityState);
		
		LayoutParams params1 = new LayoutParams((dm.widthPixels/10)+10, LayoutParams.WRAP_CONTENT);
		cb.setLayoutParams(params1);
		cb.setPadding(0, 0, 10, 0);
		cb.setTag(loc.getId());
		llFavorite.addView(llText);
		llFavorite.addView(cb);
		// The row takes the current color before the toggle below, so the first row built is dark.
		llFavorite.setBackgroundResource(nextRowColor);
		llFavorite.setPadding(0, 3, 0, 0);
		if(nextRowColor==R.drawable.row_dark)
			nextRowColor =R.drawable.row_light;
		else
			nextRowColor = R.drawable.row_dark;
		return llFavorite;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    // Every id produces the same indeterminate, cancelable progress dialog. The one created
	    // last is kept in dialog for onResume.
	    dialog = new ProgressDialog(this);
	    dialog.setMessage("Please wait while loading...");
	    dialog.setIndeterminate(true);
	    dialog.setCancelable(true);
	    return dialog;
	}
	
	public void onResume() {
		try{
	    super.onResume();

	    // dialog stays null until a click first shows it, so this check avoids a
	    // NullPointerException on the first resume.
	    if (dialog != null) {
	        dialog.dismiss();
	    }
		}catch(Exception exc){
    		Intent myIntent = new Intent();    		
    		myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization");
    		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    		startActivity(myIntent);
    	}
	}
	
	public void onStart(){
		super.onStart();
		
		// Sends one appview hit with this screen's name each time onStart runs, including on
		// return from another activity.
		Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put(Fields.HIT_TYPE, "appview");
		hitParameters.put(Fields.SCREEN_NAME, "Android Favorites");
		tracker.send(hitParameters);
	}
	
}
