/*
 * Lists a person's service history under one header row. onCreateView binds an empty
 * ServiceHistoryListAdapter to lvServiceHistory and calls getData. getData hands this fragment,
 * the stored user id and the refresh flag to ServiceHistoryDbHelper. serviceHandlerCallBack either
 * shows an error dialog or stores the list and calls initDataServiceHistory to append the rows.
 */
package my.gov.obnovik.eghrmis.profile;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

import my.gov.obnovik.eghrmis.profile.entity.ServiceHistory;
import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.ConnectionDetector;
import my.gov.obnovik.eghrmis.profile.helper.ServiceHistoryListAdapter;
import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.ServiceHistoryDbHelper;

public class FragmentServiceHistory extends SherlockFragment{
	
	private View rootView;
	
	private DatabaseHelper db;
	private ServiceHistoryListAdapter mAdapter;
	private List<ServiceHistory> mServiceHistorys;
	private ServiceHistoryDbHelper svcDb;
	private User user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_service_history, container, false);
	
		// initiate list view here
		initServiceHistoryListView();
		getData(false);
						
		return rootView;
	}
	
	public void getData(boolean refresh){
		// Here refresh binds a new adapter first, so reloaded rows replace the old ones rather
		// than following them.
		if (refresh) {
			// initiate adapter
			mAdapter = new ServiceHistoryListAdapter(getActivity().getApplicationContext());
			
			// initiate list view here
			ListView serviceList = (ListView)rootView.findViewById(R.id.lvServiceHistory);
			serviceList.setAdapter(mAdapter);
		}
		
		// retrieve from DatabaseHelper
		db = new DatabaseHelper(getActivity());
		user = db.getUser();
		
		// initiate svcDb
		svcDb = new ServiceHistoryDbHelper(getSherlockActivity(), this);
		
		// get data from online
		svcDb.getData(user.getId(), refresh);
	}
	
	public void initServiceHistoryListView(){
		// initialize adapter here
		mAdapter = new ServiceHistoryListAdapter(getActivity().getApplicationContext());
	
		// initate list view here
		ListView serviceList = (ListView)rootView.findViewById(R.id.lvServiceHistory);
		serviceList.setAdapter(mAdapter);
	}
	
	/**
	 * Appends a header and then one row per record. It reads mServiceHistorys, which
	 * serviceHandlerCallBack sets just before calling it.
	 */
	public void initDataServiceHistory(){
		Resources res = getResources();
		String txtServiceHistoryHeader = res.getString(R.string.text_lvservice_header), 
			   txtNoRecord = res.getString(R.string.text_msg_no_record);
		
		// 1st - header section
		ServiceHistory head = new ServiceHistory();
		head.setApTitle(txtServiceHistoryHeader);
		mAdapter.addSectionHeaderItem(head);
		
		// data here
		if (mServiceHistorys.size() > 0) {
			for (ServiceHistory svc:mServiceHistorys){
				// Each row is a new object holding only apTitle, buTitle and the effectiveDate
				// passed through convertDate; no other field of the source record is copied.
				ServiceHistory item = new ServiceHistory();
				item.setApTitle(svc.getApTitle());
				item.setBuTitle(svc.getBuTitle());
				item.setEffectiveDate(CommonUtil.convertDate(svc.getEffectiveDate()));
				mAdapter.addItem(item);
			}
		} else {
			// An empty list still yields one row, carrying the no-record text in apTitle, so the
			// header never stands alone.
			ServiceHistory item = new ServiceHistory();
			item.setApTitle(txtNoRecord);
			mAdapter.addItem(item);
		}
	}
	
	public void serviceHandlerCallBack(String errMsg, List<ServiceHistory> data) {
		// Only the exact empty string counts as success. Otherwise the message is swapped for
		// handleConnectionError's text when that text is non-empty.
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
			mServiceHistorys = data;
			
			// initDataServiceHistory
			initDataServiceHistory();
		}
	}

}
