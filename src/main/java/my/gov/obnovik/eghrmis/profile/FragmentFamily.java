/*
 * Shows the stored user's family members as a list with a section header row, then one row per
 * member or a single no-record row. onCreateView inflates the layout, attaches an empty adapter
 * and asks FamilyDbHelper, which is handed this fragment, for the members of the user id read from
 * DatabaseHelper. familyHandlerCallBack takes the member list or an error message. It either
 * stores the list and builds the rows through initDataFamily, or shows a message box.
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

import my.gov.obnovik.eghrmis.profile.entity.Family;
import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.ConnectionDetector;
import my.gov.obnovik.eghrmis.profile.helper.FamilyListAdapter;
import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.FamilyDbHelper;

public class FragmentFamily extends SherlockFragment {

	private View rootView;
	private FamilyListAdapter mAdapter;
	private DatabaseHelper db;
	private User user;
	private FamilyDbHelper fmyDb;
	private List<Family> mFamilies;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_family, container, false);
		initFamilyListView();
		getData(false);
		return rootView;
	}

	/**
	 * refresh is forwarded to FamilyDbHelper. A true value first installs a fresh empty adapter,
	 * because initDataFamily only appends rows and would otherwise add another header and repeat
	 * every member.
	 */
	public void getData(boolean refresh) {
		if (refresh) {
			mAdapter = new FamilyListAdapter(getActivity()
					.getApplicationContext());
			ListView familyList = (ListView) rootView
					.findViewById(R.id.lvFamily);
			familyList.setAdapter(mAdapter);
		}
		db = new DatabaseHelper(getActivity());
		user = db.getUser();
		fmyDb = new FamilyDbHelper(getSherlockActivity(), FragmentFamily.this);
		fmyDb.getData(user.getId(), refresh);
	}

	/**
	 * Init family list view
	 */
	public void initFamilyListView() {
		// The adapter must exist before any data arrives, since initDataFamily adds rows to
		// mAdapter without checking it.
		mAdapter = new FamilyListAdapter(getActivity().getApplicationContext());
		ListView familyList = (ListView) rootView.findViewById(R.id.lvFamily);
		familyList.setAdapter(mAdapter);
	}

	/**
	 * Init family data
	 */
	public void initDataFamily() {
		// get text
		Resources res = getResources();
		String txtFamilyHeader = res.getString(R.string.text_lvfamily_header);
		String txtRelation = res.getString(R.string.text_family_relation);
		String txtName = res.getString(R.string.text_family_name);
		String txtIcno = res.getString(R.string.text_family_icno);
		String txtAge = res.getString(R.string.text_family_age);
		String txtWorkStatus = res.getString(R.string.text_family_workstatus);
		String txtDisabilityStatus = res
				.getString(R.string.text_family_disabilitystatus);
		String txtNoRecord = res.getString(R.string.text_msg_no_record);

		// add header
		Family e = new Family();
		e.setRelation(txtFamilyHeader);
		mAdapter.addSectionHeaderItem(e);

		// Every member yields one row of six labelled values in the form label + " : " + value.
		// Age is joined in through string concatenation, whatever its type. An empty list gives a
		// single row carrying the no-record text under the header.
		if (mFamilies.size() > 0) {
			for (Family fmy : mFamilies) {
				Family e1 = new Family();
				e1.setRelation(txtRelation + " : " + fmy.getRelation());
				e1.setName(txtName + " : " + fmy.getName());
				e1.setIcno(txtIcno + " : " + fmy.getIcno());
				e1.setAge(txtAge + " : " + fmy.getAge());
				e1.setWorkStatus(txtWorkStatus + " : " + fmy.getWorkStatus());
				e1.setDisabilityStatus(txtDisabilityStatus + " : "
						+ fmy.getDisabilityStatus());
				mAdapter.addItem(e1);
			}
		} else {
			Family e1 = new Family();
			e1.setRelation(txtNoRecord);
			mAdapter.addItem(e1);
		}

	}

	/**
	 * Receives the family list from the task, or shows the error message.
	 */
	public void familyHandlerCallBack(String errMsg, List<Family> fmy) {
		// Success means errMsg is exactly "". For any other value the non-empty result of
		// handleConnectionError takes its place; an empty result keeps errMsg, and the message box
		// then shows it.
		if ("".equals(errMsg)) {
			mFamilies = fmy;
			initDataFamily();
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
