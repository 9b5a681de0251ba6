/*
 * Shows a splash screen, then after a fixed delay routes to the right first screen. A user passed
 * in under the MyHRMIS_User extra replaces every stored user and sends the app straight to
 * ModuleActivity. Otherwise MainActivity opens when no login user ID is saved and the leave app is
 * not installed, and LogInActivity opens in every other case.
 */
package my.gov.obnovik.eghrmis.profile;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.AbstractAsyncActivity;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.db.UserDbHelper;

public class SplashScreenActivity extends AbstractAsyncActivity {
	
	 // Splash screen timer
    private static int SPLASH_TIME_OUT = 3000;
    
    static final String SHARED_PREF_LOGIN = "EGHRMIS_PROFILE_PREF_LOGIN";
	static final String USER_ID = "userId";
    static final String USER_PWD = "password";
    static final String USER_API_KEY = "apiKey";
	
    private String apiKey;
	private UserDbHelper db;
	private User user;
	private boolean openModuleActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		db = new UserDbHelper(this);
		
		Bundle b = getIntent().getExtras();
        
        if (b != null) {
        	
            String userStr = b.getString("MyHRMIS_User");
            
            // The null check comes second, but equals on a literal never throws. A non-empty
            // string replaces every stored user with the one parsed from it.
            if (!"".equals(userStr) && userStr != null) {
            	
            	db.deleteAllUser();
            	
            	user = new User();
    			user.userFromString(userStr);
    			
            	db.addUser(user);
            	
            	openModuleActivity = true;
			}
        }
        
        delayPage();

	}
	
	private void delayPage() {
		
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	
            	Intent i;
            	
                // Checked in order: a handed-over user wins, then the saved-login and
                // installed-app test, with LogInActivity as the fallback.
                if (openModuleActivity) {
					i = new Intent(SplashScreenActivity.this, ModuleActivity.class);
				} 
                else if (isUserPasswordSaved() == false && !CommonUtil.isMyHRMISCutiInstall(getApplicationContext())){
                	i = new Intent(SplashScreenActivity.this, MainActivity.class);
				}
                else{
                	i = new Intent(SplashScreenActivity.this, LogInActivity.class);
				}
                
                startActivity(i);
 
                finish();
            }
        }, SPLASH_TIME_OUT);
		
	}
	
	private boolean isUserPasswordSaved(){
		
		// Only the saved user ID is checked; the saved password is not read.
		SharedPreferences pref = getSharedPreferences(SHARED_PREF_LOGIN, MODE_PRIVATE);
		
		String userId = pref.getString(USER_ID, "");
		
		return !"".equals(userId);
	}

	@Override
	public void ok() {
		
	}
}
