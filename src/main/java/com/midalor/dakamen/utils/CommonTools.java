package com.midalor.dakamen.utils;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the schedule pickers, and the error toast.
 */
public class CommonTools {

	private static final String DAY_FORMAT = "yyyy-MM-dd";
	private static final String TIME_FORMAT = "HH:mm";
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** "2016-3-5" to a date, null when it is not a date. */
	public static Date strToDate(String day) {
		return parse(DAY_FORMAT, day);
	}

	/** A date to "2016-03-05". */
	public static String dateToStr(Date date) {
		return date == null ? "" : new SimpleDateFormat(DAY_FORMAT, Locale.CHINA).format(date);
	}

	/** "8:5" to a time of day, null when it is not a time. */
	public static Date strToDateLong(String time) {
		return parse(TIME_FORMAT, time);
	}

	/** A time of day to "08:05". */
	public static String dateToStrLong(Date date) {
		return date == null ? "" : new SimpleDateFormat(TIME_FORMAT, Locale.CHINA).format(date);
	}

	/** The weekday of a date, "星期一" and so on. */
	public static String getWeekOfDate(Date date) {
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	public static void showErreoToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	private static Date parse(String format, String text) {
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
