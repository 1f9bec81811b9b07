// Stand-in for the pay SDK's pay entry, JDPayAuthor: billing, so it takes no payment and answers unpaid
// to the calling activity's onActivityResult (result code 1024, extra "jdpay_Result").
package com.jdpaysdk.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class JDPayAuthor {
    public void author(final Activity activity, String orderId, String merchant, String appId, String signData) {
        // Every argument except activity is ignored and no pay screen opens, whereas the pay SDK's
        // author starts its own activity.
        final Intent data = new Intent().putExtra("jdpay_Result", "{\"payStatus\":\"UNPAID\"}");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, 1024, 1024, data);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
