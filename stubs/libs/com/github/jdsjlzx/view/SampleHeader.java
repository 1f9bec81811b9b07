// Stands in for the list library's SampleHeader (com.github.jdsjlzx.view): a plain title row.
package com.github.jdsjlzx.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SampleHeader extends RelativeLayout {

    public SampleHeader(Context context) {
        super(context);
        TextView title = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        title.setPadding(0, padding, 0, padding);
        title.setText("猜你喜欢");
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);
    }
}
