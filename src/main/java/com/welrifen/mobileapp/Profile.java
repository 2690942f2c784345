package com.welrifen.mobileapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welrifen.json.UserProfile_JsonSerializer;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.ixnodor.System.UserProfile;
import com.ixnodor.Utility.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Profile screen where the user edits contact details, spinner choices, and brand, partner and
 * special service preferences, then posts them to the Profile web service. Checkbox and logo tags
 * follow "cb:" or "iv:", then "dp:" or "ssp:" plus an id, or a bare partner name such as
 * "cb:petro"; the click and check handlers route only by splitting these tags on ":".
 */
public class Profile extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private DisplayMetrics dm = new DisplayMetrics();		// DisplayMetrics used to determine size of device
	private UserProfile user = new UserProfile();  			// Used to store user profile data
	/**
	 * Holds the ids of the brand checkboxes that are currently checked. It is seeded from the
	 * stored profile, changed by onCheckedChanged, and written back to the profile and session in
	 * saveProfile.
	 */
	private ArrayList<String> alBrandIds = new ArrayList<String>();
	private ArrayList<String> alSpecialServiceLocationIds= new ArrayList<String>();
	
	  protected ArrayAdapter<CharSequence> mAdapterDriverType,
	  									   mAdapterState,
	  									   mAdapterComm,
	  									   mAdapterBusiness;
	  private static String PETRO 			= "/images/logo_petro.png";
	  private static String TA 				= "/images/logo_travelCenters.png";
	  
		Spinner spinDriverType,
		   		spinState,
		   		spinComm,
		   		spinBusiness;
		
		int selectedDT = 0;
		int selectedState = 0;
		int selectedCommPref = 0;
		int selectedBusClas = 0;
		
		/**
		 * While true, onCheckedChanged ignores events. The build methods call setChecked on ids
		 * already seeded into the lists, and without this guard each call would add the same id a
		 * second time.
		 */
		boolean loading = false;
		
		EditText etFN,
				 etLN,
				 etEmail,
				 etNofV,
				 etAddress1,
				 etAddress2,
				 etCity,
				 etZip,
				 etHomePhone,
				 etCellPhone;
		
		MobileSession session;
		
		ImageButton btnSave,
					btnCancel;
		
		CheckBox cbOptIn,
				 cbPetro,
				 cbTA;
		
		int cbWidth,ivWidth;
	
	ProgressDialog dialog;
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	
        try {
        	// Standard onCreate method for android
                    	
        	super.onCreate(savedInstanceState);
            // Keeps the keyboard hidden when the screen opens, even though it contains EditText
            // fields.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            
            // Must be set before any checkbox gets a listener and is pre-checked, and cleared only
            // after all views are built (see the loading field).
            loading = true;
            setContentView(R.layout.profile);
            session = (MobileSession)getApplicationContext();
            
            // Get app specific width and height values for images and checkboxes on the Mobile Profile screen
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Worked example for a 1080 px wide screen: checkbox width is 216 px, logo width is
            // 324 px, and logo height (widthPixels / 8, set below) is 135 px.
            cbWidth = dm.widthPixels * 2/10;		// 20% of the width of the device
    		ivWidth = dm.widthPixels * 3/10; 		// 30% of the width of the device
    		
    		// Set type for text labels
    		((TextView)findViewById(R.id.profTitle)).setTypeface(session.getAppFont());
    		((TextView)findViewById(R.id.profA2)).setTypeface(session.getAppFont());
    		((TextView)findViewById(R.id.profBuss)).setTypeface(session.getAppFont());
    		((TextView)findViewById(R.id.profComm)).setTypeface(session.getAppFont());
    		((TextView)findViewById(R.id.profMobile)).setTypeface(session.getAppFont());
    		((TextView)findViewById(R.id.profPhone)).setTypeface(session.getAppFont());
    		((TextView)findViewById(R.id.profRequired)).setTypeface(session.getAppFont());
    		((TextView)findViewById(R.id.profOptIn)).setTypeface(session.getAppFont());
    		
            
     		// Replaces the empty UserProfile created at field initialisation with the session's
     		// profile. Everything below reads from this object.
     		user = session.getProfile();
     		
     		// The Brand Ids and Special Service Ids need to be put into arraylists to compare to when adding images
     		if (user.getBrandIds() != null) {
     			// Copies the stored ids into the mutable list so checkboxes can be matched against
     			// it and later added or removed.
     			alBrandIds.addAll(Arrays.asList(user.getBrandIds()));
     		}
     		
    		 if (user.getSpecialServiceIds() != null) {
    			alSpecialServiceLocationIds.addAll(Arrays.asList(user.getSpecialServiceIds()));
     		}
    		 
    		 // Get values that are used for spinner controls and find the user's current selections
    		
    		 JSONObject response = session.getLuJSON();

    		// If any lookup table is missing or malformed, the exception is swallowed here. The
    		// adapters not yet built stay null and the selected indexes keep whatever values they
    		// had reached.
    		try {

     			JSONObject businessClass = response.getJSONObject("LU_BusClass");
     			JSONObject commPref = response.getJSONObject("LU_CommPref");
     			JSONArray countryState  = response.getJSONArray("LU_CountryState");
     			
     			//Driver Types
     			mAdapterDriverType = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, session.getDriverTypeDesc());
     			
     			//Buz Class
     			
     			        JSONArray namesOfBusiness =  businessClass.names();
            			// names() and toJSONArray(names) share one ordering, so index i in the
            			// names array is the key for display value i. saveProfile relies on the
            			// same names() ordering to map a spinner position back to a key.
            			JSONArray  fieldValuesOfBusiness   = businessClass.toJSONArray(namesOfBusiness);
            
                        // Slot 0 is a blank entry meaning "no selection", so every real entry is
                        // shifted by one. A match on key index 2 gives spinner position 3.
                        String[] bc_Values = new String[fieldValuesOfBusiness.length()+1];
                        bc_Values[0] = "";
                        for (int i=0; i<fieldValuesOfBusiness.length(); i++){
            			    bc_Values[i+1] = fieldValuesOfBusiness.getString(i);
            			    // Matches on the key, not the display text, and ignores case. If
            			    // nothing matches, selectedBusClas stays 0, which is the blank entry.
            			    if (namesOfBusiness.getString(i).equalsIgnoreCase(user.getBusinessClass())) {              
             			    	selectedBusClas = i+1;
                			}       			    
            			}
            
            mAdapterBusiness = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, bc_Values);
    			
            //Comm Pref
       			JSONArray namesOfCommPref =  commPref.names();
       			JSONArray  fieldValuesOfCommPref   = commPref.toJSONArray(namesOfCommPref);
      			
                // Same layout as the business classes: a blank entry at slot 0, then values
                // shifted by one.
                String[] cp_Values = new String[fieldValuesOfCommPref.length()+1];
                cp_Values[0] = "";
                for (int i=0; i<fieldValuesOfCommPref.length(); i++){
    			    cp_Values[i+1] = fieldValuesOfCommPref.getString(i);
    			    // Compares the key with the stored communication preference. If nothing
    			    // matches, the blank entry stays selected.
    			    if (namesOfCommPref.getString(i).equalsIgnoreCase(user.getCommPreference())) {              
     			    	selectedCommPref = i+1;
        			}       			    
                }
    			
     			mAdapterComm = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, cp_Values);

    			
    			
                // The state list is a plain array, so the display text is also the value stored.
                // The blank entry at slot 0 is what saveProfile rejects as "no state chosen".
                String[] state_Values = new String[countryState.length()+1];
                state_Values[0] = "";
                for (int i=0; i<countryState.length(); i++){
    			    state_Values[i+1] = countryState.getString(i);
    			    if (countryState.getString(i).equalsIgnoreCase(user.getState())) {              
     			    	selectedState = i+1;
        			}       			    
                }
     			mAdapterState = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, state_Values);
     			
     		}catch (Exception e) 	{
     			
     		}
     		
    		// Set text values to required for the required fields on the left
    		TextView tvFN = (TextView)findViewById(R.id.tvFirstName);
    		// The red asterisk marks a field that saveProfile checks for non-empty input.
    		tvFN.setText(Html.fromHtml("First Name<font color='Red'>*</font>:"));
    		tvFN.setTypeface(session.getAppFont());
    		
    		TextView tvLN = (TextView)findViewById(R.id.tvLastName);
    		tvLN.setText(Html.fromHtml("Last Name<font color='Red'>*</font>:"));
    		tvLN.setTypeface(session.getAppFont());
    		
    		TextView tvEmail= (TextView)findViewById(R.id.tvEmail);
    		tvEmail.setText(Html.fromHtml("E-mail<font color='Red'>*</font>:"));
    		tvEmail.setTypeface(session.getAppFont());
    		
    		TextView tvDT= (TextView)findViewById(R.id.tvDT);
    		tvDT.setText(Html.fromHtml("Driver Type<font color='Red'>*</font>:"));
    		tvDT.setTypeface(session.getAppFont());
    		
    		TextView tvNofV= (TextView)findViewById(R.id.tvNofV);
    		// Vehicle count is required by saveProfile as well; the <br> splits the label over two
    		// lines.
    		tvNofV.setText(Html.fromHtml("Number <br>of Vehicles<font color='Red'>*</font>:"));
    		tvNofV.setTypeface(session.getAppFont());
    		
    		TextView tvA1 = (TextView)findViewById(R.id.tvAddress1);
    		tvA1.setText(Html.fromHtml("Address 1<font color='Red'>*</font>:"));
    		tvA1.setTypeface(session.getAppFont());
    		
    		TextView tvCity = (TextView)findViewById(R.id.tvCity);
    		tvCity.setText(Html.fromHtml("City<font color='Red'>*</font>:"));
    		tvCity.setTypeface(session.getAppFont());
    		
    		TextView tvState = (TextView)findViewById(R.id.tvState);
    		tvState.setText(Html.fromHtml("State/Province<font color='Red'>*</font>:"));
    		tvState.setTypeface(session.getAppFont());
    		
    		TextView tvZip = (TextView)findViewById(R.id.tvZip);
    		tvZip.setText(Html.fromHtml("Zip/Postalcode<font color='Red'>*</font>:"));
    		tvZip.setTypeface(session.getAppFont());
    		
    		// Dealer/distributor location preferences
	        LinearLayout llBrands = (LinearLayout)findViewById(R.id.brands);
    		TextView tvDealerPrefs = new TextView(this);
    		tvDealerPrefs.setTypeface(session.getAppFontBold());
    		tvDealerPrefs.setTextColor(Color.BLACK);
    		tvDealerPrefs.setText("DEALER/DISTRIBUTOR LOCATION PREFERENCES");
    		tvDealerPrefs.setWidth(dm.widthPixels);
    		tvDealerPrefs.setGravity(Gravity.CENTER);
    		tvDealerPrefs.setPadding(0, 10, 0, 0);
    		llBrands.addView(tvDealerPrefs);
    		
    		// buildDealerPrefs returns a linearlayout which contains the dealer logos and preference checkboxes
    		llBrands.addView(buildDealerPrefs());	   	
    		    		
    		// The strategic partner location prefences are created here instead of using the buildDealerPrefs()
    		// method since there are only 2 logos, TA and Petro
    		LinearLayout llRow = new LinearLayout(this);
  		   	    	  				
			// Continue with creating checkbox
  			cbPetro = new CheckBox(this);
  			cbPetro.setWidth(cbWidth);
  			cbPetro.setOnClickListener(this);
  			// The two-part tag "cb:petro" is what onClick's two-segment branch recognises.
  			cbPetro.setTag("cb:petro");
  			cbPetro.setChecked(session.isFilterPetro());
  			
			// Create image and set various attributes
  		   	ImageView ivPetro = new ImageView(this);
			ivPetro.setOnClickListener(this);
			// A tap on this logo toggles cbPetro through onClick.
			ivPetro.setTag("iv:petro");

  			// Continue with creating checkbox
  			cbTA = new CheckBox(this);
  			cbTA.setWidth(cbWidth);
  			cbTA.setChecked(session.isFilterTA());
  			cbTA.setOnClickListener(this);
  			cbTA.setTag("cb:ta");
  	  			
  			// Create image and set various attributes
  			ImageView ivTA = new ImageView(this);
  			ivTA.setOnClickListener(this);
  			ivTA.setTag("iv:ta");
  			
  			// Set the layout, size and padding of the images
  			ivPetro.setLayoutParams(new LinearLayout.LayoutParams(ivWidth, dm.widthPixels / 8, 0.5f));
  			ivTA.setLayoutParams(new LinearLayout.LayoutParams(ivWidth, dm.widthPixels / 8, 0.5f));
  			ivPetro.setImageBitmap(Util.loadBitmap("http://app-server.example" + PETRO));
  			ivPetro.setPadding(0,0,6,0);
  			ivTA.setImageBitmap(Util.loadBitmap("http://app-server.example" + TA));

  			TextView tvPartners = new TextView(this);
  			tvPartners.setTextColor(Color.BLACK);
  	  		tvPartners.setText("STRATEGIC PARTNER LOCATION PREFERENCES");  	  		
  	  		tvPartners.setTypeface(session.getAppFontBold());
  	  		tvPartners.setTextSize(12);
  	  		tvPartners.setWidth(dm.widthPixels);
    		tvPartners.setGravity(Gravity.LEFT);
    		tvPartners.setPadding(5, 2, 0, 1);
    		llBrands.addView(tvPartners);
    		
    		
    		// TA is added before Petro, so the row reads TA first even though Petro's views were
    		// created first.
    		llRow.addView(cbTA);
    		llRow.addView(ivTA);
    		llRow.addView(cbPetro);
    		llRow.setGravity(Gravity.LEFT);
    		llRow.addView(ivPetro);
    		llBrands.addView(llRow);
		   	
    		// Special Service Preferences
    		TextView tvSpecialServicePrefs = new TextView(this);
    		tvSpecialServicePrefs.setTypeface(session.getAppFontBold());
    		tvSpecialServicePrefs.setTextColor(Color.BLACK);
    		tvSpecialServicePrefs.setText("SPECIAL SERVICES PREFERENCES");  	
    		tvSpecialServicePrefs.setWidth(dm.widthPixels);
    		tvSpecialServicePrefs.setGravity(Gravity.CENTER);
    		tvSpecialServicePrefs.setPadding(0, 10, 0, 0);
    		llBrands.addView(tvSpecialServicePrefs);
    		
    		// buildSpecialServicesPrefs returns a linearlayout which contains the special services logos and preference checkboxes
    		llBrands.addView(buildSpecialServicesPrefs());	  
    		    		
    		// Get references to objects in view
	        etFN = (EditText)findViewById(R.id.FirstName);
	        etLN = (EditText)findViewById(R.id.LastName);
	        etEmail = (EditText)findViewById(R.id.EmailAddress);
	        etNofV = (EditText)findViewById(R.id.vehicles);
	        etAddress1 = (EditText)findViewById(R.id.Address1);
	        etAddress2 = (EditText)findViewById(R.id.Address2);
	        etCity = (EditText)findViewById(R.id.City);
	        etZip = (EditText)findViewById(R.id.Zip);
	        etHomePhone = (EditText)findViewById(R.id.HomePhone);
	        etCellPhone = (EditText)findViewById(R.id.CellPhone);
	        cbOptIn = (CheckBox)findViewById(R.id.optIn);

	        
	        btnSave = (ImageButton)findViewById(R.id.save_profile);
	        btnSave.setOnClickListener(this);
	        
	        btnCancel = (ImageButton)findViewById(R.id.cancel_profile);
	        btnCancel.setOnClickListener(this);
	        
	        
	        spinDriverType = (Spinner)findViewById(R.id.spinDriverType);
	        spinDriverType.setAdapter(mAdapterDriverType);
	        
	            // Driver types have no blank entry, so the array index is used as the spinner
	            // position with no offset. If nothing matches, the first driver type is selected.
	            for(int i=0;i<session.getDriverTypeIds().length;i++) {
	            	if (session.getDriverTypeIds()[i].equalsIgnoreCase(user.getDriverType())) {
	            		selectedDT = i;
	            		break;
	            	}
	            }
	            
	            spinDriverType.setSelection(selectedDT);
	            
	         spinState = (Spinner)findViewById(R.id.spinState);
	         spinState.setAdapter(mAdapterState);
	         spinState.setSelection(selectedState);
	         
	         spinComm = (Spinner)findViewById(R.id.spinComm);
	         spinComm.setAdapter(mAdapterComm);
	         spinComm.setSelection(selectedCommPref);
	         
	         spinBusiness = (Spinner)findViewById(R.id.spinBusiness);
	         spinBusiness.setAdapter(mAdapterBusiness);
	         spinBusiness.setSelection(selectedBusClas);
	         
	         
	         // populate controls if user data exists
			if (user != null) {
				etFN.setText(user.getFirstName());
				etLN.setText(user.getLastName());
				etEmail.setText(user.getEmailAddress());
				// The vehicle count is kept as a string in the profile and put into the field
				// as-is.
				etNofV.setText(user.getVehicleCount());
				etAddress1.setText(user.getAddress1());
				etAddress2.setText(user.getAddress2());
				etCity.setText(user.getCity());
				etZip.setText(user.getZipCode());
				etHomePhone.setText(user.getHomePhone());
				etCellPhone.setText(user.getMobilePhone());
				cbOptIn.setChecked(user.isOptIn());
           	
			}
			
        // Reached only if every step above succeeded. After this, checkbox changes update the id
        // lists.
        loading = false;
        
        } catch (Exception e) {
        	Intent myIntent = new Intent();
        	myIntent.setClassName("com.welrifen.mobileapp",
            "com.welrifen.mobileapp.MAInitialization");
        	myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(myIntent);
        }
    }
    
	
    public void onClick(View view) {
        Intent myIntent = null;        
	    boolean bFound = false;
	    
	    try {
	    	
	    	// The progress dialog is shown for every click, including checkbox and logo taps. The
	    	// non-navigation path dismisses it right away, and onResume dismisses it after
	    	// navigation.
	    	showDialog(0);	// Display progress dialog
	        
	        // Initialize Intent
	        myIntent = new Intent();
	    	if(view == btnSave) {  			
	    		// saveProfile makes a blocking network call on the click thread. When it returns
	    		// false, it has already dismissed the dialog itself.
	    		if (!saveProfile()) {		// First attempt to save profile.
	    			Toast.makeText(this, "Please fill all required fields!", Toast.LENGTH_SHORT).show();
	    			return;  	    			
	    		} else {
		    		// If successfully saved profile, set Activity as Locations as next Screen
		            myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Locations");
		            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		            bFound = true;         		    			
	    		}
	        } else if (view == btnCancel) {
	        	// If cancel was chosen, then revert to HomePage
	          myIntent.setClassName("com.welrifen.mobileapp","com.welrifen.mobileapp.HomePage");
	          bFound = true;
	        }
	    	
			if(bFound) {
				// If user selected a new activity, then launch it
			  startActivity(myIntent);	        	
			} else {
				// Otherwise handle for any other type of click, like checkbox / logo checkbox
				if (dialog != null){
		        	dialog.dismiss();
		        }
				if(!loading) {
					// Strip the tag of the image that was chosen
		        	String[] params = view.getTag().toString().split(":");
		        	
		        	if((params.length == 3 && "iv".equalsIgnoreCase(params[0]))) {
			        		if ("dp".equalsIgnoreCase(params[1])) {
			        			LinearLayout  llP = (LinearLayout)view.getParent();
			        			// The matching checkbox sits in the same row (the logo's parent),
			        			// so it is found by building its tag from the logo's id. Toggling
			        			// it fires onCheckedChanged, which updates alBrandIds.
			        			CheckBox cb = (CheckBox)llP.findViewWithTag("cb:dp:"+params[2]);
			        			// setChecked fires onCheckedChanged, which keeps the id lists in
			        			// step with the logo tap.
			        			cb.setChecked(!cb.isChecked());
			        		}
			        		
			        		if ("ssp".equalsIgnoreCase(params[1])) {
			        			LinearLayout  llP = (LinearLayout)view.getParent();
			        			CheckBox cb = (CheckBox)llP.findViewWithTag("cb:ssp:"+params[2]);
			        			cb.setChecked(!cb.isChecked());
			        		}
		        	}

		        	if((params.length == 2 && "iv".equalsIgnoreCase(params[0]))) {
		        		if ("petro".equalsIgnoreCase(params[1])) {
		        				// Partner checkboxes have no change listener; only their checked
		        				// state matters at save time.
		        				cbPetro.setChecked(!cbPetro.isChecked());
		        		}
		        		
		        		if ("ta".equalsIgnoreCase(params[1])) {
	        				cbTA.setChecked(!cbTA.isChecked());
	        		    }	        		
	        		}
				}
			}
	    } catch (Exception e) {
        	// On any unexpected error, restart the app from its initialization screen
	    	myIntent = new Intent();
        	myIntent.setClassName("com.welrifen.mobileapp",
            "com.welrifen.mobileapp.MAInitialization");
        	myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
         startActivity(myIntent);
        }
        
    }
    
    /**
     * Keeps alBrandIds and alSpecialServiceLocationIds in step with the dealer and special service
     * checkboxes. Only three-part tags ("cb:dp:<id>", "cb:ssp:<id>") are handled.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
 	
	try {
		// If the app is not loading the actual screen (when checkboxes will be accidentally clicked)
		
			if(!loading) {
				
				String[] params = buttonView.getTag().toString().split(":");
		
				if  (params.length == 3) {
					// If checkbox for brand or special service is chosen, add or remove from respective list
					// depending on whether the checkbox is checked or not after clicking on it.
			        if ("dp".equalsIgnoreCase(params[1])) {
			        	if(isChecked) {
			        		// The loading guard keeps the pre-checking during build from adding an
			        		// id that is already in the list.
			        		alBrandIds.add(params[2]);
			        	} else {
			        		// Removes only the first occurrence of the id.
			        		alBrandIds.remove(params[2]);
			        	}
			        } else if ("ssp".equalsIgnoreCase(params[1])) {
			        	if(isChecked) {
			        		alSpecialServiceLocationIds.add(params[2]);
			        	} else {
			        		alSpecialServiceLocationIds.remove(params[2]);
			        	}
					}       	
				}
			} 
			
		} catch(Exception e) {
        	// On any unexpected error, restart the app from its initialization screen
        	Intent myIntent = new Intent();
        	myIntent.setClassName("com.welrifen.mobileapp",
            "com.welrifen.mobileapp.MAInitialization");
        	myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(myIntent);
        
		}
	}
    

    /**
     * Validates the form, copies the screen values into user and session, and posts the serialized
     * profile. Returns false, with the dialog dismissed, when a required field is empty, when no
     * preference at all is selected, or when the post fails.
     */
    private boolean saveProfile() {
		boolean success = false;
		

		// if required fields not matched return false
		if(((spinDriverType.getSelectedItem().toString().trim().length()*
				etFN.getText().toString().trim().length()*
				etLN.getText().toString().trim().length()*
				etEmail.getText().toString().trim().length()*
				etNofV.getText().toString().trim().length()*
				etAddress1.getText().toString().trim().length()*
				etCity.getText().toString().trim().length()*
				etZip.getText().toString().trim().length()) == 0) ||
				"".equals(spinState.getSelectedItem().toString())) {
			if (dialog != null){
	        	dialog.dismiss();
	        }
			return success;
		}
		
		// At least one dealer brand, special service or partner must be chosen.
		if ((alSpecialServiceLocationIds.size() == 0) && (alBrandIds.size() == 0) && (!cbPetro.isChecked()) && (!cbTA.isChecked())){
			if (dialog != null){
	        	dialog.dismiss();
	        }
			return success;
		}
		
		// Determine what fields to update
		// Set UserProfile object with user selections in screen
		user.setFirstName(etFN.getText().toString());
		user.setLastName(etLN.getText().toString());
		user.setEmailAddress(etEmail.getText().toString());
		user.setVehicleCount(etNofV.getText().toString());
		user.setAddress1(etAddress1.getText().toString());
		user.setAddress2(etAddress2.getText().toString());
		user.setCity(etCity.getText().toString());
		user.setZipCode(etZip.getText().toString());
		user.setHomePhone(etHomePhone.getText().toString());
		user.setMobilePhone(etCellPhone.getText().toString());
		
		user.setState(spinState.getSelectedItem().toString());
		
		// Partner choices go to both the profile and the session filter, so later screens see them
		// without reloading the profile.
		user.setPetro(cbPetro.isChecked());
		user.setTA(cbTA.isChecked());
		session.setFilterPetro(cbPetro.isChecked());
		session.setFilterTA(cbTA.isChecked());	

		
		
		// Store the arraylists as strings in the user object
		try {

			JSONObject response = session.getLuJSON();

			JSONObject businessClass = response.getJSONObject("LU_BusClass");
			JSONObject commPref = response.getJSONObject("LU_CommPref");
			
			// No offset is applied here, matching the no-blank driver type adapter built in
			// onCreate.
			user.setDriverType(session.getDriverTypeIds()[spinDriverType.getSelectedItemPosition()]);
			
			// Position 0 is the blank entry. In that case the stored preference is left unchanged,
			// not cleared. Otherwise position - 1 gives the key index, e.g. position 3 gives key
			// 2.
			if(spinComm.getSelectedItemPosition() > 0) {
				user.setCommPreference(commPref.names().getString(
					spinComm.getSelectedItemPosition() - 1));
			}
			
			if(spinBusiness.getSelectedItemPosition() > 0) {
				user.setBusinessClass(businessClass.names().getString(
					spinBusiness.getSelectedItemPosition() - 1));
			}
			
			

			// Converts the live list to a String[] for the profile and the session brand filter.
			// An empty list gives an empty array.
			Object[] obArray = alBrandIds.toArray();
			String[] strArray = new String[obArray.length];
			
			for (int i=0; i<obArray.length; i++ ){							
				 strArray[i] = obArray[i].toString();
			} 
			
			user.setBrandIds(strArray);
			// Update the filterBrands object in the MobileSession object
			session.setFilterBrands(strArray);
			
			obArray = alSpecialServiceLocationIds.toArray();
			strArray = new String[obArray.length];
			
			for (int i=0; i<obArray.length; i++ ){							
				 strArray[i] = obArray[i].toString();
			} 		
			
			user.setSpecialServiceIds(strArray);
			// Update the filterSS object in the MobileSession object
			session.setFilterSS(strArray);
     			
		} catch (Exception e) {
			
		}
		
	
		// If opt in checkbox is checked then set user object to true, otherwise false
		if(cbOptIn.isChecked()) {
			user.setOptIn(true);
		} else {
			user.setOptIn(false);
		}
		
        try {
        	
        	// Serialize the user object into a string and encoded into utf-8 format
        	StringBuilder data = new StringBuilder(URLEncoder.encode("jsonObj", "UTF-8"));
            data.append("=");
            
            UserProfile_JsonSerializer upSerializer = new UserProfile_JsonSerializer();
            String json = upSerializer.serialize(user).toString();
            
            data.append(URLEncoder.encode(json, "UTF-8"));

            // Now create the connection to the server URL
            URL url = new URL("https://app-server.example/Profile/");
            URLConnection conn = url.openConnection();
            conn.setDoOutput(true);
            // This sets a header named "method". Because doOutput is true, URLConnection sends the
            // body with an HTTP POST.
            conn.setRequestProperty( "method", "post");
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

            // Send the data to the Profile web service
            wr.write(data.toString());

            wr.flush();

            // Read the server's response
            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null) {
            	System.err.println("\tResponse: " + line);
            }
            
            // Close the server connection
            wr.close();
            rd.close();
            
            // Success means only that the body was written and the response read without an
            // exception. The response content is not checked.
            success = true;
            
        } catch (Exception e) {
        	success = false;
        	if (dialog != null){
	        	dialog.dismiss();
	        }
        }

		return success;
    }
    

     /**
      * Builds the dealer brand grid, two brands per row. The brand names, ids and images are taken
      * as parallel arrays indexed together. Five brands give three rows, and the last row holds
      * one brand and wraps its content.
      */
     private View buildDealerPrefs() {
    	 
        LinearLayout llDP = new LinearLayout(this);
        llDP.setOrientation(LinearLayout.VERTICAL);	// Set vertical layout

    	// ----  Build Dealer Location Preferences ----
        String[] aNames = session.getBrandNames();
        String[] aIds = session.getBrandIds();
        String[] aImages = session.getBrandImages();
        
        // The count comes from the names array, so the ids and images arrays must be at least as
        // long.
        int brandCount = aNames.length;
        int i = 0;
        
        // Loop through each brand
        while(i< brandCount) {
        	
        	LinearLayout llRow = new LinearLayout(this);
        	
        	// Build left main imagecell
	        llRow.setOrientation(LinearLayout.HORIZONTAL);

			// Create checkbox and set various attributes
        	CheckBox cb1 = new CheckBox(this);
        	cb1.setWidth(cbWidth);
        	cb1.setOnClickListener(this);
        	// The id in this tag is what onCheckedChanged stores and what a logo tap uses to find
        	// this checkbox.
        	cb1.setTag("cb:dp:"+aIds[i]);
            cb1.setOnCheckedChangeListener(this);
        	
        	// Pre-checking here fires onCheckedChanged, which ignores it because loading is still
        	// true.
        	if(alBrandIds.contains(aIds[i])) {
        		cb1.setChecked(true);
        	}
        	
			// Create image and set various attributes
        	ImageView ivBrand1 = new ImageView(this);
			ivBrand1.setOnClickListener(this);
			ivBrand1.setTag("iv:dp:"+aIds[i]);
			
			ivBrand1.setLayoutParams(new LinearLayout.LayoutParams(ivWidth, dm.widthPixels / 8, 0.5f));
			// The image path from the session is appended to the server root, so it must begin
			// with "/".
			ivBrand1.setImageBitmap(Util.loadBitmap("http://app-server.example" + aImages[i]));
			ivBrand1.setPadding(0,0,6,0);
			
			// Add checkbox and logo to left column
			llRow.addView(cb1);
			llRow.addView(ivBrand1);
			
			// Moves to the right-hand cell of the same row. The increment at the end of the loop
			// then moves to the next row.
			i++;
			
			if(i < brandCount) {
	        	// Build right main imagecell		   	
	  			// Continue with creating checkbox
				CheckBox cb2 = new CheckBox(this);
				cb2.setWidth(cbWidth);
				cb2.setOnClickListener(this);
				cb2.setTag("cb:dp:"+aIds[i]);
			    cb2.setOnCheckedChangeListener(this);

				if(alBrandIds.contains(aIds[i])) {
					cb2.setChecked(true);
				}
				
				// Create image and set various attributes
				ImageView ivBrand2 = new ImageView(this);
				ivBrand2.setOnClickListener(this);
				ivBrand2.setTag("iv:dp:"+aIds[i]);

				// Set the layout, size and padding of the images
				ivBrand2.setLayoutParams(new LinearLayout.LayoutParams(ivWidth, dm.widthPixels / 8, 0.5f));
				ivBrand2.setImageBitmap(Util.loadBitmap("http://app-server.example" + aImages[i]));
				
				// Add checkbox and logo to right column
				llRow.addView(cb2);
				llRow.addView(ivBrand2);
	
			} else {
				// if not another brand to add then set linear layouts width to fit all objects in view
				llRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				
			}
				  
			llRow.setGravity(Gravity.LEFT);
			llDP.addView(llRow);	

			i++;	
        }
    	   	

    	return llDP;    	
     
     }
    

     /**
      * Same two-per-row grid as buildDealerPrefs, for special services, using "ssp" tags and
      * alSpecialServiceLocationIds.
      */
     private View buildSpecialServicesPrefs() {
        // Function to create & display images for Special Service List Locations Set Service Preferences Page
    	 
        LinearLayout llSSP = new LinearLayout(this);
        llSSP.setOrientation(LinearLayout.VERTICAL);	// Set vertical layout
        
    	// ----  Build Special Services Preferences ----
        String[] aNames = session.getSpecialServiceNames();
        String[] aIds = session.getSpecialServiceIds();
        String[] aImages = session.getSpecialServiceImages();
        
        int ssCount = aNames.length;
        int i = 0;
        
        // Loop through each special service 
        while(i< ssCount) {
        	LinearLayout llRow = new LinearLayout(this);
        	
        	// Build left main imagecell
	        llRow.setOrientation(LinearLayout.HORIZONTAL);

	        // Primary cell Item 
			// Create checkbox and set various attributes
        	CheckBox cb1 = new CheckBox(this);
        	cb1.setWidth(cbWidth);
        	cb1.setOnClickListener(this);
        	cb1.setTag("cb:ssp:"+aIds[i]);
            cb1.setOnCheckedChangeListener(this);
            
        	// As with brands, this pre-check relies on the loading guard to avoid adding a
        	// duplicate id.
        	if(alSpecialServiceLocationIds.contains(aIds[i])) {
        		cb1.setChecked(true);
        	}
        	
			// Create image and set various attributes
        	ImageView ivSS1 = new ImageView(this);
			ivSS1.setOnClickListener(this);
			ivSS1.setTag("iv:ssp:"+aIds[i]);
			
			// Set the layout, size and padding of the images
			ivSS1.setLayoutParams(new LinearLayout.LayoutParams(ivWidth, dm.widthPixels / 8, 0.5f));
			ivSS1.setImageBitmap(Util.loadBitmap("http://app-server.example" + aImages[i]));
			ivSS1.setPadding(0,0,6,0);
			
			// Add checkbox and logo to left column
			llRow.addView(cb1);
			llRow.addView(ivSS1);
			
			// Moves to the right-hand cell; the loop's final increment starts the next row.
			i++;
			
			if(i < ssCount) {
				// Secondary cell Item
	  			// Continue with creating checkbox
				CheckBox cb2 = new CheckBox(this);
				cb2.setWidth(cbWidth);
				cb2.setOnClickListener(this);
				cb2.setTag("cb:ssp:"+aIds[i]);
			    cb2.setOnCheckedChangeListener(this); 
			    
				if(alSpecialServiceLocationIds.contains(aIds[i])) {
					cb2.setChecked(true);
				}
				
				// Create image and set various attributes
				ImageView ivSS2 = new ImageView(this);
				ivSS2.setOnClickListener(this);
				ivSS2.setTag("iv:ssp:"+aIds[i]);

				// Set the layout, size and padding of the images
				ivSS2.setLayoutParams(new LinearLayout.LayoutParams(ivWidth, dm.widthPixels / 8, 0.5f));
				ivSS2.setImageBitmap(Util.loadBitmap("http://app-server.example" + aImages[i]));
				
				// Add checkbox and logo to right column
				llRow.addView(cb2);
				llRow.addView(ivSS2);
				
			} else {
				// if not another special service to add then set linear layouts width to fit all objects in view
				llRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
			llRow.setGravity(Gravity.LEFT);
        	llSSP.addView(llRow);

        	i++;	
        }
    	return llSSP;
     }

    /**
     * Called once for id 0 through showDialog; after that the activity reuses the same dialog.
     * Keeping the reference lets other methods dismiss it.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Standard Dialog used to display processing
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait while loading...");
        dialog.setIndeterminate(true);
        // A cancelable dialog lets the user back out of the wait, though the save request itself
        // keeps running.
        dialog.setCancelable(true);
        
        return dialog;
    }
    
    
    public void onResume(){
    	
    	try  {
    		super.onResume();
    		// Dismisses the progress dialog left open from a click when the user returns to this
    		// screen.
    		if (dialog != null){
    			dialog.dismiss(); 			
    		} 
    	} catch (Exception e) {
        	// On any unexpected error, restart the app from its initialization screen
        	Intent myIntent = new Intent();
        	myIntent.setClassName("com.welrifen.mobileapp",
            "com.welrifen.mobileapp.MAInitialization");
        	myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(myIntent);
        }
    }

	/**
	 * Sends one screen-view hit each time the activity becomes visible.
	 */
	@Override
	  public void onStart() {
	    super.onStart();
	    // Analytics
		  Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");  
		  HashMap<String, String> hitParameters = new HashMap<String, String>();  
		  hitParameters.put(Fields.HIT_TYPE, "appview");  
		  hitParameters.put(Fields.SCREEN_NAME, "Android Profile");  
		  tracker.send(hitParameters); 
	  }
	
}
