/*
 * Shows the stored user's awards as a list with one section header row, then one row per award or
 * a single no-record row. onCreateView inflates the layout, attaches an empty adapter and asks
 * AwardDbHelper for the awards of the user id read from DatabaseHelper. The helper is given this
 * fragment. awardHandlerCallBack takes the resulting list or error message, then either builds the
 * rows from string-resource labels or shows an error dialog.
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

import my.gov.obnovik.eghrmis.profile.entity.Award;
import my.gov.obnovik.eghrmis.profile.entity.User;
import my.gov.obnovik.eghrmis.profile.helper.AwardListAdapter;
import my.gov.obnovik.eghrmis.profile.helper.CommonUtil;
import my.gov.obnovik.eghrmis.profile.helper.ConnectionDetector;
import my.gov.obnovik.eghrmis.profile.helper.db.AwardDbHelper;
import my.gov.obnovik.eghrmis.profile.helper.db.DatabaseHelper;

public class FragmentAward extends SherlockFragment {

	private View rootView;
	private AwardListAdapter mAdapter;
	private DatabaseHelper db;
	private User user;
	private AwardDbHelper awdDb;
	private List<Award> mAwards;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_award, container, false);
		initAwardListView();
		getData(false);
		return rootView;
	}

	/**
	 * The refresh flag is passed on to AwardDbHelper. With refresh true, a new empty adapter
	 * replaces the old one first, because initDataAward only appends: reusing the old adapter
	 * would stack a second header and set of rows under the first.
	 */
	public void getData(boolean refresh) {
		if (refresh) {
			mAdapter = new AwardListAdapter(getActivity()
					.getApplicationContext());
			ListView awardList = (ListView) rootView
					.findViewById(R.id.lvAward);
			awardList.setAdapter(mAdapter);
		}
		db = new DatabaseHelper(getActivity());
		user = db.getUser();
		awdDb = new AwardDbHelper(getSherlockActivity(), FragmentAward.this);
		awdDb.getData(user.getId(), refresh);
	}

	/**
	 * Init award list view
	 */
	public void initAwardListView() {
		mAdapter = new AwardListAdapter(getActivity().getApplicationContext());
		ListView awardList = (ListView) rootView.findViewById(R.id.lvAward);
		awardList.setAdapter(mAdapter);
	}

	/**
	 * Init award data
	 */
	public void initDataAward() {
		// get text
		Resources res = getResources();
		String txtAwardHeader = res.getString(R.string.text_lvaward_header);
		String txtAwardName = res.getString(R.string.text_award_name);
		String txtAwardedBy = res.getString(R.string.text_award_awardedby);
		String txtAwardedDate = res.getString(R.string.text_award_awardeddate);
		String txtNoRecord = res.getString(R.string.text_msg_no_record);

		Award e = new Award();
		e.setAwardName(txtAwardHeader);
		mAdapter.addSectionHeaderItem(e);
		// Each award becomes a row of three labelled texts built as label + " : " + value, with
		// the date formatted by CommonUtil.convertDate. An empty list yields one row holding only
		// the no-record text, so the header is not left on its own.
		if (mAwards.size() > 0) {
			for (Award aw : mAwards) {
				Award e1 = new Award();
				e1.setAwardName(txtAwardName + " : " + aw.getAwardName());
				e1.setAwardedBy(txtAwardedBy + " : " + aw.getAwardedBy());
				e1.setAwardedDate(txtAwardedDate + " : "
						+ CommonUtil.convertDate(aw.getAwardedDate()));
				mAdapter.addItem(e1);
			}
		} else {
			Award e1 = new Award();
			e1.setAwardName(txtNoRecord);
			mAdapter.addItem(e1);
		}

	}

	/**
	 * Receives the award list from the task, or shows the error message.
	 */
	public void awardHandlerCallBack(String errMsg, List<Award> awd) {
		// Only an exact empty string counts as success. On error, the result of
		// handleConnectionError replaces the message only when it is non-empty. If it returns "",
		// errMsg itself is shown.
		if ("".equals(errMsg)) {
			mAwards = awd;
			initDataAward();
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
