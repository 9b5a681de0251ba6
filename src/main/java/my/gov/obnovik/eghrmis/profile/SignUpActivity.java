/*
 * Registers a new user: the ID card number, password and phone number are checked through
 * CommonUtil, and if all pass they go to UserDbHelper.register. handlerCallBack takes an error
 * string: an empty string shows a confirmation whose OK opens ModuleActivity. Anything else shows
 * an error dialog, using ConnectionDetector's text when it has one. Back and the action bar arrow
 * both return to MainActivity, and destroying the activity cancels the registration through the
 * helper.
 */
package my.gov.obnovik.eghrmis.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import my.gov.obnovik.eghrmis.profile.helper.AbstractAsyncActivity;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.ConnectionDetector;
import my.gov.obnovik.eghrmis.profile.helper.db.UserDbHelper;

/**
 * Activity for User Register
 */
public class SignUpActivity extends AbstractAsyncActivity implements
		View.OnClickListener {
	
	private EditText userName;
	private EditText password;
	private EditText telephone;
	private Button btnSignIn;
	private UserDbHelper db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		
		initVar();
		addListenerOnButton();
	}

	private void initVar() {
		
		// Uses the platform action bar; the arrow is handled as android.R.id.home in
		// onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		userName = (EditText)findViewById(R.id.etIc);
		password = (EditText)findViewById(R.id.etPass);
		telephone = (EditText)findViewById(R.id.etPhone);
		
		db = new UserDbHelper(this);
	}
	
	private void addListenerOnButton() {
		btnSignIn = (Button) findViewById(R.id.btnSingIn);
		btnSignIn.setOnClickListener(this);
	}
	
	private boolean verifyInput(){
		
		boolean ret = true;
		
		// Any single invalid field gives the same one toast and a false result, so nothing is
		// registered.
		if (!CommonUtil.isValidNoIC(userName.getText().toString()) || !CommonUtil.hasContent(password) || !CommonUtil.isValidPhoneNumber(telephone.getText().toString())){
			String msg = getResources().getString(R.string.text_input_register);
			CommonUtil.toastMessage(getApplicationContext(), msg);
			ret = false;
		}
		
		return ret;
		
	}
	
	@Override
	public void onBackPressed() {
		// Starts MainActivity afresh and finishes this screen instead of returning to whatever was
		// below it.
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// handle back arrow click here
		switch (item.getItemId()) {
		// The arrow takes the same route as the back key; true is returned for every item.
		case android.R.id.home:
			onBackPressed();
		}
		return true;
	}
	
	@Override
	public void onClick(View view) {

		if (verifyInput()){
			String username = userName.getText().toString();
			String pass = password.getText().toString();
			String phone = telephone.getText().toString();
			
			db.register(username, pass, phone);
		}
	}
	
	public void handlerCallBack(String errMsg){
		
		// An empty errMsg is success. Otherwise ConnectionDetector may supply its own message for
		// the error, used only when non-empty; else the raw errMsg is shown.
		if("".equals(errMsg)){
			String msg = getResources().getString(R.string.text_msg_register);
			messageBox(this, msg, this);
		}else{
			ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
			String orgMsg = errMsg;
			String msg = cd.handleConnectionError(orgMsg);
			if (!msg.isEmpty()) orgMsg = msg;
			CommonUtil.messageBoxOrg(this, orgMsg, this, false);
		}
	}
	
	public void messageCallBack(){
		Intent i = new Intent(getApplicationContext(), ModuleActivity.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * OK is the only way out, since the dialog cannot be cancelled, and it always leads to
	 * messageCallBack.
	 */
	public void messageBox(Context context, String text, final Activity actv){
	  	
	  	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle("HRMIS Mobile");
			alertDialogBuilder
			.setMessage(text)
			.setCancelable(false)
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					messageCallBack();
				}
			});
	  	
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the registration through the helper when the screen is destroyed.
		db.cancelRegister();
	}

	@Override
	public void ok() {
		
	}
}
