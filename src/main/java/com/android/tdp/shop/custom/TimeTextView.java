/*
 * A text view that counts a duration down once per second on the main thread, formatting the
 * remaining milliseconds as minutes and seconds. setTimes seeds the count and starts a handler
 * loop in which each message reposts itself while time remains. Detaching from the window drops
 * the pending message, which ends the loop.
 */
package com.android.tdp.shop.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTextView extends TextView {

    SimpleDateFormat timeFormat = new SimpleDateFormat("mm分ss秒");
    /**
     * Milliseconds left, lowered by 1000 on each tick.
     */
    long remainingTime;
    private boolean active = true;

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        countdownHandler.removeMessages(0);
    }

    // Updates the remaining time once per second until it runs out
    @SuppressLint("NewApi")
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (active) {
                        if (remainingTime > 0) {
                            TimeTextView.this.setText("剩余支付时间（" + timeFormat.format(remainingTime) + ")");
                            // For example, setTimes(3000) shows 3, 2 and 1 seconds; at zero no
                            // branch runs, so the one-second text stays and no further message is
                            // posted.
                            remainingTime = remainingTime - 1000;
                            countdownHandler.sendEmptyMessageDelayed(0, 1000);

                        }
                    } else {
                        TimeTextView.this.setText("订单支付超时");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public void setTextStr(String string) {
        this.setText(string);
    }


    @SuppressLint("NewApi")
    public void setTimes(long futuretime) {

        long currenttime = new Date().getTime();
        remainingTime = futuretime;
        if (remainingTime > 0) {
            // Clearing first keeps repeated calls from running two loops at once.
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessage(0);
        } else {
            // A zero or negative duration hides the view instead.
            this.setVisibility(View.GONE);
        }
    }

}
