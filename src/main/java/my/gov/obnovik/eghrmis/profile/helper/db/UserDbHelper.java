/*
 * Runs login, registration and profile-photo requests against a REST server on background
 * AsyncTasks, stores the results through the inherited DatabaseHelper methods, and reports back to
 * the screen that started them. Each public method copies its inputs into fields and then starts a
 * task; the task's doInBackground reads those fields, and its onPostExecute hands the result to a
 * process method that updates storage and calls the host's callback. The host is reached by
 * casting context, or the fragment for photo results, to the activity or fragment type each
 * operation expects. Photo requests send the API key of the stored user, so a successful login or
 * registration must come first.
 */
package my.gov.obnovik.eghrmis.profile.helper.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import my.gov.obnovik.eghrmis.profile.FragmentMain;
import my.gov.obnovik.eghrmis.profile.LogInActivity;
import my.gov.obnovik.eghrmis.profile.ModuleActivity;
import my.gov.obnovik.eghrmis.profile.R;
import my.gov.obnovik.eghrmis.profile.SignUpActivity;
import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.entity.UserPhoto;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;

import org.apache.http.client.HttpClient;
import org.codehaus.jackson.map.PropertyNamingStrategy;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class UserDbHelper extends DatabaseHelper {

	/**
	 * Cast to SignUpActivity, LogInActivity or ModuleActivity depending on the operation, so a
	 * context of another type makes that operation throw ClassCastException.
	 */
	private Context context;
	/**
	 * Set only by the two-argument constructor; photo results are cast to FragmentMain, so the
	 * photo methods need an instance built with it.
	 */
	private SherlockFragment fragment;
	/**
	 * An empty string means success; otherwise it holds the server or exception message. For raw
	 * images it is written on the worker thread and read later on the UI thread in
	 * processImageResult.
	 */
	private String errorMessage;
	/**
	 * Copied by register or login just before a task starts and read inside doInBackground, so
	 * starting a second task overwrites the values the first one may still read.
	 */
	private String username;
	private String password;
	private String telephone;
	/**
	 * Remembered so processPhotoResult can store and re-read the photo for the same id once the
	 * task finishes.
	 */
	private int userId;
	private User mUser;

	/**
	 * Only the most recently started tasks are kept; the cancel methods can reach only these.
	 */
	private registerTask regTask;
	private loginTask logTask;

	public UserDbHelper(Context context) {
		super(context);
		this.context = context;
	}

	public UserDbHelper(Context context, SherlockFragment fragment) {
		super(context);
		this.context = context;
		this.fragment = fragment;
	}

	/**
	 * A cancelled AsyncTask runs onCancelled instead of onPostExecute, so neither the result
	 * handler nor the dialog dismissal runs; the dialog is dismissed here instead.
	 */
	public void cancelRegister() {
		if (regTask != null) {
			regTask.cancel(true);
			((SignUpActivity) context).dismissProgressDialog();
		}
	}

	public void register(String username, String password, String telephone) {
		this.username = username;
		this.password = password;
		this.telephone = telephone;

		regTask = new registerTask();
		regTask.execute();
	}

	/**
	 * On success the locally entered password is copied into the server's User, and all stored
	 * users are deleted before it is added, so only one user row remains. An empty errorMessage
	 * tells SignUpActivity the call succeeded.
	 */
	private void processRegisterResult(User response) {
		if (!response.getError()) {
			response.setPassword(password);
			deleteAllUser();
			addUser(response);
			errorMessage = "";
		} else {
			errorMessage = response.getMessage();
		}
		((SignUpActivity) context).handlerCallBack(errorMessage);
	}

	/**
	 * Same cancellation pattern as cancelRegister, for the login task and LogInActivity.
	 */
	public void cancelLogin() {
		if (logTask != null) {
			logTask.cancel(true);
			((LogInActivity) context).dismissProgressDialog();
		}
	}

	public void login(String username, String password) {
		this.username = username;
		this.password = password;
		logTask = new loginTask();
		logTask.execute();
	}

	/**
	 * Same steps as processRegisterResult, but the callback goes to LogInActivity.
	 */
	private void processLoginResult(User response) {
		if (!response.getError()) {
			response.setPassword(password);
			deleteAllUser();
			addUser(response);
			errorMessage = "";
		} else {
			errorMessage = response.getMessage();
		}
		((LogInActivity) context).handlerCallBack(errorMessage);
	}

	/**
	 * With refresh false a stored photo is used directly: if one is found, FragmentMain gets ("",
	 * photo) at once with no network call; if none is found, or refresh is true, getPhotoTask
	 * fetches it.
	 */
	public void getUserPhoto(int id, boolean refresh) {
		userId = id;
		if (!refresh) {
			String photo = getUserPhoto(userId);
			if (photo == null) {
				new getPhotoTask().execute();
			} else {
				((FragmentMain) fragment).handlerPhotoCallBack("", photo);
			}
		} else {
			new getPhotoTask().execute();
		}

	}

	/**
	 * Always starts a download; the bitmap arrives later through processImageResult.
	 */
	public void getUserPhotoBitmap(boolean refresh) {
		new downloadImageTask().execute();
	}

	/**
	 * After a successful fetch the photo is read back from storage rather than taken from the
	 * response, so the callback gets what was stored. On error photo stays null.
	 */
	private void processPhotoResult(UserPhoto response) {
		String photo = null;
		if (!response.isError()) {
			updateUserPhoto(response, userId);
			errorMessage = "";
			photo = getUserPhoto(userId);
		} else {
			errorMessage = response.getMessage();
		}
		((FragmentMain) fragment).handlerPhotoCallBack(errorMessage, photo);
	}

	/**
	 * An empty photo string is skipped, so a blank server value never overwrites the stored photo.
	 */
	private void updateUserPhoto(UserPhoto photo, int id) {
		// add user photo
		if (!"".equals(photo.getPhoto())) {
			updateUserPhoto(photo.getPhoto(), id);
		}
	}

	private UserPhoto setPhotoError(String msg) {
		UserPhoto err = new UserPhoto();

		err.setError(true);
		err.setMessage(msg);

		return err;
	}

	/**
	 * Result is null when the download or decode failed; errorMessage was set by
	 * downloadImageTask.
	 */
	private void processImageResult(Bitmap result) {
		((FragmentMain) fragment).handlerRawPhotoCallBack(errorMessage, result);
	}

	/**
	 * Posts the saved credentials as a form and maps the JSON reply to a User; every failure
	 * becomes a User with error set, so processLoginResult always gets an object with an error
	 * flag.
	 */
	private class loginTask extends AsyncTask<Void, Void, User> {

		@Override
		protected void onPreExecute() {
			String msg = context.getResources().getString(R.string.text_msg_loading);
			((LogInActivity) context).showLoadingProgressDialog(msg);
		}

		@Override
		protected User doInBackground(Void... params) {
			User u;

			HttpClient client = CommonUtil.createHttpClient();
			HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
			requestFactory.setHttpClient(client);

			// The endpoint is the base_uri string resource followed by "/login".
			String url = new StringBuilder(context.getString(R.string.base_uri)).append("/login").toString();
			MultiValueMap<String, String> credential = new LinkedMultiValueMap<String, String>();
			credential.add("icno", username);
			credential.add("password", password);

			HttpHeaders requestHeaders = new HttpHeaders();
			// Form-encoded content type; FormHttpMessageConverter in the list below writes the
			// MultiValueMap as that body.
			requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
			HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(credential, requestHeaders);

			List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
			MappingJacksonHttpMessageConverter jsonConverter = new MappingJacksonHttpMessageConverter();
			// Maps JSON names with underscores to camel-case properties, e.g. a reply field
			// api_key fills the property behind getApiKey.
			jsonConverter.getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
			messageConverters.add(jsonConverter);
			messageConverters.add(new FormHttpMessageConverter());

			RestTemplate restTemplate = new RestTemplate();
			restTemplate.setRequestFactory(requestFactory);
			// Replaces RestTemplate's default converters, leaving only the JSON and form
			// converters.
			restTemplate.setMessageConverters(messageConverters);

			try {
				ResponseEntity<User> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, User.class);

				u = response.getBody();
			} catch (HttpClientErrorException e) {
				u = new User();
				u.setError(true);
				u.setMessage(e.getStatusText() + ":" + e.getLocalizedMessage());
			} catch (ResourceAccessException e) {
				u = new User();
				u.setError(true);
				u.setMessage(e.getLocalizedMessage());
			} catch (Exception e) {
				u = new User();
				u.setError(true);
				u.setMessage(e.getLocalizedMessage());
			}

			return u;
		}

		@Override
		protected void onPostExecute(User result) {
			processLoginResult(result);
			((LogInActivity) context).dismissProgressDialog();
		}

		@Override
		protected void onCancelled(User result) {
			super.onCancelled(result);
		}
	}

	/**
	 * Same flow as loginTask but posts telephone as well, to base_uri plus "/register", and
	 * reports to SignUpActivity.
	 */
	private class registerTask extends AsyncTask<Void, Void, User> {

		@Override
		protected void onPreExecute() {
			String msg = context.getResources().getString(R.string.text_msg_loading);
			((SignUpActivity) context).showLoadingProgressDialog(msg);
		}

		@Override
		protected User doInBackground(Void... params) {
			User u;

			HttpClient client = CommonUtil.createHttpClient();
			HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
			requestFactory.setHttpClient(client);

			String url = new StringBuilder(context.getString(R.string.base_uri)).append("/register").toString();
			MultiValueMap<String, String> credential = new LinkedMultiValueMap<String, String>();
			credential.add("icno", username);
			credential.add("password", password);
			credential.add("telephone", telephone);

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
			HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(credential, requestHeaders);

			List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
			MappingJacksonHttpMessageConverter jsonConverter = new MappingJacksonHttpMessageConverter();
			jsonConverter.getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
			messageConverters.add(jsonConverter);
			messageConverters.add(new FormHttpMessageConverter());

			RestTemplate restTemplate = new RestTemplate();
			restTemplate.setRequestFactory(requestFactory);
			restTemplate.setMessageConverters(messageConverters);

			restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());

			try {
				ResponseEntity<User> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, User.class);

				u = response.getBody();
			} catch (HttpClientErrorException e) {
				u = new User();
				u.setError(true);
				u.setMessage(e.getStatusText() + ":" + e.getLocalizedMessage());
			} catch (ResourceAccessException e) {
				u = new User();
				u.setError(true);
				u.setMessage(e.getLocalizedMessage());
			} catch (Exception e) {
				u = new User();
				u.setError(true);
				u.setMessage(e.getLocalizedMessage());
			}

			return u;
		}

		@Override
		protected void onPostExecute(User result) {
			processRegisterResult(result);
			((SignUpActivity) context).dismissProgressDialog();
		}

		@Override
		protected void onCancelled(User result) {
			super.onCancelled(result);
		}

	}

	/**
	 * Fetches photo data as JSON with the stored user's API key and reports to ModuleActivity.
	 */
	private class getPhotoTask extends AsyncTask<Void, Void, UserPhoto> {

		@Override
		protected void onPreExecute() {
			String msg = context.getResources().getString(R.string.text_msg_loading);
			((ModuleActivity) context).showLoadingProgressDialog(msg);
		}

		@Override
		protected UserPhoto doInBackground(Void... params) {
			UserPhoto up;

			// Reads the stored user, whose API key was saved by a successful login or
			// registration.
			User u = getUser();

			HttpHeaders requestHeaders = new HttpHeaders();
			// The raw API key is sent as the Authorization header value.
			requestHeaders.add("Authorization", u.getApiKey());
			requestHeaders.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

			HttpClient client = CommonUtil.createHttpClient();
			HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
			requestFactory.setHttpClient(client);

			RestTemplate restTemplate = new RestTemplate();
			restTemplate.setRequestFactory(requestFactory);

			MappingJacksonHttpMessageConverter messageConverter = new MappingJacksonHttpMessageConverter();
			messageConverter.getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);

			// The defaults are kept and the configured JSON converter is appended to them.
			restTemplate.getMessageConverters().add(messageConverter);

			try {
				// The URL is built inside the try, so a failure there also becomes an error
				// UserPhoto.
				String url = new StringBuilder(context.getString(R.string.base_uri_profile)).append("/photo").toString();
				ResponseEntity<UserPhoto> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, UserPhoto.class);

				up = response.getBody();
			} catch (HttpClientErrorException e) {
				up = setPhotoError(e.getStatusText() + ":" + e.getLocalizedMessage());
			} catch (ResourceAccessException e) {
				up = setPhotoError(e.getLocalizedMessage());
			} catch (Exception e) {
				up = setPhotoError(e.getLocalizedMessage());
			}

			return up;
		}

		@Override
		protected void onPostExecute(UserPhoto result) {
			processPhotoResult(result);
			((ModuleActivity) context).dismissProgressDialog();
		}

		@Override
		protected void onCancelled(UserPhoto result) {
			super.onCancelled(result);
		}
	}

	/**
	 * Fetches the photo as raw bytes and decodes them into a Bitmap; failures are reported through
	 * errorMessage and a null bitmap rather than an error object.
	 */
	private class downloadImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			String msg = context.getResources().getString(R.string.text_msg_loading);
			((ModuleActivity) context).showLoadingProgressDialog(msg);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = null;

			User u = getUser();

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.add("Authorization", u.getApiKey());
			requestHeaders.setContentType(MediaType.IMAGE_JPEG);
			HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

			HttpClient client = CommonUtil.createHttpClient();
			HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
			requestFactory.setHttpClient(client);

			RestTemplate restTemplate = new RestTemplate();
			restTemplate.setRequestFactory(requestFactory);

			restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
			restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
			restTemplate.getMessageConverters().add(new ResourceHttpMessageConverter());

			try {
				String url = new StringBuilder(context.getString(R.string.base_uri_profile)).append("/rawphoto").toString();
				// Asking for a Resource lets ResourceHttpMessageConverter return the body so it
				// can be read as a stream.
				ResponseEntity<Resource> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Resource.class);
				InputStream is = response.getBody().getInputStream();

				// BitmapFactory.decodeStream returns null for data it cannot decode, so a null
				// bitmap can arrive here with errorMessage still empty.
				bmp = BitmapFactory.decodeStream(new FlushedInputStream(is));

				errorMessage = "";
			} catch (HttpClientErrorException e) {
				errorMessage = e.getStatusText() + ":" + e.getLocalizedMessage();
			} catch (ResourceAccessException e) {
				errorMessage = e.getLocalizedMessage();
			} catch (Exception e) {
				errorMessage = e.getLocalizedMessage();
			}

			// bmp stays null on every exception path.
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			processImageResult(result);
			((ModuleActivity) context).dismissProgressDialog();
		}

		@Override
		protected void onCancelled(Bitmap result) {
			super.onCancelled(result);
		}

	}

	// Skips the full requested count even when the wrapped stream skips zero bytes,
	// by reading a single byte instead, until end of stream.
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break;
					} else {
						bytesSkipped = 1L;
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}

}
