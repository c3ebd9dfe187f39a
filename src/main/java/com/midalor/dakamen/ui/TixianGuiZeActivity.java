/*
 * Supplies R.layout.activity_tixian_guize to TextPageActivity and adds no behaviour of its own.
 */
package com.midalor.dakamen.ui;

import com.midalor.dakamen.R;

public class TixianGuiZeActivity extends TextPageActivity {

	public TixianGuiZeActivity() {
		super(R.layout.activity_tixian_guize);
	}
}
