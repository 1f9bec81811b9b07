/*
 * Reads an image file fully into memory and decodes it, halving resolution by powers of two until
 * neither side exceeds 1500 pixels; failures print a stack trace and yield null.
 */
package com.welretia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

public class LargeImageDecoder {

    
    public static Bitmap decodeFile(Context context, String path) {
        Bitmap bitmap = null;
        try {
            File filepath = new File(path);
            FileInputStream fileInputStream = new FileInputStream(filepath);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            bitmap = decodeSampledBytes(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    public static Bitmap decodeSampledBytes(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int height = options.outHeight;
        int width = options.outWidth;
        final int maxSize = 1500;
        int inSampleSize = 1;
        // Example: 4000x3000 tries sample sizes 1, 2, then 4, giving about 1000x750.
        while (height/inSampleSize > maxSize || width/inSampleSize > maxSize) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        // Yields null rather than throwing when the bytes cannot be decoded as an image.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
