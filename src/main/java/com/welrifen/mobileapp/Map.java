/*
 * Builds one pin for each location to show and records each pin's coordinates in two parallel
 * lists. The pins are positioned only after the frame has been laid out and has a size. onCreate
 * picks the locations and calls addPin for each one. A layout listener passes the frame's width
 * and height to placePins, and onClick reads a pin's tag to start the Dealer screen. Any exception
 * during onCreate, including a failed server read in dealer, sends the user to MAInitialization
 * instead.
 */
package com.welrifen.mobileapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welrifen.json.DealerPage_JsonDeserializer;
import com.ixnodor.System.DealerPage;
import com.ixnodor.System.FoundLocation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows the found locations, or the one dealer named by the extra locId, as pins placed by their
 * latitude and longitude, with the last known location; a pin opens that dealer's page. The map
 * view is a plain background: pins are placed on it by a linear projection of their bounds.
 */
public class Map extends Activity implements View.OnClickListener {

	private MobileSession session;
	private FrameLayout mapView;
	/**
	 * pins and positions are parallel lists. addPin appends to both together, so index i of one
	 * matches index i of the other, and placePins relies on this.
	 */
	private List<ImageView> pins = new ArrayList<ImageView>();
	private List<double[]> positions = new ArrayList<double[]>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// The application context is expected to be the MobileSession that holds the found
			// locations, the last known location and the mpi.
			session = (MobileSession) getApplicationContext();
			setContentView(R.layout.map);
			mapView = (FrameLayout) findViewById(R.id.mapview);

			String locId = getIntent().getStringExtra("locId");
			List<FoundLocation> locations = new ArrayList<FoundLocation>();
			// With no locId, every found location in the session is pinned. A locId present in the
			// session pins just that one. Any other locId is fetched from the server.
			if (locId == null) {
				locations.addAll(session.getLocations().values());
			} else if (session.getLocations().containsKey(locId)) {
				locations.add(session.getLocations().get(locId));
			} else {
				locations.add(dealer(locId));
			}

			for (FoundLocation loc : locations) {
				ImageView pin = addPin(R.drawable.purple_pin, loc.getLatitude(), loc.getLongitude());
				// onClick splits this tag on colons and uses the piece after the first colon as
				// the id.
				pin.setTag("show:" + loc.getId());
				pin.setContentDescription(loc.getName());
				pin.setOnClickListener(this);
			}
			// The current-position pin gets no tag and no listener, so tapping it does nothing. It
			// still counts toward the bounds that placePins computes.
			Location here = session.getLastKnownLocation();
			if (here != null) {
				addPin(R.drawable.current_location, here.getLatitude(), here.getLongitude());
			}

			// Pins are placed from a layout listener because the frame's size and each pin's
			// measured size are zero before layout. The listener runs on each layout change, so
			// the pins are placed again when the frame changes size.
			mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
						int oldTop, int oldRight, int oldBottom) {
					placePins(right - left, bottom - top);
				}
			});
		} catch (Exception e) {
			// Reached on any failure above, such as a network or JSON error from dealer.
			// MAInitialization starts with FLAG_ACTIVITY_NO_HISTORY, so it is not kept in the back
			// stack once the user leaves it.
			Intent myIntent = new Intent();
			myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.MAInitialization");
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(myIntent);
		}
	}

	/** The dealer's page from the server, for a dealer that is not among the found locations. */
	private FoundLocation dealer(String locId) throws Exception {
		// Fixed coordinates are sent when the session has no last known location; otherwise the
		// device position is sent.
		double longitude = -94.703261;
		double latitude = 38.899053;
		if (session.getLastKnownLocation() != null) {
			longitude = session.getLastKnownLocation().getLongitude();
			latitude = session.getLastKnownLocation().getLatitude();
		}
		// The query carries the session's mpi, the position and the locId. The reply is read whole
		// and parsed as one JSON object, and any I/O or parse error propagates to onCreate's
		// catch.
		URL url = new URL("http://dealers.example/RetrieveLocations/?mpi=" + session.getMpi() + "&lat=" + latitude
				+ "&long=" + longitude + "&locId=" + locId);
		URLConnection conn = url.openConnection();
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		StringBuilder inJson = new StringBuilder();
		String line;
		// readLine drops the line breaks, so the lines are joined without them. JSON needs no line
		// breaks between tokens.
		while ((line = in.readLine()) != null) {
			inJson.append(line);
		}
		in.close();
		DealerPage dPage = new DealerPage_JsonDeserializer().deserialize(new JSONObject(inJson.toString()));
		// The distance comes from the dealer page reply itself, not from the device position.
		return new FoundLocation(dPage, dPage.getDistance());
	}

	private ImageView addPin(int drawable, double latitude, double longitude) {
		ImageView pin = new ImageView(this);
		pin.setImageResource(drawable);
		mapView.addView(pin, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		pins.add(pin);
		positions.add(new double[] { latitude, longitude });
		return pin;
	}

	/** Spreads the pins over the view, north up, with a tenth of the view as margin on each side. */
	private void placePins(int width, int height) {
		// The bounds start at opposite extremes so that the first position sets both min and max.
		// With no positions the loop below does nothing.
		double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
		double minLong = Double.MAX_VALUE, maxLong = -Double.MAX_VALUE;
		for (double[] p : positions) {
			minLat = Math.min(minLat, p[0]);
			maxLat = Math.max(maxLat, p[0]);
			minLong = Math.min(minLong, p[1]);
			maxLong = Math.max(maxLong, p[1]);
		}
		for (int i = 0; i < pins.size(); i++) {
			double[] p = positions.get(i);
			// When every pin shares a longitude, including the case of a single pin, the range is
			// zero and x falls back to 0.5, which centres the pins; y works the same way. y is
			// measured down from maxLat, so north is at the top.
			double x = maxLong > minLong ? (p[1] - minLong) / (maxLong - minLong) : 0.5;
			double y = maxLat > minLat ? (maxLat - p[0]) / (maxLat - minLat) : 0.5;
			ImageView pin = pins.get(i);
			// Each pin is moved from the frame's top-left corner so that its bottom centre sits on
			// its point. For example, with width 1000 and a 40-pixel-wide pin, x=0 gives
			// 100-20=80, x=0.5 gives 500-20=480 and x=1 gives 900-20=880. Subtracting the full
			// height in y puts the pin's tip on its point.
			pin.setTranslationX((float) ((0.1 + 0.8 * x) * width - pin.getWidth() / 2.0));
			pin.setTranslationY((float) ((0.1 + 0.8 * y) * height - pin.getHeight()));
		}
	}

	public void onClick(View view) {
		// Only location pins have this listener, so the tag is always "show:" plus an id. tags[1]
		// is passed to Dealer as locId, with backTo set to Map.
		String[] tags = view.getTag().toString().split(":");
		Intent myIntent = new Intent();
		myIntent.setClassName("com.welrifen.mobileapp", "com.welrifen.mobileapp.Dealer");
		Bundle bundle = new Bundle();
		bundle.putString("locId", tags[1]);
		bundle.putString("backTo", "Map");
		myIntent.putExtras(bundle);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(myIntent);
	}
}
