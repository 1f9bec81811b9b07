package com.welretia.adapter;

import android.content.Context;

import java.util.List;

/** ImageGridAdapter under the names AddWishActivity and ApplyReturnActivity call. */
public class PhotoGridAdapter extends ImageGridAdapter {

    public PhotoGridAdapter(Context context, List<String> paths) {
        super(context, paths);
    }

    public void setOnImageRemoveListener(final OnImageRemoveListener listener) {
        setOnImageDeleteListener(new OnImageDeleteListener() {
            @Override
            public void onDelete(String path) {
                listener.onRemove(path);
            }
        });
    }

    public int getDataCount() {
        return getCount();
    }

    public interface OnImageRemoveListener {
        void onRemove(String path);
    }
}
