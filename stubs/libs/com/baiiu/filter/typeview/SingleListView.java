// Stands in for the DropDownMenu filter library's SingleListView (com.baiiu.filter): a single-choice list panel.
package com.baiiu.filter.typeview;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

public class SingleListView<T> extends ListView implements AdapterView.OnItemClickListener {
    private SimpleTextAdapter<T> adapter;
    private OnFilterItemClickListener<T> listener;
    private long lastClickTime;

    public SingleListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(this);
    }

    /** sets the adapter */
    public SingleListView<T> adapter(SimpleTextAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        return this;
    }

    /** sets the item click listener */
    public SingleListView<T> onItemClick(OnFilterItemClickListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /** replaces the items and checks none; checkedPosition is kept for the callers and ignored */
    public void setList(List<T> list, int checkedPosition) {
        adapter.setList(list);
        clearChoices();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime > 0 && now - lastClickTime < 500) {
            return;
        }
        lastClickTime = now;
        if (listener != null) {
            listener.onItemClick(adapter.getItem(position));
        }
    }
}
