/*
 * Supplies R.layout.activity_tixian_success to TextPageActivity and adds no behaviour of its own.
 */
package com.midalor.dakamen.ui;

import com.midalor.dakamen.R;

public class TixianSuccessActivity extends TextPageActivity {

	public TixianSuccessActivity() {
		super(R.layout.activity_tixian_success);
	}
}
