/*
 * Retrieves a user's family records for FragmentFamily, reading the local database unless a
 * refresh is requested or it holds nothing. getData calls getFamily(coid) and, if rows exist,
 * hands them to familyHandlerCallBack; otherwise it starts getFamilyTask. That task opens a
 * progress dialog, sends an authenticated GET for a Family array in the background, then on the
 * main thread calls processResponse. processResponse deletes the stored rows for coid, adds the
 * fetched ones and reports them with errorMessage. families and errorMessage are the state shared
 * between the task and processResponse.
 */
package my.gov.obnovik.eghrmis.profile.helper.db;

import android.content.Context;
import android.os.AsyncTask;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.List;

import my.gov.obnovik.eghrmis.profile.FragmentFamily;
import my.gov.obnovik.eghrmis.profile.ModuleActivity;
import my.gov.obnovik.eghrmis.profile.R;
import my.gov.obnovik.eghrmis.profile.entity.Family;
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
 * context has to be a ModuleActivity and fragment a FragmentFamily, since the code casts to both.
 */
public class FamilyDbHelper extends DatabaseHelper {

    private Context context;
    private SherlockFragment fragment;

    /**
     * Response body from the last fetch; read by processResponse only after success.
     */
    private Family[] families;
    /**
     * Delivered list, rebuilt on each successful fetch in response order.
     */
    private List<Family> fmyLocal;

    /**
     * Id under which rows are deleted and stored; the fetch URL does not use it.
     */
    private int coid;
    /**
     * Empty after success; on failure carries text from the catch blocks below.
     */
    private String errorMessage;

    /**
     * Kept so cancelGetFamily has a task to stop.
     */
    private getFamilyTask familyTask;

    public FamilyDbHelper(Context context, SherlockFragment fragment) {
        super(context);
        this.context    = context;
        this.fragment   = fragment;
    }

    /**
     * refresh false and a non-empty cache: immediate callback, no dialog. refresh false and an
     * empty cache, or refresh true: a network fetch.
     */
    public void getData(int coid, boolean refresh) {
        this.coid = coid;

        // A new task per call, as each AsyncTask runs once.
        familyTask = new getFamilyTask();

        if (!refresh) {
            // The cached rows are passed on as they are; the fmyLocal field is left unchanged here.
            List<Family> fmyLocal = getFamily(coid);

            if (!fmyLocal.isEmpty()) {
                errorMessage = "";
                ((FragmentFamily) fragment).familyHandlerCallBack(errorMessage, fmyLocal);
            } else {
                familyTask.execute();
            }
        } else {
            familyTask.execute();
        }
    }

    public void cancelGetFamily(){
        // Once cancelled, onPostExecute is skipped, so the dialog must be dismissed here; no
        // result reaches the fragment.
        if(familyTask != null) {
            familyTask.cancel(true);
            ((ModuleActivity) context).dismissProgressDialog();
        }
    }


    /**
     * Main-thread step after the fetch. On success old rows for coid are deleted and then each
     * fetched Family is both stored and added to the list, so 4 fetched records give 4 stored rows
     * and a 4-item list.
     */
    private void processResponse(Boolean success) {
        if(success){
            fmyLocal = new ArrayList<Family>();

            deleteAllFamily(coid);

            for (int i = 0; i < families.length; i++) {
                addFamily(families[i]);
                fmyLocal.add(families[i]);
            }

            errorMessage = "";
        }

        ((FragmentFamily) fragment).familyHandlerCallBack(errorMessage, fmyLocal);
    }

    private class getFamilyTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before doInBackground begins.
            String msg = context.getResources().getString(R.string.text_msg_loading);
            ((ModuleActivity) context).showLoadingProgressDialog(msg);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {

            // Background thread; the stored user's API key is sent in the Authorization header.
            User user = getUser();

            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.add("Authorization", user.getApiKey());
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<?> requestEntity = new HttpEntity<Object>(requestHeaders);

            // Requests go through the client that CommonUtil builds, via the request factory.
            HttpClient httpClient = CommonUtil.createHttpClient();
            HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
            requestFactory.setHttpClient(httpClient);

            RestTemplate restTemplate = new RestTemplate();
            restTemplate.setRequestFactory(requestFactory);

            MappingJacksonHttpMessageConverter jacksonMessageConverter = new MappingJacksonHttpMessageConverter();
            // Binds underscore JSON keys to camel-case fields, e.g. some_field to someField.
            jacksonMessageConverter.getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.CAMEL_CASE_TO_LOWER_CASE_WITH_UNDERSCORES);

            restTemplate.getMessageConverters().add(jacksonMessageConverter);

            try {
                String URL = context.getString(R.string.base_uri_profile) + "/family";

                // Synchronous GET; Jackson converts the JSON array into Family[].
                ResponseEntity<Family[]> response = restTemplate.exchange(URL, HttpMethod.GET, requestEntity, Family[].class);
                families  = response.getBody();

                errorMessage = "";
                return true;

            } catch (HttpClientErrorException e) {
                // 4xx error: status text, a colon, then the exception message.
                errorMessage = e.getStatusText() + ":" + e.getLocalizedMessage();
                return false;
            } catch (ResourceAccessException e) {
                // Failures reaching the server or reading its reply.
                errorMessage = e.getLocalizedMessage();
                return false;
            } catch (Exception e) {
                // Anything else, so doInBackground never throws.
                errorMessage = e.getLocalizedMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean response) {
            ((ModuleActivity) context).dismissProgressDialog();
            // Closes the dialog, then stores and reports the result.
            processResponse(response);
        }

        @Override
        protected void onCancelled(Boolean response) {
            super.onCancelled(response);
        }
    }
}
