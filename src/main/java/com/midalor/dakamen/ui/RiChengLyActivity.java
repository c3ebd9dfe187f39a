/*
 * Lets the user fill in a schedule (date, time, area and address) for one consultation and submit
 * it. onCreate reads the token and user id from ACache and the consult id and contact details from
 * the intent, binds the views, then asks the server for the user's last schedule so area and
 * address can be prefilled. Date and time come from dialogs whose callbacks write
 * edit_year_month_day and edit_time and update their labels. The confirm button checks that all
 * four fields are set before addRicheng posts them. On success it posts two EventBus events, opens
 * OrderActivity for the same consult id and closes itself.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.midalor.dakamen.AppManager;
import com.midalor.dakamen.R;
import com.midalor.dakamen.bean.AddRiChengBean;
import com.midalor.dakamen.bean.LyEventType;
import com.midalor.dakamen.bean.OrderChangeEventType;
import com.midalor.dakamen.bean.RichengHuixianBean;
import com.midalor.dakamen.date.ChangeDateDialog;
import com.midalor.dakamen.date.ChangeTimeDialog;
import com.midalor.dakamen.order.OrderActivity;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;
import com.midalor.dakamen.utils.CommonTools;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.entity.StringEntity;

public class RiChengLyActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	private ProgressBar mProgressBar = null;
	private String   token;
	private String   userId;
	private String   consult_id;
	
	private String   userRealName;
	private String   userWeixin;
	private String   userPhone;
	private RelativeLayout select_riqi;
	private RelativeLayout select_time;
	private int curYear;
	private int curMonth;
	private int curDate;
	private TextView daka_ly_weixin;
	private TextView daka_ly_phone;
	private TextView ly_riqi_txt;
	private TextView ly_time_txt;
	private EditText ly_area;
	private EditText ly_address;
	private TextView lingyue_ok_btn;
	private String edit_week;
	/**
	 * Both values start as the same placeholder text that the two labels show; the submit check
	 * compares the labels with that text to tell that nothing was picked yet.
	 */
	private String edit_year_month_day="请选择";
	private String edit_time="请选择";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.richeng_ly);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		ACache mCache = ACache.get(this);
		token=mCache.getAsString("token");
		userId=mCache.getAsString("userId");
		consult_id=getIntent().getStringExtra("consult_id");
		userRealName=getIntent().getStringExtra("user_real_name");
		userWeixin=getIntent().getStringExtra("user_weixin");
		userPhone=getIntent().getStringExtra("user_phone");
		// findById must run before loadHuixian, because the request callback writes into ly_area
		// and ly_address; it also needs the intent fields read just above to build the contact
		// labels.
		findById();
		loadHuixian();
	}
	private void findById() {
		mProgressBar=(ProgressBar)findViewById(R.id.add_richeng_progress);
		findViewById(R.id.back).setOnClickListener(this);
        Calendar c= Calendar.getInstance();
        curYear=c.get(Calendar.YEAR);
        // Calendar.MONTH is zero based, so 1 is added to give the 1–12 month that the date dialog
        // is opened with.
        curMonth=c.get(Calendar.MONTH)+1;
        curDate=c.get(Calendar.DATE);
        select_riqi=(RelativeLayout)findViewById(R.id.select_riqi);
        select_riqi.setOnClickListener(this);
        select_time=(RelativeLayout)findViewById(R.id.select_time);
        select_time.setOnClickListener(this);
        daka_ly_weixin=(TextView)findViewById(R.id.daka_ly_weixin);
        daka_ly_weixin.setText(userRealName+" 微信号:"+userWeixin);
        daka_ly_phone=(TextView)findViewById(R.id.daka_ly_phone);
        daka_ly_phone.setText("手机号:"+userPhone);
        ly_riqi_txt=(TextView)findViewById(R.id.ly_riqi_txt);
        ly_riqi_txt.setText(edit_year_month_day);
        ly_time_txt=(TextView)findViewById(R.id.ly_time_txt);
        ly_time_txt.setText(edit_time);
        ly_area=(EditText)findViewById(R.id.ly_area);
        ly_area.setOnTouchListener(this);
        ly_address=(EditText)findViewById(R.id.ly_address);
        ly_address.setOnTouchListener(this);
        lingyue_ok_btn=(TextView)findViewById(R.id.lingyue_ok);
        lingyue_ok_btn.setOnClickListener(this);
	}
	
	/**
	 * Sends only the user id and token; the answer is used to prefill the text fields, and a
	 * failed request just hides the progress bar and leaves the fields empty for the user.
	 */
	private void loadHuixian() {
		mProgressBar.setVisibility(View.VISIBLE);
		RequestParams params=new RequestParams();
		ApiParams.Builder builder=new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		ApiParams apiParams=builder.build();
		String jsonStr=JSON.toJSONString(apiParams);
		try {
			params.setBodyEntity(new StringEntity(jsonStr));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.app.example/api/v6/getLastSchedules", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				mProgressBar.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mProgressBar.setVisibility(View.GONE);
				RichengHuixianBean bean=JSON.parseObject(responseInfo.result, RichengHuixianBean.class);
				String result=bean.getResult();
				// Any result other than "0" leaves both fields as they are.
				if("0".equals(result)){
					ly_area.setText(bean.getArea());
					ly_address.setText(bean.getAddress());
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.select_riqi:
			ChangeDateDialog mChangeDateDialog=new ChangeDateDialog(this);
			// The date dialog always opens on today's date, taken once in findById, not on a date
			// picked earlier.
			mChangeDateDialog.setDate(curYear, curMonth, curDate);
			mChangeDateDialog.show();
			mChangeDateDialog.setDateListener(new ChangeDateDialog.OnDateListener() {
				@Override
				public void onClick(String year, String month, String day) {
					// The dialog's parts are joined with dashes, parsed by CommonTools.strToDate
					// and reformatted by dateToStr; the reformatted text is what addRicheng sends
					// as "day".
					String dateStr = year+"-"+month+"-"+day;
					// The weekday is derived from the same parsed date and is only shown after the
					// day in the label; it is not sent to the server.
					edit_week=CommonTools.getWeekOfDate(CommonTools.strToDate(dateStr));
					edit_year_month_day=CommonTools.dateToStr(CommonTools.strToDate(dateStr));
					ly_riqi_txt.setText(edit_year_month_day+" "+edit_week);
				}
			});
			break;
		case R.id.select_time:
			ChangeTimeDialog mChangeTimeDialog=new ChangeTimeDialog(this);
			// The time dialog always starts at 7:00, whatever time was chosen before.
			mChangeTimeDialog.setDate(7, 0);
			mChangeTimeDialog.show();
			mChangeTimeDialog.setTimeListener(new ChangeTimeDialog.OnTimeListener() {
				@Override
				public void onClick(String hour, String minute) {
					String timeStr = hour+":"+minute;
					// Hour and minute are joined with a colon, parsed and reformatted by
					// CommonTools; this value is sent as "time".
					edit_time=CommonTools.dateToStrLong(CommonTools.strToDateLong(timeStr));
					ly_time_txt.setText(edit_time);
				}
			});
			break;
		case R.id.lingyue_ok:
			// A request goes out only when area and address are non-empty and neither label still
			// shows the placeholder; the text is not trimmed, so spaces alone count as filled in.
			if("".equals(ly_area.getText().toString())||"".equals(ly_address.getText().toString())||
					"请选择".equals(ly_riqi_txt.getText().toString())||"请选择".equals(ly_time_txt.getText().toString())){
				Toast.makeText(this, "请将日程信息全部填写完整！", Toast.LENGTH_SHORT).show();
			}else{
				addRicheng();
			}
			break;
		}
	}
	private void addRicheng() {
		mProgressBar.setVisibility(View.VISIBLE);
		// The click listener is removed while the request is in flight so repeated taps cannot
		// send the schedule twice; both callbacks put it back.
		lingyue_ok_btn.setOnClickListener(null);
		RequestParams params=new RequestParams();
		ApiParams.Builder builder=new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("day", edit_year_month_day);
		builder.put("time", edit_time);
		builder.put("area", ly_area.getText().toString());
		builder.put("address", ly_address.getText().toString());
		builder.put("consult_id", consult_id);
		ApiParams apiParams=builder.build();
		String jsonStr=JSON.toJSONString(apiParams);
		try {
			// The body is encoded as UTF-8 so Chinese text in area and address reaches the server
			// intact.
			params.setBodyEntity(new StringEntity(jsonStr,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.app.example/api/v6/otherSchedules", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				lingyue_ok_btn.setOnClickListener(RiChengLyActivity.this);
				Toast.makeText(getApplicationContext(),"服务异常，请重试！" , Toast.LENGTH_SHORT).show();
				mProgressBar.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				lingyue_ok_btn.setOnClickListener(RiChengLyActivity.this);
				mProgressBar.setVisibility(View.GONE);
				AddRiChengBean bean=JSON.parseObject(responseInfo.result, AddRiChengBean.class);
				String result=bean.getResult();
				// Only "-1" is treated as a refusal, shown with the server's message; every other
				// result is handled as success.
				if("-1".equals(result)){
					Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					// Subscribers elsewhere are told the order changed before this screen is
					// replaced; finish() keeps the back button from returning to the filled-in
					// form.
					EventBus.getDefault().post(new OrderChangeEventType(1));//订单状态改变
					EventBus.getDefault().post(new LyEventType("aaa"));
					Intent i=new Intent(RiChengLyActivity.this, OrderActivity.class);
					i.putExtra("consult_id", consult_id);
					startActivity(i);
					finish();
				}
			}
		});
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching either field turns its cursor on; returning false lets the EditText still
		// handle the touch itself, so focus and the keyboard work as usual.
		switch (v.getId()) {
		case R.id.ly_area:
			ly_area.setCursorVisible(true);
			break;
		case R.id.ly_address:
			ly_address.setCursorVisible(true);
			break;
		}
		return false;
	}
	@Override
	public void onResume() {
	super.onResume();
	// Page statistics start on resume and end on pause, so each visit is counted once.
	MobclickAgent.onPageStart("richeng_lingyue"); //统计页面
	MobclickAgent.onResume(this);          //统计时长
	}
	@Override
	public void onPause() {
	super.onPause();
	MobclickAgent.onPageEnd("richeng_lingyue"); // 保证 onPageEnd 在onPause 之前调用
	MobclickAgent.onPause(this);
	}
}
