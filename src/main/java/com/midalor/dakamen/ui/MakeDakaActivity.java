/*
 * Shows the web page at AdressApi.MAKE_DAKA. TextPageActivity supplies the layout, the back button
 * and the analytics.
 */
package com.midalor.dakamen.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midalor.dakamen.R;
import com.midalor.dakamen.utils.AdressApi;

/**
 * 成为大咖：网页AdressApi.MAKE_DAKA
 */
public class MakeDakaActivity extends TextPageActivity {

	public MakeDakaActivity() {
		super(R.layout.activity_make_daka);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of an outside
		// browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(AdressApi.MAKE_DAKA);
	}
}
