/*
 * Stand-in for the analytics service, which can't be had here. It is compiled into the app in
 * place of the real plug-in and only records what it is asked to track in the log (tag
 * UniversalAnalytics); nothing is sent anywhere.
 */
package my.gov.obnovik.eghrmis.profile.helper;

import android.app.Activity;
import android.util.Log;

public class UniversalAnalyticsPlugin {

	static final String TAG = "UniversalAnalytics";

	private final Activity activity;
	private String trackerId;

	public UniversalAnalyticsPlugin(Activity activity) {
		this.activity = activity;
	}

	public void startTracker(String id) {
		trackerId = id;
		Log.i(TAG, "start tracker " + id + " for " + activity.getPackageName());
	}

	public void trackView(String screen) {
		Log.i(TAG, trackerId + " view: " + screen);
	}

	public void trackEvent(String category, String action, String label, long value) {
		Log.i(TAG, trackerId + " event: " + category + " / " + action + " / " + label + " / " + value);
	}
}
