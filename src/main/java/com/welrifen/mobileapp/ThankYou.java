/*
 * Screen shown after registration, offering three routes. The edit-profile and complete-profile
 * buttons both open Profile and leave no history entry. Skip opens HomePage with default flags, so
 * HomePage stays in the back stack. A progress dialog appears on every click and is dismissed when
 * the screen resumes.
 */
package com.welrifen.mobileapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class ThankYou extends Activity implements View.OnClickListener {

	ImageButton btnProfile;
	ImageButton btnHome;
	ImageButton btnMyProfile;
	ProgressDialog dialog;
	MobileSession session;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = (MobileSession)getApplicationContext();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		setContentView(R.layout.thankyou);
		
		((TextView) findViewById(R.id.thanksTitle)).setTypeface(session.getAppFont());
		((TextView) findViewById(R.id.thanks1)).setTypeface(session.getAppFont());
		((TextView) findViewById(R.id.thanks2)).setTypeface(session.getAppFont());
		
		btnProfile = (ImageButton)findViewById(R.id.btn_edit_profile1);
		btnProfile.setOnClickListener(this);
		btnHome = (ImageButton)findViewById(R.id.btn_skip);
		btnHome.setOnClickListener(this);
		btnMyProfile = (ImageButton)findViewById(R.id.btn_complete_profile);
		btnMyProfile.setOnClickListener(this);
		
    }
	/**
	 * Shows the progress dialog before starting the chosen screen; onResume dismisses it if the
	 * user returns here.
	 */
	public void onClick(View view) { 
		showDialog(0);
		Intent myIntent = new Intent();
		if(view == btnProfile){
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Profile");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}
		else if(view == btnHome){
			// Unlike the two profile routes, this intent sets no NO_HISTORY flag.
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.HomePage");
		}
		else if(view == btnMyProfile){
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Profile");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}
		startActivity(myIntent);
	}
	/**
	 * Created by showDialog(0) and kept in the dialog field so onResume can dismiss it.
	 */
	protected Dialog onCreateDialog(int id) {
		dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait while loading...");
	    dialog.setIndeterminate(true);
	    dialog.setCancelable(true);
	    return dialog;
	}
	/**
	 * If resuming throws, the app is sent to MAInitialization instead of staying on this screen.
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
