/*
 * Builds a location-filter screen in code where the user picks brands, special services and two
 * partner location kinds, then either runs a location search with that filter or saves it to the
 * profile. The session object supplies the stored selections, the option lists and the search
 * criteria. onCreate copies the saved selections into two id lists and then builds rows of
 * checkbox and image pairs whose tags encode a section and an id. Checkbox changes update those
 * lists through onCheckedChanged, and image taps toggle the matching checkbox through onClick.
 * Applying writes the selections back to the session and passes a JSON filter to findLocations,
 * which fetches, parses and stores the results before the Locations screen starts; unexpected
 * exceptions send the app to its initialization screen.
 */
package com.welrifen.mobileapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrifen.json.JsonDeserializer;
import com.welrifen.json.UserProfile_JsonSerializer;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.ixnodor.System.FoundLocation;
import com.ixnodor.System.UserProfile;
import com.ixnodor.Utility.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * Acts as its own click listener and checked-change listener. One onClick serves every button and
 * image: it first matches the view by identity against the menu and action fields, and falls back
 * to the view's tag for section and partner images.
 */
public class Filter extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Application object, cast in onCreate. It holds the saved filter arrays, the option lists,
	 * the search criteria and the result locations shared with the other screens.
	 */
	MobileSession session;
	
	/**
	 * Set by onCreateDialog when showDialog(0) runs just before another screen starts; onResume
	 * dismisses it if it is set.
	 */
	ProgressDialog dialog;
	
	/**
	 * Filled in onCreate from the default display. Every size on this screen is derived from its
	 * widthPixels or density.
	 */
	private DisplayMetrics dm = new DisplayMetrics();

	/**
	 * Replaced in onCreate by the session's profile; the save action writes the current selections
	 * into it before it is serialized and posted.
	 */
	private UserProfile user = new UserProfile();
	
	/**
	 * Working set of selected brand ids. It is seeded from the session in onCreate and kept in
	 * step with the "cb:dp:" checkboxes by onCheckedChanged; apply and save copy it into arrays.
	 */
	private ArrayList<String> alBrandIds = new ArrayList<String>();
	
	/**
	 * Working set of selected special-service ids, seeded and maintained like alBrandIds but
	 * driven by the "cb:ssp:" checkboxes.
	 */
	private ArrayList<String> alSpecialServiceLocationIds = new ArrayList<String>();
	
	ImageView ivProfile;
	ImageView ivApplyFilter;
	ImageView ivSaveProfile;
	CheckBox cbPetro;
	CheckBox cbTA;
	ImageView ivLoc;
	ImageView ivFilter;
	ImageView ivSearch;
	ImageView ivFav;
	ImageView ivMap;
	ImageView ivBreak;
	
	/**
	 * Image paths appended to the server host to load the two partner logos.
	 */
	private static String PETRO = "/images/logo_petro.png";
	private static String TA = "/images/logo_travelCenters.png";
	
	/**
	 * True while onCreate builds the views. onCheckedChanged ignores changes while it is set, so
	 * the setChecked(true) calls that restore saved selections do not add ids that are already in
	 * the lists a second time; onClick's tag handling is also skipped.
	 */
	boolean loading = false;
	
	/**
	 * Widths of each checkbox and each image in a row, 20% and 30% of the screen, so two pairs
	 * fill the width: on a 480-pixel screen 96 + 144 twice gives 480.
	 */
	int cbWidth;
	int ivWidth;

	/**
	 * Builds the whole view tree in code: a vertical master layout holding a banner with the
	 * profile button, a top menu, a scrolling body with the three filter sections and the action
	 * buttons, and a bottom menu. The saved selections must be copied into the id lists before the
	 * sections are built, because the section builders check those lists to decide which boxes
	 * start checked.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);

			 loading = true;
			 
			session = (MobileSession) getApplicationContext();
			
			user = session.getProfile();
	        
	        // A null array from the session leaves the list empty, so every checkbox in that
	        // section starts unchecked.
	        if (session.getFilterBrands() != null)
	        for (int i = 0; i < session.getFilterBrands().length; i++)
	        {
	        	alBrandIds.add(session.getFilterBrands()[i]);
	        }

	        if (session.getFilterSS() != null)
	        for (int i = 0; i < session.getFilterSS().length; i++)
	        {
	        	alSpecialServiceLocationIds.add(session.getFilterSS()[i]);
	        }
	        
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// Each menu icon takes a third of the width plus one pixel, and its height follows the
			// 213x98 ratio. Example: on a 720-pixel screen the width is 241 and the height is 241
			// * 98 / 213 = 110 in integer division.
			int iconWidth = (dm.widthPixels / 3) + 1;
			int iconHeight = (iconWidth * 98) / 213; // keep the 213x98 button aspect ratio
			
			// don't make it too high!
			if (iconHeight > (int)(50 * dm.density))
			{
				iconHeight = (int)(50 * dm.density);
			}

			// Set width of checkbox + image
			cbWidth = dm.widthPixels * 2 / 10;
			ivWidth = dm.widthPixels * 3 / 10;
			
			LinearLayout llMaster = new LinearLayout(this);
			llMaster.setOrientation(LinearLayout.VERTICAL);
			// The master layout fills the window, so the weighted body below can stretch between
			// the two menus.
			LinearLayout.LayoutParams llpMaster = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

			llMaster.setLayoutParams(llpMaster);
			llMaster.setBackgroundResource(R.drawable.screen_bg_fade);
			
			ivProfile = new ImageView(this);
			ivProfile.setOnClickListener(this);
			ivProfile.setImageResource(R.drawable.btn_edit_profile);
			ivProfile.setBackgroundColor(Color.TRANSPARENT);
			ivProfile.setPadding(5, 0, 0, 0);

			LinearLayout llBanner = new LinearLayout(this);
			llBanner.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llpBanner = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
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
			ivLoc.setLayoutParams(new LinearLayout.LayoutParams(
			iconWidth,
			iconHeight));
			
			ivMap.setScaleType(ScaleType.FIT_CENTER);
			ivMap.setLayoutParams(new LinearLayout.LayoutParams(
			iconWidth,
			iconHeight));

			ivBreak.setScaleType(ScaleType.FIT_CENTER);
			ivBreak.setLayoutParams(new LinearLayout.LayoutParams(
			iconWidth,
			iconHeight));
			
			ivLoc.setPadding(0, 0, 0, 0);
			ivMap.setPadding(0, 0, 0, 0);
			ivBreak.setPadding(0, 0, 0, 0);
			
			LinearLayout llTopMenu = new LinearLayout(this);
			llTopMenu.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llpTopMenu = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

			llTopMenu.setLayoutParams(llpTopMenu);
			llTopMenu.setBackgroundColor(Color.BLACK);
			
			llTopMenu.addView(ivLoc);
			llTopMenu.addView(ivMap);
			llTopMenu.addView(ivBreak);
			
			llMaster.addView(llTopMenu);
			
	/*** Body begins ***/
			LinearLayout llBody1 = new LinearLayout(this);
			llBody1.setOrientation(LinearLayout.VERTICAL);
			llBody1.setScrollContainer(true);
			// Zero height with weight 1 makes the scrolling body take whatever height is left
			// after the banner and both menus, which keeps the menus on screen however long the
			// filter lists get.
			llBody1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				0, 1.0f));

			ScrollView sv = new ScrollView(this);
			
			LinearLayout llBody = new LinearLayout(this);
			llBody.setOrientation(LinearLayout.VERTICAL);
			llBody.setScrollContainer(true);
	
	/**Dealer locationsFilter begins***/
			TextView tvDealerPrefs = new TextView(this);
			tvDealerPrefs.setTextColor(Color.BLACK);
			tvDealerPrefs.setText("FILTER DEALER/DISTRIBUTOR LOCATIONS:");
			tvDealerPrefs.setTypeface(session.getAppFontBold());
			tvDealerPrefs.setTextSize(12);
			tvDealerPrefs.setWidth(dm.widthPixels);
			tvDealerPrefs.setGravity(Gravity.LEFT);
			tvDealerPrefs.setPadding(5,2,0,1);
			llBody.addView(tvDealerPrefs);
			
			// The dealer section is built from the session's brand arrays, one or two checkbox and
			// image pairs per row.
			llBody.addView(buildDealerPrefs());
	/**Dealer locationsFilter ends***/
			

	/**Partner locationsFilter begins***/
			LinearLayout llRow = new LinearLayout(this);
			// The two partner checkboxes get no checked-change listener, so they never touch the
			// id lists; apply and save read their isChecked state directly. Their two-part tags do
			// not match the three-part tags that onCheckedChanged handles.
			cbPetro = new CheckBox(this);
			cbPetro.setWidth(cbWidth);
			cbPetro.setOnClickListener(this);
			cbPetro.setTag("cb:petro");
			cbPetro.setChecked(session.isFilterPetro());

			ImageView ivPetro = new ImageView(this);
			ivPetro.setOnClickListener(this);
			ivPetro.setTag("iv:petro");

			cbTA = new CheckBox(this);
			cbTA.setWidth(cbWidth);
			cbTA.setChecked(session.isFilterTA());
			cbTA.setOnClickListener(this);
			cbTA.setTag("cb:ta");

			ImageView ivTA = new ImageView(this);
			ivTA.setOnClickListener(this);
			ivTA.setTag("iv:ta");

			// Logos are one eighth of the screen width tall and carry weight 0.5 each, matching
			// the image size used in the dealer and special-service rows.
			ivPetro.setLayoutParams(new LinearLayout.LayoutParams(
					ivWidth, (dm.widthPixels / 8), 0.5f));
			
			ivTA.setLayoutParams(new LinearLayout.LayoutParams(
					ivWidth, (dm.widthPixels / 8), 0.5f));

			
				// Util.loadBitmap is given the server host plus the logo path; the bitmap is set
				// while onCreate runs.
				ivPetro.setImageBitmap(Util.loadBitmap("http://mobile.example"
						+ PETRO));
				ivPetro.setPadding(0, 0, 6, 0);
	
				ivTA.setImageBitmap(Util.loadBitmap("http://mobile.example"
						+ TA));
	
			TextView tvPartners = new TextView(this);
			tvPartners.setTextColor(Color.BLACK);
			tvPartners
					.setText("FILTER STRATEGIC PARTNER LOCATIONS:");
			tvPartners.setTypeface(session.getAppFontBold());
			tvPartners.setTextSize(12);
			tvPartners.setWidth(dm.widthPixels);
			tvPartners.setGravity(Gravity.LEFT);
			tvPartners.setPadding(5,2,0,1);
			llBody.addView(tvPartners);
	
			// The TA pair is added before the Petro pair, so TA appears on the left of the row.
			llRow.addView(cbTA);
			llRow.addView(ivTA);
			
			llRow.addView(cbPetro);
			llRow.addView(ivPetro);
			
			llRow.setGravity(Gravity.LEFT);
			llBody.addView(llRow);
	/**Partner locationsFilter ends***/
			
			
	/**Special services locationsFilter begins***/
			TextView tvSpecialServicePrefs = new TextView(this);
			tvSpecialServicePrefs.setTextColor(Color.BLACK);
			tvSpecialServicePrefs.setText("FILTER SPECIAL SERVICES LOCATIONS:");
			tvSpecialServicePrefs.setTypeface(session.getAppFontBold());
			tvSpecialServicePrefs.setTextSize(12);
			tvSpecialServicePrefs.setWidth(dm.widthPixels);
			tvSpecialServicePrefs.setGravity(Gravity.LEFT);
			tvSpecialServicePrefs.setPadding(5,2,0,1);
			llBody.addView(tvSpecialServicePrefs);
			
			// Built after its header so the header sits directly above the special-service rows.
			llBody.addView(buildSpecialServicesPrefs());
	/**Special services locationsFilter ends***/

			//ivApplyFilter & ivSaveProfile
			// Widths are 35%:10%:45% of the screen width
			ivApplyFilter = new ImageView(this);
			// Apply button 35%, spacer 10% and save button 45% use 90% of the width; centering
			// gravity on the row splits the rest between the two sides.
			ivApplyFilter.setOnClickListener(this);
			ivApplyFilter.setBackgroundColor(Color.TRANSPARENT);
			ivApplyFilter.setImageResource(R.drawable.btn_apply_filter);
			ivApplyFilter.setLayoutParams(new LinearLayout.LayoutParams(
					(dm.widthPixels * 35/100),
					LayoutParams.WRAP_CONTENT));
			ivApplyFilter.setScaleType(ScaleType.FIT_CENTER);

			// Empty TextView used only as a fixed-width gap between the two action buttons.
			TextView tv = new TextView(this);
			tv.setWidth(dm.widthPixels/10);

			ivSaveProfile = new ImageView(this);
			ivSaveProfile.setOnClickListener(this);
			ivSaveProfile.setBackgroundColor(Color.TRANSPARENT);
			ivSaveProfile.setImageResource(R.drawable.btn_save_to_profile);
			ivSaveProfile.setLayoutParams(new LinearLayout.LayoutParams(
					(dm.widthPixels * 45/100),
					LayoutParams.WRAP_CONTENT));
			ivSaveProfile.setScaleType(ScaleType.FIT_CENTER);

			LinearLayout llButtons = new LinearLayout(this);
			llButtons.setOrientation(LinearLayout.HORIZONTAL);
			llButtons.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			llButtons.setGravity(Gravity.CENTER_HORIZONTAL);

			llButtons.addView(ivApplyFilter);
			llButtons.addView(tv);
			llButtons.addView(ivSaveProfile);

			llBody.addView(llButtons);
			
			// A ScrollView takes a single child, so all sections and the buttons are added to
			// llBody first and llBody is added to the ScrollView.
			sv.addView(llBody);
	
			llBody1.addView(sv);
			
			llMaster.addView(llBody1);

