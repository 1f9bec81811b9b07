/*
 * Base for the app's screens. It styles the status bar before the activity is created, offers
 * helpers that fill a shared header bar, and resets the resources' configuration to defaults. The
 * header helpers find views by fixed ids such as head_bg and head_tv_title. They must therefore be
 * called after setContentView with a layout that contains those ids, or findViewById returns null
 * and the call throws.
 */
package com.android.tdp.shop.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tdp.shop.R;
import com.android.tdp.shop.util.StatusBarHelper;

public abstract class BaseActivity extends FragmentActivity {

       private void setStatusBarStyle()
      {
          // Above KitKat the window drops the translucent flags, lays content out under the status
          // bar and draws the bar itself in a fixed dark color. The helper below then runs on
          // every version.
          if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
          {
              Window window = getWindow();
              window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                      | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
              window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
              window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
              window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
              window.setStatusBarColor(Color.parseColor("#393939"));
          }

          // Runs after the window settings above, so its translucent, transparent bar is the last
          // style applied.
          StatusBarHelper statusBarHelper = new StatusBarHelper(this);
          //statusbar 是否透明
          statusBarHelper.setTranslucent(true);
          //设置 backgroundColor
          statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
      }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the window flags are in place before any content is set.
        setStatusBarStyle();
        super.onCreate(savedInstanceState);
    }

    protected void setHeadBackground(int color) {
        RelativeLayout headBg = (RelativeLayout) findViewById(R.id.head_bg);
        headBg.setBackgroundColor(color);
    }

    protected void setHeadLeftIcon(boolean show, int iconRes) {
        ImageView leftBtn = (ImageView) findViewById(R.id.head_iv_left);
        if (show) {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setImageResource(iconRes);
        } else {
            // INVISIBLE keeps the button's space, so the title and the right side do not shift
            // when it is hidden.
            leftBtn.setVisibility(View.INVISIBLE);
        }
    }

    protected void setHeadRightIcon(boolean show, int iconRes) {
        ImageView rightBtn = (ImageView) findViewById(R.id.head_iv_rigth);
        if (show) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setImageResource(iconRes);
        } else {
            rightBtn.setVisibility(View.INVISIBLE);
        }
    }

    protected void setHeadTitle(boolean show, String str) {
        setHeadTitle(show, str, -1);
    }

    protected void setHeadTitle(boolean show, String str, int color) {
        TextView titleText = (TextView) findViewById(R.id.head_tv_title);
        if (show) {
            titleText.setVisibility(View.VISIBLE);
            // -1 means keep the current color. Because Color.WHITE is also -1, asking for white
            // likewise leaves the color unchanged.
            if (color != -1) {
                titleText.setTextColor(color);
            }
            titleText.setText(str);
        } else {
            titleText.setVisibility(View.INVISIBLE);
        }
        titleText.invalidate();
    }

    protected void setHeadRightText(boolean show, String str) {
        setHeadRightText(show, str, -1);
    }

    protected void setHeadRightText(boolean show, String str, int color) {
        TextView rightText = (TextView) findViewById(R.id.head_tv_rigth);
        if (show) {
            rightText.setVisibility(View.VISIBLE);
            if (color != -1) {
                rightText.setTextColor(color);
            }
            rightText.setText(str);
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Resources getResources() {
        // Each call resets the shared Resources to a default Configuration. Values such as
        // fontScale return to 1, so text ignores the system font size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
