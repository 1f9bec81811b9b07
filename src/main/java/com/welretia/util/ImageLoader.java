/*
 * A single shared loader. display looks in the memory cache first; otherwise it records which key
 * the ImageView now wants and queues a decode on a three-thread pool. The worker caches a non-null
 * bitmap and posts back to the main thread, which hands it to the dispatcher only if the view
 * still wants that key. Recording the key per view is what keeps a recycled view from getting an
 * image meant for its earlier path.
 */
package com.welretia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.welretia.loader.dispatch.BitmapDispatcher;
import com.welretia.loader.process.ImageProcessor;
import com.welretia.loader.target.ImageViewTarget;

/**
 * 本地图片加载: decodes files off the main thread, keeps them in a memory cache and sets them
 * into the view on the main thread, unless the view was given another path meanwhile.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;
    /**
     * The cache holds one eighth of the heap limit, counted in bytes by sizeOf; a 256 MB limit
     * gives 32 MB.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Map<ImageView, String> viewKeys = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final BitmapDispatcher dispatcher = new BitmapDispatcher();

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /** 缩略图 (≤300px) */
    public void displayImage(String filePath, ImageView imageView) {
        display(filePath, imageView, false);
    }

    /** 大图 (≤1500px) */
    public void displayLargeImage(String filePath, ImageView imageView) {
        display(filePath, imageView, true);
    }

    private void display(final String filePath, final ImageView imageView, final boolean large) {
        // The prefix keeps the large and thumbnail bitmaps of one file apart in the cache.
        final String key = (large ? "large:" : "") + filePath;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            // Drops any pending key, so a decode still running for an earlier path will not
            // overwrite this image.
            viewKeys.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        // 同一图片已在解码中
        if (key.equals(viewKeys.put(imageView, key))) {
            return;
        }
        // Clears the old picture while the new one decodes.
        imageView.setImageDrawable(null);
        executor.execute(new ImageProcessor() {
            @Override
            public void run() {
                final Bitmap bitmap = large ? LargeImageDecoder.decodeFile(context, filePath)
                        : ThumbnailDecoder.decodeFile(context, filePath);
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                final ImageProcessor job = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the view has since been given another key or a cache hit.
                        if (key.equals(viewKeys.get(imageView))) {
                            viewKeys.remove(imageView);
                            dispatcher.deliver(bitmap, new ImageViewTarget(imageView), job);
                        }
                    }
                });
            }
        });
    }
}
