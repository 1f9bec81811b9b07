/*
 * Shows the splash layout with a tinted status bar, then, two seconds after each resume, opens
 * MainActivity and finishes itself. Pausing first cancels the pending switch, so returning to this
 * screen restarts the full two-second wait.
 */
package com.android.tdp.shop;

import android.content.Intent;
import android.os.Bundle;

import com.android.tdp.shop.base.BaseActivity;
import com.android.tdp.shop.base.MainActivity;
import com.android.tdp.shop.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.actvity_welcome);
        StatusBarUtil.setStatusBarColor(WelcomeActivity.this, getResources().getColor(R.color.status_bar_color));
        // Registering lets the application's popActivitiesUntil and finishAllActivities finish
        // this screen.
        MyApplication.getInstance().addActivity(this);

        ViewUtils.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The task runs on the Timer thread, not the UI thread. Each onResume schedules it on a new
        // timer, which onPause cancels.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer cannot schedule again, which is why onResume builds a new one.
        timer.cancel();
    }

}
