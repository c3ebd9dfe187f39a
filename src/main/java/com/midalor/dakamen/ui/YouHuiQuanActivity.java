package com.midalor.dakamen.ui;

import android.app.Activity;

/**
 * Filled by the issue of its job.
 */
public class YouHuiQuanActivity extends Activity {
}
