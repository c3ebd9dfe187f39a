/*
 * Lists money records. Each MingxiBean becomes a row with a title, a signed amount, a time and a
 * remark. The title and sign depend on the record's own type and on the viewer type passed to the
 * constructor. Views are recycled through a tagged ViewHolder.
 */
package com.midalor.dakamen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.MingxiBean;

/**
 * 交易明细 adapter
 */
public class MingxiListAdapter extends ArrayListAdapter<MingxiBean> {
	Context context;
	/**
	 * The viewer's user_type: "2" daka, whose money goes out by withdrawal, "1" user, who pays.
	 */
	String type;

	public MingxiListAdapter(Context context, String type) {
		super();
		this.context = context;
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mingxi_list_item, null);
		}
		holder = (ViewHolder) convertView.getTag();
		if (null == holder) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		MingxiBean info = getItem(position);

		// A record of type "1" is money in, anything else money out.
		if ("1".equals(info.getType())) {
			holder.mingxi_title.setText("收入");
			// The amount string is shown as received, with only a sign put in front, and is never
			// parsed. A money of "50" shows "+50".
			holder.mingxi_money.setText("+" + info.getMoney());
		} else {
			// The viewer type only chooses the title for money going out. For example, a record of
			// type "3" seen by viewer type "2" gets "提现" and "-50". Seen by viewer type "1", the
			// same record gets "支付".
			holder.mingxi_title.setText("2".equals(type) ? "提现" : "支付");
			holder.mingxi_money.setText("-" + info.getMoney());
		}
		// Time and remark are copied unchanged for both directions.
		holder.mingxi_time.setText(info.getTime());
		holder.mingxi_remark.setText(info.getRemark());
		return convertView;
	}

	public static class ViewHolder {
		TextView mingxi_title;
		TextView mingxi_money;
		TextView mingxi_time;
		TextView mingxi_remark;

		public ViewHolder(View view) {
			mingxi_title = (TextView) view.findViewById(R.id.mingxi_title);
			mingxi_money = (TextView) view.findViewById(R.id.mingxi_money);
			mingxi_time = (TextView) view.findViewById(R.id.mingxi_time);
			mingxi_remark = (TextView) view.findViewById(R.id.mingxi_remark);
		}
	}
}
