/*
 * Lists a person's service profile items and opens a detail dialog for a tapped item. onCreateView
 * binds an empty ServiceProfileListAdapter, then getData asks ServiceProfileDbHelper for the main
 * list with flag 1 and an empty title. Tapping a row requests again with flag 0 and that row's
 * title. serviceHandlerCallBack routes on the same number: 1 builds the list, and any other value
 * opens a dialog.
 */
package my.gov.obnovik.eghrmis.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.List;

import my.gov.obnovik.eghrmis.profile.entity.ServiceProfile;
import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.ConnectionDetector;
import my.gov.obnovik.eghrmis.profile.helper.DialogServiceProfileListAdapter;
import my.gov.obnovik.eghrmis.profile.helper.ServiceProfileListAdapter;
import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.ServiceProfileDbHelper;

public class FragmentServiceProfile extends SherlockFragment{
	
	private View rootView;
	private DatabaseHelper db;
	private ServiceProfileListAdapter mAdapter;
	private String dialogTitle;
	private Context appContext;
	private List<ServiceProfile> mServiceProfiles;
	private ServiceProfileDbHelper spDb;
	/**
	 * The fragment and activity are kept in fields so the anonymous click listener can pass them
	 * to a new helper; inside that listener, this refers to the listener, not the fragment.
	 */
	private SherlockFragment appSherlockFragment;
	private SherlockFragmentActivity appSherlockActivity;
	private User user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_service_profile, container, false);
		
		appContext = getActivity();
		appSherlockFragment = this;
		appSherlockActivity = getSherlockActivity();
		
		// initiate list view here
		initServiceProfileListView();
		getData(false);
						
		return rootView;
	}
	
	public void getData(boolean refresh){
		if (refresh) {
			// initiate adapter
			mAdapter = new ServiceProfileListAdapter(getActivity().getApplicationContext());
			
			// initiate list view here
			ListView serviceList = (ListView)rootView.findViewById(R.id.lvServiceProfile);
			serviceList.setAdapter(mAdapter);
		}
		
		// retrieve from DatabaseHelper
		db = new DatabaseHelper(getActivity());
		// The click listener reads user later. getData runs right after the listener is attached
		// in onCreateView, so user is set before any tap is handled.
		user = db.getUser();
		
		// initiate spDb
		spDb = new ServiceProfileDbHelper(getSherlockActivity(), this);
		
		// get data from online
		spDb.getData(user.getId(), 1, "", refresh);
	}
	
	public void initServiceProfileListView(){
		// initialize adapter here
		mAdapter = new ServiceProfileListAdapter(getActivity().getApplicationContext());
		
		// initate list view here
		ListView serviceList = (ListView)rootView.findViewById(R.id.lvServiceProfile);
		serviceList.setAdapter(mAdapter);
        serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	// start dialog service profile list in here
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			TextView tvTitle = (TextView)view.findViewById(R.id.tvSpTitle);
    			
    			// The dialog title is the text shown in the tapped row's tvSpTitle view, and the
    			// same text is sent with flag 0 as the lookup key.
    			dialogTitle = tvTitle.getText().toString();
    			
                ServiceProfileDbHelper spDbHelper = new ServiceProfileDbHelper(appSherlockActivity, appSherlockFragment);
                spDbHelper.getData(user.getId(), 0, dialogTitle, false);
                
            }
        });
	}
	
	public void initDataServiceProfile(){
		Resources res = getResources();
		String txtServiceProfileHeader = res.getString(R.string.text_lvservice_profile_header),
			   txtNoRecord = res.getString(R.string.text_msg_no_record);
		
		// 1st - header section
		ServiceProfile head = new ServiceProfile();
		head.setServiceItem(txtServiceProfileHeader);
		mAdapter.addSectionHeaderItem(head);
		
		if (mServiceProfiles.size() > 0) {
			// data here
			int count = 1;
			// Rows are numbered from 1 in list order, so three records get 1, 2 and 3; the header
			// row gets no number.
			for(ServiceProfile sp:mServiceProfiles){
				ServiceProfile item = new ServiceProfile();
				item.setServiceItem(sp.getServiceItem());
				
				// retirement date value is shown as a formatted date
				if ("Tarikh Bersara".equals(sp.getServiceItem())) {
					// Only the item named "Tarikh Bersara" has its value date-converted, and for
					// it an empty value is not replaced.
					item.setServiceValue(CommonUtil.convertDate(sp.getServiceValue()));
				} else {
					// Other items with an empty value show "Tiada Maklumat"; a null value is not
					// equal to "" and is copied unchanged.
					if (!"".equals(sp.getServiceValue())) {
						item.setServiceValue(sp.getServiceValue());
					} else {
						item.setServiceValue("Tiada Maklumat");
					}
					
				}
				
				// Each row's date is converted and prefixed with "Tarikh Kuatkuasa: ", so the
				// stored serviceDate is display text, not a raw date.
				String tar = "Tarikh Kuatkuasa: " + CommonUtil.convertDate(sp.getServiceDate());
				
				item.setServiceDate(tar);
				item.setNumber(count);
				count++;
				
				mAdapter.addItem(item);
			}
		} else {
			ServiceProfile item = new ServiceProfile();
			item.setServiceItem(txtNoRecord);
			mAdapter.addItem(item);
		}
	}
	
	public void serviceHandlerCallBack(String errMsg, List<ServiceProfile> data,int currentData) {
		if (!"".equals(errMsg))
		{
			// something wrong
			ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
			String orgMsg = errMsg, msg;
			msg = cd.handleConnectionError(orgMsg);
			if (!msg.isEmpty()){
				orgMsg = msg;
			}
			CommonUtil.messageBoxOrg(getActivity(),orgMsg,getActivity(),false);
		} else {
			// Both branches store data in mServiceProfiles, so after a dialog load it holds the
			// dialog's records rather than the main list's.
			mServiceProfiles = data;
			
			// initServiceProfile
			if (currentData == 1) {
				// initServiceProfile
				initDataServiceProfile();
			} else {
				// initServiceProfileDialog
				callDialogServiceProfile(data);
			}
			
			
		}
	}
	
	/**
	 * Builds a new Dialog from appContext on each call. The title view is made multi-line before
	 * setTitle so a long item name wraps, and the records are shown through a
	 * DialogServiceProfileListAdapter on lvDialogServiceProfile.
	 */
	private void callDialogServiceProfile(List<ServiceProfile> data) {
		Dialog dialog = new Dialog(appContext);
		dialog.setContentView(R.layout.dialog_service_profile);
		// Enabling multiline title
		TextView tvDialogTitle = (TextView)dialog.findViewById(android.R.id.title);
		tvDialogTitle.setSingleLine(false);
		dialog.setTitle(dialogTitle);
		ListView dialogServiceList = (ListView)dialog.findViewById(R.id.lvDialogServiceProfile);
		DialogServiceProfileListAdapter dialogAdapter = new DialogServiceProfileListAdapter(appContext, R.id.lvDialogServiceProfile, data);
		dialogServiceList.setAdapter(dialogAdapter);
		dialog.show();		
	}

}
