/*
 * Adapter for the navigation drawer, built from two parallel arrays: the titles and the icon
 * resources. The caller marks the chosen section with setItemSelected, which redraws the list so
 * the new highlight shows.
 */
package my.gov.obnovik.eghrmis.profile.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import my.gov.obnovik.eghrmis.profile.R;

/**
 * The drawer's sections, an icon and a title each. The selected section is shown in blue.
 */
public class MenuListAdapter extends BaseAdapter {

	private Context context;
	private String[] mTitle;
	private int[] mIcon;
	// drawer list position of the selected section; the drawer header takes position 0
	private int selected;

	/**
	 * The icon array must be at least as long as the title array, because getCount uses the title
	 * length and getView indexes both arrays at the same position.
	 */
	public MenuListAdapter(Context context, String[] title, int[] icon) {
		this.context = context;
		this.mTitle = title;
		this.mIcon = icon;
	}

	public void setItemSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTitle.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitle[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so a reused row can
		// never carry an old blue color over.
		View view = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvMenuTitle);
		ImageView ivIcon = (ImageView) view.findViewById(R.id.ivMenuIcon);

		tvTitle.setText(mTitle[position]);
		ivIcon.setImageResource(mIcon[position]);
		// One is added to the position because selected counts the header: setItemSelected(3)
		// tints adapter row 2.
		if (position + 1 == selected) {
			tvTitle.setTextColor(context.getResources().getColor(R.color.blue_color));
		}
		return view;
	}
}
