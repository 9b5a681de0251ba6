/*
 * Hosts the profile screens: a navigation drawer whose entries map one-to-one onto the pages of a
 * ViewPager, with a header showing the stored user's name and email. Drawer taps, page swipes and
 * back presses all go through selectItem, so the drawer highlight, action bar title and current
 * page stay in step. The options menu refreshes the current page's fragment, or hands the stored
 * user to a companion app, offering its store listing when that app is missing. It also shows a
 * shared progress dialog for callers, and sends a one-time install event through the analytics
 * plugin.
 */
package my.gov.obnovik.eghrmis.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.LinkedList;

import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.MenuListAdapter;
import my.gov.obnovik.eghrmis.profile.helper.UniversalAnalyticsPlugin;
import my.gov.obnovik.eghrmis.profile.helper.ViewPagerAdapter;
import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;

public class ModuleActivity extends SherlockFragmentActivity {
	
	/**
	 * Name of the preferences file that holds the FIRSTRUN flag, read by isFirstRun and written by
	 * setFirstRun.
	 */
	static final String SHARED_PREF_GA = "EGHRMIS_MOBILE_PREF_GOOGLE_ANALYTICS";
	static final String USER_API_KEY = "apiKey";
	
	ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    /**
     * A drawer list position, not a page index: position 0 is the header added in onCreate, so
     * menu entry n sits at list position n, uses title[n - 1] and shows pager page n - 1.
     */
    private int mPosition = 1;
    String[] title;
    String[] subtitle;
    int[] icon;
    private CharSequence mTitle;
    /**
     * Holds the activity's own title captured in onCreate; the drawer shows it while open.
     */
    private CharSequence mDrawerTitle;
    MenuListAdapter mMenuAdapter;
    private ViewPager viewPager;
    private ProgressDialog progressDialog;
    
	private DatabaseHelper db;
	private User user;
	
	private UniversalAnalyticsPlugin ga;
	
