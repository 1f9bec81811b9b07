/*
 * Shows the customer's profile (avatar, nickname, gender, mobile) and sends each edit to another
 * screen or an image source. onCreate takes a UserInfo from the "info" extra, then fetches fresh
 * profile data with request code 7002. onRequestSuccess rebuilds customerInfo from that reply, and
 * showUserInfo fills the views. A new avatar needs a permission check, then the album picker or
 * the camera; onActivityResult shows the image at once and posts it as a file with request code
 * 8000. The nickname, gender, mobile and password screens all start with code 8001, and any return
 * from one of them triggers a profile reload.
 */
package com.android.tdp.shop.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.model.UserInfo;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.custom.ShareDialog;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.ImageFileUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.android.tdp.shop.util.UserSession;
import com.android.tdp.shop.roundedimageview.CircleImageView;
import com.android.tdp.shop.view.dialog.DialogAnimation;
import com.android.tdp.shop.view.dialog.DialogBuilder;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welretia.activity.CCwantSelectAlbumActivity;
import com.welretia.util.ImageLoader;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置界面
 */

public class SettingInfoActivity extends NetWorkActivity {
    /**
     * These four views are filled by ViewUtils.inject in onCreate, so they are null until that
     * call has run. showUserInfo writes to them, and the edit handlers read the current nickname
     * and mobile text back out of them.
     */
    @ViewInject(R.id.nick_name)
    private TextView nickNameView;
    @ViewInject(R.id.user_icon)
    private CircleImageView userIconView;
    @ViewInject(R.id.gender_tv)
    private TextView genderView;
    @ViewInject(R.id.mobile_user)
    private TextView mobileView;

    /**
     * Request codes for the album picker (1) and the two permission prompts (3, 4).
     * onActivityResult and onRequestPermissionsResult switch on these same values, so they must
     * stay distinct from the literal 6 used for the camera and 8001 used for the edit screens.
     */
    private final int REQUEST_PICK_ALBUM = 1;
    private final int REQUEST_SPARE = 2;
    /**
     * Uri the camera is told to write into. It is set just before each capture launch and read
     * back when result code 6 arrives in onActivityResult.
     */
    private Uri photoUri;
    private final int REQUEST_CAMERA_PERMISSION = 4;
    private final int REQUEST_ALBUM_PERMISSION = 3;

    /**
     * Built once in onCreate and reused each time logOut shows the confirmation.
     */
    DialogBuilder dialog;
    DialogAnimation dialogAnimation;

