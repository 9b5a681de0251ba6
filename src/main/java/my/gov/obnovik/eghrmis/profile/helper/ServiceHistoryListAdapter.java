/*
 * Feeds a list view with service history rows mixed with section header rows, all kept in one
 * append-only list. addItem and addSectionHeaderItem both append to mData, and the header variant
 * also records the new index. getItemViewType checks that index to choose between the header
 * layout and the item layout in getView. Rows must be added in display order, because a header is
 * known only by the position it had when it was added.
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
import my.gov.obnovik.eghrmis.profile.entity.ServiceHistory;

public class ServiceHistoryListAdapter extends BaseAdapter{
    private ArrayList<ServiceHistory> mData = new ArrayList<ServiceHistory>();
    private LayoutInflater mInflater;
    /**
     * Holds the mData indexes of header rows. These indexes stay correct only because items are
     * appended and never removed or reordered.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public ServiceHistoryListAdapter(Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void addItem(final ServiceHistory item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final ServiceHistory item) {
        mData.add(item);

        // Records the index of the item just added. After the third add the size is 3, so position
        // 2 is marked as a header.
        sectionHeader.add(mData.size()-1);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values that getItemViewType returns, 0 and 1, so the list keeps header
        // views and item views in separate pools.
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ServiceHistory getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // The row type decides both which layout is inflated and which holder fields are bound
        // below.
        int rowType = getItemViewType(position);
        ServiceHistory obj = mData.get(position);
        ViewHolder holder = new ViewHolder();

        switch(rowType){
            case TYPE_ITEM:
                //lvservice_section_item
                view = mInflater.inflate(R.layout.lvservice_section_item, null);
                holder.appTitle = (TextView) view.findViewById(R.id.tvApTitle);
                holder.buTitle = (TextView) view.findViewById(R.id.tvBuTitle);
                holder.effectiveDate = (TextView) view.findViewById(R.id.tvEffectiveDate);

                holder.appTitle.setText(obj.getApTitle());
                holder.buTitle.setText(obj.getBuTitle());
                holder.effectiveDate.setText(obj.getEffectiveDate());

                // Hides the unit title when it is empty or null, so such rows show only the title
                // and the date. Calling equals on the literal first keeps a null title from
                // throwing before the null check runs.
                if (("".equals(obj.getBuTitle())) || obj.getBuTitle() ==null) {
                    holder.buTitle.setVisibility((View.GONE));
                }else{
                    holder.buTitle.setVisibility((View.VISIBLE));}

                break;

            case TYPE_SEPARATOR:
                //lvservice_section_header
                view = mInflater.inflate(R.layout.lvservice_section_header, null);
                // A header row shows only the ap title, placed in the header layout's single text
                // view.
                holder.appTitle = (TextView) view.findViewById(R.id.tvSectionHeader);
                holder.appTitle.setText(obj.getApTitle());
                break;
        }

        view.setTag(holder);
        return view;
    }

    public static class ViewHolder {

        public TextView appTitle;
        public TextView buTitle;
        public TextView effectiveDate;

    }


}
