package com.midalor.dakamen.order;

import android.app.Activity;

/**
 * Filled by the issue of its job.
 */
public class OrderActivity extends Activity {
}
