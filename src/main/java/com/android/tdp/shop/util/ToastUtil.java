/*
 * Forwards to CommonUtils.showToast unchanged, so the same context and text rules apply.
 */
package com.android.tdp.shop.util;

import android.content.Context;

/**
 * Short toasts through CommonUtils.showToast: empty, null or "null" text shows nothing.
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        CommonUtils.showToast(context, text);
    }
}
