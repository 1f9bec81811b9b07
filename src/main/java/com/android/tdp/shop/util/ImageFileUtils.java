/*
 * Builds the target file Uri for a new camera photo, creating the storage folder first.
 */
package com.android.tdp.shop.util;

import android.net.Uri;

import com.android.tdp.shop.MyApplication;

import java.io.File;

public class ImageFileUtils {

    /**
     * A file:// Uri for a new photo under the app's storage folder (created if missing); callers
     * read its getPath() as the file path once the camera has written it.
     */
    public static Uri createImageUri() {
        File dir = new File(MyApplication.appStoragePath);
        dir.mkdirs();
        // Names come from the current millisecond, so two calls within the same millisecond return
        // the same path.
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }
}
