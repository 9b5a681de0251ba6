/*
 * Loads service history rows for a coid, either from the local database or from the profile web
 * service, and hands them to a FragmentServiceHistory. Unless refresh is set, getData reads the
 * stored rows first and returns them at once when there are any; otherwise it runs getServiceTask.
 * The task shows a loading dialog, downloads the full list on a background thread, then on the UI
 * thread closes the dialog and passes control to processResponse. On success processResponse
 * replaces the stored rows for coid with the downloaded ones, then calls the fragment back with
 * errorMessage and the list.
 */
package my.gov.obnovik.eghrmis.profile.helper.db;

import android.content.Context;
import android.os.AsyncTask;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import my.gov.obnovik.eghrmis.profile.FragmentServiceHistory;
import my.gov.obnovik.eghrmis.profile.ModuleActivity;
import my.gov.obnovik.eghrmis.profile.R;
import my.gov.obnovik.eghrmis.profile.entity.ServiceHistory;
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

public class ServiceHistoryDbHelper extends DatabaseHelper {
	/**
	 * Must be a ModuleActivity, since the loading dialog is shown and dismissed through casts of
	 * this context.
	 */
	private Context context;
	private SherlockFragment fragment;
	/**
	 * Written by doInBackground from the response body and read by processResponse only after the
	 * task has finished.
	 */
	private ServiceHistory[] services;
	private List<ServiceHistory> svcLocal;
	private int coid;
	/**
	 * An empty string means success; on failure it holds the exception text set in doInBackground
	 * and goes to the fragment unchanged.
	 */
	private String errorMessage;
	
	private getServiceTask serviceTask;
	
	public ServiceHistoryDbHelper(Context context, SherlockFragment fragment) {
		super(context);
		this.context = context;
		this.fragment = fragment;
	} // constructor
	
	public void getData(int coid, boolean refresh) {
		this.coid = coid;
		
		// A new task is built on each call because an AsyncTask instance can be executed only
		// once.
		serviceTask = new getServiceTask();
		if (!refresh) {
			//call db
			svcLocal = getService(coid);
			// An empty local result counts as nothing cached, so the web service is called even
			// without refresh.
			if (!svcLocal.isEmpty()) {
				this.errorMessage="";
				((FragmentServiceHistory) fragment).serviceHandlerCallBack(this.errorMessage, svcLocal);
			} else {
				serviceTask.execute();
			}
		} else {
			serviceTask.execute();
		}
	} // getData
	
	public void cancelGetService() {
		if (serviceTask!=null) {
			// If the task has not finished, AsyncTask calls onCancelled instead of onPostExecute,
			// so the dialog that method would close is dismissed here and no callback reaches the
			// fragment.
			serviceTask.cancel(true);
			((ModuleActivity) context).dismissProgressDialog();
		}
	} // cancelGetService
	
	private void processResponse(Boolean response) {
		if (response) {
			svcLocal = new ArrayList<ServiceHistory>();
			// Stored rows for coid are deleted before inserting, so after each download the table
			// holds exactly the server's list and not an accumulation of repeats.
			deleteAllService(coid);
			//update the local db
			for (int i=0; i<services.length; i++) {
				addService(services[i]);
				svcLocal.add(services[i]);
			}
			this.errorMessage="";
		} // no error
		
		//call the onCallback at calling point
		((FragmentServiceHistory) fragment).serviceHandlerCallBack(this.errorMessage, svcLocal);
	} // process Response
	
	private class getServiceTask extends AsyncTask<Void, Void, Boolean> {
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
			// Maps camelCase Java properties to snake_case JSON names, so a property startDate
			// would be read from a start_date field.
			messageConverter.getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
			restTemplate.getMessageConverters().add(messageConverter);
			
			try {
				//Build the url and call the http
				String url = context.getString(R.string.base_uri_profile) + "/serviceprofile";
			
				ResponseEntity<ServiceHistory[]> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, ServiceHistory[].class);
				services = response.getBody();
				errorMessage="";
				return true;
			} catch (HttpClientErrorException ce) {
				// A 4xx reply becomes the status text, a colon, then the exception message.
				errorMessage = ce.getStatusText() + ":" + ce.getLocalizedMessage();
			} catch (ResourceAccessException rae) {
				errorMessage = rae.getLocalizedMessage();
			} catch (Exception ex) {
				// Any other failure, such as an unreadable body, also returns false, so
				// processResponse skips the database update and only forwards the message.
				errorMessage = ex.getLocalizedMessage();
			}
			
			//when comes here means got error
			return false;
		} // doInBackground
		
		@Override
		protected void onPostExecute(final Boolean response) {
			//dismiss the loading modal first
			((ModuleActivity) context).dismissProgressDialog();
			
	        // Runs on the UI thread after doInBackground, so the database write and the fragment
	        // callback happen after the dialog is gone.
	        processResponse(response);
		} // onPostExecute

	    @Override
	    protected void onCancelled(Boolean result) {
	        super.onCancelled(result);
	    } // onCancelled
	} // class getServiceTask
}
