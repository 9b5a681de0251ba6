/*
 * Shows the stored user's education records as a list with a section header row, then one row per
 * record or a single no-record row. onCreateView inflates the layout, attaches an empty adapter
 * and asks EducationDbHelper for the records of the user id taken from DatabaseHelper, handing it
 * this fragment. educationHandlerCallBack accepts the resulting list or an error message. On
 * success it stores the list and initDataEducation appends the labelled rows; otherwise it opens a
 * message box.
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

import my.gov.obnovik.eghrmis.profile.entity.Education;
import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.ConnectionDetector;
import my.gov.obnovik.eghrmis.profile.helper.EducationListAdapter;
import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.EducationDbHelper;

public class FragmentEducation extends SherlockFragment {

	private View rootView;
	private EducationListAdapter mAdapter;
	private DatabaseHelper db;
	private User user;
	private EducationDbHelper eduDb;
	private List<Education> mEducations;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_education, container, false);
		initEducationListView();
		getData(false);
		return rootView;
	}

	/**
	 * refresh goes straight to EducationDbHelper. When it is true, the adapter is swapped for a
	 * new empty one before the request, since initDataEducation appends to whatever adapter is
	 * current and would otherwise add a second header plus duplicate rows.
	 */
	public void getData(boolean refresh) {
		if (refresh) {
			mAdapter = new EducationListAdapter(getActivity()
					.getApplicationContext());
			ListView educationList = (ListView) rootView
					.findViewById(R.id.lvEducation);
			educationList.setAdapter(mAdapter);
		}
		db = new DatabaseHelper(getActivity());
		user = db.getUser();
		eduDb = new EducationDbHelper(getSherlockActivity(),
				FragmentEducation.this);
		eduDb.getData(user.getId(), refresh);
	}

	/**
	 * Init education list view
	 */
	public void initEducationListView() {
		// Runs before the first data request so the list already has an adapter for
		// initDataEducation to fill.
		mAdapter = new EducationListAdapter(getActivity()
				.getApplicationContext());
		ListView educationList = (ListView) rootView
				.findViewById(R.id.lvEducation);
		educationList.setAdapter(mAdapter);
	}

	/**
	 * Init education data
	 */
	public void initDataEducation() {
		// get text
		Resources res = getResources();
		String txtEducationHeader = res
				.getString(R.string.text_lveducation_header);
		String txtLevel = res.getString(R.string.text_education_level);
		String txtCert = res.getString(R.string.text_education_cert);
		String txtInstitution = res
				.getString(R.string.text_education_institution);
		String txtConferment = res
				.getString(R.string.text_education_confermentdate);
		String txtNoRecord = res.getString(R.string.text_msg_no_record);

		// add header
		Education e = new Education();
		e.setEducationLevel(txtEducationHeader);
		mAdapter.addSectionHeaderItem(e);

		// For each record the four fields are copied into a fresh Education as label + " : " +
		// value, e.g. the level row reads txtLevel, " : ", then the level. The conferment date
		// goes through CommonUtil.convertDate. With no records, only the no-record text is added
		// below the header.
		if (mEducations.size() > 0) {
			for (Education edu : mEducations) {
				Education e1 = new Education();
				e1.setEducationLevel(txtLevel + " : "
						+ edu.getEducationLevel());
				e1.setCertTitle(txtCert + " : " + edu.getCertTitle());
				e1.setInstitution(txtInstitution + " : "
						+ edu.getInstitution());
				e1.setConfermentDate(txtConferment + " : "
						+ CommonUtil.convertDate(edu.getConfermentDate()));
				mAdapter.addItem(e1);
			}
		} else {
			Education e1 = new Education();
			e1.setEducationLevel(txtNoRecord);
			mAdapter.addItem(e1);
		}

	}

	/**
	 * Receives the education list from the task, or shows the error message.
	 */
	public void educationHandlerCallBack(String errMsg, List<Education> edu) {
		// Success is signalled only by an exact empty errMsg. Otherwise the handleConnectionError
		// text, if non-empty, replaces errMsg; an empty return leaves errMsg to be shown as is.
		if ("".equals(errMsg)) {
			mEducations = edu;
			initDataEducation();
		} else {
			ConnectionDetector cd = new ConnectionDetector(getActivity()
					.getApplicationContext());
			String orgMsg = errMsg;
			String msg = cd.handleConnectionError(orgMsg);
			if (!msg.isEmpty())
				orgMsg = msg;
			CommonUtil.messageBoxOrg(getActivity(), orgMsg, getActivity(),
					false);
		}
	}
}
