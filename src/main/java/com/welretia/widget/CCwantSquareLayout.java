package com.welretia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that measures itself as a square whose side is its width.
 */
public class CCwantSquareLayout extends RelativeLayout {

    public CCwantSquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CCwantSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCwantSquareLayout(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The internal size is always 0; the container specifies the layout size.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // Children are measured with the width on both sides, making the layout square.
        int childWidthSize = getMeasuredWidth();
        // An EXACTLY spec gives the children the full width, whatever the height spec was.
        int childMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        // Passing the width spec as the height too makes the RelativeLayout measure itself square,
        // replacing the earlier measured dimensions.
        super.onMeasure(childMeasureSpec, childMeasureSpec);
    }

}
