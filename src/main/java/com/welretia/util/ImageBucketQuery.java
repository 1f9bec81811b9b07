/*
 * Reads every image row from the external MediaStore and groups the rows by BUCKET_ID into
 * ImageBucket objects, each holding a count and a list of ImageItem entries. init must run first,
 * since it supplies the ContentResolver that queryBuckets uses. A map from bucket id to bucket
 * collects the groups, and the returned list is built from that map's values.
 */
package com.welretia.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.welretia.model.ImageBucket;
import com.welretia.model.ImageItem;

public class ImageBucketQuery {
    /**
     * Null until init is called; queryBuckets uses it without a check.
     */
    ContentResolver resolver;

    // Groups all external images by their bucket
    public List<ImageBucket> queryBuckets() {
        List<ImageBucket> list = new ArrayList<ImageBucket>();
        HashMap<String, ImageBucket> buckets = new HashMap<String, ImageBucket>();
        String[] projection = new String[] {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED };
        // No selection, arguments or sort order are given, so every external image row comes back
        // in the provider's default order.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                       projection,
                                       null,
                                       null,
                                       null);
        // With no rows the loop is skipped and an empty list is returned.
        if (cursor.moveToFirst()) {
            int id;
            String path;
            String name;
            String date;
            String bucketName;
            String bucketId;
            do {
                id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                // DATE_MODIFIED is kept as text here, so later date sorting compares strings, not
                // numbers.
                date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                
                bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                ImageBucket ib = buckets.get(bucketId);
                // The first row of a bucket creates it and supplies its display name. For example,
                // rows with bucket ids A, B, A give bucket A two items and B one, and each row
                // increments its bucket's count once.
                if (buckets.get(bucketId) == null) {
                    ImageBucket tempBucket = new ImageBucket();
                    tempBucket.bucketName = bucketName;
                    tempBucket.count++;
                    ImageItem tempItem = new ImageItem();
                    tempItem.imageId = id;
                    tempItem.imageName = name;
                    tempItem.imagePath = path;
                    tempItem.dateModified = date;
                    tempBucket.imageList.add(tempItem);

                    buckets.put(bucketId, tempBucket); 
                } else {
                    ib.count++;
                    ImageItem tempItem = new ImageItem();
                    tempItem.imageId = id;
                    tempItem.imageName = name;
                    tempItem.imagePath = path;
                    tempItem.dateModified = date;
                    ib.imageList.add(tempItem);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // HashMap iteration order is unspecified, so buckets come back unsorted; a comparator from
        // ImageSorter can order them.
        for (Map.Entry<String, ImageBucket> e : buckets.entrySet()) {
            list.add(e.getValue());
        }
        return list;
    }

    public void init(Context context) {
        resolver = context.getContentResolver();
    }
}