    /**
     * Profile held for this screen: first the object passed in as the "info" extra, then replaced
     * by the parsed data of each successful 7002 reply. modifyGender forwards it to the gender
     * screen.
     */
    private UserInfo customerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_info);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        // Injection must follow setContentView, because the annotated views are looked up in that
        // layout. It must also come before loadUserInfo, so the reply handler has views to fill.
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "设置");
        // Null when the caller gave no "info" extra; showUserInfo and modifyGender both check for
        // null before using it.
        customerInfo = (UserInfo) getIntent().getSerializableExtra("info");
        dialog = DialogBuilder.create(this);
        dialogAnimation = DialogAnimation.Fall;
        // The fetched profile replaces whatever the extra supplied once the 7002 reply succeeds.
        loadUserInfo();
    }

    /**
     * 返回
     */
    @OnClick(R.id.back_view)
    public void back(View view) {
        finish();
    }

    /**
     * 更换头像
     */
    @OnClick(R.id.item)
    public void changeHeadIcon(View view) {
        // Action sheet with two items. Each item checks the runtime permissions it needs and
        // either starts its image source directly or asks for the permissions. In the second case,
        // onRequestPermissionsResult repeats the same launch once they are granted.
        new ShareDialog(this).init().setCancelable(true).addSheetItem("从相册上传", ShareDialog.ActionSheetColor.Gray, new ShareDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(SettingInfoActivity.this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {//没有获取到相册权限
                    // The user's answer arrives in onRequestPermissionsResult under
                    // REQUEST_ALBUM_PERMISSION.
                    android.support.v4.app.ActivityCompat.requestPermissions(SettingInfoActivity.this, new String[]{android
                            .Manifest.permission.READ_EXTERNAL_STORAGE,}, REQUEST_ALBUM_PERMISSION);//申请相册权限
                } else {
                    //相册权限已获取，直接进行下一步操作
                    Intent intent = new Intent(SettingInfoActivity.this, CCwantSelectAlbumActivity.class);
                    // The only_one flag is passed to the album screen; onActivityResult uses only
                    // the first path of the "result" list it returns.
                    intent.putExtra("only_one", true);
                    startActivityForResult(intent, REQUEST_PICK_ALBUM);
                }
            }
        }).addSheetItem("拍照", ShareDialog.ActionSheetColor.Gray, new ShareDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Camera and write-storage must both be granted. If either is missing, both are
                // requested together, and onRequestPermissionsResult expects grant results for
                // both in that order.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(SettingInfoActivity.this,
                        android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && android.support.v4.content.ContextCompat.checkSelfPermission(SettingInfoActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {//相机权限已被授予
                    if (CommonUtils.isSdCardMounted()) {
                        // A new target Uri is made for every capture, replacing the one kept from
                        // any earlier attempt.
                        photoUri = ImageFileUtils.createImageUri();
                        Intent intent = new Intent(MediaStore
                                .ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        // Result code 6 is matched by the literal case in onActivityResult.
                        startActivityForResult(intent, 6);
                    } else {
                        CommonUtils.showToast(SettingInfoActivity.this, "手机没有安装sd卡");
                    }

                } else { //申请相机权限和sd卡写权限
                    android.support.v4.app.ActivityCompat.requestPermissions(SettingInfoActivity.this, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
                }
            }
        }).show();
    }

    /**
     * 修改昵称
     */
    @OnClick(R.id.nick_item)
    public void modifyNickname(View view) {
        Intent it = new Intent(this, ModifyNicknameActivity.class);
        it.putExtra("name", nickNameView.getText().toString());
        // Code 8001 makes onActivityResult reload the profile whatever result the child screen
        // returns.
        startActivityForResult(it, 8001);
    }

    /**
     * 修改性别
     */
    @OnClick(R.id.gender_item)
    public void modifyGender(View view) {
        Intent it = new Intent(this, ModifyGenderActivity.class);
        // The gender screen gets the whole profile object; the extra is left out when no profile
        // is held yet.
        if (customerInfo != null) {
            it.putExtra("info", customerInfo);
        }
        startActivityForResult(it, 8001);
    }

    /**
     * 修改手机号
     */
    @OnClick(R.id.mobile_item)
    public void modifyMobile(View view) {
        Intent it = new Intent(this, ModifyMobileStepActivity.class);
        it.putExtra("mobile", mobileView.getText().toString());
        startActivityForResult(it, 8001);
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.pw_item)
    public void modifyPw(View view) {
        Intent it = new Intent(this, ModifyPwStepActivity.class);
        it.putExtra("mobile", mobileView.getText().toString());
        startActivityForResult(it, 8001);
    }

    /**
     * 修改收货地址
     */
    @OnClick(R.id.address_item)
    public void modifyAddress(View view) {
        startActivity(new Intent(this, AddressListActivity.class));
    }

    /**
     * 退出登录
     */
    @OnClick(R.id.log_out)
    public void logOut(View view) {
        if (dialog != null) {
            dialog.withMessage("确认退出登录?")
                    .withTextColor(getResources().getColor(R.color.normal_color))
                    .withLineDrawable(R.drawable.dialog_line).withCancelable(true).withDuration(400)
                    .withAnimation(dialogAnimation).withCancelText("取消").withConfirmText("确定")
                    .setCancelClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .setConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Signing out stores an empty token, which WisherNumActivity treats as
                            // signed out, then asks the application to finish its registered
                            // activities.
                            UserSession.saveToken("");
                            MyApplication.getInstance().finishAllActivities();
                        }
                    }).show();
        }
    }

    /**
     * 展示用户信息
     */
    private void showUserInfo(UserInfo info) {
        // Gender codes "1", "2" and "0" map to the male, female and undisclosed labels. An empty
        // or other value leaves the gender text as it was. Mobile and nickname are always written,
        // and the avatar is loaded with Glide only for a non-empty image URL, so otherwise the
        // current image stays.
        if (info != null) {
            if (!CommonUtils.isEmptyString(info.getGender())) {
                if (info.getGender().equals("1")) {
                    genderView.setText("男");
                } else if (info.getGender().equals("2")) {
                    genderView.setText("女");
                } else if (info.getGender().equals("0")) {
                    genderView.setText("保密");
                }
            }
            mobileView.setText(info.getMobile());
            nickNameView.setText(info.getNickname());
            if (!CommonUtils.isEmptyString(info.getImage())) {
                Glide.with(SettingInfoActivity.this).load(info.getImage()).into(userIconView);
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(File file) {
        //图片
        setBodyFiles(new String[]{"image"}, new File[]{file});
        // The file is set on the body under form field "image" first, so the POST that follows
        // carries it. The reply comes back to onRequestSuccess as code 8000.
        request(HttpRequest.HttpMethod.POST, "http://api.shop.example/customers/image", 8000,
                false, true);
    }

    /**
     * 查询用户信息
     */
    private void loadUserInfo() {
        // Called on start and after every return from an edit screen; the reply is handled in
        // onRequestSuccess under code 7002.
        request(HttpRequest.HttpMethod.GET, "http://api.shop.example/customers", 7002, false, true);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {

    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {
        // Each reply is routed by the code its request was sent with. A reply counts only when its
        // "code" field equals "K-000000".
        switch (requestCode) {
            case 7002:
                if (response != null) {
                    String code = response.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject dataObject = response.optJSONObject("data");
                        if (dataObject != null) {
                            // customerInfo is replaced only when a data object is present, so a
                            // failed or empty reply keeps the profile already shown.
                            customerInfo = new UserInfo(dataObject);
                            showUserInfo(customerInfo);
                        }

                    }
                }
                break;
            // The new avatar was already shown locally when it was picked, so this reply changes
            // no view.
            case 8000:
                if (response != null) {
                    String code = response.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {

                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case checks its own inputs; a cancelled picker or camera shows nothing and uploads
        // nothing.
        switch (requestCode) {
            case REQUEST_PICK_ALBUM:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    List<String> imagePaths = data.getExtras().getStringArrayList("result");
                    // Only the first path is used. For example, a result of [a.jpg, b.jpg] shows
                    // and uploads a.jpg.
                    if (imagePaths != null && imagePaths.size() > 0 && !CommonUtils.isEmptyString(imagePaths.get(0))) {
                        ImageLoader.getInstance(this).displayImage(imagePaths.get(0), userIconView);
                        uploadAvatar(new File(imagePaths.get(0)));
                    }
                }
                break;
            case 6:
                if (RESULT_OK == resultCode) {
                    // The captured image is read back through photoUri's path, and that one path
                    // feeds both the preview and the upload.
                    if (photoUri != null && !CommonUtils.isEmptyString(photoUri.getPath())) {
                        ImageLoader.getInstance(this).displayImage(photoUri.getPath(), userIconView);
                        uploadAvatar(new File(photoUri.getPath()));
                    }
                }
                break;
            // Reloads whatever the resultCode, so a cancelled edit still refreshes the profile.
            case 8001:
                loadUserInfo();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // Both results are needed, in the order requested (camera, then write storage). A
                // partial grant counts as refusal and only shows a toast.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {//权限被允许
                    if (CommonUtils.isSdCardMounted()) {
                        photoUri = ImageFileUtils.createImageUri();
                        Intent intent = new Intent(MediaStore
                                .ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent, 6);
                    } else {
                        CommonUtils.showToast(this, "手机没有安装sd卡");
                    }
                } else {
                    ToastUtil.showToast(this, "您拒绝了访问拍照权限，将无法进行拍照和保存照片！");
                }
                break;
            case REQUEST_ALBUM_PERMISSION:
                // Only the single read-storage result is checked before the album screen opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限被允许
                    //跳转到相册，并选择图片
                    Intent intent = new Intent(this, CCwantSelectAlbumActivity.class);
                    intent.putExtra("only_one", true);
                    startActivityForResult(intent, REQUEST_PICK_ALBUM);
                } else {
                    ToastUtil.showToast(SettingInfoActivity.this, "您拒绝了访问相册权限，将无法进行选择图片！");
                }
                break;
        }
    }
}
