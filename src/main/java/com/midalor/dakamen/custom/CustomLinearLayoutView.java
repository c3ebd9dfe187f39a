/*
 * Forwards height changes of this layout to an optional listener as an int state, decided only by
 * comparing the new height with the old one.
 */
package com.midalor.dakamen.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 登录页根布局：高度变小说明软键盘弹出(1)，变回说明软键盘收起(0)
 */
public class CustomLinearLayoutView extends LinearLayout {

	private KeyBordStateListener mListener;

	public CustomLinearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyBordStateListener(KeyBordStateListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout pass, so nothing fires then; changes to width alone, or
		// with no listener set, fire nothing either.
		if (mListener != null && oldh != 0 && h != oldh) {
			mListener.stateChange(h < oldh ? 1 : 0);
		}
	}

	public interface KeyBordStateListener {
		void stateChange(int state);
	}
}
