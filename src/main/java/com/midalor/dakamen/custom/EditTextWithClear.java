/*
 * Adds nothing to ClearEditText beyond passing the layout constructor through, so it behaves the
 * same.
 */
package com.midalor.dakamen.custom;

import android.content.Context;
import android.util.AttributeSet;

public class EditTextWithClear extends ClearEditText {

	public EditTextWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
