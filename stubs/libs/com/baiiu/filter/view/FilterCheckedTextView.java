// Stands in for the DropDownMenu filter library's FilterCheckedTextView (com.baiiu.filter): a checkable text item.
package com.baiiu.filter.view;

import android.content.Context;
import android.widget.Checkable;
import android.widget.TextView;

public class FilterCheckedTextView extends TextView implements Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;

    /**
     * Only this constructor exists; the library's class also takes an AttributeSet for XML
     * inflation.
     */
    public FilterCheckedTextView(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
