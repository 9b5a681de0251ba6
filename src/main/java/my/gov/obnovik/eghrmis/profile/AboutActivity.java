/*
 * Shows the app's name and its installed version name, which is read from the package manager when
 * the screen is created.
 */
package my.gov.obnovik.eghrmis.profile;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		// The version stays empty if the lookup fails, so the text then ends right after the
		// label.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// this app is always installed
		}
		TextView tvAbout = (TextView) findViewById(R.id.tvAbout);
		tvAbout.setText(getString(R.string.app_name) + "\nVersi " + version);
	}
}
