/*
 * Start screen whose sign-up and sign-in buttons open the matching activity and finish this one.
 * Unless the local database already has a network status row, onCreate runs
 * checkInternetConnectionTask. The task tests connectivity and queries the server's status URL,
 * then either stores the status, so later launches skip the check, or shows a message.
 * checkNetwork survives recreation, so a rotation does not start a second check. onDestroy
 * detaches the task so it stops using a destroyed activity.
 */
package my.gov.obnovik.eghrmis.profile;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import my.gov.obnovik.eghrmis.profile.helper.AbstractAsyncActivity;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.ConnectionDetector;
import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;

import org.apache.http.client.HttpClient;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

public class MainActivity extends AbstractAsyncActivity {

	private Button btnSignUp;
	private Button btnlogIn;
	ConnectionDetector cd;
	static final String SAVE_CONTENT = "checkNetwork";
	private Boolean checkNetwork = false;
	final Context context = this;
	private checkInternetConnectionTask checkConnectTask = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		addListenerOnButton();
		
		if(null != savedInstanceState){
			// The flag is saved as the text "true" or "false" and read back with parseBoolean.
			checkNetwork = Boolean.parseBoolean(savedInstanceState.getString(SAVE_CONTENT));
		}
		
		if(!checkNetwork){
			DatabaseHelper db = new DatabaseHelper(this);
			
			// The check runs only when no network status has been stored yet.
			if(!db.checkNetworkStatusData()){
				cd = new ConnectionDetector(getApplicationContext());
				checkNetwork = true;
				checkConnectTask = new checkInternetConnectionTask();
				// The activity is attached before execute() so onPreExecute can show the progress
				// dialog.
				checkConnectTask.m_activity = this;
				
				checkConnectTask.execute();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SAVE_CONTENT, checkNetwork.toString());
	}
	
	@Override
	public void ok() {}
	
	private void addListenerOnButton(){
			
			View.OnClickListener clickButton = new View.OnClickListener() {
				 
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.btnSignUp:
						openActivity(SignUpActivity.class);
						break;
					case R.id.btnSingIn:
						openActivity(LogInActivity.class);
						break;
					} 
				}
			};
			
			btnSignUp = (Button)findViewById(R.id.btnSignUp);
			btnlogIn = (Button)findViewById(R.id.btnSingIn);
			btnSignUp.setOnClickListener(clickButton);
			btnlogIn.setOnClickListener(clickButton);
 	}
	
	private void openActivity(Class<?> actv){
		Intent i = new Intent(getApplicationContext(), actv);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        // finish() removes this screen, so LogInActivity's back handling starts a new
        // MainActivity.
        finish();
	}
	
	private void setNetworkStatus(){
		DatabaseHelper db = new DatabaseHelper(this);
		db.addNetworkStatusData();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The task is always detached, but cancelled only when the activity is really finishing,
		// not when it is recreated. cancel(false) lets doInBackground run to its end, and
		// AsyncTask then skips onPostExecute.
		if(checkConnectTask != null)
		{
			checkConnectTask.m_activity = null;
			if(isFinishing())
			{
				checkConnectTask.cancel(false);
			}
		}
	}
	
	/**
	 * Static, so the task holds no hidden reference to the activity; m_activity is its only link.
	 */
	private static class checkInternetConnectionTask extends AsyncTask<Void, Void, String>{
		
		MainActivity m_activity = null;
		boolean m_isFinished    = false;
		
		@Override
		protected void onPreExecute(){
			if(m_activity != null){
				String msg = m_activity.getResources().getString(R.string.text_msg_check_connect);
				m_activity.showLoadingProgressDialog(msg);
			}
		}
		
		@Override
		protected String doInBackground(Void... params){
			String result = "";
			// onDestroy may null m_activity on the main thread meanwhile, so it is read once
			MainActivity activity = m_activity;
			if(activity != null){
				// No network means no request at all; the result is the marker string
				// "enetunreach".
				if(!activity.cd.isConnectingToInternet()){
					result = "enetunreach";
				}else{

					String url = activity.getString(R.string.base_uri);
					// The status URL is the base_uri string resource followed by "/serverstatus".
					url += "/serverstatus";
					
					try
					{
						HttpClient client = CommonUtil.createHttpClient();
						HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();
						requestFactory.setHttpClient(client);
						RestTemplate restTemplate = new RestTemplate();
						restTemplate.setRequestFactory(requestFactory);
						// The string converter lets the response body come back as a plain String.
						restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
						result = restTemplate.getForObject(url, String.class);
					}
					catch (HttpClientErrorException x) 
					{
						// Every failure becomes its message text, so errors reach
						// handleConnectionError on the same path as server replies.
						result = x.getLocalizedMessage();
					}
					catch (ResourceAccessException x) 
					{
						result = x.getLocalizedMessage();
					} 
					catch (Exception x) 
					{
						result = x.getLocalizedMessage();
					}
				}
			}else{
				// A detached activity yields the same unreachable marker.
				result = "enetunreach";
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result){
			m_isFinished = true;
			// Checked again because onDestroy may have detached the activity while the request
			// ran.
			if(m_activity != null){
				m_activity.dismissProgressDialog();
				String msg = m_activity.cd.handleConnectionError(result);

				// An empty message from handleConnectionError counts as success and is recorded in
				// the database.
				if(!msg.isEmpty()){
					CommonUtil.messageBoxOrg(m_activity.context, msg, m_activity, false);
				}else{
					m_activity.setNetworkStatus();
				}
			}
		}
	}
}
