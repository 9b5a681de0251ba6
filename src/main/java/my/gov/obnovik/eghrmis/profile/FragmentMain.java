/*
 * Shows the stored user's last login, name, title and agency, plus a photo scaled to fit the image
 * view. onCreateView reads the user through UserDbHelper, fills the text views, then asks for the
 * photo. The photo arrives Base64-encoded in handlerPhotoCallBack or as a Bitmap in
 * handlerRawPhotoCallBack. Private shared preferences keep the image view's last measured size,
 * reused when the view has no width yet, and an error flag that limits the failure toast to when
 * the flag is still 0.
 */
package my.gov.obnovik.eghrmis.profile;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;

import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.db.UserDbHelper;

public class FragmentMain extends SherlockFragment {

	private View rootView;
	private UserDbHelper db;
	private User user;
	/**
	 * The preferences file used by the size and error-flag helpers. PHOTO_WIDTH and PHOTO_HEIGHT
	 * hold floats; PHOTO_ERROR holds an int that stays 0 until a photo fails to show.
	 */
	static final String SHARED_PREF = "EGHRMIS_PROFILE_PREF_MAIN";
	static final String PHOTO_WIDTH = "photoWidth";
	static final String PHOTO_HEIGHT = "photoHeight";
	static final String PHOTO_ERROR = "photoError";
	private TextView tvLoginStatus;
	private TextView tvUsername;
	private TextView tvPosition;
	private TextView tvAgency;
	private ImageView ivUserImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		db = new UserDbHelper(getActivity(), FragmentMain.this);
		user = db.getUser();
		initDisplay();
		getPhoto(false);
		return rootView;
	}

	/**
	 * user must already be loaded, as onCreateView does before calling this. refresh is passed to
	 * getUserPhoto unchanged.
	 */
	public void getPhoto(boolean refresh) {
		db.getUserPhoto(user.getId(), refresh);
	}

	private void initDisplay() {
		tvLoginStatus = (TextView) rootView.findViewById(R.id.tvLoginStatus);
		tvUsername = (TextView) rootView.findViewById(R.id.tvUsername);
		tvPosition = (TextView) rootView.findViewById(R.id.tvPosition);
		tvAgency = (TextView) rootView.findViewById(R.id.tvAgency);
		ivUserImage = (ImageView) rootView.findViewById(R.id.ivUserImage);

		Resources res = getResources();

		// The last-login time is converted by CommonUtil and substituted into the resource format
		// string.
		String strDt = CommonUtil.convertDateTime(user.getLastLogin());
		String text = String.format(res.getString(R.string.text_status_login),
				strDt);
		tvLoginStatus.setText(text);
		tvUsername.setText(user.getName());
		tvPosition.setText(user.getApTitle());
		tvAgency.setText(user.getAgency());
	}

	/**
	 * Shows the Base64-encoded photo received from the task, or the error
	 * message.
	 */
	public void handlerPhotoCallBack(String errorMessage, String photo) {
		if ("".equals(errorMessage)) {
			try {
				// Surrounding whitespace is trimmed before decoding. Invalid Base64 makes
				// Base64.decode throw. Bytes that are not an image make decodeByteArray return
				// null, so resizePhoto fails on b.getWidth(). Both failures land in the catch.
				byte[] decodedPhoto = Base64.decode(photo.trim(),
						Base64.DEFAULT);
				Bitmap bm = BitmapFactory.decodeByteArray(decodedPhoto, 0,
						decodedPhoto.length);
				Bitmap sbm = resizePhoto(bm);
				ivUserImage.setImageBitmap(sbm);
			} catch (Exception e) {
				// The toast appears only while the stored flag is 0. Setting it to 1 persists the
				// flag, so later failures stay silent even in later sessions, and nothing in this
				// class clears it.
				if (getImageErr() == 0) {
					CommonUtil.toastMessage(getActivity(),
							"Gambar pegawai tidak dapat paparkan.");
					setImageErr();
				}
			}

		} else {
			CommonUtil.toastMessage(getActivity(), errorMessage);
		}
	}

	/**
	 * Same as handlerPhotoCallBack, but the bitmap is already decoded. A null photo fails inside
	 * resizePhoto and reaches the catch.
	 */
	public void handlerRawPhotoCallBack(String errorMessage, Bitmap photo) {
		if ("".equals(errorMessage)) {
			try {
				Bitmap sbm = resizePhoto(photo);
				ivUserImage.setImageBitmap(sbm);
			} catch (Exception e) {
				if (getImageErr() == 0) {
					CommonUtil.toastMessage(getActivity(),
							"Gambar pegawai tidak dapat paparkan.");
					setImageErr();
				}
			}

		} else {
			CommonUtil.toastMessage(getActivity(), errorMessage);
		}
	}

	private Bitmap resizePhoto(Bitmap b) {
		// Before layout the view reports a width of 0. In that case the last saved size is used,
		// or 128x150 if none was ever saved; only the width is checked.
		float reqWidth = ivUserImage.getWidth();
		float reqHeight = ivUserImage.getHeight();
		if (reqWidth > 0) {
			saveImageDim(reqWidth, reqHeight); // save imageview dimension
		} else { //if imageview widget cannot be defined, use saved or default dimension
			reqWidth = getImageDim().get(0);
			reqHeight = getImageDim().get(1);
		}

		// ScaleToFit.CENTER keeps the aspect ratio. For example, a 400x200 photo into 128x150
		// scales by min(128/400, 150/200) = 0.32, giving a 128x64 bitmap.
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, b.getWidth(), b.getHeight()),
				new RectF(0, 0, reqWidth, reqHeight), Matrix.ScaleToFit.CENTER);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m,
				true);

	}
	
	private void saveImageDim(float iwidth, float iheight) {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
				SHARED_PREF, getActivity().MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putFloat(PHOTO_WIDTH, iwidth);
		editor.putFloat(PHOTO_HEIGHT, iheight);
		// commit writes synchronously, so a following getImageDim reads the new values.
		editor.commit();
	}
	
	private ArrayList<Float> getImageDim() {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences(SHARED_PREF, getActivity().MODE_PRIVATE);

		ArrayList<Float> dim = new ArrayList<Float>();
		// The defaults 128 and 150 apply when no size has been saved yet.
		dim.add(sharedPreferences.getFloat(PHOTO_WIDTH, 128));
		dim.add(sharedPreferences.getFloat(PHOTO_HEIGHT, 150));
		return dim;
	}
	
	private void setImageErr() {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
				SHARED_PREF, getActivity().MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putInt(PHOTO_ERROR, 1);
		editor.commit();
	}
	
	private int getImageErr() {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences(SHARED_PREF, getActivity().MODE_PRIVATE);

		return sharedPreferences.getInt(PHOTO_ERROR, 0);
	}
}
