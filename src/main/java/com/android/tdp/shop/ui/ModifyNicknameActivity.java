/*
 * Lets the user edit their nickname and save it with a PUT request. onCreate fills the field from
 * the "name" extra and puts the cursor at the end. Tapping save sends the field text as "nickName"
 * under request code 7000. onRequestSuccess matches that code, returns RESULT_OK to the caller and
 * closes the screen; any reply without code "K-000000" leaves the screen open with the edited
 * text.
 */
package com.android.tdp.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 设置昵称
 */
public class ModifyNicknameActivity extends NetWorkActivity {
    @ViewInject(R.id.nick_name) //昵称
    private EditText nickNameInput;

    /**
     * 保存昵称
     */
    @OnClick(R.id.save_tv)
    public void save(View v){
        //保存昵称
        String nickInputStr = nickNameInput.getText().toString();
        // The text is sent exactly as typed, and no trimming or length check happens before the
        // request.
        setBodyParams(new String[]{"nickName"}, new String[]{nickInputStr});
        // Request code 7000 is how onRequestSuccess recognises the reply to this save.
        request(HttpRequest.HttpMethod.PUT, "http://api.shop.example/customers/nickname", 7000, false, true);
    }


    @Override
    protected void onRequestSuccess(JSONObject result, int requestCode) {
        switch (requestCode) {

            // Must match the code passed to request() in save().
            case 7000: //保存昵称
                if (result != null) {
                    String code = result.optString("code");
                    // A reply with no "code" field ends handling and leaves the screen open.
                    if (CommonUtils.isEmptyString(code)) {
                        return;
                    }
                    if (code.equals("K-000000")) {
                        // RESULT_OK lets a caller that started this screen with
                        // startActivityForResult see that the save went through.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }

    @OnClick(R.id.back_ly)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_nickname);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar_color));
        // Injection must follow setContentView, because ViewUtils finds the annotated views in the
        // layout just set; nickNameInput is null before this line.
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true,"设置昵称");
        setHeadRightText(true,"保存");
        //通过Intent获取传过来的昵称，并设置显示
        Intent intent = getIntent();
        String nickName = intent.getStringExtra("name");
        // A missing or empty extra keeps whatever text the layout gives the field.
        if (!CommonUtils.isEmptyString(nickName)) {
            nickNameInput.setText(nickName);
        }
        String nickInputStr = nickNameInput.getText().toString();
        // Moving the caret to the end means typing appends to the existing nickname; for "Tom" the
        // selection index is 3.
        if (!CommonUtils.isEmptyString(nickInputStr) && nickInputStr.length() > 0) {
            nickNameInput.setSelection(nickInputStr.length());//将光标移至文字末尾
        }
    }
}
