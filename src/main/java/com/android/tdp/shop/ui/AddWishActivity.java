/*
 * Collects a wish description, a price expectation and optional photos, then posts them as a wish.
 * The chosen photos are kept in photoPaths, which the grid adapter shows. The album picker appends
 * to that list, the photo browser replaces it and the delete listener shrinks it. On submit, each
 * photo goes out as its own upload request (code 7007), and each successful reply adds its
 * returned URL to uploadedUrls. Once that list is as long as photoPaths, submitWish sends the save
 * request (code 7006), whose success opens the success screen and closes this one; with no photos,
 * submitWish runs at once.
 */
package com.android.tdp.shop.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.welretia.activity.CCwantPhotoBrowserActivity;
import com.welretia.activity.CCwantSelectAlbumActivity;
import com.welretia.adapter.ImageGridAdapter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity - 发布心愿
 */
public class AddWishActivity extends NetWorkActivity {
    /**
     * Local file paths of the chosen photos. This same list instance is handed to the adapter in
     * onCreate, so it is changed in place (clear then addAll) rather than replaced, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<String> photoPaths;
    /**
     * URLs taken from the upload replies, in arrival order. The list is cleared at the start of
     * each submit so that a second tap does not count uploads from an earlier attempt.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * 打开相册的请求code
     */
    private final int requestAlbum = 1;
    /**
     * 打开大图浏览的请求code
     */
    private final int requestBrowser = 2;
    /**
     * 读取相册权限的请求code
     */
    private final int requestPermission = 3;
    /**
     * Adapter over photoPaths; the click handler treats its last cell as the picker cell and every
     * other cell as a photo.
     */
    private ImageGridAdapter photoAdapter;
    private GridView gridView;
    @ViewInject(R.id.wish_price)
    private EditText priceEdit;
    @ViewInject(R.id.desc_wish)
    private EditText descEdit;

