package com.midalor.dakamen.topic;

import android.app.Activity;

/**
 * Filled by the issue of its job.
 */
public class PublishedActivity extends Activity {
}
