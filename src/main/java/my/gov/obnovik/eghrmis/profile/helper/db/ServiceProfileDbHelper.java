/*
 * Loads service profile rows for a coid, filtered by a current value and an item string, from the
 * local database or from the profile web service, and returns them to a FragmentServiceProfile.
 * Unless refresh is set, getData first queries the stored rows with that filter and returns them
 * at once if any match; otherwise it runs getServiceProfileTask. The task shows a loading dialog,
 * downloads every profile on a background thread, then closes the dialog and calls
 * processResponse. On success that method replaces all stored profiles for coid, queries the
 * database again with the same filter and sends the result, the error text and currentData to the
 * fragment.
 */
package my.gov.obnovik.eghrmis.profile.helper.db;

import android.content.Context;
import android.os.AsyncTask;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import my.gov.obnovik.eghrmis.profile.FragmentServiceProfile;
import my.gov.obnovik.eghrmis.profile.ModuleActivity;
import my.gov.obnovik.eghrmis.profile.R;
import my.gov.obnovik.eghrmis.profile.entity.ServiceProfile;
import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;

import org.apache.http.client.HttpClient;
import org.codehaus.jackson.map.PropertyNamingStrategy;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class ServiceProfileDbHelper extends DatabaseHelper {
	/**
	 * Must be a ModuleActivity, because the loading dialog is controlled through casts of this
	 * context.
	 */
	private Context context;
	private SherlockFragment fragment;
	/**
	 * Set by doInBackground and read by processResponse only after the task has finished.
	 */
	private ServiceProfile[] services;
	private List<ServiceProfile> spLocal;
	private int coid;
	/**
	 * currentData and itemData are kept from getData so that the query run after a download uses
	 * the same filter as the cache lookup; currentData is also passed back to the fragment.
	 */
	private int currentData;
	private String itemData;
	/**
	 * An empty string marks success; otherwise it holds the text of the exception caught in
	 * doInBackground.
	 */
	private String errorMessage;
	
	private getServiceProfileTask serviceProfileTask;
	
	public ServiceProfileDbHelper(Context context, SherlockFragment fragment) {
		super(context);
		this.context = context;
		this.fragment = fragment;
	} // constructor
	
	public void getData(int coid, int current, String item, boolean refresh) {
		this.coid = coid;
		this.currentData = current;
		this.itemData = item;
		
		// A fresh task each time, as an AsyncTask can run only once.
		serviceProfileTask = new getServiceProfileTask();
		if (!refresh) {
			//try to fetch from db
			spLocal = getServiceProfile(coid, this.currentData, this.itemData);
			// No matching local rows is treated like a refresh, and the full list is downloaded.
			if (!spLocal.isEmpty()) {
				this.errorMessage="";
				((FragmentServiceProfile) fragment).serviceHandlerCallBack(this.errorMessage, spLocal, this.currentData);
			} else {
				serviceProfileTask.execute();
			}
		} else {
			serviceProfileTask.execute();
		}
	} // getData
	
	public void cancelGetServiceProfile() {
		if (serviceProfileTask!=null) {
			// A cancelled, unfinished task never reaches onPostExecute, so the dialog is closed
			// here and the fragment gets no callback.
			serviceProfileTask.cancel(true);
			((ModuleActivity) context).dismissProgressDialog();
		}
	} // cancelGetServiceProfile

	private void processResponse(Boolean response) {
		if (response) {
			spLocal = new ArrayList<ServiceProfile>();
			// All profiles for coid are cleared, not just the filtered ones, because the download
			// returns the whole set.
			deleteAllServiceProfile(coid);
			//update the local db
			for (int i=0; i<services.length; i++) {
				// Every downloaded profile is stored whatever its current or item values;
				// filtering happens only in the read below.
				addServiceProfile(services[i]);
			}
			
			// The fragment receives only rows matching currentData and itemData, so it may get
			// fewer entries than were downloaded.
			spLocal = getServiceProfile(coid, this.currentData, this.itemData);
			this.errorMessage="";
		} // no error
		
		//call the onCallback at calling point
		((FragmentServiceProfile) fragment).serviceHandlerCallBack(this.errorMessage, spLocal, this.currentData);
	} // process Response	
	
	private class getServiceProfileTask extends AsyncTask<Void, Void, Boolean> {
		@Override
	     protected void onPreExecute() {
			//show loading modal
			String msg = context.getResources().getString(R.string.text_msg_loading);
			((ModuleActivity) context).showLoadingProgressDialog(msg);
		} // onPreExecute
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			//get user info
			User u = getUser();
			
			//prepare to call the webserv
			final HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.add("Authorization", u.getApiKey());
			requestHeaders.setContentType(MediaType.APPLICATION_JSON);
			final HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);
			
			HttpClient httpClient = CommonUtil.createHttpClient();
			HttpComponentsClientHttpRequestFactory rf = 
					new HttpComponentsClientHttpRequestFactory();
			rf.setHttpClient(httpClient);
	
			RestTemplate restTemplate = new RestTemplate();
			restTemplate.setRequestFactory(rf);
			
			//added for using jackson mapper
			MappingJacksonHttpMessageConverter messageConverter = new MappingJacksonHttpMessageConverter();
			// camelCase properties are matched to snake_case JSON keys, e.g. startDate to
			// start_date.
			messageConverter.getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
			restTemplate.getMessageConverters().add(messageConverter);
			
			try {
				//Build the url and call the http
				String url = context.getString(R.string.base_uri_profile) + "/serviceprofile2";
				
				ResponseEntity<ServiceProfile[]> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ServiceProfile[].class);
				services = response.getBody();
				errorMessage="";
				return true;
			} catch (HttpClientErrorException ce) {
				// For a 4xx reply the message is the status text, a colon, then the exception
				// message.
				errorMessage = ce.getStatusText() + ":" + ce.getLocalizedMessage();
			} catch (ResourceAccessException rae) {
				errorMessage = rae.getLocalizedMessage();
			} catch (Exception ex) {
				// Any other failure also returns false, leaving the database untouched.
				errorMessage = ex.getLocalizedMessage();
			} 
			
			//when comes here means got error
			return false;
		} // doInBackground
		
		@Override
		protected void onPostExecute(final Boolean response) {
			//dismiss the loading modal first
			((ModuleActivity) context).dismissProgressDialog();
			
	        // On the UI thread, so the database work and the callback follow the dialog's
	        // dismissal.
	        processResponse(response);
		} // onPostExecute
		
	    @Override
	    protected void onCancelled(Boolean result) {
	        super.onCancelled(result);
	    } // onCancelled		
	} // class getServiceProfileTask

}
