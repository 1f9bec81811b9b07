/*
 * Builds a confirm dialog entirely in code: a white vertical layout holding a title, a message, a
 * one-pixel line, and a row with the cancel button, a one-pixel divider and the confirm button.
 * create() runs the constructor, which builds every view and wraps them in a Dialog straight away,
 * so each with/set method changes a live view and works before or after show(). Only duration and
 * animation are stored, and show() reads them. Button clicks go only to the listeners given, so
 * closing the dialog on a click is up to the caller through dismiss().
 */
package com.android.tdp.shop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.tdp.shop.util.CommonUtils;

/**
 * Confirm dialog: a title and/or message over a divider and two buttons. One instance can be set up
 * again before every show(); dismiss() may be called any number of times.
 */
public class DialogBuilder {

    private Dialog dialog;
    private LinearLayout contentView;
    private TextView titleView;
    private TextView messageView;
    private View lineView;
    private View buttonLineView;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Show animation length in ms. It stays 0 unless withDuration is called, so an animation would
     * then finish at once.
     */
    private int duration;
    /**
     * Null until withAnimation; show() only animates for Fall.
     */
    private DialogAnimation animation;

    private DialogBuilder(Context context) {
        // 16dp converted to pixels, used on all four sides of every text view.
        int padding = CommonUtils.dpToPx(context, 16);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);
        // Keeps the dialog at least 280dp wide even when the texts are short.
        contentView.setMinimumWidth(CommonUtils.dpToPx(context, 280));
        titleView = newTextView(context, padding, 18);
        messageView = newTextView(context, padding, 15);
        contentView.addView(titleView);
        contentView.addView(messageView);
        // Both text views start hidden, so a dialog given only a message shows no empty padded
        // title block.
        withTitle(null);
        withMessage(null);
        lineView = new View(context);
        // The line is one pixel high and has no background until withLineDrawable, so by default
        // it takes space but shows nothing.
        contentView.addView(lineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttonLayout = new LinearLayout(context);
        cancelButton = newTextView(context, padding, 16);
        confirmButton = newTextView(context, padding, 16);
        buttonLineView = new View(context);
        // Width 0 with weight 1 on both buttons splits the row evenly, whatever the length of
        // their texts.
        buttonLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonLayout.addView(buttonLineView, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttonLayout.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        contentView.addView(buttonLayout);

        dialog = new Dialog(context);
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // A transparent window background leaves only the white content visible, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * setTextSize takes the size in sp, so the text follows the user's font scale.
     */
    private static TextView newTextView(Context context, int padding, int textSizeSp) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(textSizeSp);
        textView.setTextColor(Color.BLACK);
        return textView;
    }

    public static DialogBuilder create(Context context) {
        return new DialogBuilder(context);
    }

    /**
     * null or "" hides the title.
     */
    public DialogBuilder withTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(CommonUtils.isEmptyString(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * null or "" hides the message.
     */
    public DialogBuilder withMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(CommonUtils.isEmptyString(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Colour value of the title and message text.
     */
    public DialogBuilder withTextColor(int color) {
        // The buttons keep the black set in newTextView.
        titleView.setTextColor(color);
        messageView.setTextColor(color);
        return this;
    }

    /**
     * Drawable of the lines above and between the buttons.
     */
    public DialogBuilder withLineDrawable(int drawableRes) {
        lineView.setBackgroundResource(drawableRes);
        buttonLineView.setBackgroundResource(drawableRes);
        return this;
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    public DialogBuilder withCancelable(boolean cancelable) {
        // Only affects touches outside the dialog; back-key behaviour is not changed here.
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Length of the show animation in milliseconds.
     */
    public DialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public DialogBuilder withAnimation(DialogAnimation animation) {
        this.animation = animation;
        return this;
    }

    public DialogBuilder withCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public DialogBuilder withConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public DialogBuilder setCancelClick(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
        return this;
    }

    public DialogBuilder setConfirmClick(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
        // The dialog is shown first, then the content starts at double size and fully transparent
        // and animates to normal. With withDuration(300) it shrinks and fades in over 300 ms, and
        // this replays on every show().
        if (animation == DialogAnimation.Fall) {
            contentView.setScaleX(2f);
            contentView.setScaleY(2f);
            contentView.setAlpha(0f);
            contentView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(duration).start();
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
