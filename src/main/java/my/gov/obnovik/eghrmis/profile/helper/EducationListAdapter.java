/*
 * Feeds a ListView with Education records as item rows that show level, certificate title,
 * institution and conferment date, and as header rows that show the level alone. Rows are only
 * appended, and addSectionHeaderItem stores each header's position in sectionHeader.
 * getItemViewType reads that set and getView picks the layout from the result, so headers must be
 * added through that method.
 */
package my.gov.obnovik.eghrmis.profile.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import my.gov.obnovik.eghrmis.profile.R;
import my.gov.obnovik.eghrmis.profile.entity.Education;

public class EducationListAdapter extends BaseAdapter {

	private ArrayList<Education> mData = new ArrayList<Education>();
	private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

	private LayoutInflater mInflater;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	public EducationListAdapter(Context context) {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem(final Education item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	public void addSectionHeaderItem(final Education item) {
		mData.add(item);
		// mData.size() - 1 is the index of the row just added; a header added to an empty adapter
		// gets position 0.
		sectionHeader.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// A TreeSet lookup, so its cost grows with the log of the header count, not the row count.
		return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, here item and
		// separator.
		return 2;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Education getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int rowType = getItemViewType(position);
		Education obj = mData.get(position);
		// Every call inflates a new row and ignores convertView, so each row's text is set from
		// scratch. The tagged holder is not read back anywhere in this adapter.
		ViewHolder holder = new ViewHolder();

		switch (rowType) {
		case TYPE_ITEM:
			convertView = mInflater.inflate(R.layout.lveducation_section_item, null);
			holder.level = (TextView) convertView.findViewById(R.id.tvEducationLevel);
			holder.certTitle = (TextView) convertView.findViewById(R.id.tvCerTitle);
			holder.institution = (TextView) convertView.findViewById(R.id.tvInstitution);
			holder.confermentDate = (TextView) convertView.findViewById(R.id.tvConfermentDate);

			holder.level.setText(obj.getEducationLevel());
			holder.certTitle.setText(obj.getCertTitle());
			holder.institution.setText(obj.getInstitution());
			holder.confermentDate.setText(obj.getConfermentDate());

			break;
		case TYPE_SEPARATOR:
			convertView = mInflater.inflate(R.layout.lveducation_section_header, null);
			holder.level = (TextView) convertView.findViewById(R.id.tvSectionHeader);
			holder.level.setText(obj.getEducationLevel());
			break;
		}

		convertView.setTag(holder);
		return convertView;
	}

	public static class ViewHolder {
		public TextView level;
		public TextView certTitle;
		public TextView institution;
		public TextView confermentDate;

	}

}
