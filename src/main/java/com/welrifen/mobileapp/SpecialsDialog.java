/*
 * Pages through an array of HTML ads in a WebView inside a borderless dialog, starting at a given
 * index. Every touch is sent to a GestureDetector, and dispatchTouchEvent returns true so the
 * WebView itself gets no touches. A horizontal fling moves to the next or previous ad, wrapping at
 * both ends. A single tap dismisses the dialog.
 */
package com.welrifen.mobileapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

public class SpecialsDialog
  extends Dialog implements GestureDetector.OnGestureListener, View.OnTouchListener
{
  /**
   * A fling counts when it travels over 80 px horizontally, drifts no more than 250 px vertically,
   * and moves faster than 50 in horizontal velocity.
   */
  private static final int SWIPE_MIN_DISTANCE = 80;
  private static final int SWIPE_MAX_OFF_PATH = 250;
  private static final int SWIPE_THRESHOLD_VELOCITY = 50;
  String[] htmlAds;
  WebView wv;
  Button okButton;
  int position = 0;
  /**
   * Field initializers run after super(context), so getContext() is already set here.
   */
  private GestureDetector detector = new GestureDetector(getContext(), this);
  private LinearLayout main;
  
  public SpecialsDialog(Context context, String[] ads, int startingPosition) {
    super(context);
    
    htmlAds = ads;
    position = startingPosition;
        
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    main = new LinearLayout(getContext());
    main.setBackgroundColor(Color.WHITE);
    // The content area is fixed at 320 by 480 pixels.
    main.setLayoutParams(new LinearLayout.LayoutParams(320, 480));

    this.wv = new WebView(getContext());
    // ads must be non-empty and startingPosition a valid index; this lookup is outside the try, so
    // a bad index throws from the constructor.
    String htmlAd = ads[position];
    try{
  	  wv.loadData(htmlAd, "text/html", "UTF-8");
  	  main.addView(wv);
  	  setContentView(main);
    }catch (Exception e){
  	
    } 
  }
  
  /**
   * Feeds every event to the detector and reports it consumed, so flings and taps are read here
   * rather than by the WebView.
   */
  public boolean dispatchTouchEvent(MotionEvent me) {
	  if(this.detector != null)
	  {
		  this.detector.onTouchEvent(me);
	  }
	  
	  return true;
	}
  
  public boolean onTouchEvent(MotionEvent me) {
	 return true;
  }
  
  public boolean onTouch(View v, MotionEvent event)
  {
    return true; // indicate event was handled
  }


  public boolean onDown(MotionEvent e) {
  
    return true;
  }
  
  /**
   * Example: with 3 ads, a leftward fling at position 2 wraps to 0, and a rightward fling at 0
   * wraps to 2; any exception is swallowed and the ad stays.
   */
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	  try {
	            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
	                return false;
	            // right to left swipe
	            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	if(position == htmlAds.length - 1){
	            		position = 0;
	            	}else{
	            		position = position + 1;
	            	}
	            	wv.loadData(htmlAds[position], "text/html", "UTF-8");
	            }  
	            // left to right swipe
	            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	if(position == 0){
	            		position = htmlAds.length - 1;
	            	}else{
	            		position = position - 1;
	            	} 
	            	wv.loadData(htmlAds[position], "text/html", "UTF-8");
	            }
	  }catch (Exception e) {
	  }
      return false;
  }

  public void onLongPress(MotionEvent e) {
  
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    return true;
  }

  public void onShowPress(MotionEvent e) {
  
  }

  /**
   * Any single tap closes the dialog.
   */
  public boolean onSingleTapUp(MotionEvent e)
  {
    dismiss();
    return true;
  }
}