/*** Body ends ***/
	
			ivFilter = new ImageView(this);
			ivSearch = new ImageView(this);
			ivFav = new ImageView(this);
			
			ivSearch.setOnClickListener(this);
			ivFav.setOnClickListener(this);
			
			ivFilter.setImageResource(R.drawable.btn_filter_mo);
			// The plain search icon shows only for a current-location search with radius "60". Any
			// other search mode or radius shows the active variant, marking a search that differs
			// from that setting.
			if (session.getSearchBy() == MobileSession.SEARCH_BY_CURRENT_LOCATION &&
				"60".equals(session.getSearchRadius()))
			{
				ivSearch.setImageResource(R.drawable.btn_search);
			}
			else
			{
				ivSearch.setImageResource(R.drawable.btn_search_active);
			}
			ivFav.setImageResource(R.drawable.btn_favloc);
			
			ivFilter.setScaleType(ScaleType.FIT_CENTER);
			ivFilter.setLayoutParams(new LinearLayout.LayoutParams(
			iconWidth,
			iconHeight));
			
			ivSearch.setScaleType(ScaleType.FIT_CENTER);
			ivSearch.setLayoutParams(new LinearLayout.LayoutParams(
			iconWidth,
			iconHeight));

			ivFav.setScaleType(ScaleType.FIT_CENTER);
			ivFav.setLayoutParams(new LinearLayout.LayoutParams(
			iconWidth,
			iconHeight));
			
			ivFilter.setPadding(0, 0, 0, 0);
			ivSearch.setPadding(0, 0, 0, 0);
			ivFav.setPadding(0, 0, 0, 0);
			
			LinearLayout llBottomMenu = new LinearLayout(this);
			llBottomMenu.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llpBottomMenu = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

			llBottomMenu.setLayoutParams(llpBottomMenu);
			llBottomMenu.setBackgroundColor(Color.BLACK);
			
			// Filter, search and favorites icons share the computed icon size, so the bottom menu
			// lines up with the top menu.
			llBottomMenu.addView(ivFilter);
			llBottomMenu.addView(ivSearch);
			llBottomMenu.addView(ivFav);
			
			llMaster.addView(llBottomMenu);

			// The screen is shown only after the whole tree is built. Clearing loading afterwards
			// lets later checkbox changes update the id lists.
			setContentView(llMaster);
			loading = false;

		}
		catch (Exception e)
		{
			// Any exception while building, for example a null option array from the session,
			// abandons this screen and starts the initialization activity without keeping it in
			// history.
			Intent myIntent = new Intent();
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(myIntent);
		}

	}

	// Handle a click on a menu button, an action button, or a brand/service image (by its tag)
	public void onClick(View view)
	{
		// Each branch that matches fills myIntent; it is started only when sourceFound is true by
		// the end of the branch.
		Intent myIntent;
		
		try
		{
			myIntent = new Intent();

			// Fallback coordinates for the usage log, used when the session has no last known
			// location.
			double logLong = -94.703261;
			double logLat = 38.899053;
			
			if (session.getLastKnownLocation() != null)
			{
				logLong = session.getLastKnownLocation().getLongitude();
				logLat = session.getLastKnownLocation().getLatitude();
			}
	
			// Only the menu branches set strLogURL. The profile, apply and save branches leave it
			// null, so no log request is sent for them.
			String strLogURL = null;			
			boolean sourceFound = false;
	
			// Each menu branch shows progress dialog 0, names the target activity and builds a
			// usage-log URL carrying the session id, the coordinates and a page name.
			if (view == ivLoc)
			{
				showDialog(0);
				myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Locations");
				strLogURL = "http://mobile.example/SessionLog/?mpi=" + session.getMpi() + 
						"&lat=" + logLat + "&long=" + logLong + 
						"&pb=LocationsPage";
				sourceFound = true;
			}
	
			else if (view == ivFav)
			{
				showDialog(0);
				myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Favorites");
				sourceFound = true;
				strLogURL = "http://mobile.example/SessionLog/?mpi=" + session.getMpi() + 
						"&lat=" + logLat + "&long=" + logLong + 
						"&pb=FavoriteLocPage";
			}
	
			else if (view == ivMap)
			{
				showDialog(0);
				myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Map");
				strLogURL = "http://mobile.example/SessionLog/?mpi=" + session.getMpi() + 
						"&lat=" + logLat + "&long=" + logLong + 
						"&pb=MapPage";
				sourceFound = true;
			}
	
			else if (view == ivBreak)
			{
				showDialog(0);
				myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Breakdown");
				sourceFound = true;
				strLogURL = "http://mobile.example/SessionLog/?mpi=" + session.getMpi() + 
						"&lat=" + logLat + "&long=" + logLong + 
						"&pb=BreakdownPage";
			}

			else if (view == ivSearch)
			{
				showDialog(0);
				myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Search");
				sourceFound = true;
				strLogURL = "http://mobile.example/SessionLog/?mpi=" + session.getMpi() + 
						"&lat=" + logLat + "&long=" + logLong + 
						"&pb=SearchPage";
			}

			else if (view == ivFilter)
			{
				showDialog(0);
				myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Filter");
				sourceFound = true;
				strLogURL = "http://mobile.example/SessionLog/?mpi=" + session.getMpi() + 
						"&lat=" + logLat + "&long=" + logLong + 
						"&pb=FilterPage";
			}

			else if (view == ivProfile)
			{
				// The profile button starts its screen without a usage-log request.
				showDialog(0);
				myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Profile");
				sourceFound = true;
			}
	
			else if (view == ivApplyFilter)
			{
				// The filter is appended raw to the search query. Example: Petro checked, TA
				// unchecked, special service "3" and brands "7" and "9" give
				// &jsonObj={"petro":true,"specialServiceIds":["3"],"brandIds":["7","9"]}.
				StringBuilder sbFilter = new StringBuilder("&jsonObj={");

	            myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Locations");
				sourceFound = true;
				
	            String strComma = "";
				
				// With no partner box checked and both id lists empty, a toast is shown and the
				// handler returns before the session or the screen changes.
				if (!cbPetro.isChecked() && !cbTA.isChecked() && alSpecialServiceLocationIds.size() <= 0
						&& alBrandIds.size() <= 0)
				{
					Toast.makeText(this, "Please check at least one box!", Toast.LENGTH_LONG).show();
					return;
				}
				else
				{
			        // The lists are copied into arrays and stored in the session before the
			        // search. The session therefore keeps the new selections even if findLocations
			        // fails.
			        Object[] obArraySS = alSpecialServiceLocationIds.toArray();
					String[] strArraySS = new String[obArraySS.length];
					
					for (int i = 0; i < obArraySS.length; i++) 
					{
						strArraySS[i] = obArraySS[i].toString();
					}
			        
			        session.setFilterSS(strArraySS);
			        
			        Object[] obArrayBrands = alBrandIds.toArray();
					String[] strArrayBrands = new String[obArrayBrands.length];
					
					for (int i = 0; i < obArrayBrands.length; i++) 
					{
						strArrayBrands[i] = obArrayBrands[i].toString();
					}
			        
			        session.setFilterBrands(strArrayBrands);
			        
					if (cbPetro.isChecked())
					{
				        session.setFilterPetro(true);
						// strComma is empty before the first key and a comma afterwards, so the
						// keys are joined without a leading or trailing comma whichever boxes are
						// checked.
						sbFilter.append(strComma + "\"petro\":true");
						strComma = ",";
					}
					else
					{
				        session.setFilterPetro(false);
					}
					
					if (cbTA.isChecked())
					{
				        session.setFilterTA(true);
						sbFilter.append(strComma + "\"TA\":true");
						strComma = ",";
					}
					else
					{
				        session.setFilterTA(false);
					}
					
					if (alSpecialServiceLocationIds.size() > 0)
					{
						sbFilter.append(strComma + "\"specialServiceIds\":[");
						
						String strCommaSS = "";
						
						// The array index matches the list index because strArraySS was copied
						// from the same list just above.
						for (int i = 0; i < alSpecialServiceLocationIds.size(); i++)
						{
							sbFilter.append(strCommaSS + "\"" + strArraySS[i] + "\"");
							strCommaSS = ",";
						}
		
						sbFilter.append("]");
						strComma = ",";
					}
					
					// The brand ids are the last key, so strComma is not updated after them.
					if (alBrandIds.size() > 0)
					{
						sbFilter.append(strComma + "\"brandIds\":[");
	
						String strCommaBrands = "";
						
						for (int i = 0; i < alBrandIds.size(); i++)
						{
							sbFilter.append(strCommaBrands + "\"" + strArrayBrands[i] + "\"");
							strCommaBrands = ",";
						}
						
						sbFilter.append("]");
					}

					sbFilter.append("}");
					
					// The Locations screen starts only if findLocations returns true; otherwise
					// the user stays here with its error toast.
					sourceFound = findLocations(sbFilter.toString());
				}
			}
	
			else if (view == ivSaveProfile)
			{
				// Same empty-selection check as apply: nothing is saved unless at least one box is
				// checked.
				if (!cbPetro.isChecked() && !cbTA.isChecked() && alSpecialServiceLocationIds.size() <= 0
						&& alBrandIds.size() <= 0)
				{
					Toast.makeText(this, "Please check at least one box!", Toast.LENGTH_LONG).show();
					return;
				}
				else
				{
			        Object[] obArraySS = alSpecialServiceLocationIds.toArray();
					String[] strArraySS = new String[obArraySS.length];
					
					for (int i = 0; i < obArraySS.length; i++) 
					{
						strArraySS[i] = obArraySS[i].toString();
					}
			        
					// Unlike apply, save also writes every selection into the user profile object,
					// which is then serialized and posted.
					user.setSpecialServiceIds(strArraySS);
			        session.setFilterSS(strArraySS);
			        
			        Object[] obArrayBrands = alBrandIds.toArray();
					String[] strArrayBrands = new String[obArrayBrands.length];
					
					for (int i = 0; i < obArrayBrands.length; i++) 
					{
						strArrayBrands[i] = obArrayBrands[i].toString();
					}
			        
					user.setBrandIds(strArrayBrands);
			        session.setFilterBrands(strArrayBrands);

					user.setPetro(cbPetro.isChecked());
					session.setFilterPetro(cbPetro.isChecked());					
	
					user.setTA(cbTA.isChecked());
					session.setFilterTA(cbTA.isChecked());

					// Send all this to app server
		            try
		            {
		                // Construct data
		                StringBuilder data = new StringBuilder(URLEncoder.encode("jsonObj", "UTF-8"));
		                data.append("=");
		                
		                // The request body is form-encoded: the key jsonObj, an equals sign, then
		                // the URL-encoded JSON of the whole profile.
		                UserProfile_JsonSerializer upSerializer = new UserProfile_JsonSerializer();
						String json = upSerializer.serialize(user).toString();
						
		                data.append(URLEncoder.encode(json, "UTF-8"));
		
		                // Send data
		                URL url = new URL("http://mobile.example/Profile/");
		                URLConnection conn = url.openConnection();
		                // setDoOutput makes the connection send the written body as a POST; the
		                // next line only adds a request header named method.
		                conn.setDoOutput(true);
		                conn.setRequestProperty("method", "post");
		                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
		                wr.write(data.toString());
		                wr.flush();
		
			            // Get the response
			            String line;
			            // Reading the input stream completes the exchange. The response lines are
			            // only printed to standard error.
			            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			            
			            while ((line = rd.readLine()) != null)
			            {
			            	System.err.println("\tResponse: " + line);
			            }
		
			            wr.close();
			            rd.close();

			            myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Locations");
						// The search after saving passes an empty filter, so only the search mode,
						// location and radius go into the query.
						sourceFound = findLocations("");
		            }
		                catch (Exception e)
		            {
		            	// On any failure in the post or the search, sourceFound stays false and
		            	// the screen stays. The session and the profile object still hold the new
		            	// selections.
		            	Toast.makeText(this, "Profile not saved, please try again!", Toast.LENGTH_LONG).show();
		            }
				}
			}
	
			// Opening the input stream sends the usage-log GET; the body is never read. If the log
			// request throws, the outer catch starts the initialization screen instead of the
			// target.
			if (sourceFound)
			{
				if (strLogURL != null)
				{
					URL logUrl = new URL(strLogURL);
					URLConnection logConn = logUrl.openConnection();
					BufferedReader logRd = new BufferedReader(new InputStreamReader(logConn.getInputStream()));
					logRd.close();
				}
				
				// The started screen is not kept in the back stack once the user leaves it.
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(myIntent);
			}
			else
				if (!loading && view.getTag() != null)
				{
					// Tags are colon-separated: "iv:dp:<id>" and "iv:ssp:<id>" for section images,
					// "iv:petro" and "iv:ta" for the partner logos. Checkbox tags start with "cb"
					// and match neither test, so a tap on a checkbox leaves the toggle to the
					// widget itself.
					String strTag = view.getTag().toString();
					
					String[] params = strTag.split(":");
					
					if (params.length == 3 && "iv".equalsIgnoreCase(params[0]))
					{
						if ("dp".equalsIgnoreCase(params[1]))
						{
							// The matching checkbox sits in the same row, so it is looked up by
							// tag in the image's parent. Toggling it fires onCheckedChanged, which
							// updates the id list; tapping "iv:dp:7" flips "cb:dp:7".
							LinearLayout llP = (LinearLayout) view.getParent();
							CheckBox cb = (CheckBox)llP.findViewWithTag("cb:dp:" + params[2]);
							cb.setChecked(!cb.isChecked());
						}
		
						if ("ssp".equalsIgnoreCase(params[1]))
						{
							LinearLayout llP = (LinearLayout) view.getParent();
							CheckBox cb = (CheckBox)llP.findViewWithTag("cb:ssp:" + params[2]);
							cb.setChecked(!cb.isChecked());
						}
					}
					
					// Partner logos toggle their checkbox fields directly, since those boxes are
					// held in fields.
					if (params.length == 2 && "iv".equalsIgnoreCase(params[0]))
					{
						if ("petro".equalsIgnoreCase(params[1]))
						{
							cbPetro.setChecked(!cbPetro.isChecked());
						}
		
						if ("ta".equalsIgnoreCase(params[1]))
						{
							cbTA.setChecked(!cbTA.isChecked());
						}
					}
				}
	    }
		catch (Exception e)
		{
			myIntent = new Intent();
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(myIntent);
		}
	}

	/**
	 * Keeps the id lists matching the section checkboxes, whether the box was tapped or toggled
	 * from its image. Only three-part tags are handled; the middle part picks the list and the
	 * last part is the id. Example: checking "cb:ssp:4" adds "4", and unchecking it removes one
	 * "4".
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try
		{
			if (!loading)
			{
				String[] params = buttonView.getTag().toString().split(":");
				
				if (params.length == 3)
				{
					if ("dp".equalsIgnoreCase(params[1]))
					{
						if (isChecked)
						{
							alBrandIds.add(params[2]);
						}
						else
						{
							// List.remove with a String argument removes the first equal element,
							// so one entry goes per uncheck.
							alBrandIds.remove(params[2]);
						}
					}
	
					else if ("ssp".equalsIgnoreCase(params[1]))
					{
						if (isChecked)
						{
							alSpecialServiceLocationIds.add(params[2]);
						}
						else
						{
							alSpecialServiceLocationIds.remove(params[2]);
						}
					}
				}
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
	 * Builds the dealer section as a vertical stack of rows with up to two brand pairs each. A
	 * checkbox starts checked when its id is already in alBrandIds. Each image is tagged with its
	 * brand id so onClick can find the box next to it.
	 */
	private View buildDealerPrefs()
	{
		LinearLayout llDP = new LinearLayout(this);
		llDP.setOrientation(LinearLayout.VERTICAL);

        String[] aNames = session.getBrandNames();
        String[] aIds = session.getBrandIds();
        String[] aImages = session.getBrandImages();
        
        // The names array sets the count; the ids and images are read at the same positions, so
        // both must be at least as long. An empty names array yields an empty section.
        int brandCount = aNames.length;
        
        for (int i = 0; i < brandCount; i++)
        {
    		LinearLayout llRow = new LinearLayout(this);
    		llRow.setOrientation(LinearLayout.HORIZONTAL);
    		
            CheckBox cb1 = new CheckBox(this);
        	cb1.setWidth(cbWidth);
            cb1.setOnClickListener(this);
            cb1.setTag("cb:dp:" + aIds[i]);
            // The listener is attached before the restoring setChecked call, which is why the
            // loading flag has to be set while onCreate runs.
            cb1.setOnCheckedChangeListener(this);

      		if(alBrandIds.contains(aIds[i]))
      		{
      			cb1.setChecked(true);
      		}

            ImageView ivBrand1 = new ImageView(this);
            ivBrand1.setOnClickListener(this);
            ivBrand1.setTag("iv:dp:" + aIds[i]);
            ivBrand1.setLayoutParams(new LinearLayout.LayoutParams(
            		ivWidth, (dm.widthPixels / 8), 0.5f));
            // The brand image path from the session is appended to the server host.
            ivBrand1.setImageBitmap(Util.loadBitmap("http://mobile.example" + aImages[i]));
            ivBrand1.setPadding(0, 0, 6, 0);
        		
            llRow.addView(cb1);
            llRow.addView(ivBrand1);

            //Since incrementing i to move to the next item, make sure we still have items to display
            i++;
            
            // Together with the loop's own increment, each pass consumes two entries: five brands
            // give rows (0,1), (2,3) and (4).
            if (i < brandCount)
            {
                CheckBox cb2 = new CheckBox(this);
            	cb2.setWidth(cbWidth);
                cb2.setOnClickListener(this);
                cb2.setTag("cb:dp:" + aIds[i]);
                cb2.setOnCheckedChangeListener(this);

          		if(alBrandIds.contains(aIds[i]))
          		{
          			cb2.setChecked(true);
          		}

        		ImageView ivBrand2 = new ImageView(this);
                ivBrand2.setOnClickListener(this);
                ivBrand2.setTag("iv:dp:" + aIds[i]);
                ivBrand2.setLayoutParams(new LinearLayout.LayoutParams(
                		ivWidth, (dm.widthPixels / 8), 0.5f));
                ivBrand2.setImageBitmap(Util.loadBitmap("http://mobile.example" + aImages[i]));
        		
                llRow.addView(cb2);
                llRow.addView(ivBrand2);
            }
            else
            {
            	// A row with only one pair wraps its content, so it takes just the width of that
            	// pair instead of the full width.
            	llRow.setLayoutParams(new LinearLayout.LayoutParams(
        				LayoutParams.WRAP_CONTENT,
        				LayoutParams.WRAP_CONTENT));
            }
            
            llRow.setGravity(Gravity.LEFT);
            llDP.addView(llRow);
		}
        
		return llDP;
	}

	/**
	 * Builds the special-service section in the same two-per-row pattern as the dealer section,
	 * using "ssp" tags and alSpecialServiceLocationIds for the checked state.
	 */
	private View buildSpecialServicesPrefs()
	{
		LinearLayout llSSP = new LinearLayout(this);
		llSSP.setOrientation(LinearLayout.VERTICAL);
		
        String[] aNames = session.getSpecialServiceNames();
        String[] aIds = session.getSpecialServiceIds();
        String[] aImages = session.getSpecialServiceImages();
        
        // The count comes from the names array; the ids and images are indexed by the same
        // position.
        int ssCount = aNames.length;
        
        for (int i = 0; i < ssCount; i++)
        {
    		LinearLayout llRow = new LinearLayout(this);
    		llRow.setOrientation(LinearLayout.HORIZONTAL);
    		
            CheckBox cb1 = new CheckBox(this);
        	cb1.setWidth(cbWidth);
            cb1.setOnClickListener(this);
            cb1.setTag("cb:ssp:" + aIds[i]);
            cb1.setOnCheckedChangeListener(this);

      		if(alSpecialServiceLocationIds.contains(aIds[i]))
      		{
      			cb1.setChecked(true);
      		}

            ImageView ivSS1 = new ImageView(this);
            ivSS1.setOnClickListener(this);
            ivSS1.setTag("iv:ssp:" + aIds[i]);
            ivSS1.setLayoutParams(new LinearLayout.LayoutParams(
                    ivWidth, (dm.widthPixels / 8), 0.5f));
            ivSS1.setImageBitmap(Util.loadBitmap("http://mobile.example" + aImages[i]));
            ivSS1.setPadding(0, 0, 6, 0);
        		
            llRow.addView(cb1);
            llRow.addView(ivSS1);
            
            //Since incrementing i to move to the next item, make sure we still have items to display
            i++;
            
            // Handles an odd count the same way: seven services give three full rows and a last
            // row with one pair.
            if (i < ssCount)
            {
				CheckBox cb2 = new CheckBox(this);
				cb2.setWidth(cbWidth);
				cb2.setOnClickListener(this);
				cb2.setTag("cb:ssp:" + aIds[i]);
				cb2.setOnCheckedChangeListener(this);

				if(alSpecialServiceLocationIds.contains(aIds[i]))
				{
					cb2.setChecked(true);
				}

				ImageView ivSS2 = new ImageView(this);
				ivSS2.setOnClickListener(this);
				ivSS2.setTag("iv:ssp:" + aIds[i]);
				ivSS2.setLayoutParams(new LinearLayout.LayoutParams(
				        ivWidth, (dm.widthPixels / 8), 0.5f));
				ivSS2.setImageBitmap(Util.loadBitmap("http://mobile.example" + aImages[i]));

				llRow.addView(cb2);
				llRow.addView(ivSS2);
            }
            else
            {
               	llRow.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
            }
            
            llRow.setGravity(Gravity.LEFT);
            llSSP.addView(llRow);
		}
        
		return llSSP;
	}
	
	/**
	 * Runs the location search for the session's current criteria plus an optional filter suffix.
	 * On success it stores the parsed results in the session and returns true; on failure or an
	 * unknown search mode it shows a toast and returns false. The caller uses the result to decide
	 * whether to start the Locations screen.
	 */
	protected boolean findLocations(String filter)
	{
		int searchBy = session.getSearchBy();
		
		// Same fallback coordinates as in onClick, used when there is no last known location.
		double longitude = -94.703261;
		double latitude = 38.899053;
		
		if (session.getLastKnownLocation() != null)
		{
			longitude = session.getLastKnownLocation().getLongitude();
			latitude = session.getLastKnownLocation().getLatitude();
		}
		
		boolean doSearch = false;
		String strRadius = session.getSearchRadius();
		// The base query carries the session id, the coordinates and the radius. A
		// current-location search uses it as is, zip and city/state searches append encoded
		// parameters, and any other searchBy value leaves doSearch false.
		String strURL = "http://mobile.example/RetrieveLocations/?mpi=" + session.getMpi() + "&lat=" + latitude + "&long=" + longitude +
		"&distance=" + strRadius; 

		if (searchBy == MobileSession.SEARCH_BY_CURRENT_LOCATION)
		{
			doSearch = true;
			strURL = "http://mobile.example/RetrieveLocations/?mpi=" + session.getMpi() + "&lat=" + latitude + "&long=" + longitude +
			"&distance=" + strRadius; 
		}
		else if (searchBy == MobileSession.SEARCH_BY_ZIP)
		{
			doSearch = true;
			strURL += "&zip=" + Uri.encode(session.getSearchZip());
		}
		else if (searchBy == MobileSession.SEARCH_BY_CITY_STATE)
		{
			doSearch = true;
			strURL += "&city=" + Uri.encode(session.getSearchCity()) +
			"&state=" + Uri.encode(session.getSearchState()); 
		}
		
		// The filter goes last; the empty string passed after a profile save adds nothing.
		strURL += filter;
		
        if (doSearch)
        {
    		try
    		{
      			URL url = new URL(strURL);
      			URLConnection conn = url.openConnection();
    		    BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
    		    StringBuilder inJson = new StringBuilder();
    		    String line;
    		    
    		    while ((line = rd.readLine()) != null)
    		    {
    		    	inJson.append(line);
    		    }
    		    
    		    // A LinkedHashMap keeps the server's order. A repeated id replaces the earlier
    		    // value but keeps the earlier position.
    		    LinkedHashMap<String, FoundLocation> locations = new LinkedHashMap<String,FoundLocation>();
    		    
    		    JsonDeserializer foundLocs = new JsonDeserializer(FoundLocation.class);
    		    
    		    // An empty response, or a JSON value that is not an array, leaves the map empty,
    		    // and the empty map is still stored as the result.
    		    if (inJson.length() > 0)
    		    {
    		    	Object jo = new JSONTokener(inJson.toString()).nextValue();
    		    	
    		    	if (jo != null && jo instanceof JSONArray)
    		    	{
    		    		JSONArray jarray = (JSONArray) jo;
    		    		
    		    		for (int i = 0; i < jarray.length(); i++)
    		    		{
    		    			FoundLocation loc = (FoundLocation)(foundLocs.toObject(jarray.getJSONObject(i).toString()));

    		            	locations.put(loc.getId(), loc);
    		    		}
    		    	}
    		    }
   
    		    rd.close();
    		    
    		    // The session's locations are replaced only after the whole response has parsed.
    		    // If anything throws before this line, the previous results stay.
    		    session.setLocations(locations);
    		    
		        // Stores the same radius and mode that were read at the start.
		        session.setSearchRadius(strRadius);
    		    session.setSearchBy(searchBy);
    		    
    		    System.out.println("filter, strURL: " + strURL);
    		    System.out.println("filter, inJson: " + inJson);
    		}
    		catch (Exception e)
    		{
    			// Clearing doSearch makes the method return false, so the caller does not leave
    			// this screen.
    			doSearch = false;
    			Toast.makeText(this, "Search failed, please try again!", Toast.LENGTH_LONG).show();
    		    System.out.println(e.getMessage());
    		    System.out.println(e.getStackTrace().toString());
    		    System.out.println(e.toString());
    		}
        }
        else
        {
        	// Reached only when searchBy matches none of the three known modes.
        	Toast.makeText(this, "Please select search criteria!", Toast.LENGTH_LONG).show();
        	doSearch = false;
        }
        
		return doSearch;
	}
	
	/**
	 * When the user comes back to this screen, dismisses the progress dialog left showing by a
	 * menu tap, if one was created.
	 */
	public void onResume()
	{
		try
		{
    		super.onResume();
    		
    		if(dialog != null)
    		{
    			dialog.dismiss();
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
	 * Called by showDialog the first time an id is used. Every id gets the same cancellable
	 * spinner, and the field keeps it so onResume can dismiss it.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait while loading...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}
	
	/**
	 * Sends an analytics screen-view hit for this screen each time it starts, including each
	 * return to it.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Get tracker.
		Tracker t = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		HashMap<String, String> hitParameters = new HashMap<String, String>();
		
		// Set hit type and screen name.
		hitParameters.put(Fields.HIT_TYPE, "appview");
		hitParameters.put(Fields.SCREEN_NAME, "Android Filter");
		
		// Send a screen view.
		t.send(hitParameters);
	}
}
