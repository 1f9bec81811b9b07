package com.welretia.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Provides application storage paths */
public class StorageUtils {

	/**
	 * Returns the absolute path of the cache directory: the external one if external storage
	 * is mounted, otherwise the internal one.
	 * 
	 * @param context Application context
	 * @return Cache directory path
	 */
	public static String getCacheDirectory(Context context) {
        File file = isExternalStorageMounted() ? context.getExternalCacheDir() : context.getCacheDir();
        return file.getAbsolutePath();
	}

	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts; read-only external storage falls back to the internal cache.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
