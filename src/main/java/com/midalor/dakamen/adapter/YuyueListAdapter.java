/*
 * Binds reservation-history records to rows of a list. Each row shows the person's name, company
 * and position, and the meeting date, time, area and address once a day is set. It also shows a
 * colored status label chosen from the record's consult_status. Rows are recycled: child views are
 * found once, cached in a ViewHolder and kept on the row's tag. Tapping a row's card opens
 * OrderActivity for that record's consult_id.
 */
package com.midalor.dakamen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.YuYueJiluBean;
import com.midalor.dakamen.order.OrderActivity;

/**
 * 预约历史 list adapter
 */
public class YuyueListAdapter extends ArrayListAdapter<YuYueJiluBean> { 
	/**
	 * Used to inflate rows, resolve status colors and launch OrderActivity from the click handler.
	 */
	Context context;
	LayoutInflater mInflater ;
	public YuyueListAdapter(Context context) {
		super();
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {  
  		
	 	//利用ViewHolder方式，使列表更顺畅
        ViewHolder holder;  
        // Only a fresh row is inflated; a recycled convertView already holds this item layout and
        // its cached holder.
        if (convertView == null) { 
        	convertView = LayoutInflater.from(context).inflate(R.layout.yuyue_list_item, null);
 
        }  
  
        // A newly inflated row has no tag yet, so the findViewById lookups in ViewHolder run once
        // per row and later binds reuse them.
        holder = (ViewHolder) convertView.getTag();  
        if (null == holder) {  
            holder = new ViewHolder(convertView);  
            convertView.setTag(holder);  
        }  
        final YuYueJiluBean info = getItem(position);
        
        // With name, company and position "N", "C" and "P", the text is "N  C  P" with two spaces
        // between parts. A null field prints as "null" through string concatenation.
        holder.name_company_position.setText(info.getReal_name()+"  "+
        									 info.getCompany()+"  "+
				    						 info.getPosition());
        
        
        // A null or empty day is treated as unscheduled: the address line is hidden and time and
        // place both show a placeholder.
        if(info.getDay()!=null&&!"".equals(info.getDay())){
        	// Visibility is set in both branches because a recycled row may still have the address
        	// hidden for an earlier item.
        	holder.address.setVisibility(View.VISIBLE);
        	holder.riqi_area.setText(info.getDay()+"  "+info.getTime()+"  "+info.getArea());
        	holder.address.setText(info.getAddress());
        }else{
        	holder.address.setVisibility(View.GONE);
        	holder.riqi_area.setText("时间: 待确认    地点: 待确认");
        }

        // 根据订单状态显示文字和颜色
        if("2".equals(info.getConsult_status())){
            // consult_status is compared as text against "2" through "9", and each value picks its
            // own label and color resource. Calling equals on the literal sends a null status to
            // the final branch instead of throwing.
            holder.zhuangtai.setText("已支付,等待大咖确认");
            holder.zhuangtai.setTextColor(context.getResources().getColor(R.color.statue2));
        }else if("3".equals(info.getConsult_status())){
            holder.zhuangtai.setText("大咖已确认,等待见面");
            holder.zhuangtai.setTextColor(context.getResources().getColor(R.color.statue3));
        }else if("4".equals(info.getConsult_status())){
            holder.zhuangtai.setText("大咖发起另约时间");
            holder.zhuangtai.setTextColor(context.getResources().getColor(R.color.statue4));
        }else if("5".equals(info.getConsult_status())){
            holder.zhuangtai.setText("取消约见");
            holder.zhuangtai.setTextColor(context.getResources().getColor(R.color.statue5));
        }else if("6".equals(info.getConsult_status())){
            holder.zhuangtai.setText("确认见面，去评价");
            holder.zhuangtai.setTextColor(context.getResources().getColor(R.color.statue6));
        }else if("7".equals(info.getConsult_status())){
            holder.zhuangtai.setText("已评价，等待用户评价");
            holder.zhuangtai.setTextColor(context.getResources().getColor(R.color.statue7));
        }else if("8".equals(info.getConsult_status())){
            holder.zhuangtai.setText("已评价,等待大咖评价");
            holder.zhuangtai.setTextColor(context.getResources().getColor(R.color.statue8));
        }else if("9".equals(info.getConsult_status())){
            holder.zhuangtai.setText("已完成");
            holder.zhuangtai.setTextColor(context.getResources().getColor(R.color.statue9));
        }else{
            holder.zhuangtai.setText(""); // a recycled row drops the status of the order it showed
        }

        // The listener is replaced on every bind, so a recycled card opens the order it shows now,
        // not the one it showed before. info is final so the anonymous class can capture it.
        holder.card_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(context, OrderActivity.class);
                // The consult_id extra is the only data handed to OrderActivity.
                intent.putExtra("consult_id", info.getConsult_id());
                // Starting an activity from a Context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK; with this flag the call works from either kind of
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
			}
		});
       
        return convertView;  
	 }
	
	/**
	 * Caches one row's child views, looked up by id once, so later binds skip findViewById.
	 */
	public static class ViewHolder{   
		
	        TextView  name_company_position;
	        TextView  riqi_area;
	        TextView  address;
	        TextView  zhuangtai;
	        LinearLayout  card_layout;
	        
	        /**
	         * Keeps the row view the lookups were made on.
	         */
	        View convertView;   
	        
	        public ViewHolder(View view){ 
	            convertView=view; 
	            name_company_position = (TextView) convertView  
	            		.findViewById(R.id.name_company_position);
	            riqi_area = (TextView) convertView  
	            		.findViewById(R.id.riqi_area);
	            address = (TextView) convertView  
	            		.findViewById(R.id.adress);
	            zhuangtai = (TextView) convertView  
	            		.findViewById(R.id.zhuangtai);
	            card_layout = (LinearLayout) convertView  
	            		.findViewById(R.id.card_layout);
	        }
	    } 

}