    /**
     * Handles replies by request code. In both cases nothing happens unless data is non-null and
     * its code equals K-000000, so a reply with any other code neither advances the flow nor shows
     * a message here.
     */
    @Override
    protected void onRequestSuccess(JSONObject data, int requestCode) {
        switch (requestCode) {
            // Reply to the save request sent by submitWish: opens the success screen and finishes,
            // so going back from it does not return to this filled form.
            case 7006 :
                if (data != null) {
                    String code = data.optString("code");
                    if(!CommonUtils.isEmptyString(code)&&code.equals("K-000000")){
                        Intent intent=new Intent(this,AddWishSucessActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            // Reply to one photo upload; the URL is read from data.oldimg. When the number of
            // collected URLs reaches the number of chosen photos, the wish is saved. Example: with
            // 3 photos, the third successful reply makes 3 == 3 and calls submitWish. If one
            // upload does not succeed, the count stays at 2 and the save is never sent.
            case 7007 :
                if (data != null) {
                    String code = data.optString("code");
                    if(!CommonUtils.isEmptyString(code)&&code.equals("K-000000")){
                        JSONObject js=data.optJSONObject("data");
                        if(js!=null) {
                            String url = js.optString("oldimg");
                            uploadedUrls.add(url);
                            if (uploadedUrls.size() == photoPaths.size()) {
                                submitWish();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Any failed request, upload or save, only shows the message as a toast; uploadedUrls keeps
     * its entries until the next submit clears it.
     */
    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        ToastUtil.showToast(this, message);
    }

    @OnClick(R.id.iv_back)
    public void back(View view) {
        finish();
    }

    /**
     * Joins the uploaded URLs with a comma after each one, e.g. [a, b] gives "a,b,", and posts
     * them with the price and description text. imageUrls is left out when nothing was uploaded,
     * so the photo-less path sends only priceRange and wishDesc. A JSONException is only printed,
     * and the request is still sent with whatever was put.
     */
    public void submitWish(){
        StringBuffer sb = new StringBuffer();
        if (uploadedUrls.size() > 0) {
            for (int i = 0; i < uploadedUrls.size(); i++) {
                sb.append(uploadedUrls.get(i));
                sb.append(",");
            }
        }
        JSONObject json = new JSONObject();
        try {
            if(!CommonUtils.isEmptyString(sb.toString())){
                json.put("imageUrls",sb.toString());
            }
            json.put("priceRange",priceEdit.getText().toString());
            json.put("wishDesc",descEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBodyJson(json);
        request(HttpRequest.HttpMethod.POST, "http://api.shop.example/wish/saveWish",
                7006, true, true);
    }

    /**
     * 提交心愿单申请
     *
     * @param view
     */
    @OnClick(R.id.btn_apply_wish)
    public void commitWish(View view) {
        // The description is checked before the price, so with both empty only the description
        // prompt shows; submission starts only when both are non-empty.
        String desc = descEdit.getText().toString();
        String price = priceEdit.getText().toString();
        if (CommonUtils.isEmptyString(desc)) {
            ToastUtil.showToast(this, "请填写寻找的宝贝描述");
        } else if (CommonUtils.isEmptyString(price)) {
            ToastUtil.showToast(this, "请填写您对宝贝的价格预期");
        } else {
            // Reset so that the count compared in the 7007 reply starts from zero for this submit.
            uploadedUrls.clear();
            if (photoPaths != null && photoPaths.size() > 0) {//如果选择了图片，进行图片上传，然后提交心愿单
                for (int i = 0; i < photoPaths.size(); i++) {
                    // One request per photo, each carrying a single file under the multipartFile
                    // part name and all using code 7007. The replies are matched back only by
                    // count, not by which file they belong to.
                    setBodyFiles(new String[]{"multipartFile"}, new File[]{new File(photoPaths.get(i))});
                    request(HttpRequest.HttpMethod.POST, "http://api.shop.example/upload/image",
                            7007, false, true);
                }
            } else {//如果没有选择图片，直接提交心愿单
                submitWish();
            }
        }
    }

    /**
     * Album results are appended to the existing paths, while browser results replace the whole
     * list with the one the browser returns. Both branches change photoPaths in place, so the
     * adapter keeps seeing the same list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从相册中返回，获取选中的图片列表
        if (requestCode == requestAlbum && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            List<String> temp = new ArrayList<>();
            temp.addAll(photoPaths);
            temp.addAll(bundle.getStringArrayList("result"));
            photoPaths.clear();
            photoPaths.addAll(temp);
            photoAdapter.notifyDataSetChanged();
        }
        //从大图浏览界面中返回，获取新的图片列表
        if (requestCode == requestBrowser && resultCode == RESULT_OK) {
            ArrayList<String> list = data.getExtras().getStringArrayList("result");
            photoPaths.clear();
            photoPaths.addAll(list);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wish);
        //将状态栏颜色设置成和应用的背景色一样的颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        //注入View
        ViewUtils.inject(this);
        //将该活动添加到活动管理器中
        MyApplication.getInstance().addActivity(this);
        //设置头部左侧返回键图标和点击事件
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        //设置头部标题
        setHeadTitle(true, "心愿单");
        photoPaths = new ArrayList<>();
        gridView = (GridView) findViewById(R.id.grv_content);
        photoAdapter = new ImageGridAdapter(AddWishActivity.this, photoPaths);
        gridView.setAdapter(photoAdapter);
        photoAdapter.setOnImageDeleteListener(photoRemoveListener);
        //GridView的点击事件，分别有选择图片和大图浏览两种功能
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Without storage permission, any cell first asks for it, and a grant then opens the
            // album picker directly whichever cell was tapped. With permission, the last cell
            // opens the picker and any other cell opens the browser at that position.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                //判断是否有读取手机存储卡权限
                if (ContextCompat.checkSelfPermission(AddWishActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AddWishActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            requestPermission);
                } else {//有权限，正常进行后续操作
                    if (photoAdapter != null && pos == (photoAdapter.getCount() - 1)) {//点击到gridview的最后一个item，弹出选择器
                        // The picker opens only while the adapter reports fewer than 7 cells, and
                        // it receives count minus one as size. For example, a count of 4 passes
                        // size 3. At 7 or more cells, tapping the last cell does nothing.
                        if (photoAdapter.getCount() < 7) {
                            Intent i = new Intent(AddWishActivity.this, CCwantSelectAlbumActivity.class);
                            i.putExtra("size", (photoAdapter.getCount() - 1));
                            startActivityForResult(i, requestAlbum);
                        }
                    } else {//点击到非最后一个item，进入图片浏览界面
                        Intent intent = new Intent(AddWishActivity.this, CCwantPhotoBrowserActivity.class);
                        // The list itself is passed as Serializable; the cast holds because
                        // photoPaths is an ArrayList.
                        intent.putExtra("CCwantPhotoList", (Serializable) photoPaths);
                        intent.putExtra("CCwantPhotoPosition", Integer.valueOf(pos));
                        startActivityForResult(intent, requestBrowser);
                    }
                }
            }
        });
    }

    /**
     * Removes the first entry equal to the given path, so with duplicate paths only one is
     * dropped.
     */
    private ImageGridAdapter.OnImageDeleteListener photoRemoveListener = new ImageGridAdapter.OnImageDeleteListener() {
        @Override
        public void onDelete(String imgPath) {
            if (photoPaths != null && photoAdapter != null) {
                photoPaths.remove(imgPath);
                photoAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Only the storage request code is handled. On a grant, the album picker opens without the
     * size extra that the grid click path sends. On a denial or an empty result array, only a
     * toast is shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case requestPermission:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(AddWishActivity.this, CCwantSelectAlbumActivity.class);
                    startActivityForResult(i, requestAlbum);
                } else {
                    ToastUtil.showToast(AddWishActivity.this, "您拒绝了访问相册权限，将无法进行选择图片！");
                }
                break;
            default:
                break;
        }
    }
}
