/*
 * Feeds a list view with service profile entries under section headers, all kept in one
 * append-only list. Both add methods append to mData, and addSectionHeaderItem also records the
 * new index. getItemViewType checks that index, isEnabled uses it to make headers untappable, and
 * getView uses it to pick the layout. Because headers are tracked by position, rows must be added
 * in the order they are shown.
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
import my.gov.obnovik.eghrmis.profile.entity.ServiceProfile;

public class ServiceProfileListAdapter extends BaseAdapter{
    private ArrayList<ServiceProfile> mData = new ArrayList<ServiceProfile>();
    private LayoutInflater mInflater;
    /**
     * Holds the mData indexes of header rows. These indexes remain valid because the list is only
     * ever appended to.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    public ServiceProfileListAdapter(Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final ServiceProfile item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final ServiceProfile item) {
        mData.add(item);

        // Marks the index just used. For example, if a header is added after two items, the size
        // becomes 3 and position 2 is stored.
        sectionHeader.add(mData.size()-1);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disables header rows, so the list does not let them be clicked or selected, while every
        // item row stays enabled.
        return getItemViewType(position) != TYPE_SEPARATOR;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values, 0 and 1, that getItemViewType can return.
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ServiceProfile getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int rowType = getItemViewType(position);
        ServiceProfile obj = mData.get(position);
        ViewHolder holder = new ViewHolder();

        switch(rowType){
            case TYPE_ITEM:
                //lvservice_profile_section_item
                view = mInflater.inflate(R.layout.lvservice_profile_section_item, null);

                holder.spTitle = (TextView) view.findViewById(R.id.tvSpTitle);
                holder.spItem = (TextView) view.findViewById(R.id.tvSpItem);
                holder.spDate = (TextView) view.findViewById(R.id.tvSpDate);
                holder.spNumber = (TextView) view.findViewById(R.id.tvSpNumber);

                holder.spTitle.setText(obj.getServiceItem());
                holder.spItem.setText(obj.getServiceValue());
                holder.spDate.setText(obj.getServiceDate());
                // Hides the date line only when the value is exactly the text "Tiada Maklumat".
                // Any other value, including null, shows the date.
                if("Tiada Maklumat".equals(obj.getServiceValue())) {
                    holder.spDate.setVisibility((View.GONE));
                }else{
                    holder.spDate.setVisibility((View.VISIBLE));
                }

                // String.valueOf passes the number as text. If it is an int, passing it straight
                // to setText would make Android read it as a string resource id.
                holder.spNumber.setText(String.valueOf(obj.getNumber()));

                break;

            case TYPE_SEPARATOR:
                //lvservice_profile_section_header
                view = mInflater.inflate(R.layout.lvservice_profile_section_header, null);
                // A header row reuses the spTitle field for its own single text view and shows the
                // service item text.
                holder.spTitle = (TextView) view.findViewById(R.id.tvSectionHeader);

                holder.spTitle.setText(obj.getServiceItem());
                break;
        }

        view.setTag(holder);
        return view;
    }

    public static class ViewHolder {

        public TextView spTitle;
        public TextView spItem;
        public TextView spDate;
        public TextView spNumber;

    }

}
