/*
 * Locks a TextView for a fixed number of seconds, showing the remaining seconds as its label, then
 * restores its text, style and clickability and notifies an optional listener. start begins each
 * run; the constructor only prepares the timer.
 */
package com.midalor.dakamen.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.midalor.dakamen.R;

public class CountDownButtonHelper {

    private CountDownTimer countDownTimer;
    private TextView button;
    private OnFinishListener listener;

    private Context context;


    /**
     * 带有自动复原功能的CountDown
     *
     * @param button           可点击的控件
     * @param defaultString    默认文字
     * @param secondsInFuture   时间限制 （秒）
     * @param countDownTimeGap 每次进度的增进
     */
    public CountDownButtonHelper(TextView button, final String defaultString, int secondsInFuture, int countDownTimeGap, Context context) {
        this.button = button;
        this.context = context;
        // The tick interval is 10 ms shorter than the gap, and onTick adds 15 ms before integer
        // division. A remaining time just under a whole second, such as 59995 ms with a 60-second
        // limit, therefore shows 60 rather than 59.
        countDownTimer = new CountDownTimer(secondsInFuture * 1000, countDownTimeGap * 1000 - 10) {
            //给个矫正值
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText("剩余" + (millisUntilFinished + 15) / 1000 + "秒");
                Log.d("CountDownButtonHelper", "time = " + millisUntilFinished + " text = " + (millisUntilFinished + 15) / 1000);
            }

            @Override
            public void onFinish() {
                // Reverses every change that start made, then calls the listener if one has been
                // set.
                button.setClickable(true);
                button.setText(defaultString);
                button.setBackgroundResource(R.drawable.dakamen_login_bg_selector);
                button.setTextColor(context.getResources().getColor(R.color.text_normal_color));
                if (listener != null) {
                    listener.finish();
                }
            }
        };

    }

    /**
     * 开始
     */
    public void start() {
        // Disables clicks for the whole countdown; only onFinish makes the button clickable again.
        button.setClickable(false);
        button.setBackgroundResource(R.drawable.dakamen_login_bg_disable);
        button.setTextColor(context.getResources().getColor(R.color.losePoint_txt));
        countDownTimer.start();
    }

    /**
     * May be called before or during a countdown; onFinish reads the field when the timer ends.
     */
    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /**
     * 监听器
     */
    public interface OnFinishListener {
        void finish();
    }
}
