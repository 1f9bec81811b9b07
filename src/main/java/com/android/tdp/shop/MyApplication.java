/*
 * Serves as the process-wide application object. onCreate publishes the instance, starts the user
 * session, registers the WeChat API, creates the location client and configures the shared image
 * loader. It also keeps an ordered set of activities that screens add themselves to.
 * popActivitiesUntil, openActivity and finishAllActivities use that set to unwind the back stack.
 * Those methods and the destroy callback all lock this object, so the set is only read or changed
 * under that lock.
 */
package com.android.tdp.shop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.android.tdp.shop.util.UserSession;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MyApplication extends Application {

    /**
     * Insertion order matters: the last element is the most recently added activity, and
     * popActivitiesUntil walks from there. Adding the same activity twice keeps its first
     * position. An activity leaves the set when it is destroyed.
     */
    private Set<Activity> activities = new LinkedHashSet<Activity>();
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private static MyApplication instance;
    public static final String appStoragePath = Environment.getExternalStorageDirectory() + File.separator + "/tdp_shop" + File.separator;
    public static IWXAPI api;
    public static String wxAppId = "YOUR_WECHAT_APP_ID";

    /**
     * Returns null until onCreate has run, since that is where the field is assigned.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    public com.baidu.location.LocationClient locationClient;

    /**
     * Gives the ImageLoader singleton thread priority 3 and keeps one cached size per image in
     * memory. Tasks run last-in-first-out, so the newest requests load first, and debug logging is
     * on.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Tracking is opt-in: only activities that call this are in the set, while the lifecycle
     * callback removes every destroyed activity.
     */
    public void addActivity(Activity activity) {
        try {
            synchronized (this) {
                activities.add(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses an open activity of the class when one exists, finishing everything above it;
     * otherwise starts a new one from the given context.
     */
    public void openActivity(Class<?> cls, Context context) {
        if (!popActivitiesUntil(cls)) {
            Intent intent = new Intent(context, cls);
            context.startActivity(intent);
        }
    }

    /**
     * Finishes activities from the top until an open one of the given class is found; finishes
     * none when no such activity is open.
     *
     * @return whether an activity of that class is still open
     */
    public boolean popActivitiesUntil(Class<?> cls) {
        // Matching compares simple class names. Example with the set A, B, C and cls of A's class:
        // the first pass finds an open A. The second pass then finishes C, finishes B and returns
        // true at A. With no open match, open stays false and the second loop never runs.
        synchronized (this) {
            if (activities == null || activities.size() <= 0) return false;
            boolean open = false;
            for (Activity activity : activities) {
                open |= !activity.isFinishing() && activity.getClass().getSimpleName().equals(cls.getSimpleName());
            }
            // Indexes stay valid while finishing, because finish only marks the activity and
            // removal waits for onActivityDestroyed, which needs this same lock.
            for (int i = activities.size() - 1; open && i >= 0; i--) {
                Activity activity = (Activity) activities.toArray()[i];
                if (!activity.isFinishing() && activity.getClass().getSimpleName().equals(cls.getSimpleName())) {
                    return true;
                }
                activity.finish();
            }
            return false;
        }
    }

    /**
     * Always returns null, and the set keeps its entries until the finished activities are
     * destroyed.
     */
    public Activity finishAllActivities() {
        synchronized (this) {
            if (activities == null || activities.size() <= 0) return null;
            for (Activity activity : activities) {
                activity.finish();
            }
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the steps below so that initImageLoader(instance) receives a non-null
        // context.
        instance = this;
        UserSession.init(this);
        api = WXAPIFactory.createWXAPI(this, wxAppId, true);
        api.registerApp(wxAppId);
        locationClient = new com.baidu.location.LocationClient(this.getApplicationContext());

        initImageLoader(instance);

        // Only the destroy callback does work, dropping the activity so the set no longer holds it
        // once it is gone.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (MyApplication.this) {
                    activities.remove(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });

    }
}
