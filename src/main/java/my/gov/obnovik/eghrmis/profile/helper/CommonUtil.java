/*
 * Static helpers shared by the screens. They cover input checks for IC numbers, text fields and
 * phone numbers; toasts and one-button message boxes; an HTTP client factory; date text
 * reformatting; the list of selectable years; and a lookup of another app's installed version by
 * its package name. The only state is the package name constant.
 */
package my.gov.obnovik.eghrmis.profile.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import my.gov.obnovik.eghrmis.profile.R;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class CommonUtil {

	/**
	 * The package that getHRMISCutiVersion looks up in the package manager.
	 */
	static final String HRMIS_CUTI_PACKAGE = "my.gov.obnovik.eghrmis.mobile";

	// An IC number is the 12 digits of the MyKad, without dashes.
	public static boolean isValidNoIC(String icno) {
		// matches needs the whole string to fit, so 800101145678 passes, but eleven digits, dashes
		// or a letter fail. A null icno throws.
		return icno.matches("\\d{12}");
	}

	public static boolean hasContent(EditText et) {
		// Because of trim, a field holding only spaces counts as empty.
		return et.getText().toString().trim().length() > 0;
	}

	public static boolean isValidPhoneNumber(String phone) {
		// An empty string or plain words do not match the platform's phone pattern, so both fail.
		return Patterns.PHONE.matcher(phone).matches();
	}

	public static void toastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows text in a message box with one OK button. With closeActivity, OK also finishes actv.
	 */
	public static void messageBoxOrg(Context context, String text, final Activity actv, final boolean closeActivity) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// Because the box cannot be cancelled, the back key cannot close it. OK is the only way
		// out, so closeActivity is always honoured.
		alertDialogBuilder.setTitle(R.string.app_name)
		.setMessage(text)
		.setCancelable(false)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (closeActivity) actv.finish();
			}
		});
		alertDialogBuilder.create().show();
	}

	public static HttpClient createHttpClient() {
		return new DefaultHttpClient();
	}

	/**
	 * yyyy-MM-dd to dd/MM/yyyy. A missing or unreadable date gives the first day of 1970, which the
	 * service profile dialog shows as an open end.
	 */
	public static String convertDate(String date) {
		return reformat(date, "yyyy-MM-dd", "dd/MM/yyyy");
	}

	// yyyy-MM-dd HH:mm:ss to dd/MM/yyyy hh:mm a
	public static String convertDateTime(String dateTime) {
		return reformat(dateTime, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy hh:mm a");
	}

	private static String reformat(String value, String from, String to) {
		// Both sides in UTC, so the text is only reformatted, whatever the phone's time zone.
		SimpleDateFormat in = new SimpleDateFormat(from), out = new SimpleDateFormat(to);
		in.setTimeZone(TimeZone.getTimeZone("UTC"));
		out.setTimeZone(in.getTimeZone());
		// The epoch is the fallback. If parse throws, for null or for text in another layout, time
		// 0 is formatted, so convertDate gives 01/01/1970.
		Date d = new Date(0);
		try {
			d = in.parse(value);
		} catch (Exception e) {
			// keeps the first day of 1970
		}
		return out.format(d);
	}

	// The training years to choose from, the current year first.
	public static List<String> getYearArray() {
		List<String> years = new ArrayList<String>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Five years counting down: in year Y the list is Y, Y-1, Y-2, Y-3, Y-4.
		for (int i = 0; i < 5; i++) {
			years.add(String.valueOf(year - i));
		}
		return years;
	}

	public static boolean isMyHRMISCutiInstall(Context context) {
		// Any installed version counts, even 0. Only the -1 that means the package was not found
		// gives false.
		return getHRMISCutiVersion(context) >= 0;
	}

	// The version code of the installed MyHRMIS Cuti app, or -1 when it is not installed.
	public static int getHRMISCutiVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(HRMIS_CUTI_PACKAGE, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
