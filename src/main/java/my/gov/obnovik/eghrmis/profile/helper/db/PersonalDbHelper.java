/*
 * Provides a user's single personal record to FragmentPersonal, from the local database or else
 * from the profile web service. getData loads getPersonal(coid) into the personal field and passes
 * it to personalHandlerCallBack when it is not null; otherwise, or when refresh is set, it runs
 * getPersonalTask. The task shows a progress dialog, performs an authenticated GET for one
 * Personal object in the background, and calls processResponse on the main thread. processResponse
 * replaces the stored record for coid on success and always delivers a Personal object with
 * errorMessage. The personal field is shared by the cache path, the task and processResponse.
 */
package my.gov.obnovik.eghrmis.profile.helper.db;

import android.content.Context;
import android.os.AsyncTask;

import com.actionbarsherlock.app.SherlockFragment;

import my.gov.obnovik.eghrmis.profile.FragmentPersonal;
import my.gov.obnovik.eghrmis.profile.ModuleActivity;
import my.gov.obnovik.eghrmis.profile.R;
import my.gov.obnovik.eghrmis.profile.entity.Personal;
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
 * context must be a ModuleActivity and fragment a FragmentPersonal, because the code casts both.
 */
public class PersonalDbHelper extends DatabaseHelper {

    private Context context;
    private SherlockFragment fragment;

    /**
     * Holds the cached record, then the fetched one, or a new empty Personal after a failed fetch.
     */
    private Personal personal;

    /**
     * Id for deleting and storing the local record; not sent in the request.
     */
    private int coid;
    /**
     * Empty after success; otherwise the failure text from doInBackground.
     */
    private String errorMessage;

    /**
     * Most recent task, stopped by cancelGetPersonal.
     */
    private getPersonalTask personalTask;

    public PersonalDbHelper(Context context, SherlockFragment fragment) {
        super(context);
        this.context    = context;
        this.fragment   = fragment;
    }

    /**
     * With refresh false a cached record is delivered at once; a null one leads to a fetch.
     * refresh true always fetches.
     */
    public void getData(int coid, boolean refresh) {
        this.coid = coid;

        // Fresh task each call, because an AsyncTask can execute only once.
        personalTask = new getPersonalTask();

        if (!refresh) {
            personal = getPersonal(coid);

            if (personal != null && ! "".equals(personal)) {
                errorMessage = "";
                ((FragmentPersonal) fragment).personalHandlerCallBack(errorMessage, personal);
            } else {
                personalTask.execute();
            }
        } else {
            personalTask.execute();
        }
    }

    public void cancelGetPersonal(){
        // Cancelling skips onPostExecute, so the dialog is dismissed here and no callback follows.
        if(personalTask != null) {
            personalTask.cancel(true);
            ((ModuleActivity) context).dismissProgressDialog();
        }
    }


    /**
     * On success the stored record for coid is deleted before the fetched one is added. On failure
     * personal becomes a new empty object, so the fragment receives a non-null Personal together
     * with the error text.
     */
    private void processResponse(Boolean success) {
        if(success){
            deleteAllPersonal(coid);

            addPersonal(personal);

            errorMessage = "";
        } else {
            personal = new Personal();
        }

        ((FragmentPersonal) fragment).personalHandlerCallBack(errorMessage, personal);
    }

    private class getPersonalTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Opened on the main thread before the request starts.
            String msg = context.getResources().getString(R.string.text_msg_loading);
            ((ModuleActivity) context).showLoadingProgressDialog(msg);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {

            // Background thread; the stored user's API key authenticates the call.
            User user = getUser();

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.add("Authorization", user.getApiKey());
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

            // The CommonUtil client is used for sending through the request factory.
            HttpClient httpClient = CommonUtil.createHttpClient();
            HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
            requestFactory.setHttpClient(httpClient);

            RestTemplate restTemplate = new RestTemplate();
            restTemplate.setRequestFactory(requestFactory);

            MappingJacksonHttpMessageConverter jacksonMessageConverter = new MappingJacksonHttpMessageConverter();
            // Underscore JSON keys bind to camel-case properties, e.g. some_field to someField.
            jacksonMessageConverter.getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);

            restTemplate.getMessageConverters().add(jacksonMessageConverter);

            try {
                String URL = context.getString(R.string.base_uri_profile) + "/personal";

                // Blocking GET; the JSON object body is converted to a single Personal.
                ResponseEntity<Personal> response = restTemplate.exchange(URL, HttpMethod.GET, requestEntity, Personal.class);
                personal = response.getBody();
                errorMessage = "";

                return true ;

            } catch (HttpClientErrorException e) {
                // 4xx responses: status text and exception message joined by a colon.
                errorMessage = e.getStatusText() + ":" + e.getLocalizedMessage();
                return false;
            } catch (ResourceAccessException e) {
                // Network or I/O failures.
                errorMessage = e.getLocalizedMessage();
                return false;
            } catch (Exception e) {
                // Any remaining failure, so the task returns false instead of throwing.
                errorMessage = e.getLocalizedMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean response) {
            ((ModuleActivity) context).dismissProgressDialog();
            // Closes the dialog, then stores or resets personal and notifies the fragment.
            processResponse(response);
        }

        @Override
        protected void onCancelled(Boolean response) {
            super.onCancelled(response);
        }
    }
}
