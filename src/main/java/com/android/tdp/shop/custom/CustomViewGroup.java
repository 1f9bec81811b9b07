/*
 * Lays out its children in a single left-to-right row, measuring every child first and then
 * placing each one directly after the previous one at the top edge. onMeasure sizes the group from
 * the children's measured sizes by way of getTotalWidth and getMaxHeight, and onLayout then reads
 * those same measured sizes, so measuring must happen before layout.
 */
package com.android.tdp.shop.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CustomViewGroup extends ViewGroup {

	public CustomViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int count = getChildCount();

		// 子view从左到右依次排列
		int measureL = 0, measureR, measureT = 0, measureB;
		// Children are placed in index order with no wrapping, so a row wider than the group
		// extends past its right edge.
		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			int height = childView.getMeasuredHeight();
			int width = childView.getMeasuredWidth();

			measureR = measureL + width;
			measureB = measureT + height;

			// Child coordinates are relative to this group, so l, t, r and b are not used; for
			// widths 100 and 50 and heights 30 and 40, the children land at (0,0,100,30) and
			// (100,0,150,40).
			childView.layout(measureL, measureT, measureR, measureB);
			measureL += width;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The super call stores a default size, which is kept when neither width nor height mode
		// is AT_MOST, because no branch below handles that case.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 设置内部view测量 , 不然view的大小为 0 ,width 和 height 都为 0.
		this.measureChildren(widthMeasureSpec, heightMeasureSpec);

		int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);

		int finalWidth = 0, finalHeight = 0;

		int childCount = getChildCount();

		// With no children the group collapses to 0x0, whatever the spec asks.
		if (childCount == 0) {
			setMeasuredDimension(0, 0);
		} else if (widthMeasureMode == MeasureSpec.AT_MOST
				&& heightMeasureMode == MeasureSpec.AT_MOST) {
			// For the children above, this gives 150 wide and 40 high, the sum of widths and the
			// tallest height.
			finalWidth = getTotalWidth();
			finalHeight = getMaxHeight();
			setMeasuredDimension(finalWidth, finalHeight);
		} else if (widthMeasureMode == MeasureSpec.AT_MOST) {
			finalWidth = getTotalWidth();
			// The other dimension takes the spec size as given, which can be 0 under UNSPECIFIED.
			finalHeight = heightMeasureSize;
			setMeasuredDimension(finalWidth, finalHeight);
		} else if (heightMeasureMode == MeasureSpec.AT_MOST) {
			finalWidth = widthMeasureSize;
			finalHeight = getMaxHeight();
			setMeasuredDimension(finalWidth, finalHeight);
		}
	}

	// 获取childview中最大的高度。
	private int getMaxHeight() {
		int max = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			int measuredHeight = view.getMeasuredHeight();
			max = (measuredHeight > max) ? measuredHeight : max;
		}
		return max;
	}

	private int getTotalWidth() {
		int width = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			int measuredWidth = view.getMeasuredWidth();
			width += measuredWidth;
		}
		return width;
	}
}
