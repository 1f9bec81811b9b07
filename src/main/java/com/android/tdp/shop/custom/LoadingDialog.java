/*
 * A centered loading dialog that ignores touches outside it and runs the frame animation behind
 * its image only while shown: show starts the animation and dismiss stops it.
 */
package com.android.tdp.shop.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.tdp.shop.R;

public class LoadingDialog extends Dialog {

    private AnimationDrawable loadingAnimation;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.custom_dialog_layout);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        this.setCanceledOnTouchOutside(false);
        // The image view's background must be an AnimationDrawable in the layout, or this cast
        // throws during construction.
        loadingAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.loading_imageView)).getBackground();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        loadingAnimation.stop();
    }

    @Override
    public void show() {
        loadingAnimation.start();
        super.show();
    }

}
