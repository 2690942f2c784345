/*
 * Builds a screen that lists the locations held in the app session between a top and a bottom bar
 * of menu images, one table row per location with a favourite star, name, city and state, up to
 * four brand logos, sales/service/parts check marks and a call icon. The activity is the click
 * listener for the menu images, rows, stars and call icons, and onClick tells them apart by object
 * identity for menu images or by a "verb:id" tag for the rest. Menu taps send a session-log
 * request and open another activity, and star taps send a favourite request and update the
 * session's favourite maps. Call taps store the location id and its phone numbers in fields that
 * the call dialog built by onCreateDialog and onPrepareDialog then reads. An exception in
 * onCreate, onClick or onResume starts MAInitialization instead.
 */
package com.welrifen.mobileapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.ixnodor.System.FoundLocation;
import com.ixnodor.Utility.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Locations extends Activity implements OnClickListener{
	
	/**
	 * The call-dealer dialog; the phone buttons' listeners dismiss it through this field before
	 * dialing.
	 */
	Dialog dialog;
    /**
     * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
     */
    static final int DIALOG_CALL_DEALER = 0;
    static final int DIALOG_WAIT = 1;
	/**
	 * Progress spinner created once for DIALOG_WAIT; it is dismissed after star and call taps, on
	 * unhandled taps and in onResume.
	 */
	ProgressDialog dialogWait;
    /**
     * Maps a brand id to an image path that locationRow appends to the base URL; it stays an empty
     * object if the session lookup fails.
     */
    JSONObject joBrandImages = new JSONObject();
    JSONObject joSpecialServiceImages = new JSONObject();
    /**
     * Replaced in onCreate by the session's map, whose insertion order sets the order of the table
     * rows.
     */
    LinkedHashMap<String, FoundLocation> locations = new LinkedHashMap<String, FoundLocation>();
    private DisplayMetrics dm = new DisplayMetrics();
	/**
	 * Background of the next row built by locationRow, toggled after each row so the rows
	 * alternate dark and light.
	 */
	private int nextRowColor = R.drawable.row_dark;
	// Phone numbers of the selected location: sales, parts, service
	private String[] phones = new String[]{"", "", ""};
	private MobileSession session;
	/**
	 * Id of the location whose call icon was tapped last; onClick sets it before showDialog so
	 * both dialog callbacks can look the location up.
	 */
	private String locId = "";
	/**
	 * Image paths relative to the base URL, used by locationRow as extra logos when loc.isPetro()
	 * or loc.isTA() is true.
	 */
	private static String PETRO = "/images/logo_petro.png";
	private static String TA = "/images/logo_travelCenters.png";
	ImageView ivLoc, ivMap, ivBreak,
			  ivFilter, ivSearch, ivFav,
			  ivProfile;
	
	/**
	 * Builds the whole view tree in code: a vertical master layout holding the banner, the top
	 * menu, a weighted scroll view with the location table, and the bottom menu. Any exception
	 * while building starts MAInitialization.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    ivLoc = new ImageView( this );
	    ivMap = new ImageView( this );
	    ivBreak = new ImageView( this );
	    ivFilter = new ImageView( this );
	    ivSearch = new ImageView( this );
	    ivFav = new ImageView( this );
	    ivProfile = new ImageView(this);
        
	    // ivLoc gets no listener here; the other six images route their taps to onClick.
	    ivMap.setOnClickListener(this);
        ivBreak.setOnClickListener(this);
        ivFilter.setOnClickListener(this);   
        ivSearch.setOnClickListener(this);
        ivFav.setOnClickListener(this);
        ivProfile.setOnClickListener(this);
        
        // The application object is the session; a failing cast ends in the outer catch.
        session = ((MobileSession)getApplicationContext());
        // Kept in its own try so a missing lookup key leaves the image maps empty and the rest of
        // the screen still builds.
        try{
        	joBrandImages = session.getLuJSON().getJSONObject("BrandImages");
			joSpecialServiceImages = session.getLuJSON().getJSONObject("SpecialServiceImages");
        }catch(Exception e){}
        
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    	// Three buttons span the width, and the height keeps a 213:98 ratio capped at 50dp.
    	// Example: 720 px wide gives width 241 and height 241*98/213 = 110; with density 2.0 the
    	// cap is 100, so the height becomes 100.
    	int iButtonWidth = (dm.widthPixels/3)+1;
    	int iButtonHeight = (iButtonWidth*98)/213;
    	if(iButtonHeight > (50 * dm.density)){
    		iButtonHeight = (int)(50 * dm.density);
    	}
		LinearLayout llMaster = new LinearLayout(this);
		llMaster.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams llpMaster = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		llMaster.setLayoutParams(llpMaster);
		llMaster.setBackgroundResource(R.drawable.screen_bg_fade);
		
		ivProfile.setImageResource(R.drawable.btn_edit_profile);
		ivProfile.setBackgroundColor(Color.TRANSPARENT);
		ivProfile.setPadding(5, 0, 0, 0);
		
		LinearLayout llBanner = new LinearLayout(this);
		llBanner.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams llpBanner = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llBanner.setLayoutParams(llpBanner);
		llBanner.setBackgroundResource(R.drawable.bar_top);
		llBanner.addView(ivProfile);
		llBanner.setVerticalGravity(Gravity.CENTER_VERTICAL);
		llMaster.addView(llBanner);
		
		ivLoc.setImageResource(R.drawable.btn_locations_mo);
		ivMap.setImageResource(R.drawable.btn_map);
		ivBreak.setImageResource(R.drawable.btn_breakdown);
		ivLoc.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivLoc.setLayoutParams(new LinearLayout.LayoutParams(iButtonWidth, iButtonHeight));
		ivMap.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivMap.setLayoutParams(new LinearLayout.LayoutParams(iButtonWidth, iButtonHeight));
        ivBreak.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivBreak.setLayoutParams(new LinearLayout.LayoutParams(iButtonWidth, iButtonHeight));
        ivLoc.setPadding(0, 0, 0, 0);
        ivMap.setPadding(0, 0, 0, 0);
        ivBreak.setPadding(0, 0, 0, 0);
		
		LinearLayout llTopMenu = new LinearLayout(this);
		llTopMenu.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams llpTopMenu = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llTopMenu.setLayoutParams(llpTopMenu);
		llTopMenu.setBackgroundColor(Color.BLACK);
		llTopMenu.addView(ivLoc);
        llTopMenu.addView(ivMap);
        llTopMenu.addView(ivBreak);
        llMaster.addView(llTopMenu);
		
		ScrollView sv = new ScrollView(this);
		// Height 0 with weight 1 makes the scroll view take whatever height the bars above and
		// below leave free.
		sv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		sv.setPadding(5, 5, 5, 5);
		
		LinearLayout llBody = new LinearLayout(this);
		llBody.setOrientation(LinearLayout.VERTICAL);
		
		TableLayout tl = new TableLayout(this);
		TableLayout.LayoutParams tlpMaster = new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Column 1 is the name, address, logo and check-mark block, so it absorbs the spare width
		// between the star and the call icon.
		tl.setColumnStretchable(1, true);
		
        locations = session.getLocations();
		
		// An empty map shows a single "No Locations Found" line instead of the table.
		if(locations.size() > 0){
			for(FoundLocation loc: locations.values()){
			    // Each row has its own try, so a location that throws while building only loses
			    // its own row.
			    try{
	        		tl.addView(locationRow(loc));
	        	}catch(Exception e){}
	        }
			llBody.addView(tl);
		}else{
			TextView tvNoLoc = new TextView(this);
            tvNoLoc.setTextColor(Color.BLACK);
            tvNoLoc.setTypeface(session.getAppFont());
            tvNoLoc.setText("No Locations Found");
            tvNoLoc.setTextSize(12);
            tvNoLoc.setPadding(5, 15, 0, 0);
            llBody.addView(tvNoLoc);
		}
		
		sv.addView(llBody);

		llMaster.addView(sv);
			
		ivFilter.setImageResource(R.drawable.btn_filter);
		// The plain search image is used only for a search by current location with radius "60";
		// any other setting shows the active variant.
		if(session.getSearchBy() == MobileSession.SEARCH_BY_CURRENT_LOCATION && "60".equals(session.getSearchRadius())){
			ivSearch.setImageResource(R.drawable.btn_search);
		}else{
			ivSearch.setImageResource(R.drawable.btn_search_active);
		}
		ivFav.setImageResource(R.drawable.btn_favloc);
		
		ivFilter.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivFilter.setLayoutParams(new LinearLayout.LayoutParams(iButtonWidth, iButtonHeight));
		ivSearch.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivSearch.setLayoutParams(new LinearLayout.LayoutParams(iButtonWidth, iButtonHeight));
		ivFav.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivFav.setLayoutParams(new LinearLayout.LayoutParams(iButtonWidth, iButtonHeight));
		ivFilter.setPadding(0, 0, 0, 0);
		ivSearch.setPadding(0, 0, 0, 0);
		ivFav.setPadding(0, 0, 0, 0);
		
		LinearLayout llBottomMenu = new LinearLayout(this);
		llBottomMenu.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams llpBottomMenu = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llBottomMenu.setLayoutParams(llpBottomMenu);
		llBottomMenu.setBackgroundColor(Color.BLACK);
		llBottomMenu.addView(ivFilter);
		llBottomMenu.addView(ivSearch);
		llBottomMenu.addView(ivFav);
		llMaster.addView(llBottomMenu);
		
		setContentView(llMaster);
		
		} catch(Exception e){
	    	// Fallback for any failure during setup: start MAInitialization with no history entry.
	    	Intent myIntent = new Intent();
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        	startActivity(myIntent);
        }
		
	}
	
	/**
	 * Single click handler for the whole screen. It shows the wait spinner first, then either
	 * opens another screen for a menu image or acts on a view tag of the form verb:id. A "call"
	 * tag fills the phone fields and shows the call dialog, "show" opens the dealer screen, and
	 * "add" or "remove" toggles a favourite on the server and in the session. Any exception starts
	 * MAInitialization.
	 */
	@SuppressWarnings("deprecation")
	@Override
    public void onClick( View view ) {
        try{
    	showDialog(DIALOG_WAIT);
        Intent myIntent = new Intent();
		// Fixed fallback coordinates, sent in the log and favourite URLs when the session has no
		// last known location.
		double logLong = -94.703261;
		double logLat = 38.899053;
		if(session.getLastKnownLocation() != null){
			logLong = session.getLastKnownLocation().getLongitude();
			logLat = session.getLastKnownLocation().getLatitude();
		}
		StringBuilder sbLog = new StringBuilder();
		boolean sourceFound = false;
		// Menu images are matched by identity; each branch picks the target class and, except for
		// the profile image, builds a session-log URL naming the page.
		if(view==ivLoc) {
    		myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Locations");
    		sourceFound = true;
    		sbLog.append("http://api.example/SessionLog/?mpi=").append(session.getMpi()).append("&lat=").append(logLat).
    		append("&long=").append(logLong).append("&pb=LocationsPage");
    	}else if(view==ivFav) {
    		myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Favorites");
    		sourceFound = true;
    		sbLog.append("http://api.example/SessionLog/?mpi=").append(session.getMpi()).append("&lat=").append(logLat).
    		append("&long=").append(logLong).append("&pb=FavoriteLocPage");
    	}else if(view==ivMap) {
    		myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Map");
    		sourceFound = true;
    		sbLog.append("http://api.example/SessionLog/?mpi=").append(session.getMpi()).append("&lat=").append(logLat).
    		append("&long=").append(logLong).append("&pb=MapPage");
    	}else if(view==ivBreak) {
    		myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Breakdown");
    		sourceFound = true;
    		sbLog.append("http://api.example/SessionLog/?mpi=").append(session.getMpi()).append("&lat=").append(logLat).
    		append("&long=").append(logLong).append("&pb=BreakdownPage");
    	}else if(view == ivSearch) {
    		myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Search");
    		sourceFound = true;
    		sbLog.append("http://api.example/SessionLog/?mpi=").append(session.getMpi()).append("&lat=").append(logLat).
    		append("&long=").append(logLong).append("&pb=SearchPage");
    	}else if(view == ivFilter) {
    		myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Filter");
    		sourceFound = true;
    		sbLog.append("http://api.example/SessionLog/?mpi=").append(session.getMpi()).append("&lat=").append(logLat).
    		append("&long=").append(logLong).append("&pb=FilterPage");
    	}else if(view == ivProfile) {
        	myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Profile");
        	sourceFound = true;
    	}
		// For the profile image sbLog stays empty, so no log request is sent before the activity
		// starts.
		if(sourceFound) {
			if(sbLog.length() > 0) {
				URL logURL = new URL(sbLog.toString());
		        URLConnection logConn = logURL.openConnection();
		        // Opening the input stream is what sends the GET; the response is closed unread. A
		        // network failure here lands in the outer catch, so the target screen is not
		        // opened.
		        BufferedReader logRd = new BufferedReader(new InputStreamReader(logConn.getInputStream()));
		        logRd.close();
			}
			
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(myIntent);
		}else if(view.getTag() != null){
			String strTag = view.getTag().toString();	
			String[] tags = strTag.split(":");
			// Only tags that split into exactly two parts are handled, so an id that itself
			// contains a colon yields more parts and the tap does nothing.
			if(tags.length == 2){
				if("call".equalsIgnoreCase(tags[0])){
					FoundLocation loc = session.getLocations().get(tags[1]);
					// For each of sales, parts and service the toll-free number is used, with the
					// plain number as fallback when it is null or blank and "" when both are
					// missing. The results go into phones in the order sales, parts, service.
					locId = tags[1];
					if(loc.getSales() != null){
						phones[0] = loc.getSales().getTollFree();
						if(phones[0] == null || "".equals(phones[0].trim())){
							phones[0] = loc.getSales().getPhoneNumber();
						}
						if(phones[0] == null){
							phones[0] = "";
						}
					}else{
						phones[0] = "";
					}
					
					if(loc.getParts() != null){
						phones[1] = loc.getParts().getTollFree();
						if(phones[1] == null || "".equals(phones[1].trim())){
							phones[1] = loc.getParts().getPhoneNumber();
						}
						if(phones[1] == null){
							phones[1] = "";
						}
					}else{
						phones[1] = "";
					}
					
					if(loc.getService() != null){
						phones[2] = loc.getService().getTollFree();
						if(phones[2] == null || "".equals(phones[2].trim())){
							phones[2] = loc.getService().getPhoneNumber();
						}
						if(phones[2] == null){
							phones[2] = "";
						}
					}else{
						phones[2] = "";
					}
					// The dialog opens only when at least one number is non-empty. Example: phones
					// "", "", "555" concatenates to "555", so it shows.
					if(!"".equals(phones[0]+phones[1]+phones[2])){
						showDialog(DIALOG_CALL_DEALER);
					}
					if(dialogWait != null){dialogWait.dismiss();}
				}else if("show".equalsIgnoreCase(tags[0])){
					myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Dealer");
					Bundle bundle = new Bundle();
					bundle.putString("locId", tags[1]);
					bundle.putString("backTo", "Locations");
					myIntent.putExtras(bundle);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(myIntent);
				}else if("add".equalsIgnoreCase(tags[0])){
						// The star image and its tag flip to "remove" before the request is sent,
						// so a second tap takes the remove path.
						ImageView iv = (ImageView)view;
						iv.setImageResource(R.drawable.btn_star);
						tags[0] = "remove";
						iv.setTag(tags[0] + ":" + tags[1]);
					try{
						StringBuilder sbURL = new StringBuilder();
						sbURL.append("http://api.example/Favorite/?mpi=").append(session.getMpi()).append("&lat=").append(logLat).
							append("&long=").append(logLong).append("&add=").append(tags[1]);
							// The session's favourite flag and favourite map are updated only
							// after the response stream has opened; if that throws, the catch just
							// dismisses the spinner.
							URL favUrl = new URL(sbURL.toString());
				        URLConnection favConnection = favUrl.openConnection();
				        BufferedReader favIn = new BufferedReader(new InputStreamReader(favConnection.getInputStream()));
				        session.getLocations().get(tags[1]).setFavorite(true);
				        session.getFavLocations().put(tags[1], session.getLocations().get(tags[1]));
				        // Reads the response through to the end before closing it.
				        while(favIn.readLine() != null){} 
				        favIn.close();
				        if(dialogWait != null){dialogWait.dismiss();}
					}catch(Exception e){
						if(dialogWait != null){dialogWait.dismiss();}
					}	
				}
				else if("remove".equalsIgnoreCase(tags[0])){
					// Mirror of the add branch: the grey star and an "add" tag are set first, then
					// the remove request is sent and the location is dropped from the session
					// favourites.
					ImageView iv = (ImageView)view;
					iv.setImageResource(R.drawable.btn_star_grey);
					tags[0] = "add";
					iv.setTag(tags[0] + ":" + tags[1]);
					try{
						StringBuilder sbURL = new StringBuilder();
						sbURL.append("http://api.example/Favorite/?mpi=").append(session.getMpi()).append("&lat=").append(logLat).
						append("&long=").append(logLong).append("&remove=").append(tags[1]);
						URL favUrl = new URL(sbURL.toString());
				        URLConnection favConnection = favUrl.openConnection();
				        BufferedReader favIn = new BufferedReader(new InputStreamReader(favConnection.getInputStream()));
				        session.getLocations().get(tags[1]).setFavorite(false);
				        session.getFavLocations().remove(tags[1]);
				        while(favIn.readLine() != null){}
				        favIn.close();
				        if(dialogWait != null){dialogWait.dismiss();}
			        }catch(Exception e){
			        	if(dialogWait != null){dialogWait.dismiss();}
			        }
				}
		}		
		}else{
			if(dialogWait != null){dialogWait.dismiss();}
		}
        }catch(Exception e){
        	// Any failure in the click handling, including a location id missing from the session
        	// map, starts MAInitialization.
        	Intent myIntent = new Intent();
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        	startActivity(myIntent);
        }
    }
	
	/**
	 * Creates a dialog the first time showDialog is called for an id. DIALOG_CALL_DEALER builds a
	 * title with the location name, a city-and-state line and one row each for sales, service and
	 * parts, every row holding a button labelled with the number or "N/A". DIALOG_WAIT returns a
	 * cancelable indeterminate spinner, and any other id returns null. Exceptions are swallowed,
	 * and the dialog built so far is returned.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		try{
		// Assigned before the switch, so this runs for every id, DIALOG_WAIT included.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// locId must already be set by the call branch of onClick; otherwise loc is null and the
		// builder ends in the catch.
		FoundLocation loc = session.getLocations().get(locId);
		switch(id) {
			case DIALOG_CALL_DEALER:
				TextView tvTitle = new TextView(this);
	    		tvTitle.setText(loc.getName());
	    		tvTitle.setWidth(dm.widthPixels);
	    		// Side padding is a twentieth of the screen width; 720 px gives 36 px on each
	    		// side.
	    		tvTitle.setPadding(dm.widthPixels/20, 10 , (dm.widthPixels/20), 0);
	    		tvTitle.setTextColor(Color.WHITE);
	    		tvTitle.setTextSize(14);
	    		tvTitle.setGravity(Gravity.LEFT);
	    		tvTitle.setTypeface(session.getAppFont());
	    		
	    		TextView tvAddress = new TextView(this);
	    		tvAddress.setText(loc.getCity() + ", " + loc.getState());
	    		tvAddress.setWidth(dm.widthPixels);
	    		tvAddress.setPadding(dm.widthPixels/20, 0 , (dm.widthPixels/20), 0);
	    		tvAddress.setTextColor(Color.WHITE);
	    		tvAddress.setTextSize(12);
	    		tvAddress.setGravity(Gravity.LEFT);
	    		tvAddress.setTypeface(session.getAppFont());


	    		LinearLayout llMaster = new LinearLayout(this);
	    		llMaster.setGravity(Gravity.CENTER_HORIZONTAL);
	    		llMaster.setOrientation(LinearLayout.VERTICAL);
	    		LinearLayout.LayoutParams llpTitleText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    		llMaster.setLayoutParams(llpTitleText);
	    		llMaster.addView(tvTitle);
	    		llMaster.addView(tvAddress);
	    		
	    		LinearLayout llSalesPhone = new LinearLayout(this);
	    		llSalesPhone.setOrientation(LinearLayout.HORIZONTAL);
	    		LinearLayout.LayoutParams llpPhone = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    		llSalesPhone.setLayoutParams(llpPhone);
	    		final Button bSales = new Button(this);
	    		TextView tvSalesPhone = new TextView(this);
	    		tvSalesPhone.setText("Sales:");
	    		tvSalesPhone.setWidth((dm.widthPixels/3));
	    		tvSalesPhone.setTextColor(Color.WHITE);
	    		tvSalesPhone.setTypeface(session.getAppFont());
	    		tvSalesPhone.setTextSize(12);
	    		tvSalesPhone.setPadding(dm.widthPixels/20, 0, 0, 0);
	    		// Same fallback as in onClick, but an empty result becomes "N/A", and a button
	    		// showing "N/A" gets no listener, so it does nothing when tapped.
	    		String strPhone = "";
	    		if(loc.getSales() != null){
					strPhone = loc.getSales().getTollFree();
					if(strPhone == null || "".equals(strPhone.trim())){
						strPhone = loc.getSales().getPhoneNumber();
					}
					if(strPhone == null || "".equals(strPhone.trim())){
						strPhone = "N/A";
					}
					if(!("N/A".equalsIgnoreCase(strPhone))){
			    		bSales.setOnClickListener(new OnClickListener() {
							
							public void onClick(View view) {
								try{
									dialog.dismiss();
									// The button dials the value in phones[0] at click time, run
									// through Util.getOnlyNumerics, not the text on the button;
									// ACTION_CALL places the call directly.
									startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + Util.getOnlyNumerics(phones[0]))));
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
			    		bSales.setTag("call:" + strPhone);
					}
				}
				// Covers the case where the location has no sales entry, so strPhone is still ""
				// and the button reads "N/A".
				if(strPhone == null || "".equals(strPhone.trim())){
					strPhone = "N/A";
				}
				// The green button image is scaled to two fifths of its width and half its height,
				// so a 200x80 resource becomes 80x40. All three buttons reuse this bitmap.
				Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),R.drawable.btn_green_blank);
		        bSales.setBackgroundDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg, bitmapOrg.getWidth()*2/5, bitmapOrg.getHeight()/2, true)));
		        bSales.setText(strPhone);
		        bSales.setTextColor(Color.WHITE);
	    		llSalesPhone.addView(tvSalesPhone);
	    		llSalesPhone.addView(bSales);
	    		llMaster.addView(llSalesPhone);
	    		
	    		// The dialog lists service before parts, while phones stores parts at index 1 and
	    		// service at index 2; each listener picks its index to match.
	    		LinearLayout llServicePhone = new LinearLayout(this);
	    		llServicePhone.setOrientation(LinearLayout.HORIZONTAL);
	    		Button bService = new Button(this);
	    		TextView tvServicePhone = new TextView(this);
	    		tvServicePhone.setText("Service:");
	    		tvServicePhone.setWidth((dm.widthPixels/3));
	    		tvServicePhone.setTextColor(Color.WHITE);
	    		tvServicePhone.setTypeface(session.getAppFont());
	    		tvServicePhone.setTextSize(12);
	    		tvServicePhone.setPadding(dm.widthPixels/20, 0, 0, 0);
	    		strPhone = "";
	    		if(loc.getService() != null){
					strPhone = loc.getService().getTollFree();
					if(strPhone == null || "".equals(strPhone.trim())){
						strPhone = loc.getService().getPhoneNumber();
					}
					if(strPhone == null || "".equals(strPhone.trim())){
						strPhone = "N/A";
					}
					if(!("N/A".equalsIgnoreCase(strPhone))){
			    		bService.setOnClickListener(new OnClickListener() {
							
							public void onClick(View view) {
								try{
									dialog.dismiss();
									// Service dials phones[2], matching the sales, parts, service
									// order in which onClick fills the array.
									startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + Util.getOnlyNumerics(phones[2]))));
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
			    		bService.setTag("call:" + strPhone);
					}
				}
				if(strPhone == null || "".equals(strPhone.trim())){
					strPhone = "N/A";
				}
				bService.setBackgroundDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg, bitmapOrg.getWidth()*2/5, bitmapOrg.getHeight()/2, true)));
				bService.setText(strPhone);
				bService.setTextColor(Color.WHITE);
				llServicePhone.addView(tvServicePhone);
				llServicePhone.addView(bService);
				llMaster.addView(llServicePhone);
				
				LinearLayout llPartsPhone = new LinearLayout(this);
				llPartsPhone.setOrientation(LinearLayout.HORIZONTAL);
				Button bParts = new Button(this);
				TextView tvPartsPhone = new TextView(this);
				tvPartsPhone.setText("Parts:");
				tvPartsPhone.setWidth((dm.widthPixels/3));
				tvPartsPhone.setTextColor(Color.WHITE);
				tvPartsPhone.setTypeface(session.getAppFont());
				tvPartsPhone.setTextSize(12);
				tvPartsPhone.setPadding(dm.widthPixels/20, 0, 0, 0);
				strPhone = "";
				if(loc.getParts() != null){
					strPhone = loc.getParts().getTollFree();
					if(strPhone == null || "".equals(strPhone.trim())){
						strPhone = loc.getParts().getPhoneNumber();
					}
					if(strPhone == null || "".equals(strPhone.trim())){
						strPhone = "N/A";
					}
					if(!("N/A".equalsIgnoreCase(strPhone))){
			    		bParts.setTag("call:" + strPhone);
						bParts.setOnClickListener(new OnClickListener() {
							
							public void onClick(View view) {
								try{
									dialog.dismiss();
									// Parts dials phones[1].
									startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + Util.getOnlyNumerics(phones[1]))));
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
					}
				}
				if(strPhone == null || "".equals(strPhone.trim())){
					strPhone = "N/A";
				}
				bParts.setBackgroundDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg, bitmapOrg.getWidth()*2/5, bitmapOrg.getHeight()/2, true)));
				bParts.setText(strPhone);
				bParts.setTextColor(Color.WHITE);
				llPartsPhone.addView(tvPartsPhone);
				llPartsPhone.addView(bParts);
				llMaster.addView(llPartsPhone);
				
				dialog.setContentView(llMaster);
				// Tapping outside the dialog closes it without calling.
				dialog.setCanceledOnTouchOutside(true);
				break;
				// Returned straight away, so the dialog field is not what is used for this id.
				case DIALOG_WAIT:
					dialogWait = new ProgressDialog(this);
					dialogWait.setMessage("Please wait while loading...");
					dialogWait.setIndeterminate(true);
					dialogWait.setCancelable(true);
					return dialogWait;
				default:
					dialog = null;
			}
		}catch(Exception e){}
		return dialog;
	}
	
	/**
	 * Runs before every showing of a managed dialog. Activity reuses the dialog built by
	 * onCreateDialog for an id, so the call dialog's content is rebuilt here from the current
	 * locId; without this it would keep showing the first location tapped. The layout matches
	 * onCreateDialog, and DIALOG_WAIT needs no preparation.
	 */
	@Override
	public void onPrepareDialog(int id, Dialog dlg){
		switch (id) {
		case DIALOG_CALL_DEALER:
			// Looked up again on each showing, so the title and numbers follow the latest call
			// tap.
			FoundLocation loc = session.getLocations().get(locId);
			TextView tvTitle = new TextView(this);
    		tvTitle.setText(loc.getName());
    		tvTitle.setWidth(dm.widthPixels);
    		tvTitle.setPadding(dm.widthPixels/20, 10 , (dm.widthPixels/20), 0);
    		tvTitle.setTextColor(Color.WHITE);
    		tvTitle.setTextSize(14);
    		tvTitle.setGravity(Gravity.LEFT);
    		tvTitle.setTypeface(session.getAppFont());
    		
    		TextView tvAddress = new TextView(this);
    		tvAddress.setText(loc.getCity() + ", " + loc.getState());
    		tvAddress.setWidth(dm.widthPixels);
    		tvAddress.setPadding(dm.widthPixels/20, 0 , (dm.widthPixels/20), 0);
    		tvAddress.setTextColor(Color.WHITE);
    		tvAddress.setTextSize(12);
    		tvAddress.setGravity(Gravity.LEFT);
    		tvAddress.setTypeface(session.getAppFont());


    		LinearLayout llMaster = new LinearLayout(this);
    		llMaster.setGravity(Gravity.CENTER_HORIZONTAL);
    		llMaster.setOrientation(LinearLayout.VERTICAL);
    		LinearLayout.LayoutParams llpTitleText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		llMaster.setLayoutParams(llpTitleText);
    		llMaster.addView(tvTitle);
    		llMaster.addView(tvAddress);
    		
    		LinearLayout llSalesPhone = new LinearLayout(this);
    		llSalesPhone.setOrientation(LinearLayout.HORIZONTAL);
    		LinearLayout.LayoutParams llpPhone = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    		llSalesPhone.setLayoutParams(llpPhone);
    		Button bSales = new Button(this);
    		TextView tvSalesPhone = new TextView(this);
    		tvSalesPhone.setText("Sales:");
    		tvSalesPhone.setWidth((dm.widthPixels/3));
    		tvSalesPhone.setTextColor(Color.WHITE);
    		tvSalesPhone.setTypeface(session.getAppFont());
    		tvSalesPhone.setTextSize(12);
    		tvSalesPhone.setPadding(dm.widthPixels/20, 0, 0, 0);
    		String strPhone = "";
    		if(loc.getSales() != null){
				strPhone = loc.getSales().getTollFree();
				if(strPhone == null || "".equals(strPhone.trim())){
					strPhone = loc.getSales().getPhoneNumber();
				}
				if(strPhone == null || "".equals(strPhone.trim())){
					strPhone = "N/A";
				}
				if(!("N/A".equalsIgnoreCase(strPhone))){
		    		bSales.setOnClickListener(new OnClickListener() {
						
						public void onClick(View view) {
							try{
								dialog.dismiss();
								// As in onCreateDialog, the listener reads phones at click time
								// rather than the button text.
								startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + Util.getOnlyNumerics(phones[0]))));
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
		    		bSales.setTag("call:" + strPhone);
				}
			}
			if(strPhone == null || "".equals(strPhone.trim())){
				strPhone = "N/A";
			}
			// Same bitmap scaling as in onCreateDialog: two fifths of the width, half of the
			// height.
			Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(),R.drawable.btn_green_blank);
	        bSales.setBackgroundDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg, bitmapOrg.getWidth()*2/5, bitmapOrg.getHeight()/2, true)));
	        bSales.setText(strPhone);
	        bSales.setTextColor(Color.WHITE);
    		llSalesPhone.addView(tvSalesPhone);
    		llSalesPhone.addView(bSales);
    		llMaster.addView(llSalesPhone);
    		
    		LinearLayout llServicePhone = new LinearLayout(this);
    		llServicePhone.setOrientation(LinearLayout.HORIZONTAL);
    		Button bService = new Button(this);
    		TextView tvServicePhone = new TextView(this);
    		tvServicePhone.setText("Service:");
    		tvServicePhone.setWidth((dm.widthPixels/3));
    		tvServicePhone.setTextColor(Color.WHITE);
    		tvServicePhone.setTypeface(session.getAppFont());
    		tvServicePhone.setTextSize(12);
    		tvServicePhone.setPadding(dm.widthPixels/20, 0, 0, 0);
    		strPhone = "";
    		if(loc.getService() != null){
				strPhone = loc.getService().getTollFree();
				if(strPhone == null || "".equals(strPhone.trim())){
					strPhone = loc.getService().getPhoneNumber();
				}
				if(strPhone == null || "".equals(strPhone.trim())){
					strPhone = "N/A";
				}
				if(!("N/A".equalsIgnoreCase(strPhone))){
		    		bService.setOnClickListener(new OnClickListener() {
						
						public void onClick(View view) {
							try{
								dialog.dismiss();
								startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + Util.getOnlyNumerics(phones[2]))));
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
		    		bService.setTag("call:" + strPhone);
				}
			}
			if(strPhone == null || "".equals(strPhone.trim())){
				strPhone = "N/A";
			}
			bService.setBackgroundDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg, bitmapOrg.getWidth()*2/5, bitmapOrg.getHeight()/2, true)));
			bService.setText(strPhone);
			bService.setTextColor(Color.WHITE);
			llServicePhone.addView(tvServicePhone);
			llServicePhone.addView(bService);
			llMaster.addView(llServicePhone);
			
			LinearLayout llPartsPhone = new LinearLayout(this);
			llPartsPhone.setOrientation(LinearLayout.HORIZONTAL);
			Button bParts = new Button(this);
			TextView tvPartsPhone = new TextView(this);
			tvPartsPhone.setText("Parts:");
			tvPartsPhone.setWidth((dm.widthPixels/3));
			tvPartsPhone.setTextColor(Color.WHITE);
			tvPartsPhone.setTypeface(session.getAppFont());
			tvPartsPhone.setTextSize(12);
			tvPartsPhone.setPadding(dm.widthPixels/20, 0, 0, 0);
			strPhone = "";
			if(loc.getParts() != null){
				strPhone = loc.getParts().getTollFree();
				if(strPhone == null || "".equals(strPhone.trim())){
					strPhone = loc.getParts().getPhoneNumber();
				}
				if(strPhone == null || "".equals(strPhone.trim())){
					strPhone = "N/A";
				}
				if(!("N/A".equalsIgnoreCase(strPhone))){
		    		bParts.setTag("call:" + strPhone);
					bParts.setOnClickListener(new OnClickListener() {
						
						public void onClick(View view) {
							try{
								dialog.dismiss();
								startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + Util.getOnlyNumerics(phones[1]))));
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
				}
			}
			if(strPhone == null || "".equals(strPhone.trim())){
				strPhone = "N/A";
			}
			bParts.setBackgroundDrawable(new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg, bitmapOrg.getWidth()*2/5, bitmapOrg.getHeight()/2, true)));
			bParts.setText(strPhone);
			bParts.setTextColor(Color.WHITE);
			llPartsPhone.addView(tvPartsPhone);
			llPartsPhone.addView(bParts);
			llMaster.addView(llPartsPhone);
			
			// Replaces the previous content view, so the old rows are discarded on each showing.
			dialog.setContentView(llMaster);
			dialog.setCanceledOnTouchOutside(true);
    			break;
		default:
            break;
		}
	}
	
	/**
	 * Builds one table row for a location: star, a vertical block with name, city and state, brand
	 * logos and check marks, and a call icon on the right. The row, star and call icon all send
	 * their taps to onClick with tags "show:", "add:"/"remove:" and "call:" followed by the
	 * location id. Each call also flips nextRowColor, so successive rows alternate backgrounds.
	 */
	public TableRow locationRow(FoundLocation loc){
		// Up to four logo URLs; slots not filled stay null and are still passed to
		// Util.loadBitmap.
		String[] imageUrls = new String[4];
		
		ImageView ivStar = new ImageView(this);
		// A favourite gets the filled star and a "remove" tag, anything else the grey star and an
		// "add" tag, so the next tap toggles the state.
		if(loc.isFavorite()){
			ivStar.setImageResource(R.drawable.btn_star);
			ivStar.setTag("remove:" + loc.getId());
		}else{
			ivStar.setTag("add:" + loc.getId());
			ivStar.setImageResource(R.drawable.btn_star_grey);
		}
		ivStar.setOnClickListener(this);
		
		LinearLayout llLocationNameAddres = new LinearLayout(this);
		llLocationNameAddres.setOrientation(LinearLayout.VERTICAL);
		
		ivStar.setPadding(0, 0, 5, 0);
		
		TextView tvLocName = new TextView(this);
        tvLocName.setText(loc.getName());
        tvLocName.setTextColor(Color.BLACK);
        tvLocName.setTypeface(session.getAppFontBold());
        tvLocName.setTextSize(12);
        tvLocName.setPadding(0, 3, 0, 2);
        llLocationNameAddres.addView(tvLocName);
        
        TextView tvCityState = new TextView(this);
        tvCityState.setTextColor(Color.BLACK);
        tvCityState.setTypeface(session.getAppFont());
        tvCityState.setText(loc.getCity() + ", " + loc.getState());
        tvCityState.setTextSize(12);
        tvCityState.setPadding(0, 2, 0, 2);
        llLocationNameAddres.addView(tvCityState);
        
        // Text is capped at the width left after the call icon (a fifth) and an eighth for the
        // star; 720 px gives 720 - 144 - 90 = 486.
        tvLocName.setMaxWidth(dm.widthPixels - (dm.widthPixels/5) - (dm.widthPixels/8));
        tvCityState.setMaxWidth(dm.widthPixels - (dm.widthPixels/5) - (dm.widthPixels/8));
        
        LinearLayout llBrands = new LinearLayout(this);
        llBrands.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView ivLBrand1 = new ImageView(this);
		ImageView ivLBrand2 = new ImageView(this);
		ImageView ivLBrand3 = new ImageView(this);
		ImageView ivLBrand4 = new ImageView(this);

		int i = 0;
		try{
			String[] aIds = session.getBrandIds();
			if(joBrandImages != null && loc.getBrandIds() != null){
				// Logos follow the order of the session's brand ids, not the location's, and stop
				// at four. Example: session ids A, B, C and location ids C, A give A's image
				// first, then C's.
				for(int j=0; j<aIds.length; j++){
					for(int k=0; k<loc.getBrandIds().length; k++){
						if((aIds[j].equalsIgnoreCase(loc.getBrandIds()[k])) && (i < 4)){
							// getString throws when a brand id has no image entry; the catch then
							// keeps the slots already filled and skips the Petro and TA logos.
							imageUrls[i] =  "http://api.example" + joBrandImages.getString(loc.getBrandIds()[k]);
							i++;
						}
					}
				}
			}
			// Petro and TA logos only fill slots the brand loop left free, Petro first.
			if((i < 4) && loc.isPetro()){
				imageUrls[i] =  "http://api.example" + PETRO;
				i++;
			}
			if((i < 4) && loc.isTA()){
				imageUrls[i] =  "http://api.example" + TA;
				i++;
			}
		} catch(Exception e){}
		
		// Logos are loaded on this thread as each row is built, so onCreate waits for every
		// download.
		ivLBrand1.setImageBitmap(Util.loadBitmap(imageUrls[0]));
		ivLBrand2.setImageBitmap(Util.loadBitmap(imageUrls[1]));
		ivLBrand3.setImageBitmap(Util.loadBitmap(imageUrls[2]));
		ivLBrand4.setImageBitmap(Util.loadBitmap(imageUrls[3]));
		ivLBrand1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivLBrand2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivLBrand3.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivLBrand4.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Each logo box is a sixth of the screen width wide and a twelfth high; 720 px gives
		// 120x60.
		ivLBrand1.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/6, dm.widthPixels/12));
		ivLBrand2.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/6, dm.widthPixels/12));
		ivLBrand3.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/6, dm.widthPixels/12));
		ivLBrand4.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/6, dm.widthPixels/12));
 
		llBrands.addView(ivLBrand1);
		llBrands.addView(ivLBrand2);
		llBrands.addView(ivLBrand3);
		llBrands.addView(ivLBrand4);
        llLocationNameAddres.addView(llBrands);
        
        LinearLayout llPSS = new LinearLayout(this);
        CheckBox cbSales = new CheckBox(this);
        CheckBox cbService = new CheckBox(this);
        CheckBox cbParts = new CheckBox(this);
        
        cbService.setChecked(loc.isHasService());
        cbSales.setChecked(loc.isHasSales());
        cbParts.setChecked(loc.isHasParts());
        // The check marks only display the location's flags and cannot be toggled.
        cbParts.setClickable(false);
        cbService.setClickable(false);
        cbSales.setClickable(false);
        cbParts.setText("Parts");
        cbService.setText("Service");
        cbSales.setText("Sales");
        
        cbParts.setTextSize(12);
        cbService.setTextSize(12);
        cbSales.setTextSize(12);
        
        cbParts.setTextColor(Color.BLACK);
        cbService.setTextColor(Color.BLACK);
        cbSales.setTextColor(Color.BLACK);
        
        llPSS.addView(cbSales);
        llPSS.addView(cbService);
        llPSS.addView(cbParts);
        
        llLocationNameAddres.addView(llPSS);
        
        LinearLayout llLocationRight = new LinearLayout(this);
        llLocationRight.setOrientation(LinearLayout.VERTICAL);
		ImageView ivCall = new ImageView(this);
		ivCall.setImageResource(R.drawable.btn_call);
		ivCall.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The call icon is a fifth of the width by a tenth; 720 px gives 144x72.
		ivCall.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels/5, dm.widthPixels/10));
		ivCall.setTag("call:" + loc.getId());
		ivCall.setOnClickListener(this);
		ivCall.setPadding(0, 0, 2, 0);
		llLocationRight.addView(ivCall);
        		
		TableRow tr = new TableRow(this);
		tr.addView(ivStar);
		tr.addView(llLocationNameAddres);
		tr.addView(llLocationRight);
		// Tapping elsewhere on the row opens the dealer screen through the "show" branch of
		// onClick.
		tr.setTag("show:" + loc.getId());
		tr.setOnClickListener(this);
		tr.setBackgroundResource(nextRowColor);
		// Example: three rows get dark, light, dark, and the field then holds light for the next
		// row built.
		if(nextRowColor == R.drawable.row_dark){
			nextRowColor = R.drawable.row_light;
		}else{
			nextRowColor = R.drawable.row_dark;
		}
		
		return tr;
	}
	
	/**
	 * Dismisses any call or wait dialog still up, such as the spinner shown before opening the
	 * dealer screen, so the list comes back clear.
	 */
	@Override
	public void onResume() {
		try{
		super.onResume();
		if(dialog != null){dialog.dismiss();}
		if(dialogWait != null){dialogWait.dismiss();}
	
		}catch(Exception e){
        	Intent myIntent = new Intent();
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        	startActivity(myIntent);
        }
	}
	
	/**
	 * Each start sends an appview hit to Google Analytics with the screen name "Android
	 * Locations".
	 */
	@Override
    public void onStart() {
        super.onStart();
        Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-00000000-0");
        Map<String, String> hitParameters = new HashMap<String, String>();
        hitParameters.put(Fields.HIT_TYPE, "appview");
        hitParameters.put(Fields.SCREEN_NAME, "Android Locations");
		tracker.send(hitParameters);
    }
}
