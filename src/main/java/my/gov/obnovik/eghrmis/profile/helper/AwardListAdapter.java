/*
 * Feeds a ListView with Award rows of two kinds: item rows that show name, giver and date, and
 * header rows that show the award name only. Rows are only appended. addSectionHeaderItem records
 * the new row's position in sectionHeader, and getItemViewType and getView use that set to pick
 * the layout, so a header added with addItem renders as an ordinary item.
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
import my.gov.obnovik.eghrmis.profile.entity.Award;

public class AwardListAdapter extends BaseAdapter {

	private ArrayList<Award> mData = new ArrayList<Award>();
	private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

	private LayoutInflater mInflater;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	public AwardListAdapter(Context context) {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem(final Award item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	public void addSectionHeaderItem(final Award item) {
		mData.add(item);
		// Position of the row just appended: after two items, the first header lands at position
		// 2.
		sectionHeader.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the two values getItemViewType returns, so the list keeps a separate recycle
		// pool for each type.
		return 2;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Award getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, which stay stable because rows are only ever appended.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int rowType = getItemViewType(position);
		Award obj = mData.get(position);
		// Each call inflates a fresh row in place of convertView, so no text from an earlier row
		// carries over.
		ViewHolder holder = new ViewHolder();

		switch (rowType) {
		case TYPE_ITEM:
			convertView = mInflater.inflate(R.layout.lvaward_section_item, null);
			holder.awardName = (TextView) convertView.findViewById(R.id.tvAwardName);
			holder.awardedBy = (TextView) convertView.findViewById(R.id.tvAwardedBy);
			holder.awardedDate = (TextView) convertView.findViewById(R.id.tvAwardedDate);

			holder.awardName.setText(obj.getAwardName());
			holder.awardedBy.setText(obj.getAwardedBy());
			holder.awardedDate.setText(obj.getAwardedDate());

			break;
		case TYPE_SEPARATOR:
			convertView = mInflater.inflate(R.layout.lvaward_section_header, null);
			holder.awardName = (TextView) convertView.findViewById(R.id.tvSectionHeader);
			holder.awardName.setText(obj.getAwardName());
			break;
		}

		convertView.setTag(holder);
		return convertView;
	}

	public static class ViewHolder {
		public TextView awardName;
		public TextView awardedBy;
		public TextView awardedDate;

	}

}
