// Stand-in for universal-image-loader's ImageLoaderConfiguration under the app's name e_2: wraps the real configuration.
package com.b.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class e_2 {
    final ImageLoaderConfiguration configuration;

    e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class a_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public a_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        public a_2 a(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        public a_2 a() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public a_2 a(com.b.a.b.a.g tasksProcessingType) {
            builder.tasksProcessingOrder(QueueProcessingType.valueOf(tasksProcessingType.name()));
            return this;
        }

        public a_2 b() {
            builder.writeDebugLogs();
            return this;
        }

        public e_2 c() {
            return new e_2(builder.build());
        }
    }
}
