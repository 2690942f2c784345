package com.welrifen.mobileapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app's screens the way the app joins them: from the launch intent, through each
 * activity that a screen starts, as a phone would.
 */
public class AppDriver {

	static final String PACKAGE = "com.welrifen.mobileapp";

	static MobileSession session() {
		return (MobileSession) RuntimeEnvironment.getApplication();
	}

	/** Stores a registered id the way Register does, and a last known position near Lenexa, KS. */
	static String storeRegisteredUser(String firstName) throws Exception {
		String id = Backend.register(firstName);
		MobileSession session = session();
		// The id goes to the private file DTNAMID, where the app reads the registered user from.
		FileOutputStream fos = session.openFileOutput("DTNAMID", Context.MODE_PRIVATE);
		fos.write(id.getBytes());
		fos.close();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(38.95);
		here.setLongitude(-94.73);
		// Simulating a fix on the shadow LocationManager gives the app a last known position.
		shadowOf((LocationManager) session.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		return id;
	}

	/** A registered user near Lenexa whose start has loaded the session, as on HomePage. */
	static String signIn(String firstName) throws Exception {
		// The backend must be running before register posts to it.
		Backend.start();
		String id = storeRegisteredUser(firstName);
		launch();
		return id;
	}

	/** Starts the app from its launcher entry and follows it to the first screen that stays. */
	static Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
		return follow(start(launch));
	}

	/** Starts the activity that an intent of the app names, resolving the MobileApp alias. */
	static Activity start(Intent intent) {
		Context context = RuntimeEnvironment.getApplication();
		ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
		// An alias entry names its real activity in targetActivity. Robolectric must build the
		// real class.
		String name = info.targetActivity != null ? info.targetActivity : info.name;
		try {
			Class<? extends Activity> c = Class.forName(name).asSubclass(Activity.class);
			// setup runs create, start and resume. idle then runs the work they posted, so any
			// screen they start is recorded.
			Activity activity = Robolectric.buildActivity(c, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError("no activity " + name, e);
		}
	}

	static Activity start(Class<? extends Activity> c) {
		return start(new Intent().setClassName(PACKAGE, c.getName()));
	}

	/** The app screen that the activity started, or null when it started none. */
	static Intent nextScreen(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Started intents with no component, or for other packages such as a browser, are skipped.
		// Only the app's own screens are followed.
		while (next != null && (next.getComponent() == null || !PACKAGE.equals(next.getComponent().getPackageName()))) {
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	/** Follows each screen that an activity starts until one starts none. */
	static Activity follow(Activity activity) {
		// The cap of ten makes a loop of screens fail the test instead of hanging it.
		for (int i = 0; i < 10; i++) {
			Intent next = nextScreen(activity);
			if (next == null) {
				return activity;
			}
			activity = start(next);
		}
		throw new AssertionError("the app keeps starting screens");
	}

	/** Taps a view and follows the app to the screen it opens. */
	static Activity tap(Activity activity, View view) {
		view.performClick();
		idle();
		return follow(activity);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a person sees on the screen: each text view and each spinner's entries. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// Views that are not visible are skipped, and so are their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof Spinner && ((Spinner) view).getAdapter() != null) {
			List<String> items = new ArrayList<String>();
			for (int i = 0; i < ((Spinner) view).getAdapter().getCount(); i++) {
				items.add(String.valueOf(((Spinner) view).getAdapter().getItem(i)));
			}
			// A spinner's entries are added as one string, such as "[a, b]".
			out.add(items.toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The first view under root that shows the given text. */
	static TextView withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		// The search is depth first, so the first match in child order wins.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static Activity dealer(String locId, String backTo) {
		return start(new Intent().setClassName(PACKAGE, Dealer.class.getName()).putExtra("locId", locId)
				.putExtra("backTo", backTo));
	}

	/** Views of a screen whose tag is the given text. */
	static <T extends View> T tagged(Activity activity, String tag) {
		// The caller picks T. A view of another type fails with a ClassCastException where the
		// caller assigns it. The result is null when no view has the tag.
		@SuppressWarnings("unchecked")
		T view = (T) activity.getWindow().getDecorView().findViewWithTag(tag);
		return view;
	}
}
