/*
 * init builds the layout once, an itemLayout column above a cancel row, and wraps it in a
 * title-less Dialog whose transparent window sits at the bottom at full width. addSheetItem
 * appends rows to itemLayout, and every row's click closes that same dialog. setCancelable,
 * addSheetItem and show all use the dialog or itemLayout that init creates, so each of them needs
 * init first.
 */
package com.android.tdp.shop.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.util.CommonUtils;

/**
 * Bottom action sheet: item rows above a separate "取消" row. A row tap dismisses the sheet, then
 * reports the row's index. init() must run before any item is added.
 */
public class ShareDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout itemLayout;

    public enum ActionSheetColor {
        /**
         * Holds an ARGB text color, read by addSheetItem.
         */
        Gray(0xFF666666);

        private final int color;

        ActionSheetColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ShareDialog(Context context) {
        this.context = context;
    }

    public ShareDialog init() {
        int pad = CommonUtils.dpToPx(context, 8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        // 行之间留 1px，露出灰色底作为分隔线
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setBackgroundColor(0xFFDDDDDD);
        root.addView(itemLayout);
        TextView cancel = createRow("取消", 0xFF333333);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row only dismisses; no listener is told.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(context, 48));
        // Separates the cancel row from the item rows by the same 8dp as the padding.
        params.topMargin = pad;
        root.addView(cancel, params);

        dialog = new Dialog(context);
        // Window features must be requested before setContentView, so this order is needed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the white rows and the gray strip visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView so the sheet spans the screen width and its height wraps the
        // rows.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ShareDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        // Also governs taps outside the sheet, not only the back key.
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ShareDialog addSheetItem(String text, ActionSheetColor color, final OnSheetItemClickListener listener) {
        // The child count before adding, so rows are numbered 0, 1, 2 in the order they are added.
        final int which = itemLayout.getChildCount();
        TextView row = createRow(text, color.color);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, even when the listener is null.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(context, 48));
        // The first row has no gap; each later row has a 1px gap above it.
        params.topMargin = which == 0 ? 0 : 1;
        itemLayout.addView(row, params);
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView createRow(String text, int textColor) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(textColor);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER);
        // The white background covers itemLayout's gray everywhere except in the gaps.
        row.setBackgroundColor(Color.WHITE);
        return row;
    }
}
