/*
 * Decodes an image file into a thumbnail-sized bitmap by reading all its bytes and sampling by
 * powers of two until both sides are at most 300 pixels; any error returns null.
 */
package com.welretia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;

public class ThumbnailDecoder {
    
    
    public static Bitmap decodeFile(Context context, String path) {
        Bitmap bitmap = null;
        try {
            File fin = new File(path);
            FileInputStream finput = new FileInputStream(fin);
            byte[] bytes = new byte[finput.available()];
            finput.read(bytes);
            finput.close();
            bitmap = decodeSampledBytes(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    public static Bitmap decodeSampledBytes(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: reads the dimensions without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int height = options.outHeight;
        int width = options.outWidth;
        final int maxSize = 300;
        int inSampleSize = 1;
        // Example: 1024x768 tries sample sizes 1, 2, then 4, ending near 256x192; each doubling
        // halves both sides.
        while (height/inSampleSize > maxSize || width/inSampleSize > maxSize) {
            inSampleSize *= 2;
        }
        // Turned off so that the second decode produces an actual bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
