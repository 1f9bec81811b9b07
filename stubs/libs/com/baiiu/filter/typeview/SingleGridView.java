// Stands in for the DropDownMenu filter library's SingleGridView (com.baiiu.filter): a single-choice grid of three columns.
package com.baiiu.filter.typeview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

public class SingleGridView<T> extends GridView implements AdapterView.OnItemClickListener {
    private SimpleTextAdapter<T> adapter;
    private OnFilterItemClickListener<T> listener;
    private long lastClickTime;

    public SingleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(3);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(this);
    }

    /** sets the adapter */
    public SingleGridView<T> adapter(SimpleTextAdapter<T> adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        return this;
    }

    /** sets the item click listener */
    public SingleGridView<T> onItemClick(OnFilterItemClickListener<T> listener) {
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
