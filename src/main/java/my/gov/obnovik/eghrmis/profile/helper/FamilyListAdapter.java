/*
 * Feeds a ListView with Family records as two row kinds: item rows with relation, name, icno, age,
 * work status and disability status, and header rows that show only the relation. Rows are only
 * appended. addSectionHeaderItem records the new position in sectionHeader, and getItemViewType
 * uses that set to choose the layout getView inflates. Item ids are simply the row positions.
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
import my.gov.obnovik.eghrmis.profile.entity.Family;

public class FamilyListAdapter extends BaseAdapter {

	private ArrayList<Family> mData = new ArrayList<Family>();
	private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

	private LayoutInflater mInflater;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	public FamilyListAdapter(Context context) {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItem(final Family item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	public void addSectionHeaderItem(final Family item) {
		mData.add(item);
		// Records the index of the row just appended, so with three rows already present the
		// header is at position 3.
		sectionHeader.add(mData.size() - 1);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Any position missing from sectionHeader is drawn as an item row.
		return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, so the list keeps one recycle pool for items and one for headers.
		return 2;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Family getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int rowType = getItemViewType(position);
		Family obj = mData.get(position);
		// A new layout is inflated on every call in place of convertView, so views never keep text
		// from a previously shown row.
		ViewHolder holder = new ViewHolder();

		switch (rowType) {
		case TYPE_ITEM:
			convertView = mInflater.inflate(R.layout.lvfamily_section_item, null);
			holder.relation = (TextView) convertView.findViewById(R.id.tvRelation);
			holder.name = (TextView) convertView.findViewById(R.id.tvFamilyName);
			holder.icno = (TextView) convertView.findViewById(R.id.tvFamilyIcno);
			holder.age = (TextView) convertView.findViewById(R.id.tvFamilyAge);
			holder.workStatus = (TextView) convertView.findViewById(R.id.tvFamilyWorkStatus);
			holder.disabilityStatus = (TextView) convertView.findViewById(R.id.tvFamilyDisabilityStatus);

			holder.relation.setText(obj.getRelation());
			holder.name.setText(obj.getName());
			holder.icno.setText(obj.getIcno());
			holder.age.setText(obj.getAge());
			holder.workStatus.setText(obj.getWorkStatus());
			holder.disabilityStatus.setText(obj.getDisabilityStatus());

			break;
		case TYPE_SEPARATOR:
			convertView = mInflater.inflate(R.layout.lvfamily_section_header, null);
			holder.relation = (TextView) convertView.findViewById(R.id.tvSectionHeader);
			// Header rows use the relation field as their title, so a header Family object needs
			// only the relation set.
			holder.relation.setText(obj.getRelation());
			break;
		}

		convertView.setTag(holder);
		return convertView;
	}

	public static class ViewHolder {
		public TextView relation;
		public TextView name;
		public TextView icno;
		public TextView age;
		public TextView workStatus;
		public TextView disabilityStatus;

	}

}
