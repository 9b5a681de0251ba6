/*
 * Shows the signed-in user's training records for the year picked in a spinner. Picking a year
 * gives the list a new empty adapter and asks TrainingDbHelper for that user's records. The helper
 * holds this fragment and answers through trainingHandlerCallBack. On success that callback stores
 * the list in mTraining, builds another empty adapter and fills it: a header, one row per record
 * or a single no-record row, a footer and, when records exist, a summary of total days. mAdapter
 * and rootView are shared state, so onCreateView must have run before any load or callback.
 */
package my.gov.obnovik.eghrmis.profile;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

import my.gov.obnovik.eghrmis.profile.entity.Training;
import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.ConnectionDetector;
import my.gov.obnovik.eghrmis.profile.helper.TrainingListAdapter;
import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.TrainingDbHelper;

public class FragmentTraining extends SherlockFragment {

	private TrainingListAdapter mAdapter;
	private View rootView;
	private List<Training> mTraining;
	private TrainingDbHelper tDb;
	private DatabaseHelper db;
	private User user;
	private Spinner spYear;
	
	public FragmentTraining(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_training, container, false);
		
		List<String> arrYear = CommonUtil.getYearArray();
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(rootView.getContext(), android.R.layout.simple_spinner_item, arrYear);  
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spYear = (Spinner)rootView.findViewById(R.id.spinYear);
		spYear.setAdapter(dataAdapter);
		// Each selection first puts an empty adapter on the list, so rows from the previous year
		// vanish before the new load starts.
		spYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				initTrainingListView();
				getData(false);
		    }
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		// Selects the first year in CommonUtil.getYearArray(); an empty array would make get(0)
		// throw here.
		spYear.setSelection(dataAdapter.getPosition(arrYear.get(0)));
		
		return rootView;
	}
	
	/**
	 * With refresh true the list gets a new adapter, as initTrainingListView does, before the
	 * reload. The user is read again from the local database on every call, and the selected year
	 * is passed to the helper as its display string.
	 */
	public void getData(boolean refresh){
		if(refresh){
			mAdapter = new TrainingListAdapter(getActivity().getApplicationContext());
			ListView trainingList = (ListView)rootView.findViewById(R.id.lvTraining);
			trainingList.setAdapter(mAdapter);	
		}
		db = new DatabaseHelper(getActivity());
		user = db.getUser();
		tDb = new TrainingDbHelper(getSherlockActivity(), this);
		tDb.getData(user.getId(), spYear.getSelectedItem().toString(), refresh);
	}
	
	public void initTrainingListView(){
		mAdapter = new TrainingListAdapter(getActivity().getApplicationContext());
		ListView trainingList = (ListView)rootView.findViewById(R.id.lvTraining);
		trainingList.setAdapter(mAdapter);
	}
	
	/**
	 * Needs mTraining to be non-null and mAdapter to be set. Each display row is a new Training
	 * whose fields hold "label : value" text, not the raw values.
	 */
	public void initDataTraining(){
		Resources res 				= getResources();
		String txtTrainingHeader 	= res.getString(R.string.text_lvtraining_header);
		String txtTrainingName 		= res.getString(R.string.text_training_name);
		String txtTrainingProvider 	= res.getString(R.string.text_training_provider);
		String txtStartDate 		= res.getString(R.string.text_training_startdate);
		String txtEndDate 			= res.getString(R.string.text_training_enddate);
		String txtNumOfDays 		= res.getString(R.string.text_training_numofdays);
		String txtNoRecord 			= res.getString(R.string.text_msg_no_record);
		String txtTrainingFooter	= res.getString(R.string.text_lvtraining_note);
		String txtTrainingSummary	= res.getString(R.string.text_lvtraining_summary);
		Integer sumDay = 0;
		
		//Header
		Training headerItem = new Training();
		headerItem.setTrainingName(txtTrainingHeader);
		mAdapter.addSectionHeaderItem(headerItem);
		
		if(mTraining.size() > 0){
			//Item 
			for(Training train: mTraining){
				Training item = new Training();
				item.setTrainingName(txtTrainingName +" : "+train.getTrainingName());
				item.setProviderName(txtTrainingProvider +" : "+train.getProviderName());
				item.setTrainingStartDate(txtStartDate +" : "+CommonUtil.convertDate(train.getTrainingStartDate()));
				item.setTrainingEndDate(txtEndDate +" : "+CommonUtil.convertDate(train.getTrainingEndDate()));
				item.setNumberOfDays(txtNumOfDays +" : "+train.getNumberOfDays());
				mAdapter.addItem(item);
				// numberOfDays must be a decimal integer string, or parseInt throws. For example,
				// records with "3" and "2" days give sumDay 5.
				sumDay += Integer.parseInt(train.getNumberOfDays());
			}
		}else{
			//No Record 
			Training noRecordItem = new Training();
			noRecordItem.setTrainingName(txtNoRecord);
			// The placeholder row carries the literal "norecord" in its days field instead of a
			// count.
			noRecordItem.setNumberOfDays("norecord");
			mAdapter.addItem(noRecordItem);
		}
		
		//Footer
		Training footerItem = new Training();
		footerItem.setTrainingName(txtTrainingFooter);
		mAdapter.addSectionFooterItem(footerItem);
		
		//Summary
		if(mTraining.size() > 0){
			Training summaryItem = new Training();
			// The selected year is passed as an int and the total as a String, so the summary
			// format's placeholders must accept them in that order. With sumDay 5 the second
			// argument is "5".
			summaryItem.setTrainingName(String.format(txtTrainingSummary, Integer.parseInt(spYear.getSelectedItem().toString()), String.valueOf(sumDay)));
			mAdapter.addSectionSummaryItem(summaryItem);
		}
	}
	
	//Response callback
	public void trainingHandlerCallBack(String errMsg, List<Training> train){
		// An empty errMsg means success. The adapter is rebuilt before filling, so a repeated
		// callback never appends to old rows.
		if("".equals(errMsg)){
			this.mTraining = train;
			initTrainingListView();
			initDataTraining();
		}else{
			//BEGIN: ENET
			ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
			String orgMsg = errMsg;
			// handleConnectionError may return replacement text; when it returns empty, the
			// original errMsg is shown unchanged.
			String msg = cd.handleConnectionError(orgMsg);
			if(!msg.isEmpty()){
				orgMsg = msg;
			}
			//END: ENET
			CommonUtil.messageBoxOrg(getActivity(), orgMsg, getActivity(), false);
		}
	}
}
