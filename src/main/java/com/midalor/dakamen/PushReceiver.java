package com.midalor.dakamen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.midalor.dakamen.bean.MyTabRedIconEventType;
import com.midalor.dakamen.bean.MyTabTopicRedIconEventType;
import com.midalor.dakamen.bean.YuYueQieHuanEventType;
import com.midalor.dakamen.utils.ACache;

import de.greenrobot.event.EventBus;

/**
 * Hands pushes on: a new topic ("topic") marks the topic tab, an answer to one's own topic
 * ("answer") marks the "me" tab and its topic row; a tapped notification switches to the "me" tab.
 * The marks are kept in the cache so they show at the next launch too.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		ACache cache = ACache.get(context);
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			EventBus.getDefault().post(new YuYueQieHuanEventType(message));
		} else if ("topic".equals(message)) {
			cache.put("redIcon_xiangjian", "1");
			EventBus.getDefault().post(new MyTabTopicRedIconEventType(message));
		} else if ("answer".equals(message)) {
			cache.put("redIcon", "1");
			cache.put("redIcon_topic", "1");
			EventBus.getDefault().post(new MyTabRedIconEventType(message));
		}
	}
}
