/*
 * Builds a screen for one dealer location entirely in code. onCreate takes a location id and a
 * return-screen name from the launching intent, fetches the dealer's JSON over HTTP using the
 * session's last known position, and deserializes it into a DealerPage. It then lays out a title
 * row, phone buttons, up to four logos, a tabbed details/hours/specials body inside a scroll view,
 * and a dealer banner. Navigation images are matched by reference in onClick; every other
 * clickable view carries a "verb:argument" tag that picks calling, mapping, opening a website,
 * showing a special or toggling a favorite. onCreateDialog builds dialogs from the specials array
 * and the index onClick chose, and onResume dismisses them.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrifen.json.DealerPage_JsonDeserializer;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.ixnodor.System.AdDisplayCategoryProducts;
import com.ixnodor.System.DealerPage;
import com.ixnodor.System.FoundLocation;
import com.ixnodor.System.HoursOfOperation;
import com.ixnodor.System.Product;
import com.ixnodor.Utility.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Every interactive view registers this activity as its listener, so onClick must tell the views
 * apart, either by object identity or by the string tag set on each view.
 */
public class Dealer extends Activity implements View.OnClickListener
{
	/**
	 * The application context cast to MobileSession; it supplies the lookup JSON, last known
	 * location, mpi, fonts, the favorites map and the locations map used across onCreate and
	 * onClick.
	 */
	private MobileSession session;
	
	LinearLayout llMaster;
	LinearLayout llBody;
	/**
	 * Body sections switched by the details and hours tabs in onClick; onCreate starts hours and
	 * specials as GONE and leaves details visible.
	 */
	LinearLayout llDealerDetails;
	LinearLayout llHours;
	LinearLayout llSpecials;
	/**
	 * Kept as fields so onClick can compare the tapped view against each one by reference.
	 */
	ImageView ivBack;
	ImageView ivLoc;
	ImageView ivFav;
	ImageView ivMap;
	ImageView ivBreak;
	ImageView ivSearch;
	ImageView ivFilter;
	ImageView ivDetail;
	ImageView ivHours;
	ImageView ivDealerBanner;
	Button bSales;
	Button bService;
	Button bParts;
	/**
	 * Holds the raw dealer response after a successful fetch; dPage is deserialized from it.
	 */
	JSONObject jsonLoc = new JSONObject();
	/**
	 * Lookup tables from brand or special-service id to an image path on the server; if reading
	 * them from the session fails they stay empty, and a later getString on them then throws
	 * inside the logo block.
	 */
	JSONObject joBrandImages = new JSONObject();
	JSONObject joSpecialServiceImages = new JSONObject();
	JSONObject joProducts = new JSONObject();
	/**
	 * Replaced by the deserialized page in onCreate; every label, phone, hour and special on
	 * screen is read from it, and favorites store it in onClick.
	 */
	DealerPage dPage = new DealerPage();
	private DisplayMetrics dm = new DisplayMetrics( );
	/**
	 * Alternates between the dark and light row drawables for each product row, and is not reset
	 * between categories, so striping runs continuously through the whole specials list.
	 */
	private int nextRowColor = R.drawable.row_dark;
	/**
	 * HTML text of each product ad, indexed by one running position across all categories;
	 * specialsIndex selects the entry the specials dialog shows.
	 */
	String[] specials;
	int specialsIndex = 0;
	SpecialsDialog sDialog;
	String htmlAd = "";
	/**
	 * One hidden WebView per special, at the same index as its text in specials.
	 */
	WebView[] adds;
	WebView wv;
	String strAnchor = "";
	/**
	 * Screen name from the intent extras; onClick compares it case-insensitively against three
	 * activity names when the back image is tapped.
	 */
	String backTo = ""; 
	/**
	 * Ids passed to showDialog and removeDialog and switched on in onCreateDialog.
	 */
	static final int DIALOG_SHOW_SPECIAL = 0;
	static final int DIALOG_WAIT = 1;
	ProgressDialog dialogWait;
	/**
	 * Two thirds of the screen height, computed in onCreate; for example 533 on an 800-pixel-tall
	 * display.
	 */
	int dialogHeight = 0;
	
	/**
	 * Paths appended to the server base to make logo URLs when dPage.isPetro() or dPage.isTA() is
	 * true.
	 */
	private static String PETRO = "/images/logo_petro.png";
	private static String TA = "/images/logo_travelCenters.png";

