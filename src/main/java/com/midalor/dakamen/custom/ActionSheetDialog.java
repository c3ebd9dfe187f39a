/*
 * Builds a full-width menu anchored to the bottom of the screen. Calls must come in order:
 * construct it, call builder() to inflate the layout and create the Dialog, then setCancelable,
 * setCanceledOnTouchOutside and addSheetItem, and finally show(). Every one of those calls uses
 * dialog or lLayout_content, which stay null until builder() runs. Each added row passes its
 * 1-based position to its own listener and then closes the dialog.
 */
package com.midalor.dakamen.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midalor.dakamen.R;

/**
 * 底部弹出的选项菜单，带取消
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	/**
	 * Holds the added rows; its child count decides the next row's number.
	 */
	private LinearLayout lLayout_content;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// Left plus bottom gravity, together with the MATCH_PARENT width on the next line, pins
		// the sheet to the bottom edge across the full screen width.
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * which为从1开始的序号；没给颜色时用蓝色
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Read before the row is added, so with two rows already present this one gets 3; the
		// captured value stays fixed for its click handler.
		final int which = lLayout_content.getChildCount() + 1;
		TextView item = new TextView(context);
		item.setText(strItem);
		item.setTextSize(18);
		item.setGravity(Gravity.CENTER);
		item.setBackgroundColor(Color.WHITE);
		item.setTextColor(Color.parseColor((color == null ? SheetItemColor.Blue : color).getName()));
		// Row height is 45 dp converted to pixels, e.g. 90 px at density 2.0; the int cast drops
		// any fraction, so 45 × 1.33 = 59.85 gives 59.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (45 * context.getResources().getDisplayMetrics().density));
		// Leaves a 1 px gap above every row except the first.
		lp.topMargin = which > 1 ? 1 : 0;
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called on every click of this row, so it must be non-null; it
				// runs before the dialog is dismissed.
				listener.onClick(which);
				dialog.dismiss();
			}
		});
		lLayout_content.addView(item, lp);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public enum SheetItemColor {
		Blue("#037BFF");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}
