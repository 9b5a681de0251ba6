/*
 * Loads one year's training records for a coid from the local database or from the profile web
 * service and returns them to a FragmentTraining. Unless refresh is set, getData looks up stored
 * rows for coid and the year parsed as an int, returning them at once if any exist; otherwise it
 * runs getTrainingTask. The task shows a loading dialog, downloads that year's list on a
 * background thread, then closes the dialog and calls processResponse. On success processResponse
 * replaces the stored rows for that coid and year, builds the list from the download and calls the
 * fragment back with it and errorMessage.
 */
package my.gov.obnovik.eghrmis.profile.helper.db;

import android.content.Context;
import android.os.AsyncTask;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import my.gov.obnovik.eghrmis.profile.FragmentTraining;
import my.gov.obnovik.eghrmis.profile.ModuleActivity;
import my.gov.obnovik.eghrmis.profile.R;
import my.gov.obnovik.eghrmis.profile.entity.Training;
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

public class TrainingDbHelper extends DatabaseHelper {
	/**
	 * Must be a ModuleActivity; the loading dialog is reached through casts of this context.
	 */
	private Context context;
	private SherlockFragment fragment;
	/**
	 * Filled from the response body in doInBackground and consumed by processResponse once the
	 * task is done.
	 */
	private Training[] trainings;
	private List<Training> trnLocal;
	private int coid;
	/**
	 * Empty means success; otherwise the text of the exception caught during the download.
	 */
	private String errorMessage;
	// selected training year
	private String year;
	
	private getTrainingTask trainingTask;
	
	public TrainingDbHelper(Context context, SherlockFragment fragment) {
		super(context);
		this.context = context;
		this.fragment = fragment;
	} // constructor
	
	public void getData(int coid, String year, boolean refresh) {
		this.coid = coid;
		// year stays as text for the URL and the delete, but must be a whole number because the
		// cache lookup parses it with Integer.parseInt, which throws NumberFormatException
		// otherwise.
		this.year = year;
		
		// A new task per call, because one AsyncTask instance cannot be executed twice.
		trainingTask = new getTrainingTask();
		if (!refresh) {
			//call db
			List<Training> trnLocal = getTraining(coid,Integer.parseInt(year));
			// When no rows are stored for this year, the list is downloaded even without refresh.
			if (!trnLocal.isEmpty()) {
				this.errorMessage="";
				((FragmentTraining) fragment).trainingHandlerCallBack(this.errorMessage, trnLocal);
			} else {
				trainingTask.execute();
			}
		} else {
			trainingTask.execute();
		}
	} // getData
	
	public void cancelGetTraining() {
		if (trainingTask!=null) {
			// An unfinished task that is cancelled skips onPostExecute, so the dialog is dismissed
			// here and the fragment is not called back.
			trainingTask.cancel(true);
			((ModuleActivity) context).dismissProgressDialog();
		}
	} // cancelGetTraining
	
	private void processResponse(Boolean response) {
		if (response) {
			trnLocal = new ArrayList<Training>();
			// Only this year's rows for coid are cleared, so stored lists for other years remain.
			deleteAllTraining(coid,this.year);
			//update the local db
			for (int i=0; i<trainings.length; i++) {
				addTraining(trainings[i]);
				// The list is built from the downloaded array rather than read back from the
				// database.
				trnLocal.add(trainings[i]);
			}
			this.errorMessage="";
		} // no error
		
		//call the onCallback at calling point
		((FragmentTraining) fragment).trainingHandlerCallBack(this.errorMessage, trnLocal);
	} // process Response
	
	
	private class getTrainingTask extends AsyncTask<Void, Void, Boolean> {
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
			// Matches camelCase Java properties to snake_case JSON keys, such as startDate to
			// start_date.
			messageConverter.getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);
			restTemplate.getMessageConverters().add(messageConverter);
			
			try {
				//Build the url and call the http
				String url = context.getString(R.string.base_uri_profile) + "/training/" + year;
			
				ResponseEntity<Training[]> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, Training[].class);
				trainings = response.getBody();
				errorMessage="";
				return true;
			} catch (HttpClientErrorException ce) {
				// A 4xx reply is reported as the status text, a colon and the exception message.
				errorMessage = ce.getStatusText() + ":" + ce.getLocalizedMessage();
			} catch (ResourceAccessException rae) {
				errorMessage = rae.getLocalizedMessage();
			} catch (Exception ex) {
				// Other failures also return false; processResponse then skips the database update
				// and passes only the message on.
				errorMessage = ex.getLocalizedMessage();
			}
			
			//when comes here means got error
			return false;
		} // doInBackground
		
		@Override
		protected void onPostExecute(final Boolean response) {
			//dismiss the loading modal first
			((ModuleActivity) context).dismissProgressDialog();
			
	        // Runs on the UI thread after the download, so storing and the callback happen after
	        // the dialog closes.
	        processResponse(response);
		} // onPostExecute

	    @Override
	    protected void onCancelled(Boolean result) {
	        super.onCancelled(result);
	    } // onCancelled
	} // class getTrainingTask
}
