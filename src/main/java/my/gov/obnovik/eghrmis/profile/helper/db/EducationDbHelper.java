/*
 * Fetches a user's education records for FragmentEducation, using the local database first unless
 * a refresh is asked for. getData sends a non-empty getEducation(coid) result straight to
 * educationHandlerCallBack and otherwise runs getEducationTask. The task shows a progress dialog
 * and does an authenticated GET for an Education array on a background thread. Back on the main
 * thread, processResponse deletes the stored rows for coid, adds the fetched ones and delivers the
 * list together with errorMessage. Shared fields pass the fetched array and error text from the
 * task to processResponse, and cancelGetEducation stops a running task.
 */
package my.gov.obnovik.eghrmis.profile.helper.db;

import android.content.Context;
import android.os.AsyncTask;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import my.gov.obnovik.eghrmis.profile.FragmentEducation;
import my.gov.obnovik.eghrmis.profile.ModuleActivity;
import my.gov.obnovik.eghrmis.profile.R;
import my.gov.obnovik.eghrmis.profile.entity.Education;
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

/**
 * Both casts in this class require context to be a ModuleActivity and fragment a
 * FragmentEducation.
 */
public class EducationDbHelper extends DatabaseHelper {

    private Context context;
    private SherlockFragment fragment;

    /**
     * Written by doInBackground and consumed by processResponse only when the fetch succeeded.
     */
    private Education[] educations;
    /**
     * Built anew from educations each time a fetch succeeds.
     */
    private List<Education> eduLocal;
    /**
     * Key for the local rows; it is not sent to the server, whose endpoint is the same for every
     * id.
     */
    private int coid;
    /**
     * Stays empty after success; on failure holds the message built in doInBackground.
     */
    private String errorMessage;

    /**
     * Reference to the running task, used by cancelGetEducation.
     */
    private getEducationTask educationTask;

    public EducationDbHelper(Context context, SherlockFragment fragment) {
        super(context);
        this.context    = context;
        this.fragment   = fragment;
    }

    /**
     * Cache first when refresh is false: an empty result from getEducation triggers a fetch, a
     * non-empty one is returned without network use. refresh true always fetches.
     */
    public void getData(int coid, boolean refresh) {
        this.coid = coid;
        // Created per call since a finished or running AsyncTask cannot be executed again.
        educationTask = new getEducationTask();

        if (!refresh) {
            List<Education> eduLocal = getEducation(coid);

            if (!eduLocal.isEmpty()) {
                errorMessage = "";
                ((FragmentEducation) fragment).educationHandlerCallBack(errorMessage, eduLocal);
            } else {
                educationTask.execute();
            }
        } else {
            educationTask.execute();
        }
    }

    public void cancelGetEducation(){
        // Cancelling prevents onPostExecute, which would otherwise close the dialog, so it is
        // dismissed here; the fragment gets no callback afterwards.
        if(educationTask != null) {
            educationTask.cancel(true);
            ((ModuleActivity) context).dismissProgressDialog();
        }
    }


    /**
     * Called on the main thread once the fetch ends. On success the stored rows are cleared before
     * each fetched record is added, so 2 fetched records replace any number of older ones and the
     * callback gets 2 items.
     */
    private void processResponse(Boolean success) {
        if(success){
            eduLocal = new ArrayList<Education>();

            deleteAllEducation(coid);

            for (int i = 0; i < educations.length; i++) {
                addEducation(educations[i]);
                eduLocal.add(educations[i]);
            }

            errorMessage = "";
        }

        ((FragmentEducation) fragment).educationHandlerCallBack(errorMessage, eduLocal);
    }



    private class getEducationTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Main-thread step that opens the loading dialog before the background work begins.
            String msg = context.getResources().getString(R.string.text_msg_loading);
            ((ModuleActivity) context).showLoadingProgressDialog(msg);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {

            // Background thread; the API key of the stored user authenticates the request.
            User user = getUser();

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.add("Authorization", user.getApiKey());
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

            // The HttpClient from CommonUtil does the actual sending through the request factory.
            HttpClient httpClient = CommonUtil.createHttpClient();
            HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
            requestFactory.setHttpClient(httpClient);

            RestTemplate restTemplate = new RestTemplate();
            restTemplate.setRequestFactory(requestFactory);

            MappingJacksonHttpMessageConverter jacksonMessageConverter = new MappingJacksonHttpMessageConverter();
            // Lets underscore-separated JSON keys bind to camel-case properties, e.g. some_field
            // to someField.
            jacksonMessageConverter.getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);

            restTemplate.getMessageConverters().add(jacksonMessageConverter);

            try {
                String URL = context.getString(R.string.base_uri_profile) + "/education";

                // Blocks until the server answers; the JSON array is mapped to Education[].
                ResponseEntity<Education[]> response = restTemplate.exchange(URL, HttpMethod.GET, requestEntity, Education[].class);
                educations = response.getBody();

                errorMessage = "";
                return true ;

            } catch (HttpClientErrorException e) {
                // Client errors (4xx) are reported as the status text, a colon, then the exception
                // message.
                errorMessage = e.getStatusText() + ":" + e.getLocalizedMessage();
                return false;
            } catch (ResourceAccessException e) {
                // Network-level failures, such as no connection.
                errorMessage = e.getLocalizedMessage();
                return false;
            } catch (Exception e) {
                // Catches everything else so the task always returns false rather than throwing.
                errorMessage = e.getLocalizedMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean response) {
            ((ModuleActivity) context).dismissProgressDialog();
            // Dialog is closed first, then the result is stored and passed on.
            processResponse(response);
        }

        @Override
        protected void onCancelled(Boolean response) {
            super.onCancelled(response);
        }
    }
}
