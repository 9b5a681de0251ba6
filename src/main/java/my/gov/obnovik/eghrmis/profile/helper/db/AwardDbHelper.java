/*
 * Loads a user's award records for FragmentAward, answering from the local database when rows
 * exist and otherwise fetching them from the profile web service in the background. getData either
 * passes getAward(coid) straight to the callback or starts getAwardTask. The task shows a progress
 * dialog, sends an authenticated GET for an Award array, and then hands off to processResponse on
 * the main thread. processResponse deletes the stored rows for coid, adds the fetched ones and
 * delivers them with errorMessage to awardHandlerCallBack. The fields awards and errorMessage
 * carry results from the background step to processResponse.
 */
package my.gov.obnovik.eghrmis.profile.helper.db;

import android.content.Context;
import android.os.AsyncTask;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import my.gov.obnovik.eghrmis.profile.FragmentAward;
import my.gov.obnovik.eghrmis.profile.ModuleActivity;
import my.gov.obnovik.eghrmis.profile.R;
import my.gov.obnovik.eghrmis.profile.entity.Award;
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
 * context must be a ModuleActivity and fragment a FragmentAward, because both are cast to those
 * types when the dialog is shown and when results are delivered; any other type throws
 * ClassCastException.
 */
public class AwardDbHelper extends DatabaseHelper {

    private Context context;
    private SherlockFragment fragment;

    /**
     * Filled from the response body in doInBackground and read only by processResponse after a
     * successful fetch.
     */
    private Award[] awards;
    /**
     * Rebuilt on every successful fetch, in the same order as awards.
     */
    private List<Award> awdLocal;
    /**
     * Remembered so processResponse clears and stores rows under the same id; the request URL
     * itself does not include it.
     */
    private int coid;
    /**
     * Empty on success, otherwise the failure text set in doInBackground, passed unchanged to the
     * fragment.
     */
    private String errorMessage;

    /**
     * Latest task, kept so cancelGetAward can stop it.
     */
    private getAwardTask awardTask;

    public AwardDbHelper(Context context, SherlockFragment fragment) {
        super(context);
        this.context    = context;
        this.fragment   = fragment;
    }

    /**
     * With refresh false, a non-empty cached list goes to the callback at once, with no dialog or
     * network call, and an empty one falls through to a fetch; with refresh true the service is
     * always queried.
     */
    public void getData(int coid, boolean refresh) {
        this.coid = coid;

        // A new task is needed on every call because an AsyncTask instance can be executed only
        // once.
        awardTask = new getAwardTask();

        if(!refresh) {
            List<Award> awdLocal = getAward(coid);

            if (!awdLocal.isEmpty()) {
                errorMessage = "";
                ((FragmentAward) fragment).awardHandlerCallBack(errorMessage, awdLocal);
            } else {
                awardTask.execute();
            }
        } else {
            awardTask.execute();
        }
    }

    public void cancelGetAward(){
        // After cancel(true) onPostExecute no longer runs, so the dialog from onPreExecute is
        // closed here and the fragment gets no callback.
        if(awardTask != null) {
            awardTask.cancel(true);
            ((ModuleActivity) context).dismissProgressDialog();
        }
    }

    /**
     * On success the rows for coid are deleted before the fetched ones are added, so a response of
     * 3 awards leaves exactly those 3 stored and a list of 3 delivered; on failure nothing stored
     * is touched.
     */
    private void processResponse(Boolean success) {
        if(success){
            awdLocal = new ArrayList<Award>();

            deleteAllAward(coid);

            for (int i = 0; i < awards.length; i++) {
                addAward(awards[i]);
                awdLocal.add(awards[i]);
            }

            errorMessage = "";
        }

        ((FragmentAward) fragment).awardHandlerCallBack(errorMessage, awdLocal);
    }


    private class getAwardTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request starts, so the dialog is up while
            // doInBackground works.
            String msg = context.getResources().getString(R.string.text_msg_loading);
            ((ModuleActivity) context).showLoadingProgressDialog(msg);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {

            // Runs on a background thread; the stored user's API key becomes the Authorization
            // header.
            User user = getUser();

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.add("Authorization", user.getApiKey());
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

            // The client built by CommonUtil is plugged into the factory so RestTemplate sends
            // requests through it.
            HttpClient httpClient = CommonUtil.createHttpClient();
            HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
            requestFactory.setHttpClient(httpClient);

            RestTemplate restTemplate = new RestTemplate();
            restTemplate.setRequestFactory(requestFactory);

            MappingJacksonHttpMessageConverter jacksonMessageConverter = new MappingJacksonHttpMessageConverter();
            // Maps underscore JSON names to camel-case properties, e.g. a key some_field fills
            // someField.
            jacksonMessageConverter.getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);

            restTemplate.getMessageConverters().add(jacksonMessageConverter);

            try {
                String URL = context.getString(R.string.base_uri_profile) + "/award";

                // Blocking GET; the Jackson converter turns the JSON array body into Award[].
                ResponseEntity<Award[]> response = restTemplate.exchange(URL, HttpMethod.GET, requestEntity, Award[].class);
                awards  = response.getBody();

                errorMessage = "";
                return true;

            } catch (HttpClientErrorException e) {
                // 4xx responses: status text and exception message joined by a colon.
                errorMessage = e.getStatusText() + ":" + e.getLocalizedMessage();
                return false;
            } catch (ResourceAccessException e) {
                // Connection and I/O failures.
                errorMessage = e.getLocalizedMessage();
                return false;
            } catch (Exception e) {
                // Any other failure, such as a body that cannot be converted.
                errorMessage = e.getLocalizedMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean response) {
            ((ModuleActivity) context).dismissProgressDialog();
            // The Boolean from doInBackground decides whether the fetched data is stored.
            processResponse(response);
        }

        @Override
        protected void onCancelled(Boolean response) {
            super.onCancelled(response);
        }
    }
}
