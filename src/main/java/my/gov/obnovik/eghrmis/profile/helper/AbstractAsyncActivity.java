/*
 * Gives subclasses one reusable progress dialog and an ok callback that each subclass must
 * implement.
 */
package my.gov.obnovik.eghrmis.profile.helper;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Base of the activities that run a server task: shows and hides the loading dialog, as
 * ModuleActivity does for its fragments.
 */
public abstract class AbstractAsyncActivity extends Activity {

	private ProgressDialog progressDialog;

	public abstract void ok();

	public void showLoadingProgressDialog(String msg) {
		// The dialog is created on first use and then kept, so later calls only change the message
		// and show the same dialog again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Does nothing if no dialog was ever created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
