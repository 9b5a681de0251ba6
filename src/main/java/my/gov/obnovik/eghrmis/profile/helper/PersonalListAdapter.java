/*
 * Feeds a ListView with DataItem rows of three kinds: item rows that pair a label with a value,
 * header rows, and note rows; headers and notes show only the value. addSectionHeaderItem and
 * addSectionNoteItem append a row and record its position in sectionHeader or sectionNote.
 * getItemViewType looks up those sets, and getView inflates the layout for the resulting type.
 * Rows are only appended, so the recorded positions stay aligned with mData.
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
import my.gov.obnovik.eghrmis.profile.entity.DataItem;

public class PersonalListAdapter extends BaseAdapter {

    private ArrayList<DataItem> mData;
    private TreeSet<Integer> sectionHeader;
    private TreeSet<Integer> sectionNote;
    private LayoutInflater mInflater;
    /**
     * Kept to read color resources when an item row is highlighted.
     */
    private Context context;


    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_NOTE = 2;

    public PersonalListAdapter(Context context) {
        this.context = context;
        mData = new ArrayList<DataItem>();
        sectionHeader = new TreeSet<Integer>();
        sectionNote = new TreeSet<Integer>();
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final DataItem item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final DataItem item) {
        mData.add(item);
        sectionHeader.add(mData.size()-1);
        notifyDataSetChanged();
    }

    public void addSectionNoteItem(final DataItem item) {
        mData.add(item);
        // Each add method appends a new row, so a position is recorded in at most one of the two
        // sets.
        sectionNote.add(mData.size()-1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Notes are tested before headers, but since no position is in both sets this order never
        // changes the result; unrecorded positions are items.
        return sectionNote.contains(position) ? TYPE_NOTE :
                sectionHeader.contains(position) ? TYPE_SEPARATOR :
                        TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the three types getItemViewType returns: item, separator and note.
        return 3;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);
        DataItem obj = mData.get(position);
        ViewHolder holder = new ViewHolder();

        switch(rowType) {
            case TYPE_ITEM:
                convertView = mInflater.inflate(R.layout.lvpersonal_section_item, null);
                holder.textTitle = (TextView)convertView.findViewById(R.id.tvSectionTitle);
                holder.textView = (TextView)convertView.findViewById(R.id.tvSectionItem);

                holder.textTitle.setText(obj.getLabel());
                holder.textView.setText(obj.getValue());

                // Color 1 turns both label and value blue. Any other value keeps the layout's own
                // color, and because each row is freshly inflated, no blue carries over from
                // another row.
                if (obj.getColor() == 1) {
                    holder.textTitle.setTextColor(context.getResources().getColor(R.color.blue_color));
                    holder.textView.setTextColor(context.getResources().getColor(R.color.blue_color));
                }

                break;
            case TYPE_SEPARATOR:
                convertView = mInflater.inflate(R.layout.lvpersonal_section_header, null);
                holder.textView = (TextView)convertView.findViewById(R.id.tvSectionHeader);
                // Headers and notes show getValue, not getLabel.
                holder.textView.setText(obj.getValue());
                break;
            case TYPE_NOTE:
                convertView = mInflater.inflate(R.layout.lvpersonal_section_header_note, null);
                holder.textView = (TextView)convertView.findViewById(R.id.tvSectionNote);
                holder.textView.setText(obj.getValue());
                break;
        }

        convertView.setTag(holder);
        return convertView;
    }

    public static class ViewHolder {
        public TextView textTitle;
        public TextView textView;

    }

}
