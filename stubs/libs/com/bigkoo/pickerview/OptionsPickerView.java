// Stands in for the options picker (com.bigkoo.pickerview): one to three linked columns and a confirm callback.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    /** Told the picked index of each column (0 for a column not used). */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final TextView title;
    private final ListView[] columns = new ListView[3];
    private final int[] picked = new int[3];
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && options1 != null && !options1.isEmpty()) {
                    listener.onOptionsSelect(picked[0], picked[1], picked[2]);
                }
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        panel.addView(bar);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < columns.length; i++) {
            final int column = i;
            // Each column here is a ListView, and a pick is made by tapping a row, whereas the
            // library's picker uses scrolling wheel columns that pick the item that stops in the
            // centre.
            columns[i] = new ListView(context);
            columns[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            columns[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    picked[column] = position;
                    for (int next = column + 1; next < picked.length; next++) {
                        picked[next] = 0;
                    }
                    fill(column + 1);
                }
            });
            row.addView(columns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        panel.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (220 * context.getResources().getDisplayMetrics().density)));
    }

    /** Sets the title. */
    public void setTitle(String text) {
        title.setText(text);
    }

    /** Sets who is told the picked indexes. */
    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    /** Fills two linked columns. */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
        setPicker(options1, options2, null, linkage);
    }

    /** Fills three linked columns: each shows the entries under the item picked to its left. linkage is ignored. */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        picked[0] = picked[1] = picked[2] = 0;
        fill(0);
    }

    /** The columns are plain lists and never wrap around. */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
    }

    private void fill(int fromColumn) {
        List<T> list2 = options2 == null ? null : at(options2, picked[0]);
        List<ArrayList<T>> group3 = options3 == null ? null : at(options3, picked[0]);
        List<T> list3 = group3 == null ? null : at(group3, picked[1]);
        List<?>[] lists = {options1, list2, list3};
        for (int i = fromColumn; i < columns.length; i++) {
            boolean used = i == 0 || (i == 1 ? options2 != null : options3 != null);
            columns[i].setVisibility(used ? View.VISIBLE : View.GONE);
            ArrayList<String> texts = new ArrayList<>();
            if (lists[i] != null) {
                for (Object item : lists[i]) {
                    texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
                }
            }
            columns[i].setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, texts));
            if (picked[i] < texts.size()) {
                columns[i].setItemChecked(picked[i], true);
            }
        }
    }

    private static <E> E at(List<E> list, int index) {
        return index < list.size() ? list.get(index) : null;
    }
}
