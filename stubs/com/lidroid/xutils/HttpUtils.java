// Stand-in for xUtils' HttpUtils (not the library): a small HTTP client written from the app's calls, on okhttp 2.7.5.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.TimeUnit;

/**
 * Sends the request on a background thread and calls the callback on the main looper:
 * onStart before the request, then onSuccess with the body of a 2xx reply or onFailure.
 */
public class HttpUtils {

	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	static {
		CLIENT.setConnectTimeout(15, TimeUnit.SECONDS);
		CLIENT.setReadTimeout(15, TimeUnit.SECONDS);
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		callBack.onStart();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Request request = new Request.Builder().url(url)
							.method(method.name(), params == null ? null : params.toRequestBody()).build();
					Response response = CLIENT.newCall(request).execute();
					final String body = response.body().string();
					if (response.isSuccessful()) {
						final ResponseInfo<T> info = new ResponseInfo<T>(body);
						MAIN.post(new Runnable() {
							public void run() {
								callBack.onSuccess(info);
							}
						});
					} else {
						fail(callBack, new HttpException(response.code() + " " + response.message()), body);
					}
				} catch (final Exception e) {
					fail(callBack, new HttpException(e), e.toString());
				}
			}
		}, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	private static <T> void fail(final RequestCallBack<T> callBack, final HttpException e, final String msg) {
		MAIN.post(new Runnable() {
			public void run() {
				callBack.onFailure(e, msg);
			}
		});
	}
}
