/*
 * Static page that shows activity_help_new through TextPageActivity.
 */
package com.midalor.dakamen.ui;

import com.midalor.dakamen.R;

public class NewHelpActivity extends TextPageActivity {

	public NewHelpActivity() {
		super(R.layout.activity_help_new);
	}
}
