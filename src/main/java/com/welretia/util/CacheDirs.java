/*
 * Returns the cache directory path from StorageUtils.getCacheDirectory, which itself picks
 * external or internal storage by mount state.
 */
package com.welretia.util;

import android.content.Context;

public class CacheDirs {
    
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        if (StorageUtils.isExternalStorageMounted()) {
            cachePath = StorageUtils.getCacheDirectory(context);
        } else {
            cachePath = StorageUtils.getCacheDirectory(context);
        }
        return cachePath;
    }
}
