/*
 * Feeds a list view with training records in one append-only list that mixes four row kinds:
 * items, section headers, footer notes and summaries. Each add method appends to mData, and every
 * kind except a plain item also stores the new index in its own set. getItemViewType maps a
 * position to one of four types by looking in those sets, and getView inflates the matching layout
 * and fills it from the same Training object. Rows must be added in display order, since each
 * row's kind depends on the position it had when it was added.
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
import my.gov.obnovik.eghrmis.profile.entity.Training;

public class TrainingListAdapter extends BaseAdapter{
    private ArrayList<Training> mData = new ArrayList<Training>();
    private LayoutInflater mInflater;
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
    /**
     * Holds the indexes of rows added through addSectionFooterItem, which are shown with the
     * footer note layout.
     */
    private TreeSet<Integer> sectionNote = new TreeSet<Integer>();
    /**
     * Holds the indexes of rows added through addSectionSummaryItem, which are shown with the
     * summary layout.
     */
    private TreeSet<Integer> sectionSummary = new TreeSet<Integer>();

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    private static final int TYPE_NOTE = 2;
    private static final int TYPE_SUMMARY = 3;


    public TrainingListAdapter(Context context) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void addItem(final Training item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final Training item) {
        mData.add(item);

        sectionHeader.add(mData.size()-1);

        notifyDataSetChanged();
    }

    public void addSectionFooterItem(final Training item) {
        mData.add(item);

        // The row just appended is at index size minus one. For example, a note added as the sixth
        // row is stored as 5.
        sectionNote.add(mData.size()-1);

        notifyDataSetChanged();
    }

    public void addSectionSummaryItem(final Training item) {
        mData.add(item);

        sectionSummary.add(mData.size()-1);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Checks headers first, then notes, then summaries, and treats anything else as an item.
        // Each add stores a new index in at most one set, so a position never appears in two sets
        // and the order of checks does not change the result.
        return sectionHeader.contains(position) ? TYPE_SEPARATOR :
                sectionNote.contains(position) ? TYPE_NOTE :
                        sectionSummary.contains(position) ? TYPE_SUMMARY : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the four distinct values, 0 to 3, that getItemViewType returns.
        return 4;
    }



    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Training getItem(int position) {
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
        Training obj = mData.get(position);
        ViewHolder holder = new ViewHolder();

        switch(rowType){
            case TYPE_ITEM:
                //  lvtraining_section_item
                view = mInflater.inflate(R.layout.lvtraining_section_item, null);

                holder.trainingName = (TextView) view.findViewById(R.id.tvTrainingName);
                holder.trainingProviderName = (TextView) view.findViewById(R.id.tvProviderName);
                holder.trainingStartDate = (TextView) view.findViewById(R.id.tvStartDate);
                holder.trainingEndDate = (TextView) view.findViewById(R.id.tvEndDate);
                holder.numberOfDays = (TextView) view.findViewById(R.id.tvNumOfDays);
                holder.numberOfRecs =(TextView) view.findViewById(R.id.tvSpNumber);

                holder.trainingName.setText(obj.getTrainingName());
                holder.trainingProviderName.setText(obj.getProviderName());
                holder.trainingStartDate.setText(obj.getTrainingStartDate());
                holder.trainingEndDate.setText(obj.getTrainingEndDate());
                holder.numberOfDays.setText(String.valueOf(obj.getNumberOfDays()));
                // The row number is the position in the whole list, so header, note and summary
                // rows are counted too. For example, with a header at 0 the first item shows 1,
                // and after a second header at 3 the next item shows 4.
                holder.numberOfRecs.setText(String.valueOf(position));

                // For a row whose days value is "norecord", hides both the day count and the row
                // number, leaving only the name, provider and dates.
                if("norecord".equals(obj.getNumberOfDays())) {
                    holder.numberOfDays.setVisibility((View.GONE));
                    holder.numberOfRecs.setVisibility((View.GONE));
                }


                break;

            case TYPE_SEPARATOR:
                //lvtraining_section_header
                view = mInflater.inflate(R.layout.lvtraining_section_header, null);
                holder.trainingName = (TextView) view.findViewById(R.id.tvSectionHeader);

                holder.trainingName.setText(obj.getTrainingName());
                break;
            case TYPE_NOTE:
                //lvtraining_section_footer_note
                view = mInflater.inflate(R.layout.lvtraining_section_footer_note, null);
                // Note rows put the training name text into the footer layout's note view.
                holder.notes = (TextView) view.findViewById(R.id.tvSectionNote2);
                holder.notes.setText(obj.getTrainingName());
                break;
            case TYPE_SUMMARY:
                //lvtraining_section_summary
                view = mInflater.inflate(R.layout.lvtraining_section_summary, null);
                // Summary rows reuse the trainingName field for the summary layout's text view.
                holder.trainingName = (TextView) view.findViewById(R.id.tvSectionSummary);
                holder.trainingName.setText(obj.getTrainingName());
                break;
        }
        view.setTag(holder);
        return view;
    }

    public static class ViewHolder {

        public TextView trainingName;
        public TextView trainingProviderName;
        public TextView trainingStartDate;
        public TextView trainingEndDate;
        public TextView numberOfDays;
        public TextView notes;
        public TextView numberOfRecs;

    }

}
