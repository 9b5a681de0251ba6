/*
 * Login screen that checks the IC number and password, then hands them to UserDbHelper.login.
 * handlerCallBack is the response entry point. On success it saves the credentials to shared
 * preferences and opens ModuleActivity; otherwise it shows an error message. When "remember me"
 * was saved, the stored values fill the form at startup. The back key and the Up button both
 * return to MainActivity.
 */
package my.gov.obnovik.eghrmis.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import my.gov.obnovik.eghrmis.profile.helper.AbstractAsyncActivity;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.ConnectionDetector;
import my.gov.obnovik.eghrmis.profile.helper.db.UserDbHelper;

public class LogInActivity extends AbstractAsyncActivity implements View.OnClickListener {

	private Button btnLogin;
	/**
	 * Preference file and keys shared by saveUserPassword and getUserPassword; changing one side
	 * alone breaks restoring.
	 */
	static final String SHARED_PREF = "EGHRMIS_PROFILE_PREF_LOGIN";
	static final String USER_ID = "userId";
	static final String USER_PWD = "password";
	static final String USER_REMEMBER = "rememberMe";
	private EditText userName;
	private EditText password;
	private CheckBox remenberMe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_in);
		
		addListenerOnButton();
		// Must run after setContentView, because it looks up the views that getUserPassword fills.
		initVar();
	}

	private void initVar(){
		getActionBar().setDisplayHomeAsUpEnabled(true);

		userName = (EditText)findViewById(R.id.etUsername);
		password = (EditText)findViewById(R.id.etPass);
		remenberMe = (CheckBox)findViewById(R.id.cbRememberMe);
		getUserPassword();
	}
	
	@Override
	public void ok() {}
	
	private void addListenerOnButton(){

		btnLogin = (Button)findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
	}
	private void openActivity(Class<?> actv){
 		
		Intent i = new Intent(getApplicationContext(), actv);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
	}

	@Override
	public void onBackPressed() 
	{
	    // Starts MainActivity and finishes this one, because MainActivity finished itself when it
	    // opened the login screen.
	    Intent i = new Intent(getApplicationContext(), MainActivity.class);
	    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(i);
	    finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				// Up behaves like back; the method returns true for every item, so no menu
				// selection reaches the superclass.
				onBackPressed();
		break;
		}
		
		return true;
	}
	
	private boolean verifyInput(){
		boolean ret = true;
		
		// A user name that fails isValidNoIC and an empty password get the same single toast.
		if(!CommonUtil.isValidNoIC(userName.getText().toString()) || !CommonUtil.hasContent(password)){
			String msg = this.getResources().getString(R.string.text_input_login);
			CommonUtil.toastMessage(getApplicationContext(), msg);
			ret = false;
		}
		
		return ret;
	}
	
	@Override
	public void onClick(View view) {
		if(verifyInput()){
			String username = userName.getText().toString();
			String pass = password.getText().toString();
		
			UserDbHelper db = new UserDbHelper(this);
			// UserDbHelper receives this activity; the login result comes back through
			// handlerCallBack.
			db.login(username, pass);	
		}
	}
	
	//Response callback
	public void handlerCallBack(String errMsg){
		if("".equals(errMsg)){
			// Runs before finish(), while the EditTexts still hold the values that were sent.
			saveUserPassword();
			
			Intent i = new Intent(getApplicationContext(), ModuleActivity.class);
			startActivity(i);
			finish();
		}else{
			//BEGIN: ENET
			ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
			String orgMsg = errMsg;
			String msg = cd.handleConnectionError(orgMsg);
			if(!msg.isEmpty()){
				orgMsg = msg;
			}
			//END: ENET
			CommonUtil.messageBoxOrg(this, orgMsg, this, false);
			
		}
	}
	
	private void saveUserPassword(){
		SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREF, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		String userid = userName.getText().toString();
		String pwd = password.getText().toString();
		editor.putString(USER_ID, userid);
		
		// The user id is always stored. The password is stored only when the box is ticked;
		// otherwise any earlier saved password is removed.
		if(remenberMe.isChecked()){
			editor.putString(USER_PWD, pwd);
			editor.putBoolean(USER_REMEMBER, true);
		}else{
			editor.remove(USER_PWD);
			editor.putBoolean(USER_REMEMBER, false);
		}
		// commit() writes synchronously, so the values are on disk before ModuleActivity starts.
		editor.commit();
	}
	
	private void getUserPassword(){
		SharedPreferences sharedPreferences = getSharedPreferences(SHARED_PREF, MODE_PRIVATE);
		boolean remember = sharedPreferences.getBoolean(USER_REMEMBER, false);
		// Fields are filled only when the remember flag is true. A user id saved without that flag
		// is not restored.
		if(remember){
			userName.setText(sharedPreferences.getString(USER_ID, ""));
			password.setText(sharedPreferences.getString(USER_PWD, ""));
			remenberMe.setChecked(true);
		}else{
			remenberMe.setChecked(false);
		}
	}
}
