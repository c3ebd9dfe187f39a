/*
 * Dialog with two WheelViews for choosing an hour and a minute. setDate supplies the starting
 * positions, and onCreate applies them. The sure button sends the chosen positions to the
 * OnTimeListener, then the dialog closes.
 */
package com.midalor.dakamen.date;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.midalor.dakamen.R;

/**
 * 时、分两个滚轮选时间
 */
public class ChangeTimeDialog extends Dialog implements View.OnClickListener {

	private WheelView wvHour;
	private WheelView wvMinute;
	private int hour;
	private int minute;
	private OnTimeListener onTimeListener;

	public ChangeTimeDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_changetime);
		wvHour = (WheelView) findViewById(R.id.wv_address_province);
		wvMinute = (WheelView) findViewById(R.id.wv_address_city);
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
		wvHour.setViewAdapter(new ChangeDateDialog.TextAdapter(getContext(), 0, 24, "时"));
		// setCurrentItem clamps to the adapter's item count, so an out-of-range hour lands on the
		// nearest end.
		wvHour.setCurrentItem(hour);
		wvMinute.setViewAdapter(new ChangeDateDialog.TextAdapter(getContext(), 0, 60, "分"));
		wvMinute.setCurrentItem(minute);
	}

	/** 初始的时、分 */
	public void setDate(int hour, int minute) {
		// Only stored here; the wheels read these values in onCreate, so setDate must be called
		// before the dialog is first shown to affect them.
		this.hour = hour;
		this.minute = minute;
	}

	public void setTimeListener(OnTimeListener onTimeListener) {
		this.onTimeListener = onTimeListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_myinfo_sure && onTimeListener != null) {
			// Sends the wheel item indexes as decimal strings; for example, the third hour item
			// gives "2".
			onTimeListener.onClick(String.valueOf(wvHour.getCurrentItem()), String.valueOf(wvMinute.getCurrentItem()));
		}
		// Any click that reaches here, sure or cancel, closes the dialog, even when no listener is
		// set.
		dismiss();
	}

	public interface OnTimeListener {
		void onClick(String hour, String minute);
	}
}
