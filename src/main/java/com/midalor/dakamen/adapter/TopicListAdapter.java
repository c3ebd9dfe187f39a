/*
 * Shows topic rows from TopicBean: poster icon, poster name, time and content, in the
 * topic_list_item layout. A view is inflated only when the list hands none back. The ViewHolder in
 * its tag saves the child lookups for later binds.
 */
package com.midalor.dakamen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.TopicBean;

/**
 * 话题列表 adapter
 */
public class TopicListAdapter extends ArrayListAdapter<TopicBean> {
	Context context;

	public TopicListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.topic_list_item, null);
		}
		// A reused view keeps its holder, so only new views build one.
		holder = (ViewHolder) convertView.getTag();
		if (null == holder) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		TopicBean info = getItem(position);

		// The icon URL is loaded through the ImageLoader set up in DakamenApplication.
		ImageLoader.getInstance().displayImage(info.getUser_iconPath(), holder.topic_user_icon);
		holder.topic_user_name.setText(info.getUser_name());
		holder.topic_time.setText(info.getTopic_time());
		holder.topic_content.setText(info.getTopic_content());
		return convertView;
	}

	/**
	 * Holds the four child views of topic_list_item.
	 */
	public static class ViewHolder {
		ImageView topic_user_icon;
		TextView topic_user_name;
		TextView topic_time;
		TextView topic_content;

		public ViewHolder(View view) {
			topic_user_icon = (ImageView) view.findViewById(R.id.topic_user_icon);
			topic_user_name = (TextView) view.findViewById(R.id.topic_user_name);
			topic_time = (TextView) view.findViewById(R.id.topic_time);
			topic_content = (TextView) view.findViewById(R.id.topic_content);
		}
	}
}
