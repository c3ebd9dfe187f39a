/*
 * Lists schedule entries as two-line rows: day, week and time, then area and address. Edit opens
 * RiChengEditActivity with every field of the entry. Delete only posts a DeleteRcEventType on the
 * default EventBus, and the removal is left to whoever subscribes.
 */
package com.midalor.dakamen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.DeleteRcEventType;
import com.midalor.dakamen.bean.RichengBean;
import com.midalor.dakamen.ui.RiChengEditActivity;

import de.greenrobot.event.EventBus;

/**
 * 日程列表 adapter
 */
public class RichengListAdapter extends ArrayListAdapter<RichengBean> {
	Context context;

	public RichengListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.richeng_list_item, null);
		}
		holder = (ViewHolder) convertView.getTag();
		if (null == holder) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		final RichengBean info = getItem(position);

		// The fields are joined by two spaces, with a newline between time and area. A null field
		// shows as "null".
		holder.richeng_content.setText(info.getDay() + "  " + info.getWeek() + "  " + info.getTime() + "\n"
				+ info.getArea() + "  " + info.getAddress());

		// Both listeners are set again on each bind and capture the final info. A recycled row
		// then acts on the entry it now shows.
		holder.riqi_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RiChengEditActivity.class);
				// The sid identifies the entry. Each current value is passed under a key of the
				// same name.
				intent.putExtra("sid", info.getSid());
				intent.putExtra("day", info.getDay());
				intent.putExtra("week", info.getWeek());
				intent.putExtra("time", info.getTime());
				intent.putExtra("area", info.getArea());
				intent.putExtra("address", info.getAddress());
				context.startActivity(intent);
			}
		});
		// RiChengListActivity deletes the entry and reloads its list (1 = replace the rows).
		holder.delete_richeng_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new DeleteRcEventType(info.getSid(), 1));
			}
		});
		return convertView;
	}

	/**
	 * Holds the text and the two text-view buttons of richeng_list_item.
	 */
	public static class ViewHolder {
		TextView richeng_content;
		TextView riqi_edit;
		TextView delete_richeng_btn;

		public ViewHolder(View view) {
			richeng_content = (TextView) view.findViewById(R.id.richeng_content);
			riqi_edit = (TextView) view.findViewById(R.id.riqi_edit);
			delete_richeng_btn = (TextView) view.findViewById(R.id.delete_richeng_btn);
		}
	}
}
