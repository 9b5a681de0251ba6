/*
 * Shows ServiceProfile entries as numbered rows in a dialog list. Each row has its value and a
 * date range built from start and end dates formatted by CommonUtil.convertDate. Rows use the
 * holder pattern, and getView reads from the adapter's own copy of the list rather than from
 * ArrayAdapter's storage.
 */
package my.gov.obnovik.eghrmis.profile.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import my.gov.obnovik.eghrmis.profile.R;
import my.gov.obnovik.eghrmis.profile.entity.ServiceProfile;

public class DialogServiceProfileListAdapter extends ArrayAdapter<ServiceProfile> {

	private ArrayList<ServiceProfile> serviceProfileList;
	private Context context;

	public DialogServiceProfileListAdapter(Context context, int textViewResourceId,
			List<ServiceProfile> serviceProfileList) {
		super(context, textViewResourceId, serviceProfileList);
		this.context = context;
		// The copy is made once, so later changes to the caller's list do not reach getView or
		// getServiceProfileList.
		this.serviceProfileList = new ArrayList<ServiceProfile>();
		this.serviceProfileList.addAll(serviceProfileList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.lvdialog_service_profile_item, null);

			holder = new ViewHolder();
			holder.spItem = (TextView) convertView.findViewById(R.id.tvSpItem);
			holder.spDate = (TextView) convertView.findViewById(R.id.tvSpDate);
			holder.spNumber = (TextView) convertView.findViewById(R.id.tvSpNumber);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ServiceProfile serviceProfile = this.serviceProfileList.get(position);
		holder.spItem.setText(serviceProfile.getServiceValue());
		
		String spDateStart = CommonUtil.convertDate(serviceProfile.getServiceDate());
		String spDateEnd = CommonUtil.convertDate(serviceProfile.getServiceEndDate());

		// An end date that formats as 01/01/1970 is shown as blank, leaving an open range after
		// the dash.
		if (spDateEnd.equals("01/01/1970")) {
			spDateEnd = "";
		}
		
		String spdate = "Tarikh Kuatkuasa : " + spDateStart + " - " + spDateEnd;
		holder.spDate.setText(spdate);
		
		// An empty value shows a fixed placeholder and hides the date line. The else branch makes
		// it visible again because a recycled row may have been hidden earlier.
		if ("".equals(serviceProfile.getServiceValue())){
			holder.spItem.setText("Tiada Maklumat");
			holder.spDate.setVisibility(View.GONE);
		} else {
			holder.spDate.setVisibility(View.VISIBLE);
		}
		
		// Numbers start at 1 for position 0.
		holder.spNumber.setText(String.valueOf(position + 1));
		return convertView;

	}
	public ArrayList<ServiceProfile> getServiceProfileList() {
		return this.serviceProfileList;
	}
	
	public static class ViewHolder {
		public TextView spItem;
		public TextView spDate;
		public TextView spNumber;

	}
}