	/**
	 * Page indexes in the order they were selected, seeded with page 0 and appended on every
	 * onPageSelected; reset to just page 0 when back is pressed on the first page.
	 */
	private LinkedList<Integer> pagerHistory;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module);
		
		db = new DatabaseHelper(this);
		
		// Read once here to fill the drawer header; openMyeGL and openMyCuti read it again before
		// handing it on.
		user = db.getUser();
		
		mTitle = mDrawerTitle = getTitle();
        
		// Items into the drawer
        title = new String[] {"MyHRMIS Profil","Data Peribadi", "Pendidikan", "Keluarga", "Anugerah",
        		"Sejarah Perkhidmatan", "Profil Perkhidmatan", "Kursus"};

        // Must stay the same length and order as title and as the pager's pages, since one index
        // addresses all three.
        icon = new int[] {R.drawable.home, R.drawable.data_peribadi, R.drawable.pendidikan, R.drawable.keluarga, R.drawable.anugerah,
        		R.drawable.service_history, R.drawable.service_profile, R.drawable.kursus};
        
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.listview_drawer);
        
        LayoutInflater inflater = getLayoutInflater();
        
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.leftnav_header, mDrawerList, false);
        
        TextView hUserName = (TextView)header.findViewById(R.id.tvHeaderUserName);
        TextView hUserEmail = (TextView)header.findViewById(R.id.tvHeaderUserEmail);
        
        hUserName.setText(user.getName());
        hUserEmail.setText(user.getEmail());
        
        // Added before setAdapter, which older platform versions require for header views;
        // isSelectable false keeps header taps from reaching DrawerItemClickListener.
        mDrawerList.addHeaderView(header, null, false);
        
        // Set the adapter for the list view
        mMenuAdapter = new MenuListAdapter(this, title, icon);
    
        mDrawerList.setAdapter(mMenuAdapter);
        
        // Set the list's click listener
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        
        // Enabling Home button
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.icon_menu, //nav menu toggle icon
                R.string.drawer_open, // nav drawer open - description for accessibility
                R.string.drawer_close // nav drawer close - description for accessibility
        ) {
            public void onDrawerClosed(View view) {
            	// Restores the current entry's title; the minus one skips the header row.
            	setTitle(title[mPosition - 1]);
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
            	getSupportActionBar().setTitle(mDrawerTitle);
                super.onDrawerOpened(drawerView);
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        
        
        viewPager = (ViewPager) findViewById(R.id.content_frame);
        viewPager.setOnPageChangeListener(onPageChangeListener);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        
        pagerHistory = new LinkedList<Integer>();
        // Page 0 is recorded up front because the pager starts there without calling
        // onPageSelected.
        pagerHistory.add(0);
        
        // On a fresh start entry 1 (page 0) is marked selected; isPage is false because the pager
        // already shows page 0. On a restore this is skipped and the pager keeps its own page.
        if (savedInstanceState == null) {
        	mPosition = 1;
        	selectItem(1, false);
        }
        

        String trackerId = getResources().getString(R.string.ga_tracker_id);
        
        ga = new UniversalAnalyticsPlugin(this);
        
		ga.startTracker(trackerId);
        
		ga.trackView("MyHRMIS Profil");
        
		// trigger first time app usage
		if (! isFirstRun()){
			ga.trackEvent("Tindakan Pengguna", "Install MyHRMIS Profil", "Buka kali pertama", 0L);
			setFirstRun();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	           	if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
    				mDrawerLayout.closeDrawer(mDrawerList);
    			} else {
    				mDrawerLayout.openDrawer(mDrawerList);
    			}
	            break;
	        case R.id.action_refresh:
				refreshFragmentData();
				break;
	        case R.id.action_myhrmis_cuti:
				openMyCuti();
				break;
	        case R.id.action_myhrmis_egl:
	        	openMyeGL();
				break;
	        case R.id.action_about:
				openActivity(AboutActivity.class);
				break;
	        case R.id.action_logout:
				// Logging out only finishes this activity.
				ModuleActivity.this.finish();
				break;
	        default:
	            break;
	    }
	    // Every case, handled or not, returns the superclass result.
	    return super.onOptionsItemSelected(item);
	}
	
	private void refreshFragmentData(){
		
		// Gets the fragment on screen from the adapter and forces a reload. For example, on page 3
		// the item is cast to FragmentFamily and getData(true) runs; page 0 reloads the photo
		// instead. Each cast assumes the adapter orders its pages as the title array does.
		int position = viewPager.getCurrentItem();
		
		switch (position) {
		case 0:
			FragmentMain fragment0 = (FragmentMain) viewPager.getAdapter().instantiateItem(viewPager, position);
			fragment0.getPhoto(true);
			break;
		case 1:
			FragmentPersonal fragment1 = (FragmentPersonal) viewPager.getAdapter().instantiateItem(viewPager, position);
			fragment1.getData(true);
			break;
		case 2:
			FragmentEducation fragment2 = (FragmentEducation) viewPager.getAdapter().instantiateItem(viewPager, position);
			fragment2.getData(true);
			break;
		case 3:
			FragmentFamily fragment3 = (FragmentFamily) viewPager.getAdapter().instantiateItem(viewPager, position);
			fragment3.getData(true);
			break;
		case 4:
			FragmentAward fragment4 = (FragmentAward) viewPager.getAdapter().instantiateItem(viewPager, position);
			fragment4.getData(true);
			break;
		case 5:
			FragmentServiceHistory fragment5 = (FragmentServiceHistory) viewPager.getAdapter().instantiateItem(viewPager, position);
			fragment5.getData(true);
			break;
		case 6:
			FragmentServiceProfile fragment6 = (FragmentServiceProfile) viewPager.getAdapter().instantiateItem(viewPager, position);
			fragment6.getData(true);
			break;
		case 7:
			FragmentTraining fragment7 = (FragmentTraining) viewPager.getAdapter().instantiateItem(viewPager, position);
			fragment7.getData(true);
			break;
		default:
			break;
		}
		
	}
	
	private void openActivity(Class<?> actv){
		
		Intent i = new Intent(getApplicationContext(), actv);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		
	}
	
	// The click listener for ListView in the navigation drawer
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// position counts the header, so the first menu entry arrives as 1.
        	mPosition = position;
            selectItem(position, true);
        }
    }
    
    /**
     * Central sync point. Tapping "Keluarga" at list position 4 calls setCurrentItem(3), which
     * fires onPageSelected(3); that calls selectItem(4, false), so the pager is not moved a second
     * time, and the title becomes title[3].
     */
    private void selectItem(int position, boolean isPage) {
    	mPosition = position;
        if (isPage)	{
        	viewPager.setCurrentItem(position - 1);
        }
        // update selected item and title, then close the drawer
        mDrawerList.setItemChecked(position, true);
        
        mMenuAdapter.setItemSelected(position);
        
        setTitle(title[position - 1]);
        
        // Closes the drawer even when it is already closed, as on swipes and at startup.
        mDrawerLayout.closeDrawer(mDrawerList);
    }
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Run after the restore so the toggle icon matches whether the drawer was left open.
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Pass any configuration change to the drawer toggle
	    mDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// All title changes, including those from selectItem and the drawer callbacks, go through
		// here to the Sherlock action bar and are recorded in mTitle.
		mTitle = title;
        getSupportActionBar().setTitle(mTitle);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getSupportMenuInflater().inflate(R.menu.setting_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Hides the leave app entry when the installed version is below 5; openMyCuti does nothing
		// in that case too.
		if (CommonUtil.getHRMISCutiVersion(getApplicationContext()) < 5)
			menu.findItem(R.id.action_myhrmis_cuti).setVisible(false);
		
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {

		// On page 0 with the drawer closed, the user must confirm before the activity finishes,
		// and the history is cut back to page 0. If the drawer is open, back only closes it.
		if (viewPager.getCurrentItem() == 0 && ! mDrawerLayout.isDrawerOpen(mDrawerList)){
			String m = getResources().getString(R.string.text_ctx_menu_logout_confirm);
			messageBoxOkCancel(m);
			pagerHistory = new LinkedList<Integer>();
			pagerHistory.add(0);
		}else if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.closeDrawer(mDrawerList);
		}else if (pagerHistory.pollLast() != null)
			viewPager.setCurrentItem(pagerHistory.pollLast());

	}

	/**
	 * Not cancelable, so only the buttons dismiss it: OK finishes the activity and Batal just
	 * closes the dialog.
	 */
	private void messageBoxOkCancel(String text){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("MyHRMIS Profil");
		alertDialogBuilder
		.setMessage(text)
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				ModuleActivity.this.finish();
			}
		})

		.setNegativeButton("Batal",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	public void showLoadingProgressDialog(String msg) {
        showProgressDialog(msg);
    }

    public void showProgressDialog(CharSequence message) {
        // Created once and reused for every call; only the message changes between shows.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing if no dialog was ever shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
    private void openMyeGL() {
    	
	  String packageName = "my.gov.obnovik.eghrmis.egl";
	  // A null intent means the package has no launchable activity here, which leads to the
	  // install offer.
	  Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
		
	  if (intent != null) {
		  
		  	// Re-read so the current stored user is passed on under the MyHRMIS_User extra, the
		  	// key SplashScreenActivity reads; this activity finishes once the other app starts.
		  	user = db.getUser();
		  	
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.putExtra("MyHRMIS_User", user.userToString());
		    
		    startActivity(intent);
		    finish();
			
		} else {
			
			String message = "Install Applikasi MyHRMIS eGL?";
			messageBoxOkCancel(message, packageName);
		}
		
  }
    
    private void openMyCuti() {
	    
	  	String pkgName = "my.gov.obnovik.eghrmis.mobile";
	  	
	  	// Below version 5 nothing happens, matching the hidden menu item.
	  	if (CommonUtil.getHRMISCutiVersion(getApplicationContext()) >= 5) {
		
	  		Intent intent = getPackageManager().getLaunchIntentForPackage(pkgName);
	  		
			if (intent != null) {
			  
				user = db.getUser();
				
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.putExtra("MyHRMIS_User", user.userToString());
			    startActivity(intent);
			    finish();
			} else {
	
				String message = "Install Applikasi MyHRMIS Cuti?";
				messageBoxOkCancel(message, pkgName);
				
			}
	  	}
		
}
    
    private boolean isFirstRun(){
    	
    	SharedPreferences ga_pref = getSharedPreferences(SHARED_PREF_GA, MODE_PRIVATE);
		
    	// Returns false until setFirstRun has stored true.
    	return ga_pref.getBoolean("FIRSTRUN", false);
    }
    
    private void setFirstRun(){
    	
    	SharedPreferences ga_pref = getSharedPreferences(SHARED_PREF_GA, MODE_PRIVATE);
    	SharedPreferences.Editor editor = ga_pref.edit();
		editor.putBoolean("FIRSTRUN",true);
		// commit writes synchronously, so the flag is saved before onCreate carries on.
		editor.commit();
    }
    
    public void installPackage(String pkgName) {
        
    	Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A market: URI opens the store listing for the package.
        intent.setData(Uri.parse("market://details?id=" + pkgName));
        startActivity(intent);

    }
    
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener  = new ViewPager.SimpleOnPageChangeListener(){

		@Override
		public void onPageSelected(int position) {

			 super.onPageSelected(position);
			 
			 pagerHistory.add(position);
			 
			 // Page index to list position is plus one for the header; isPage false stops
			 // selectItem from moving the pager again.
			 selectItem(position + 1, false);
		}
    	
    };
    
    /**
     * Unlike the one-argument version, OK here opens the store listing for packageName instead of
     * finishing the activity.
     */
    public void messageBoxOkCancel( String text, final String packageName){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("MyHRMIS Profil");
		alertDialogBuilder
		.setMessage(text)
		.setCancelable(false)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				installPackage(packageName);
			}
		})

		.setNegativeButton("Batal",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

    }
    
}
