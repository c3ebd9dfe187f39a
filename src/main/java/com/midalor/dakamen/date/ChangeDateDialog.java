/*
 * Shows year, month and day wheels and returns the chosen date as strings. setDate has to be
 * called before the dialog is first shown, because onCreate reads year, month and day to build the
 * adapters. Years run from the given year for YEAR_COUNT entries and months from 1 to 12. The day
 * wheel is rebuilt whenever the year or month changes, so its length matches that month. The
 * confirm button passes the three values to the listener, and either button then dismisses.
 */
package com.midalor.dakamen.date;

import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midalor.dakamen.R;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮选日期，日数随年月变化
 */
public class ChangeDateDialog extends Dialog implements View.OnClickListener {

	/**
	 * Number of selectable years starting at the year given to setDate, so year Y offers Y through
	 * Y+9.
	 */
	private static final int YEAR_COUNT = 10;

	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	private int year;
	private int month;
	private int day;
	private OnDateListener onDateListener;

	public ChangeDateDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_changedate);
		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
		wvDay = (WheelView) findViewById(R.id.wv_birth_day);
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);

		wvYear.setViewAdapter(new TextAdapter(getContext(), year, YEAR_COUNT, "年"));
		wvMonth.setViewAdapter(new TextAdapter(getContext(), 1, 12, "月"));
		// Wheel items are 0-based, so month 3 selects index 2. The day is set only after setDays,
		// so the day wheel already has its items.
		wvMonth.setCurrentItem(month - 1);
		setDays();
		wvDay.setCurrentItem(day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setDays();
			}
		};
		wvYear.addChangingListener(listener);
		wvMonth.addChangingListener(listener);
	}

	private void setDays() {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, so the wheel index is passed directly; e.g. index 1 in a
		// leap year gives 29 days. Day 1 avoids the lenient rollover that a day like 31 would
		// cause in a shorter month.
		calendar.set(year + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		wvDay.setViewAdapter(new TextAdapter(getContext(), 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
	}

	/** 初始的年、月(1-12)、日，年份从它起可选 */
	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public void setDateListener(OnDateListener onDateListener) {
		this.onDateListener = onDateListener;
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button reports. Month and day are converted back to 1-based numbers
		// without zero padding, e.g. indexes 1 and 27 give "2" and "28".
		if (v.getId() == R.id.btn_myinfo_sure && onDateListener != null) {
			onDateListener.onClick(String.valueOf(year + wvYear.getCurrentItem()),
					String.valueOf(wvMonth.getCurrentItem() + 1), String.valueOf(wvDay.getCurrentItem() + 1));
		}
		// Both registered buttons close the dialog, cancel included.
		dismiss();
	}

	public interface OnDateListener {
		void onClick(String year, String month, String day);
	}

	/**
	 * 从min起count个数字，后面加单位
	 */
	static class TextAdapter implements WheelViewAdapter {
		private Context context;
		private int min;
		private int count;
		private String unit;

		TextAdapter(Context context, int min, int count, String unit) {
			this.context = context;
			this.min = min;
			this.count = count;
			this.unit = unit;
		}

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView view = (TextView) getEmptyItem(convertView, parent);
			// The label is min plus index followed by the unit, e.g. min 1 with index 4 shows 5
			// and the unit.
			view.setText((min + index) + unit);
			return view;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			// Reuses a recycled view when one is given, otherwise inflates a row; the row layout's
			// root must be a TextView for the cast to succeed.
			TextView view = (TextView) (convertView != null ? convertView
					: LayoutInflater.from(context).inflate(R.layout.item_year_time, parent, false));
			view.setText("");
			return view;
		}

		/**
		 * Observers are ignored; data changes are made by replacing the whole adapter, as setDays
		 * does.
		 */
		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}
	}
}
