// Stand-in for universal-image-loader's DisplayImageOptions under the app's name c_2: wraps the real options.
package com.b.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class c_2 {
    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public a_2 a(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public a_2 b(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public a_2 c(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        public a_2 a(int imageOnLoading) {
            builder.showImageOnLoading(imageOnLoading);
            return this;
        }

        public a_2 b(int imageForEmptyUri) {
            builder.showImageForEmptyUri(imageForEmptyUri);
            return this;
        }

        public a_2 c(int imageOnFail) {
            builder.showImageOnFail(imageOnFail);
            return this;
        }

        public a_2 a(com.b.a.b.a.d imageScaleType) {
            builder.imageScaleType(ImageScaleType.valueOf(imageScaleType.name()));
            return this;
        }

        public a_2 a(Bitmap.Config bitmapConfig) {
            builder.bitmapConfig(bitmapConfig);
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