	/**
	 * Builds the view tree step by step and calls setContentView only at the end, so a failure
	 * part way leaves no half-built screen set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// init session
			super.onCreate(savedInstanceState);
			// All sizes below are computed once from the display metrics in this orientation.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			wv = new WebView(this);
			// Must be assigned before anything else in this method reads the session.
			session =(MobileSession)getApplicationContext();
			// Lookup failures are swallowed here on purpose; the two tables keep whatever was
			// assigned before the failure.
			try
			{
				joBrandImages = session.getLuJSON().getJSONObject("BrandImages");
				joSpecialServiceImages = session.getLuJSON().getJSONObject("SpecialServiceImages");
			}
			catch(Exception e){}

			// If the intent carries no extras, getExtras returns null and the next line throws,
			// which the outer catch turns into a restart at MAInitialization.
			Bundle bundle = getIntent().getExtras();
			String locId = bundle.getString("locId");
			backTo = bundle.getString("backTo"); 

				getWindowManager().getDefaultDisplay().getMetrics(dm);
				dialogHeight = dm.heightPixels * 2/3;
				// Menu images are a third of the width plus one pixel, with height at the 213:98
				// artwork ratio, capped at 50 dp; for 480 px wide at density 1.5 that gives 161 by
				// 74, and at 720 px and density 2 the 110 computed is capped to 100.
				int width = dm.widthPixels/3 + 1;
				int height = width * 98/213;
				if(height > (int) ( 50 * dm.density ))
					height = (int) ( 50 * dm.density );

				// master
				llMaster = new LinearLayout(this);// create a first linearlayout
				llMaster.setOrientation(LinearLayout.VERTICAL);
				LayoutParams llpMaster = new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				llMaster.setLayoutParams(llpMaster);
				llMaster.setBackgroundResource(R.drawable.screen_bg_fade);
				
				// back button
				ivBack = new ImageView(this);
				ivBack.setOnClickListener(this);
				ivBack.setImageResource(R.drawable.btn_back_top);
				ivBack.setBackgroundColor(Color.TRANSPARENT);
				ivBack.setPadding(5, 0, 0, 0);//TODO fix padding for any screen
				
				// the Top Banner
				LinearLayout llBanner = new LinearLayout(this);
				llBanner.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams llpBanner = new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				llBanner.setLayoutParams(llpBanner);
				llBanner.setBackgroundResource(R.drawable.bar_top);
				llBanner.addView(ivBack);
				llBanner.setVerticalGravity(Gravity.CENTER_VERTICAL);
				// The top banner holds only the back image.
				llMaster.addView(llBanner);				
				
				// create 2nd layout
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
				ivLoc.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				ivMap.setScaleType(ScaleType.FIT_CENTER);
				ivMap.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				ivBreak.setScaleType(ScaleType.FIT_CENTER);
				ivBreak.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				ivLoc.setPadding(0,0,0,0);//TODO fix padding for any screen
				ivMap.setPadding(0,0,0,0);
				ivBreak.setPadding(0,0,0,0);
				LinearLayout llTopMenu = new LinearLayout(this);
				llTopMenu.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams llpTopMenu = new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				llTopMenu.setLayoutParams(llpTopMenu);
				llTopMenu.setBackgroundColor(Color.BLACK);
				llTopMenu.addView(ivLoc);
				llTopMenu.addView(ivMap);
				llTopMenu.addView(ivBreak);

				// create 3rd layout - Body
				LinearLayout llBody1 = new LinearLayout(this);
				llBody1.setOrientation(LinearLayout.VERTICAL);
				llBody1.setLayoutParams(new LinearLayout.LayoutParams(
					 LayoutParams.FILL_PARENT, 0, 1.0f));
				
				ScrollView sv = new ScrollView(this);
				llBody = new LinearLayout(this);
				llBody.setOrientation(LinearLayout.VERTICAL);
				
				
				// get location data (default position when none is known)
				double longitude = -94.703261;
				double latitude = 38.899053;

				// get dealer page
				try
				{
					if (session.getLastKnownLocation() != null)
					{
						longitude = session.getLastKnownLocation().getLongitude();
						latitude = session.getLastKnownLocation().getLatitude();
					}

					// The request carries the session mpi, the position and the location id; the
					// response is read line by line into one string, each line is echoed to
					// standard error, and the whole text is parsed as one JSON object.
					String strUrl = "http://dealers.example/RetrieveLocations/?mpi="
							+ session.getMpi()
							+ "&lat="
							+ latitude
							+ "&long=" + longitude + "&locId=" + locId;
					URL js = new URL(strUrl);
					URLConnection jc = js.openConnection();

					BufferedReader in = new BufferedReader(
							new InputStreamReader(jc.getInputStream()));

					String line;
					StringBuilder inJson = new StringBuilder();
					while ((line = in.readLine()) != null)
					{
						System.err.println("\tResponse: " + line);
						inJson.append(line);
					}
					in.close();

					jsonLoc = new JSONObject(inJson.toString());
					DealerPage_JsonDeserializer dpDeSerializer = new DealerPage_JsonDeserializer();
					// Any failure from connecting through deserializing lands in the catch below,
					// which returns before any layout is built from the empty DealerPage.
					dPage = dpDeSerializer.deserialize(jsonLoc);
				}catch (Exception e){
					// no dealer to show: say so and go back
					Toast.makeText(this, "Dealer could not be loaded!", Toast.LENGTH_LONG).show();
					finish();
					return;
				}
				
			    // favorite star
				ImageView ivStar = new ImageView(this);
				ivStar.setPadding(2, 2, 0, 0);//TODO fix padding for any screen
				// Star state comes from whether the favorites map holds this location id; the tag
				// holds the action a tap will perform, and onClick flips image and tag on every
				// tap.
				if(session.getFavLocations().containsKey(locId))
				{
					ivStar.setImageResource(R.drawable.btn_star);
					ivStar.setTag("remove:" + dPage.getId());
				}
				else
				{
					ivStar.setTag("add:" + dPage.getId());
					ivStar.setImageResource(R.drawable.btn_star_grey);
				}
				ivStar.setOnClickListener(this);				
				// Location "The Name"
				TextView tvTitle = new TextView(this);
				tvTitle.setText(dPage.getName());
				tvTitle.setWidth(dm.widthPixels);
				// Side padding is one twentieth of the screen width, 24 px on a 480-pixel screen.
				tvTitle.setPadding(dm.widthPixels/20,10, dm.widthPixels/20,0);
				tvTitle.setTextColor(Color.BLACK);
				tvTitle.setTextSize( 14 );
				tvTitle.setTypeface(session.getAppFontBold());
				tvTitle.setGravity(Gravity.LEFT);
				// Address
				TextView tvAddress = new TextView(this);
				tvAddress.setText(
						dPage.getAddress1() 
						+ ", " 
						+ dPage.getCity() 
						+ ", " 
						+ dPage.getState());
				tvAddress.setWidth(dm.widthPixels);
				tvAddress.setPadding(dm.widthPixels/20,0, dm.widthPixels/20,0);//TODO fix padding for any screen
				tvAddress.setTextColor(Color.BLACK);
				tvAddress.setTypeface(session.getAppFont());
				tvAddress.setTextSize( 12 );
				tvAddress.setGravity(Gravity.LEFT);
				tvAddress.setTypeface(session.getAppFont());
				
				LinearLayout llTitle = new LinearLayout(this);
				llTitle.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout llTitleText = new LinearLayout(this);
				llTitleText.setOrientation(LinearLayout.VERTICAL);			
				// The text column takes four fifths of the width, leaving room for the star on its
				// left and the globe on its right.
				LayoutParams llpTitleText = new LayoutParams(
						dm.widthPixels*4/5,
						LayoutParams.WRAP_CONTENT);
				llTitleText.setLayoutParams(llpTitleText);			
				llTitleText.addView(tvTitle);
				llTitleText.addView(tvAddress);			
				ImageView ivGlobe = new ImageView(this);
				ivGlobe.setPadding(0,2, 2,0);//TODO fix padding for any screen
				ivGlobe.setImageResource(R.drawable.icon_map);
				// A "map:id" tag makes onClick open the map activity for this dealer id.
				ivGlobe.setTag("map:" + dPage.getId());
				ivGlobe.setOnClickListener(this);
				
				llTitle.addView(ivStar);
				llTitle.addView(llTitleText);
				llTitle.addView(ivGlobe);

				//SALES phone
				LinearLayout llSalesPhone = new LinearLayout(this);
				llSalesPhone.setOrientation(LinearLayout.HORIZONTAL);
				bSales = new Button(this);
				TextView tvSalesPhone = new TextView(this);
				tvSalesPhone.setText("Sales:");
				tvSalesPhone.setTextColor(Color.BLACK);
				tvSalesPhone.setTypeface(session.getAppFont());
				tvSalesPhone.setTextSize( 12 );
				// Label width is one fifth plus one twentieth of the screen plus 21 px; on a
				// 480-pixel screen that is 96 + 24 + 21 = 141.
				tvSalesPhone.setWidth(dm.widthPixels/5 + dm.widthPixels/20  + 21);
				tvSalesPhone.setPadding(dm.widthPixels/20+ 33,0,0,0);//TODO fix padding for any screen
				// The toll-free number is preferred, then the plain number, then "N/A"; only a
				// real number gets the click listener and a "call:" tag, so an "N/A" button does
				// nothing when tapped.
				String strPhone = "";
				if(dPage.getSales() != null)
				{		
					strPhone = dPage.getSales().getTollFree();
					if(strPhone == null || "".equals(strPhone.trim()))
						strPhone = dPage.getSales().getPhoneNumber();				
					if(strPhone == null || "".equals(strPhone.trim()))
						strPhone = "N/A";
					if( !"N/A".equalsIgnoreCase(strPhone) )
					{
						bSales.setOnClickListener(this);
						bSales.setTag("call:" + strPhone);
					}
				}
				// Covers the case where getSales() returned null and the block above was skipped,
				// leaving strPhone empty.
				if(strPhone == null || "".equals(strPhone.trim()))
					strPhone = "N/A";
				// Decoded once and reused for all three phone buttons, each getting its own copy
				// scaled to two fifths of the bitmap width and half its height; a 200 by 100
				// bitmap becomes 80 by 50.
				Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.btn_green_blank);
				// scaling happens now	
				bSales.setBackgroundDrawable((new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg, (bitmapOrg.getWidth()*2/5), (bitmapOrg.getHeight()/2), true))));
				bSales.setText(strPhone);
				bSales.setTextColor(Color.WHITE);
				llSalesPhone.addView(tvSalesPhone);
				llSalesPhone.addView(bSales);				

				//SERVICE phone
				LinearLayout llServicePhone = new LinearLayout(this);
				llServicePhone.setOrientation(LinearLayout.HORIZONTAL);
				bService = new Button(this);
				TextView tvServicePhone = new TextView(this);
				tvServicePhone.setText("Service:");
				tvServicePhone.setTextColor(Color.BLACK);
				tvServicePhone.setTypeface(session.getAppFont());
				tvServicePhone.setTextSize( 12 );
				tvServicePhone.setWidth(dm.widthPixels/5 + dm.widthPixels/20  + 21);
				tvServicePhone.setPadding(dm.widthPixels/20+ 33,0,0,0);//TODO fix padding for any screen
				// Same number-selection rules as the sales button, applied to the service
				// department.
				strPhone = "";
				if(dPage.getService() != null)
				{		
					strPhone = dPage.getService().getTollFree();
					if(strPhone == null || "".equals(strPhone.trim()))
						strPhone = dPage.getService().getPhoneNumber();				
					if(strPhone == null || "".equals(strPhone.trim()))
						strPhone = "N/A";
					if( !"N/A".equalsIgnoreCase(strPhone) )
					{
						bService.setOnClickListener(this);
						bService.setTag("call:" + strPhone);
					}
				}
				if(strPhone == null || "".equals(strPhone.trim()))
					strPhone = "N/A";
				tvServicePhone.setTextSize( 12 );
				bService.setBackgroundDrawable((new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg, (bitmapOrg.getWidth()*2/5), (bitmapOrg.getHeight()/2), true))));
				bService.setText(strPhone);
				bService.setTextColor(Color.WHITE);
				llServicePhone.addView(tvServicePhone);
				llServicePhone.addView(bService);


				//Parts phone
				LinearLayout llPartsPhone = new LinearLayout(this);
				llPartsPhone.setOrientation(LinearLayout.HORIZONTAL);
				bParts = new Button(this);
				TextView tvPartsPhone = new TextView(this);
				tvPartsPhone.setText("Parts:");
				tvPartsPhone.setTextColor(Color.BLACK);
				tvPartsPhone.setTypeface(session.getAppFont());
				tvPartsPhone.setTextSize( 12 );
				tvPartsPhone.setWidth(dm.widthPixels/5 + dm.widthPixels/20  + 21);
				tvPartsPhone.setPadding(dm.widthPixels/20+ 33,0,0,0);//TODO fix padding for any screen
				// Same number-selection rules again, for the parts department.
				strPhone = "";
				if(dPage.getParts() != null)
				{			
					strPhone = dPage.getParts().getTollFree();
					if(strPhone == null || "".equals(strPhone.trim()))
						strPhone = dPage.getParts().getPhoneNumber();				
					if(strPhone == null || "".equals(strPhone.trim()))
						strPhone = "N/A";
					if( !"N/A".equalsIgnoreCase(strPhone) )
					{
						bParts.setOnClickListener(this);
						bParts.setTag("call:" + strPhone);
					}
				}
				if(strPhone == null || "".equals(strPhone.trim()))
					strPhone = "N/A";
				tvPartsPhone.setTextSize( 12 );
				bParts.setBackgroundDrawable((new BitmapDrawable(Bitmap.createScaledBitmap(bitmapOrg, (bitmapOrg.getWidth()*2/5), (bitmapOrg.getHeight()/2), true))));
				bParts.setText(strPhone);
				bParts.setTextColor(Color.WHITE);
				llPartsPhone.addView(tvPartsPhone);
				llPartsPhone.addView(bParts);
				
				//arrange phones	
				LinearLayout llPhones = new LinearLayout(this);
				llPhones.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));	
				llPhones.setOrientation(LinearLayout.VERTICAL);
				llPhones.addView(llSalesPhone);
				llPhones.addView(llServicePhone);
				llPhones.addView(llPartsPhone);

				//Brands logos
				LinearLayout llBrands = new LinearLayout(this);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				llBrands.setLayoutParams(layoutParams);				
				llBrands.setOrientation(LinearLayout.VERTICAL);
				ImageView ivLBrand1 = new ImageView(this);
				ImageView ivLBrand2 = new ImageView(this);
				ImageView ivLBrand3 = new ImageView(this);
				ImageView ivLBrand4 = new ImageView(this);
				
				TextView tv1 = new TextView(this);
				TextView tv2 = new TextView(this);
				TextView tv3 = new TextView(this);
				tv1.setHeight(7);
				tv2.setHeight(7);
				tv3.setHeight(7);

				// Counts filled logo slots, which stop at four; slots not filled stay null.
				int i = 0;
				String[] aIds;
				String[] imageUrls  = new String[4];

				try
				{
					aIds = session.getBrandIds();
					if(joBrandImages != null && dPage.getBrandIds() != null)
					{
						// Matches follow the order of the session's id list, not the dealer's; for
						// example session ids A, B, C and dealer ids C, A fill the slots with A
						// then C. Each match builds a URL from the server base and the path stored
						// under that id.
						for (int j = 0; j < aIds.length; j++) 
						{
							for (int k = 0; k < dPage.getBrandIds().length; k++) 
							{
								if(aIds[j].equalsIgnoreCase(dPage.getBrandIds()[k]) && i<4)
								{
									imageUrls[i] = "http://dealers.example" + 
											joBrandImages.getString(dPage.getBrandIds()[k]);
									i++;									
								}								
							}								
						}
					}	
					// The two fixed logos come after brand logos and before special-service logos,
					// and only take a slot if one is still free.
					if(i<4 && dPage.isPetro())
					{
						imageUrls[i] = "http://dealers.example" + PETRO;
						i++;							
					}
					if(i<4 && dPage.isTA())
					{
						imageUrls[i] = "http://dealers.example" + TA;
						i++;							
					}
					aIds = session.getSpecialServiceIds();
					if(joSpecialServiceImages != null && dPage.getSpecialServiceIds() != null)
					{
						for (int j = 0; j < aIds.length; j++) 
						{
							for (int k = 0; k < dPage.getSpecialServiceIds().length; k++) 
							{
								if(aIds[j].equalsIgnoreCase(dPage.getSpecialServiceIds()[k]) && i<4)
								{
									imageUrls[i] = "http://dealers.example" + 
											joSpecialServiceImages.getString(dPage.getSpecialServiceIds()[k]);
									i++;									
								}								
							}								
						}
					}							
				}catch (Exception e){}
				
                // All four slots are passed to Util.loadBitmap, including any left null above.
                ivLBrand1.setImageBitmap(Util.loadBitmap(imageUrls[0]));
                ivLBrand2.setImageBitmap(Util.loadBitmap(imageUrls[1]));
                ivLBrand3.setImageBitmap(Util.loadBitmap(imageUrls[2]));
                ivLBrand4.setImageBitmap(Util.loadBitmap(imageUrls[3]));
                
                ivLBrand1.setScaleType(ScaleType.FIT_CENTER);
                ivLBrand2.setScaleType(ScaleType.FIT_CENTER);
                ivLBrand3.setScaleType(ScaleType.FIT_CENTER);
                ivLBrand4.setScaleType(ScaleType.FIT_CENTER);
                // Each logo is a sixth of the width wide and a twelfth tall, 80 by 40 on a
                // 480-pixel screen, with 7-pixel spacer views between them.
                ivLBrand1.setLayoutParams(new LinearLayout.LayoutParams( dm.widthPixels/6, dm.widthPixels/12));
                ivLBrand2.setLayoutParams(new LinearLayout.LayoutParams( dm.widthPixels/6, dm.widthPixels/12));
                ivLBrand3.setLayoutParams(new LinearLayout.LayoutParams( dm.widthPixels/6, dm.widthPixels/12));
                ivLBrand4.setLayoutParams(new LinearLayout.LayoutParams( dm.widthPixels/6, dm.widthPixels/12));
                llBrands.setGravity(Gravity.CENTER);
				llBrands.addView(ivLBrand1);
				llBrands.addView(tv1);
				llBrands.addView(ivLBrand2);
				llBrands.addView(tv2);
				llBrands.addView(ivLBrand3);
				llBrands.addView(tv3);
				llBrands.addView(ivLBrand4);
				
				LinearLayout llPhonesBlock = new LinearLayout(this);
				llPhonesBlock.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));	
				llPhonesBlock.setOrientation(LinearLayout.HORIZONTAL);
				
				llPhones.setPadding(0, 0, 15, 0);

				llPhonesBlock.addView(llPhones);
				llPhonesBlock.addView(llBrands);

				llBody1.addView(llTitle);
				llBody1.addView(llPhonesBlock);

				ivDetail = new ImageView(this);
				ivHours = new ImageView(this);
				ivDetail.setOnClickListener(this);
				ivHours.setOnClickListener(this);
				// The details tab starts in its highlighted image because the details section is
				// the one visible at start.
				ivDetail.setImageResource(R.drawable.btn_dealer_details_mo);
				ivHours.setImageResource(R.drawable.btn_oper_hours);
				ivDetail.setScaleType(ScaleType.FIT_XY);
				// Tab sizes scale from 398-unit-wide artwork so the two widths fill the row; on a
				// 480-pixel screen this gives 237 and 242 wide by 42 tall.
				int tabH = dm.widthPixels * 35/398;
				ivDetail.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels * 197/398,tabH));
				ivHours.setScaleType(ScaleType.FIT_XY);
				ivHours.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels * 201/398, tabH));
				ivDetail.setPadding(2, 3, 1, 0);//TODO fix padding for any screen
				ivHours.setPadding(1, 3, 2, 0);//TODO fix padding for any screen
				LinearLayout llTabs = new LinearLayout(this);
				llTabs.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams llpTabs = new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				llTabs.setLayoutParams(llpTabs);
				llTabs.setGravity(Gravity.BOTTOM);
				llTabs.addView(ivDetail);
				llTabs.addView(ivHours);
				
				//create dealer detail ///////////////////////
				llDealerDetails = new LinearLayout(this);
				llDealerDetails.setOrientation(LinearLayout.VERTICAL);
				
				//Sales,Service,Parts - checkboxes
				LinearLayout llPSS = new LinearLayout(this);
				CheckBox cbSales = new CheckBox(this);
				CheckBox cbService = new CheckBox(this);
				CheckBox cbParts = new CheckBox(this);
				// Checkboxes only display the dealer's flags; making them non-clickable stops the
				// user from changing them.
				cbService.setChecked(dPage.isHasService());
				cbSales.setChecked(dPage.isHasSales());
				cbParts.setChecked(dPage.isHasParts());
				cbParts.setClickable(false);
				cbService.setClickable(false);
				cbSales.setClickable(false);
				cbParts.setText("Parts        ");
				cbService.setText("Service        ");
				cbSales.setText("Sales        ");
				cbParts.setTextColor(Color.BLACK);
				cbService.setTextColor(Color.BLACK);
				cbSales.setTextColor(Color.BLACK);
				llPSS.addView(cbSales);
				llPSS.addView(cbService);
				llPSS.addView(cbParts);
				llDealerDetails.addView(llPSS);
				
				//services
				TextView tvServicesTitle = new TextView(this);
				tvServicesTitle.setText("SERVICES:");
				tvServicesTitle.setWidth(dm.widthPixels);
				tvServicesTitle.setPadding(5, 2, 0,10);//TODO fix padding for any screen
				tvServicesTitle.setTextColor(Color.BLACK);
				tvServicesTitle.setTypeface(session.getAppFontBold());
				tvServicesTitle.setTextSize( 14 );
				tvServicesTitle.setGravity(Gravity.LEFT);			
				
				StringBuilder sbServices = new StringBuilder();
				TextView tvServices = new TextView(this);
				// Services are listed one per line; a null array shows the contact message
				// instead, while an empty array shows blank text.
				if(dPage.getServices() != null)
				{
					// The counter i is reused here; its logo count is no longer needed.
					for (i=0; i<dPage.getServices().length; i++) 
					{
						sbServices.append(dPage.getServices()[i]);
						sbServices.append("\n");
					}
				}
				else
					sbServices.append("Please contact us for a list of available services.");
					
				tvServices.setText(sbServices.toString());
				tvServices.setTextColor(Color.BLACK);
				tvServices.setPadding(10, 5, 0,0);
				tvServices.setTypeface(session.getAppFont());
				tvServices.setTextSize(12);
				
			//end dealer details //////////////////////////
			//info - hours
					llHours = new LinearLayout(this);
					llHours.setOrientation(LinearLayout.VERTICAL);
					llHours.setVisibility(LinearLayout.GONE);
					llHours.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));							
					llHours.setGravity(Gravity.CENTER_HORIZONTAL);						
					TextView tvSalesHoursTitle = new TextView(this);
					tvSalesHoursTitle.setText("SALES");
					tvSalesHoursTitle.setPadding(10, 15, 0, 10);//TODO fix padding for any screen
					tvSalesHoursTitle.setTypeface(session.getAppFontBold());
					tvSalesHoursTitle.setTextSize(14);
					tvSalesHoursTitle.setTextColor(Color.BLACK);
					
					// For each of sales, service and parts, the heading and day rows are added
					// only when the department and its hours array are both non-null, so a
					// department with no hours leaves no heading.
					HoursOfOperation[] hop;
					if(dPage.getSales() != null )
					{
					  if(dPage.getSales().getHours() != null)
					  {
						  hop = dPage.getSales().getHours();
						  llHours.addView(tvSalesHoursTitle);
					  
						  for (i = 0; i < hop.length; i++) 
						  {
						    LinearLayout llOneDay = new LinearLayout(this);
						    llOneDay.setOrientation(LinearLayout.HORIZONTAL);
						    llOneDay.setGravity(Gravity.CENTER_HORIZONTAL);						
						    llOneDay.setPadding(dm.widthPixels/15,0,dm.widthPixels/15,0);
						    llOneDay.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));						
						    TextView tvDay = new TextView(this);
						    tvDay.setTextColor(Color.BLACK);
						    tvDay.setText(hop[i].getDay());
						    tvDay.setWidth(dm.widthPixels/4);
						    tvDay.setTypeface(session.getAppFont());
						    tvDay.setTextSize(12);
						  
						    TextView tvHours = new TextView(this);
						    tvHours.setTextColor(Color.BLACK);
						    tvHours.setTypeface(session.getAppFont());
						    tvHours.setTextSize(12);
						    tvHours.setWidth(dm.widthPixels*2/3);
						    tvHours.setGravity(Gravity.RIGHT);
						    // An open value of "CLOSED" in any case is shown by itself and the
						    // close value ignored; otherwise open "8:00 AM" and close "5:00 PM"
						    // show as "8:00 AM to 5:00 PM".
						    if("CLOSED".equalsIgnoreCase(hop[i].getOpen()))
						    	tvHours.setText(hop[i].getOpen());
						    else
						    	tvHours.setText(hop[i].getOpen() + " to " + hop[i].getClose());			
	
						    llOneDay.addView(tvDay);
						    llOneDay.addView(tvHours);
						    llHours.addView(llOneDay);
						  }			
					  }
					}
					
					// The heading variable is reused with a new TextView, since the sales heading
					// may already be attached.
					tvSalesHoursTitle = new TextView(this);
					tvSalesHoursTitle.setText("SERVICE");
					tvSalesHoursTitle.setPadding(10, 15, 0, 10);//TODO fix padding for any screen
					tvSalesHoursTitle.setTextSize(14);
					tvSalesHoursTitle.setTypeface(session.getAppFontBold());
					tvSalesHoursTitle.setTextColor(Color.BLACK);
					
					if(dPage.getService() != null )
					{					
						if( dPage.getService().getHours() != null )
						{
						  hop = dPage.getService().getHours();
						  llHours.addView(tvSalesHoursTitle);
					  
						  for (i = 0; i < hop.length; i++) 
						  {
							  LinearLayout llOneDay = new LinearLayout(this);
							  llOneDay.setOrientation(LinearLayout.HORIZONTAL);
							  llOneDay.setGravity(Gravity.CENTER_HORIZONTAL);						
							  llOneDay.setPadding(dm.widthPixels/15,0,dm.widthPixels/15,0);
							  llOneDay.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));						
							  TextView tvDay = new TextView(this);
							  tvDay.setTextColor(Color.BLACK);
							  tvDay.setText(hop[i].getDay());
							  tvDay.setWidth(dm.widthPixels/4);
							  tvDay.setTypeface(session.getAppFont());
							  tvDay.setTextSize(12);
						  
							  TextView tvHours = new TextView(this);
							  tvHours.setTextColor(Color.BLACK);
							  tvHours.setWidth(dm.widthPixels*2/3);
							  tvHours.setGravity(Gravity.RIGHT);
							  tvHours.setTypeface(session.getAppFont());
							  tvHours.setTextSize(12);
							  if("CLOSED".equalsIgnoreCase(hop[i].getOpen()))
							      tvHours.setText(hop[i].getOpen());
							  else
								  tvHours.setText(hop[i].getOpen() + " to " + hop[i].getClose());			
	
							  llOneDay.addView(tvDay);
							  llOneDay.addView(tvHours);
							  llHours.addView(llOneDay);
						  }			
						}
					}
					
					tvSalesHoursTitle = new TextView(this);
					tvSalesHoursTitle.setText("PARTS");
					tvSalesHoursTitle.setPadding(10, 5, 0, 10);//TODO fix padding for any screen
					tvSalesHoursTitle.setTextSize(14);
					tvSalesHoursTitle.setTypeface(session.getAppFontBold());
					tvSalesHoursTitle.setTextColor(Color.BLACK);
					
					if(dPage.getParts() != null )
					{					
						if( dPage.getParts().getHours() != null )
						{
						  hop = dPage.getParts().getHours();
						  llHours.addView(tvSalesHoursTitle);
					  
						  for (i = 0; i < hop.length; i++) 
						  {
							  LinearLayout llOneDay = new LinearLayout(this);
							  llOneDay.setOrientation(LinearLayout.HORIZONTAL);
							  llOneDay.setGravity(Gravity.CENTER_HORIZONTAL);						
							  llOneDay.setPadding(dm.widthPixels/15,0,dm.widthPixels/15,0);
							  llOneDay.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));						
							  TextView tvDay = new TextView(this);
							  tvDay.setTextColor(Color.BLACK);
							  tvDay.setText(hop[i].getDay());
							  tvDay.setWidth(dm.widthPixels/4);
							  tvDay.setTypeface(session.getAppFont());
							  tvDay.setTextSize(12);
						  
							  TextView tvHours = new TextView(this);
							  tvHours.setTextColor(Color.BLACK);
							  tvHours.setWidth(dm.widthPixels*2/3);
							  tvHours.setGravity(Gravity.RIGHT);
							  tvHours.setTypeface(session.getAppFont());
							  tvHours.setTextSize(12);
							  if("CLOSED".equalsIgnoreCase(hop[i].getOpen()))
							      tvHours.setText(hop[i].getOpen());
							  else
								  tvHours.setText(hop[i].getOpen() + " to " + hop[i].getClose());			
	
							  llOneDay.addView(tvDay);
							  llOneDay.addView(tvHours);
							  llHours.addView(llOneDay);
						  }			
						}
					}
				//specials /////////////////////////
				llSpecials = new LinearLayout(this);
				llSpecials.setGravity(Gravity.TOP);
				llSpecials.setOrientation(LinearLayout.VERTICAL);
				llSpecials.setVisibility(LinearLayout.GONE);
				
				AdDisplayCategoryProducts[] prodCategories = dPage.getAdCategoryProducts();
				if(prodCategories != null)
				{
					// A first pass counts products across all categories to size specials and
					// adds; both arrays stay null when there are no categories.
					int specialsCount = 0;
					for (int j = 0; j < prodCategories.length; j++) 
					{						
						specialsCount = specialsCount + prodCategories[j].getProducts().length;
					}
					int currentPosition = 0;
					specials = new String[specialsCount];
					adds = new WebView[specialsCount];					
					
					for (i = 0; i < prodCategories.length; i++) 
					{
						TextView tvCategory = new TextView(this);
						tvCategory.setText(prodCategories[i].getAdCategoryName());
						tvCategory.setTextColor(Color.WHITE);
						tvCategory.setBackgroundColor(Color.GRAY);
						tvCategory.setTypeface(session.getAppFontBold());
						tvCategory.setTextSize(14);
						tvCategory.setPadding(10,0,0,0);//TODO fix padding for any screen
						llSpecials.addView(tvCategory);
						
						Product[] prod = prodCategories[i].getProducts();
						for (int j = 0; j < prod.length; j++) 
						{
							LinearLayout llOneProduct = new LinearLayout(this);
							llOneProduct.setOnClickListener(this);
							// Tag fields are product id, category index, product index and running
							// position; onClick reads only the fifth. With categories of 3 and 2
							// products, the first product of the second category gets position 3.
							llOneProduct.setTag("showAd:" 
									+ prod[j].getId()
									+ ":" + i + ":" + j + ":" + currentPosition);
							llOneProduct.setOrientation(LinearLayout.HORIZONTAL);
							llOneProduct.setGravity(Gravity.CENTER_VERTICAL);						
							llOneProduct.setPadding(dm.widthPixels/15,0,dm.widthPixels/15,0);
							llOneProduct.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));						
							TextView tvProduct = new TextView(this);
							tvProduct.setTextColor(Color.BLACK);
							tvProduct.setText(prod[j].getName());
							tvProduct.setWidth(dm.widthPixels*3/5);
							tvProduct.setTypeface(session.getAppFont());
							tvProduct.setTextSize(12);
						  
							TextView tvPrice = new TextView(this);
							tvPrice.setTextColor(Color.BLACK);
							tvPrice.setWidth(dm.widthPixels/4 - 15);
							tvPrice.setGravity(Gravity.RIGHT);
							// A price of zero shows nothing; otherwise Double.toString is used, so
							// 19.5 shows as "$19.5".
							if(prod[j].getPrice() != 0.0)
								tvPrice.setText("$" + Double.toString(prod[j].getPrice()));
							tvPrice.setTypeface(session.getAppFont());
							tvPrice.setTextSize(12);

							llOneProduct.addView(tvProduct);
							llOneProduct.addView(tvPrice);
							llOneProduct.setBackgroundResource(nextRowColor);
						    if(nextRowColor == R.drawable.row_dark)
						    	nextRowColor= R.drawable.row_light;
						    else
						    	nextRowColor= R.drawable.row_dark;
						    
						    llOneProduct.setPadding(10,0,10,0);
						    
					        ImageView ivArrow = new ImageView(this);
					        ivArrow.setImageResource(R.drawable.arrow_button);
					        ivArrow.setScaleType(ScaleType.FIT_CENTER);
					        ivArrow.setLayoutParams(new LinearLayout.LayoutParams( 45, 45));
					        ivArrow.setPadding(0, 0, 0, 0);
					        llOneProduct.addView(ivArrow);
					        
							llSpecials.addView(llOneProduct);
							
							// The percent sign is escaped first so that the %xx escapes added for
							// #, backslash and ? are not escaped again; replacing it last would
							// turn "%23" into "%2523". A null ad text throws here and reaches the
							// outer catch.
							specials[currentPosition] = prod[j].getHtmlAd();
							specials[currentPosition] = specials[currentPosition].replaceAll("%", "%25");
							specials[currentPosition] = specials[currentPosition].replaceAll("#", "%23");
							specials[currentPosition] = specials[currentPosition].replaceAll("\\\\", "%5c");
							specials[currentPosition] = specials[currentPosition].replaceAll("\\?", "%3f");					
							// This local WebView is separate from the wv field; it is loaded
							// hidden and stored in adds at the same position as its text.
							WebView wv = new WebView(this);
							try
							{
							  wv.loadData(specials[currentPosition], "text/html", "UTF-8");	
							  wv.setVisibility(WebView.GONE);
							  adds[currentPosition] = wv;
							}catch(Exception e){}
							currentPosition++;					
						}						
					}
				}
				else
				{
					TextView tvNoSpecials = new TextView(this);
					tvNoSpecials.setTextColor(Color.BLACK);
					tvNoSpecials.setText("Please contact us for current specials.");
					tvNoSpecials.setWidth(dm.widthPixels);
					tvNoSpecials.setTypeface(session.getAppFont());
					tvNoSpecials.setTextSize(14);
					tvNoSpecials.setPadding(10, 10, 10, 10);//TODO fix padding for any screen
					tvNoSpecials.setGravity(Gravity.CENTER);		
					llSpecials.addView(tvNoSpecials);
				}


				// The tabs sit above the scroll view; inside it the details, hours and specials
				// sections are stacked, with visibility deciding which one shows.
				llBody1.addView(llTabs);				
				llDealerDetails.addView(tvServicesTitle);
				llDealerDetails.addView(tvServices);				
				llBody.addView(llDealerDetails);
				llBody.addView(llHours);
				llBody.addView(llSpecials);
				
				sv.addView(llBody);
				llBody1.addView(sv);
				llMaster.addView(llBody1);

				// create 4th layout  0 --- bottom
				ivFilter = new ImageView(this);
				ivSearch = new ImageView(this);
				ivFav = new ImageView(this);
				ivSearch.setOnClickListener(this);
				ivFav.setOnClickListener(this);
				ivFilter.setOnClickListener(this);
				ivFilter.setImageResource(R.drawable.btn_filter);
				ivSearch.setImageResource(R.drawable.btn_search);
				ivFav.setImageResource(R.drawable.btn_favloc);
				ivFilter.setScaleType(ScaleType.FIT_CENTER);
				ivFilter.setLayoutParams(new LinearLayout.LayoutParams(width,height));
				ivSearch.setScaleType(ScaleType.FIT_CENTER);
				ivSearch.setLayoutParams(new LinearLayout.LayoutParams(width,height));
				ivFav.setScaleType(ScaleType.FIT_CENTER);
				ivFav.setLayoutParams(new LinearLayout.LayoutParams(width,height));
				ivFilter.setPadding(0, 0, 0, 0);//TODO fix padding for any screen
				ivSearch.setPadding(0, 0, 0, 0);
				ivFav.setPadding(0, 0, 0, 0);
				LinearLayout llBottomMenu = new LinearLayout(this);
				llBottomMenu.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams llpBottomMenu = new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				llBottomMenu.setLayoutParams(llpBottomMenu);
				llBottomMenu.setBackgroundColor(Color.BLACK);
				llBottomMenu.addView(ivFilter);
				llBottomMenu.addView(ivSearch);
				llBottomMenu.addView(ivFav);

				// create 5th - dealer banner
				String strWebsite = dPage.getWebSite();
				String strBanner = dPage.getBannerFilePath();
				LinearLayout llDealerBanner = new LinearLayout(this);
				llDealerBanner.setOrientation(LinearLayout.HORIZONTAL);
				LayoutParams llpDealerBanner = new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				llDealerBanner.setLayoutParams(llpDealerBanner);
				ivDealerBanner = new ImageView(this);
				ivDealerBanner.setOnClickListener(this);
				ivDealerBanner.setTag("link:" + strWebsite);
				// The banner is a fixed 50 dp tall and crops the image to fill the full width.
				ivDealerBanner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) ( 50 * dm.density )));
				ivDealerBanner.setScaleType(ScaleType.CENTER_CROP);
				ivDealerBanner.setImageBitmap(Util.loadBitmap("http://dealers.example" + strBanner));
				ivDealerBanner.setPadding(0,0,0,0);
				llDealerBanner.addView(ivDealerBanner);
				
				llMaster.addView(llDealerBanner);
			
			    setContentView(llMaster);
			
				}
				catch(Exception e)
				{
					//general Exception - back to MAInitialization
					Intent myIntent = new Intent();
					myIntent.setClassName("com.welrifen.mobileapp",
							"com.welrifen.mobileapp.MAInitialization");
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(myIntent);
		           System.err.println("dealer: "+e.getStackTrace());
				}
	}

	
	/**
	 * Fixed images are checked by reference first, then tags are parsed; branches that navigate
	 * set sourceFound and share the single startActivity at the end with FLAG_ACTIVITY_NO_HISTORY.
	 */
	@Override
	public void onClick(View view)
	{
		Intent myIntent;
		boolean sourceFound = false;
		double logLong;
		double logLat;
		
		try
		{
        //get location (default position when none is known)
		logLong = -94.703261;
		logLat = 38.899053;
		  // The position is only sent with favorite add and remove requests.
		  if (session.getLastKnownLocation() != null)
		  {
		    logLong = session.getLastKnownLocation().getLongitude();
		    logLat = session.getLastKnownLocation().getLatitude();
		  }
        // set Intent
		myIntent = new Intent();
		
         if (view == ivLoc)
		{		
			myIntent.setClassName("com.welrifen.mobileapp",
					"com.welrifen.mobileapp.Locations");
			sourceFound = true;
		}
		else if (view == ivFav)
		{
			myIntent.setClassName("com.welrifen.mobileapp",
					"com.welrifen.mobileapp.Favorites");
			sourceFound = true;
		}
		else if (view == ivMap)
		{
			myIntent.setClassName("com.welrifen.mobileapp",
					"com.welrifen.mobileapp.Map");
			sourceFound = true;
		}
		else if (view == ivBreak)
		{
			myIntent.setClassName("com.welrifen.mobileapp",
					"com.welrifen.mobileapp.Breakdown");
			sourceFound = true;
		}
		else if (view == ivSearch)
		{
			myIntent.setClassName("com.welrifen.mobileapp",
					"com.welrifen.mobileapp.Search");
			sourceFound = true;
		}
		else if (view == ivFilter)
		{
			myIntent.setClassName("com.welrifen.mobileapp",
					"com.welrifen.mobileapp.Filter");
			sourceFound = true;
		}
		else if (view == ivBack)
		{
			// The wait dialog is shown before the target is resolved; when backTo is null or
			// matches none of the three names, no activity is started.
			showDialog(DIALOG_WAIT);
			if (backTo != null)
			{
				if ("Locations".equalsIgnoreCase(backTo))
				{
					myIntent.setClassName("com.welrifen.mobileapp",
							"com.welrifen.mobileapp.Locations");
					sourceFound = true;
				}
				if ("Map".equalsIgnoreCase(backTo))
				{
					myIntent.setClassName("com.welrifen.mobileapp",
							"com.welrifen.mobileapp.Map");
					sourceFound = true;
				}
				if ("Favorites".equalsIgnoreCase(backTo))
				{
					myIntent.setClassName("com.welrifen.mobileapp",
							"com.welrifen.mobileapp.Favorites");
					sourceFound = true;
				}
			}
		}
        //tabs              
		else if (view == ivDetail)
		{			
			// Showing one section hides the others and swaps the tab images so the highlighted one
			// matches, then a screen-view hit is sent through the Google Analytics tracker.
			llDealerDetails.setVisibility(LinearLayout.VISIBLE);
			llHours.setVisibility(LinearLayout.GONE);
			llSpecials.setVisibility(LinearLayout.GONE);
			ivDetail.setImageResource(R.drawable.btn_dealer_details_mo);
			ivHours.setImageResource(R.drawable.btn_oper_hours);			
			Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		    // Record a screen view hit.
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put(Fields.HIT_TYPE, "appview");
			hitParameters.put(Fields.SCREEN_NAME, "Android Dealer Details");
			tracker.send(hitParameters);
		}
		else if (view == ivHours)
		{			
			llDealerDetails.setVisibility(LinearLayout.GONE);
			llHours.setVisibility(LinearLayout.VISIBLE);
			llSpecials.setVisibility(LinearLayout.GONE);
			// Mirror of the details tab: hours shown, the others hidden, highlight moved to the
			// hours tab.
			ivDetail.setImageResource(R.drawable.btn_dealer_details);
			ivHours.setImageResource(R.drawable.btn_oper_hours_mo);
			Tracker tracker = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-X");
		    // Record a screen view hit.
			HashMap<String, String> hitParameters = new HashMap<String, String>();
			hitParameters.put(Fields.HIT_TYPE, "appview");
			hitParameters.put(Fields.SCREEN_NAME, "Android Dealer Hours");
			tracker.send(hitParameters);
		}
		
		//if tags show specials - dialog
		else if (view.getTag() != null)
		{			
			// Tags are split on colons and need at least two parts; a tag without a colon falls
			// through with no action.
			String strTag = view.getTag().toString();
			String[] tags = strTag.split(":");				
			if(tags.length > 1)
			{				
				if ("showAd".equalsIgnoreCase(tags[0]))
				{	
					// The fifth field is the running position in specials. The dialog is removed
					// first so onCreateDialog runs again and builds a new SpecialsDialog with this
					// index, because showDialog alone reuses a dialog it already created.
					specialsIndex = Integer.parseInt(tags[4]);
					if (sDialog != null)
					{
						removeDialog(DIALOG_SHOW_SPECIAL);
					}	
					removeDialog(DIALOG_SHOW_SPECIAL);
					showDialog(DIALOG_SHOW_SPECIAL);
				}
				else if ("call".equalsIgnoreCase(tags[0]))
				{					
					try
					{
					  // The number passes through Util.getOnlyNumerics before the tel: URI is
					  // built; ACTION_CALL dials directly, and any failure to start it is printed
					  // and ignored.
					  startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Util.getOnlyNumerics(tags[1]))));
					}catch (Exception e){e.printStackTrace();}
				}
				else if ("map".equalsIgnoreCase(tags[0]))
				{
					// The dealer id is passed to the map activity in a bundle; navigation happens
					// through the shared start at the end.
					showDialog(DIALOG_WAIT);
					try
					{
						myIntent.setClassName("com.welrifen.mobileapp",
								"com.welrifen.mobileapp.Map");
						sourceFound = true;
						Bundle bundle = new Bundle();
						bundle.putString("locId", tags[1]);
						myIntent.putExtras(bundle);
					}catch (Exception e){e.printStackTrace();}
				}
				else if ("link".equalsIgnoreCase(tags[0]))
				{
					try
					{
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("http://" + tags[1]));
						i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						this.startActivity(i);
					}catch (Exception e){}
				}
				else if ("add".equalsIgnoreCase(tags[0]))
				{
					// Image and tag flip before the request, so the star changes even if the
					// request fails. The session is updated only after the connection's input
					// stream opens; favorites then gets a FoundLocation built from dPage and its
					// distance, and the locations map entry is flagged. The response is read to
					// the end and discarded, and every exception is swallowed.
					ImageView iv = (ImageView)(view);
					iv.setImageResource(R.drawable.btn_star);
					tags[0] = "remove";
					iv.setTag(tags[0] + ":" + tags[1]);
					try
					{
						String strUrl = "http://dealers.example/Favorite/?mpi="
								+ session.getMpi()
								+ "&lat="
								+ logLat
								+ "&long=" + logLong + "&add=" + tags[1];
						
						URL js = new URL(strUrl);
						URLConnection jc = js.openConnection();
	
						BufferedReader in = new BufferedReader(
								new InputStreamReader(jc.getInputStream()));
	
						// update the favorites and the flag on the locations map
						session.getFavLocations().put(tags[1], new FoundLocation(dPage, dPage.getDistance()));
						session.getLocations().get(tags[1]).setFavorite(true);
						
						String line;
						while ((line = in.readLine()) != null);
						in.close();
					}
					catch (Exception e){}
				}
				else if ("remove".equalsIgnoreCase(tags[0]))
				{
					// Mirror of the add branch: the star turns grey and the tag becomes "add", and
					// after the stream opens the id is removed from favorites and the locations
					// entry is unflagged.
					ImageView iv = (ImageView)(view);
					iv.setImageResource(R.drawable.btn_star_grey);
					tags[0] = "add";
					iv.setTag(tags[0] + ":" + tags[1]);
					try
					{
					  String strUrl = "http://dealers.example/Favorite/?mpi="
							+ session.getMpi()
							+ "&lat="
							+ logLat
							+ "&long=" + logLong + "&remove=" + tags[1];
					  URL js = new URL(strUrl);
					  URLConnection jc = js.openConnection();

					  BufferedReader in = new BufferedReader(
								new InputStreamReader(jc.getInputStream()));
						
					  // update the favorites and the flag on the locations map
					  session.getFavLocations().remove(tags[1]);
					  session.getLocations().get(tags[1]).setFavorite(false);
					  
					  String line;
					  while ((line = in.readLine()) != null);
					  in.close();
					}
					catch (Exception e){}
				}
			}
		}

		if (sourceFound)
		{
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(myIntent);
		}
		}
       catch(Exception e){
    	  //general Exception - back to MAInitialization
		  myIntent = new Intent();
		  myIntent.setClassName("com.welrifen.mobileapp","com.welrifen.mobileapp.MAInitialization");
		  myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		  startActivity(myIntent);
       }
	}

	/**** dialog to show specials ****/
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// A new SpecialsDialog is built from the current specials and specialsIndex on every call,
		// whatever the id; for DIALOG_WAIT it is kept in sDialog but a cancelable indeterminate
		// spinner is returned instead. Unknown ids get the specials dialog, and an exception
		// returns whatever sDialog holds.
		try
		{
		Dialog dialog = null;
		sDialog = new SpecialsDialog(this,specials,specialsIndex);		
		switch (id)
		{
			case DIALOG_SHOW_SPECIAL:
			{
				dialog = sDialog;					
				break;
			}
			case DIALOG_WAIT:
			{
				 dialogWait = new ProgressDialog(this);
				 dialogWait.setMessage("Please wait while loading...");
				 dialogWait.setIndeterminate(true);
				 dialogWait.setCancelable(true);
				 dialog = dialogWait;
				 break;
			}
			default:
				dialog = sDialog;
			}

			return dialog;
		} catch(Exception e)
		{
			return sDialog;
		}
	}
	
	 @Override
     public void onResume()
	 {
	        try
	        {
			super.onResume();
	        // Returning to this screen dismisses any open specials dialog and clears sDialog, and
	        // dismisses the wait spinner while keeping its reference; on the first resume both are
	        // null and nothing happens.
	        if (sDialog != null)
			{
	        	sDialog.dismiss();
	        	sDialog = null;	        
			}
			if (dialogWait != null)
			{
				dialogWait.dismiss();
			}
	        }
	        catch(Exception e)
			{
				//general Exception - back to MAInitialization
				Intent myIntent = new Intent();
				myIntent.setClassName("com.welrifen.mobileapp",
						"com.welrifen.mobileapp.MAInitialization");
				myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(myIntent);
			}
		}
}
