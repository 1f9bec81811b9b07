package com.welretia.adapter;

import android.content.Context;

import java.util.List;

/** ImageGridAdapter under the names SaleRequestActivity calls. */
public class CCwantAblumGridImageAdapter extends ImageGridAdapter {

    public CCwantAblumGridImageAdapter(Context context, List<String> paths) {
        super(context, paths);
    }

    public void setDeleteListener(final OnClailistener listener) {
        setOnImageDeleteListener(new OnImageDeleteListener() {
            @Override
            public void onDelete(String path) {
                listener.Oncla(path);
            }
        });
    }

    public int getDisplayCount() {
        return getCount();
    }

    public interface OnClailistener {
        void Oncla(String url);
    }
}
