// Stand-in for universal-image-loader's ImageLoader under the app's name d_2: hands on to the real ImageLoader.
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
    private static final d_2 instance = new d_2();

    public static d_2 a() {
        return instance;
    }

    public void a(e_2 configuration) {
        ImageLoader.getInstance().init(configuration.configuration);
    }

    public void a(String uri, ImageView imageView, c_2 options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options == null ? null : options.options);
    }

    public void a(String uri, ImageView imageView, c_2 options, com.b.a.b.f.c listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, options == null ? null : options.options, listener);
    }
}
