/*
 * Renders review rows from PinglunBean: avatar, name, time, star rating and text, using the
 * feedback_list_item layout. Inflated views are reused through a ViewHolder kept in each view's
 * tag, so the child lookups happen only once per view.
 */
package com.midalor.dakamen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.PinglunBean;

/**
 * 评论列表 adapter
 */
public class PinglunListAdapter extends ArrayListAdapter<PinglunBean> {
	Context context;

	public PinglunListAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.feedback_list_item, null);
		}
		// A view handed back by the list already carries its holder. A fresh view gets one created
		// and stored.
		holder = (ViewHolder) convertView.getTag();
		if (null == holder) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		PinglunBean info = getItem(position);

		// The avatar URL comes from the bean's icon field and is loaded by the shared ImageLoader.
		ImageLoader.getInstance().displayImage(info.getIcon(), holder.pingjia1_icon);
		holder.pingjia1_name.setText(info.getReal_name());
		holder.pingjia1_time.setText(info.getTime());
		// Stars arrive as a string and are parsed with Float.valueOf, so "4.5" gives a rating of
		// 4.5. A null value throws NullPointerException and a non-numeric one throws
		// NumberFormatException, which stops binding this row.
		holder.pingjia1_ratbar.setRating(Float.valueOf(info.getStars()));
		holder.pingjia1_content.setText(info.getContent());
		return convertView;
	}

	/**
	 * Holds the five child views of feedback_list_item.
	 */
	public static class ViewHolder {
		ImageView pingjia1_icon;
		TextView pingjia1_name;
		TextView pingjia1_time;
		RatingBar pingjia1_ratbar;
		TextView pingjia1_content;

		public ViewHolder(View view) {
			pingjia1_icon = (ImageView) view.findViewById(R.id.pingjia1_icon);
			pingjia1_name = (TextView) view.findViewById(R.id.pingjia1_name);
			pingjia1_time = (TextView) view.findViewById(R.id.pingjia1_time);
			pingjia1_ratbar = (RatingBar) view.findViewById(R.id.pingjia1_ratbar);
			pingjia1_content = (TextView) view.findViewById(R.id.pingjia1_content);
		}
	}
}
