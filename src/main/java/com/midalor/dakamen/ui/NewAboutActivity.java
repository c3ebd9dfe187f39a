/*
 * Static page that shows activity_about_new through TextPageActivity.
 */
package com.midalor.dakamen.ui;

import com.midalor.dakamen.R;

public class NewAboutActivity extends TextPageActivity {

	public NewAboutActivity() {
		super(R.layout.activity_about_new);
	}
}
