/*
 * Edits or creates one schedule entry. The caller passes sid, day, week, time, area and address as
 * intent extras. These fill the form and are also kept as temp_ copies so the screen can tell
 * whether anything changed. Date and time come from picker dialogs that overwrite sendDay,
 * sendWeek and sendTime, while area and address are typed. The save button checks for empty and
 * unchanged fields, then posts a JSON body. On success it posts RefreshEventType(1) on EventBus so
 * the list screen reloads, and then this screen closes.
 */
package com.midalor.dakamen.ui;

import android.app.Activity;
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
import com.midalor.dakamen.bean.RefreshEventType;
import com.midalor.dakamen.date.ChangeDateDialog;
import com.midalor.dakamen.date.ChangeTimeDialog;
import com.midalor.dakamen.utils.ACache;
import com.midalor.dakamen.utils.ApiParams;
import com.midalor.dakamen.utils.CommonTools;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.entity.StringEntity;

public class RiChengEditActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	private TextView add_richeng_btn;
	private ProgressBar mProgressBar = null;
	private String userId;
	private String token;
	private RelativeLayout select_riqi;
	private RelativeLayout select_time;
	private TextView ly_riqi_txt;
	private EditText ly_area;
	private EditText ly_address;
	private TextView ly_time_txt;
	private int curYear;
	private int curMonth;
	private int curDate;
	/**
	 * sendDay, sendWeek and sendTime are overwritten by the pickers and feed the request, while
	 * the temp_ copies keep the launch values and are only read by the unchanged check in onClick.
	 */
	private String sendDay;
	private String temp_day;
	private String temp_week;
	private String sendTime;
	private String sendArea;
	private String temp_area;
	private String sendAddress;
	private String temp_address;
	private String sendWeek;
	private String sid;
	private String temp_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.richeng_edit);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明色沉浸式状态栏  
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏
		ACache mCache = ACache.get(this);
		token = mCache.getAsString("token");
		userId = mCache.getAsString("userId");
		// The list screen's add button passes every extra as an empty string, so the add path
		// arrives with sid and all fields empty.
		sid = getIntent().getStringExtra("sid");
		sendDay = getIntent().getStringExtra("day");
		temp_day =sendDay;
		sendWeek = getIntent().getStringExtra("week");
		temp_week = sendWeek;
		sendTime = getIntent().getStringExtra("time");
		temp_time = sendTime;
		sendArea = getIntent().getStringExtra("area");
		temp_area = sendArea;
		sendAddress = getIntent().getStringExtra("address");
		temp_address = sendAddress;
		init();
	}

	private void init() {
		findViewById(R.id.back).setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.add_richeng_progress);
		select_riqi = (RelativeLayout) findViewById(R.id.select_riqi);
		select_riqi.setOnClickListener(this);
		select_time = (RelativeLayout) findViewById(R.id.select_time);
		select_time.setOnClickListener(this);
		ly_riqi_txt = (TextView) findViewById(R.id.ly_riqi_txt);
		// With empty extras this shows a single space (empty day, space, empty week), which the
		// trim in the save check treats as an empty date.
		ly_riqi_txt.setText(sendDay + " " + sendWeek);
		ly_time_txt = (TextView) findViewById(R.id.ly_time_txt);
		ly_time_txt.setText(sendTime);
		ly_area = (EditText) findViewById(R.id.ly_area);
		ly_area.setText(sendArea);
		ly_area.setOnTouchListener(this);
		ly_address = (EditText) findViewById(R.id.ly_address);
		ly_address.setText(sendAddress);
		ly_address.setOnTouchListener(this);
		add_richeng_btn = (TextView) findViewById(R.id.add_richeng_btn);
		add_richeng_btn.setOnClickListener(this);

		Calendar calendar = Calendar.getInstance(); // 更新当前年月日变量
		curYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so January gives 0 + 1 = 1; the date picker receives this
		// 1-based month as its starting value.
		curMonth = calendar.get(Calendar.MONTH) + 1;
		curDate = calendar.get(Calendar.DATE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add_richeng_btn:
			// Built the same way init() formats ly_riqi_txt, so a date that was never re-picked
			// compares equal in the unchanged check.
			String day_time = temp_day + " " + temp_week;
			// Area, address and time must be non-empty and the date non-blank; only the date is
			// trimmed because its empty form is the single space described above.
			if ("".equals(ly_area.getText().toString()) || "".equals(ly_address.getText().toString())
					|| "".equals(ly_riqi_txt.getText().toString().trim()) || "".equals(ly_time_txt.getText().toString())) {
				Toast.makeText(this, "请将日程信息全部填写完整！", Toast.LENGTH_SHORT).show();
			} else {
				// The request is skipped only when every shown value still equals its launch copy;
				// changing just one field, for example the time, is enough to save.
				if (day_time.equals(ly_riqi_txt.getText().toString())&&temp_time.equals(ly_time_txt.getText().toString())
						&&temp_area.equals(ly_area.getText().toString())&&temp_address.equals(ly_address.getText().toString())) {
					Toast.makeText(this, "没有信息变动呦！", Toast.LENGTH_SHORT).show();
				} else {
					addRicheng(sid);
				}
			}
			break;
		case R.id.select_riqi:
			ChangeDateDialog mChangeDateDialog = new ChangeDateDialog(this);
			// The picker opens on today's date, not on the entry's current day.
			mChangeDateDialog.setDate(curYear, curMonth, curDate);// 传入当前年、月、日
			mChangeDateDialog.show();
			mChangeDateDialog.setDateListener(new ChangeDateDialog.OnDateListener() {
				@Override
				public void onClick(String year, String month, String day) {
					// The picked parts are joined as year-month-day and parsed once through
					// CommonTools, so the stored day string and its weekday come from the same
					// parsed date.
					String dateStr = year+"-"+month+"-"+day;
					sendWeek = CommonTools.getWeekOfDate(CommonTools.strToDate(dateStr));
					sendDay = CommonTools.dateToStr(CommonTools.strToDate(dateStr));
					ly_riqi_txt.setText(sendDay+" "+sendWeek);
				}
			});
			break;

		case R.id.select_time:
			ChangeTimeDialog mChangeTimeDialog = new ChangeTimeDialog(this);
			mChangeTimeDialog.setDate(8, 0);// 默认时间 8:00
			mChangeTimeDialog.show();
			mChangeTimeDialog.setTimeListener(new ChangeTimeDialog.OnTimeListener() {
				@Override
				public void onClick(String hour, String minute) {
					// The hour:minute string is parsed and reformatted through CommonTools, and
					// that one formatted value is both shown and later sent.
					String dateStr = hour+":"+minute;
					sendTime = CommonTools.dateToStrLong(CommonTools.strToDateLong(dateStr));
					ly_time_txt.setText(sendTime);
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * 添加日程
	 */
	private void addRicheng(String sid) {
		// The save listener is detached while the request runs so repeated taps cannot send
		// duplicate saves; both callbacks reattach it and hide the progress bar.
		mProgressBar.setVisibility(View.VISIBLE);
		add_richeng_btn.setOnClickListener(null);
		RequestParams params = new RequestParams();
		ApiParams.Builder builder = new ApiParams.Builder();
		builder.put("user_id", userId);
		builder.put("access_token", token);
		builder.put("sid", sid);
		// Day and time come from the send fields, while area and address are read straight from
		// the edit boxes; the week is only displayed and is not sent.
		builder.put("day", sendDay);
		builder.put("time", sendTime);
		builder.put("area", ly_area.getText().toString());
		builder.put("address", ly_address.getText().toString());
		builder.put("item", "");
		builder.put("consult_id", "");
		ApiParams apiParams = builder.build();
		String jsonString = JSON.toJSONString(apiParams);
		try {
			// UTF-8 keeps non-ASCII text in area and address intact; the catch is reached only if
			// that charset name were unsupported.
			params.setBodyEntity(new StringEntity(jsonString,"utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.app-host.example/api/v6/saveSchedules", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				add_richeng_btn.setOnClickListener(RiChengEditActivity.this);
				Toast.makeText(getApplicationContext(), "服务异常，请重试！", Toast.LENGTH_SHORT).show();
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				add_richeng_btn.setOnClickListener(RiChengEditActivity.this);
				mProgressBar.setVisibility(View.GONE);
				AddRiChengBean bean = JSON.parseObject(responseInfo.result, AddRiChengBean.class);
				String result = bean.getResult();
				// Only "-1" counts as failure and shows the server message; any other result is
				// treated as saved.
				if ("-1".equals(result)) {
					Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					// RiChengListActivity handles this on its main thread and, with mode 1, clears
					// and refills its list.
					EventBus.getDefault().post(new RefreshEventType(1));
					finish();
				}
			}

		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.ly_area:
			ly_area.setCursorVisible(true);
			break;
		case R.id.ly_address:
			ly_address.setCursorVisible(true);
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start/end and session resume/pause calls are paired across onResume and onPause for
		// Umeng analytics under the name richeng_edit.
		MobclickAgent.onPageStart("richeng_edit");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("richeng_edit");
		MobclickAgent.onPause(this);
	}

}
