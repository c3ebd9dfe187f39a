/*
 * Shows one row per DakaBean with an icon, real name, company, position and summary, and opens
 * DakaDetailActivity for the tapped row. Rows reuse recycled views, and each view keeps a
 * ViewHolder in its tag, so the child lookups run once per inflated view.
 */
package com.midalor.dakamen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.DakaBean;
import com.midalor.dakamen.ui.DakaDetailActivity;

/**
 * 大咖列表 adapter
 */
public class DakaListAdapter extends ArrayListAdapter<DakaBean> {
	Context context;

	public DakaListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent leaves attaching to the list view, and the root's
			// layout params from the XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.daka_list_item, null);
		}
		// A recycled view already has its holder in the tag. Only a newly inflated view lacks one
		// and gets a holder below.
		holder = (ViewHolder) convertView.getTag();
		if (null == holder) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		final DakaBean info = getItem(position);

		// The image is fetched through the loader that DakamenApplication initialises.
		ImageLoader.getInstance().displayImage(info.getUser_iconPath(), holder.my_icon);
		holder.name.setText(info.getReal_name());
		holder.company.setText(info.getCompany());
		holder.position.setText(info.getPosition());
		holder.simple.setText(info.getSimple());

		// A new listener is set on every bind and captures the final info. A recycled row
		// therefore opens the bean now at its position, not the one it showed before.
		holder.daka_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DakaDetailActivity.class);
				// The detail screen receives the id, the name and the icon path, with "from" set
				// to "daka_list" to mark where it was opened.
				intent.putExtra("dakaId", info.getUser_id());
				intent.putExtra("dakaName", info.getReal_name());
				intent.putExtra("from", "daka_list");
				intent.putExtra("dakaImg", info.getUser_iconPath());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the six child views of daka_list_item.
	 */
	public static class ViewHolder {
		LinearLayout daka_layout;
		ImageView my_icon;
		TextView name;
		TextView company;
		TextView position;
		TextView simple;

		public ViewHolder(View view) {
			daka_layout = (LinearLayout) view.findViewById(R.id.daka_layout);
			my_icon = (ImageView) view.findViewById(R.id.my_icon);
			name = (TextView) view.findViewById(R.id.name);
			company = (TextView) view.findViewById(R.id.company);
			position = (TextView) view.findViewById(R.id.position);
			simple = (TextView) view.findViewById(R.id.simple);
		}
	}
}
