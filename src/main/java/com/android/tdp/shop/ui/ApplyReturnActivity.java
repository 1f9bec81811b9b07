/*
 * Builds a return request for the order passed in as order_. The user picks a reason on a separate
 * screen, may write a remark and may attach photos, and the order price is shown as the refund
 * amount. Photo handling matches the wish form: selectedImages feeds the grid adapter, the album
 * appends, the browser replaces and the delete listener removes. On commit, each photo is uploaded
 * under code 3304. When the collected URLs match the photo count, they are joined and passed to
 * submitReturn, which posts the return under 3305 and closes the screen on success.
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
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.model.ApiResult;
import com.android.tdp.shop.model.Order2;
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

public class ApplyReturnActivity extends NetWorkActivity {
    /**
     * Local paths of the chosen photos. The list is shared with the adapter, so it is only changed
     * in place.
     */
    private List<String> selectedImages;
    //返回的图片列表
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
    private ImageGridAdapter photoAdapter;
    private GridView gridView;
    //退货原因
    @ViewInject(R.id.reason_tv)
    private TextView reasonText;
    /**
     * 退货原因
     */
    private ApiResult reason;
    /**
     * 退货说明信息
     */
    String returnRemark;
    //退货说明信息
    @ViewInject(R.id.back_desc)
    private EditText backDescEdit;
    //应退商品金额
    @ViewInject(R.id.price_et)
    private TextView priceText;

    //对应订单
    Order2 order;

    /**
     * The order may be null when the order_ extra is missing. In that case no price is shown and
     * submitReturn builds and sends nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_return);
        //将状态栏颜色设置成和应用的背景色一样的颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        //注入View
        ViewUtils.inject(this);
        //将该活动添加到活动管理器中
        MyApplication.getInstance().addActivity(this);
        //设置头部左侧返回键图标和点击事件
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        //设置头部标题
        setHeadTitle(true, "申请退货");
        order = (Order2) getIntent().getSerializableExtra("order_");
        selectedImages = new ArrayList<>();
        //初始化选择图片布局
        gridView = (GridView) findViewById(R.id.grv_content);
        photoAdapter = new ImageGridAdapter(ApplyReturnActivity.this, selectedImages);
        gridView.setAdapter(photoAdapter);
        photoAdapter.setOnImageDeleteListener(photoRemoveListener);
        //GridView的点击事件，分别有选择图片和大图浏览两种功能
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                //判断是否有读取手机存储卡权限
                if (ContextCompat.checkSelfPermission(ApplyReturnActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ApplyReturnActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            requestPermission);
                } else {//有权限，正常进行后续操作
                    // The last cell opens the picker; unlike the wish form, there is no cell limit
                    // and no size extra.
                    if (photoAdapter != null && pos == (photoAdapter.getCount() - 1)) {//点击到gridview的最后一个item，弹出选择器
                        Intent i = new Intent(ApplyReturnActivity.this, CCwantSelectAlbumActivity.class);
                        startActivityForResult(i, requestAlbum);
                    } else {//点击到非最后一个item，进入图片浏览界面
                        Intent intent = new Intent(ApplyReturnActivity.this, CCwantPhotoBrowserActivity.class);
                        // The list is passed as Serializable; the cast holds because
                        // selectedImages is an ArrayList.
                        intent.putExtra("CCwantPhotoList", (Serializable) selectedImages);
                        intent.putExtra("CCwantPhotoPosition", Integer.valueOf(pos));
                        startActivityForResult(intent, requestBrowser);
                    }
                }
            }
        });
        // The price label is filled only when the order formats to a non-empty price, with the ￥
        // sign prefixed here.
        if(order!=null&&!CommonUtils.isEmptyString(order.formatOrderPrice())){
            priceText.setText("￥" + order.formatOrderPrice());
        }
    }

    /**
     * Both branches act only when data is non-null and its code is K-000000.
     */
    @Override
    protected void onRequestSuccess(JSONObject data, int requestCode) {
        switch (requestCode) {
            // Upload reply: adds data.oldimg to uploadedUrls. When the count equals the photo
            // count, the URLs are joined with a comma after each, e.g. [a, b] gives "a,b,", and
            // passed on. If an upload does not succeed, the count stays short and the return is
            // never submitted.
            case 3304 :
                if (data != null) {
                    String code = data.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        JSONObject json = data.optJSONObject("data");
                        if (json != null) {
                            String url = json.optString("oldimg");
                            uploadedUrls.add(url);
                            if (uploadedUrls.size() == selectedImages.size()) {
                                StringBuffer sb = new StringBuffer();
                                for (int i = 0; i < uploadedUrls.size(); i++) {
                                    sb.append(uploadedUrls.get(i));
                                    sb.append(",");
                                }
                                submitReturn(sb.toString());
                            }
                        }
                    }
                }
                break;
            // Return accepted: shows a toast and finishes, going back to the previous screen.
            case 3305 :
                if (data != null) {
                    String code = data.optString("code");
                    if (!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
                        ToastUtil.showToast(ApplyReturnActivity.this,"申请已提交，请等待平台审核！");
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Failures of uploads or of the return post only show the message as a toast.
     */
    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        ToastUtil.showToast(ApplyReturnActivity.this, message);
    }

    @OnClick(R.id.iv_back)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.commit_btn)
    public void commit(View v) {
        // A reason must be chosen and must carry a non-empty code; the remark may be empty.
        if ((reason == null) || (reason != null && CommonUtils.isEmptyString(reason.getCode()))) {
            ToastUtil.showToast(this, "请选择退货原因");
        } else {
            // The remark is read now and kept in a field, because submitReturn may run later from
            // the last upload reply.
            returnRemark = backDescEdit.getText().toString();
            // Cleared so that the count in the 3304 reply starts at zero for this commit.
            uploadedUrls.clear();
            if (selectedImages != null && selectedImages.size() > 0) {//如果选择了图片，进行图片上传，然后提交申请资料
                for (int i = 0; i < selectedImages.size(); i++) {
                    //设置图片信息
                    setBodyFiles(new String[]{"multipartFile"}, new File[]{new File(selectedImages.get(i))});
                    // One upload per photo under the multipartFile part, each with code 3304; the
                    // replies are matched only by count.
                    request(HttpRequest.HttpMethod.POST, "http://api.shop.example/upload/image", 3304,
                            false, true);
                }
            } else {//如果没有选择图片，直接提交申请资料
                // An empty string makes submitReturn leave out uploadDocuments.
                submitReturn("");
            }
        }
    }

    /**
     * @param uploadDoc 描述：提交申请退货
     */
    private void submitReturn(String uploadDoc) {
        // Fills the body from the order, the chosen reason and the stored remark; backPrice is the
        // same formatted price shown on screen. uploadDocuments is added only for a non-empty
        // string. When order is null, nothing is put and nothing is sent, and a JSONException is
        // only printed.
        JSONObject json = new JSONObject();
        try {
            if (order != null) {
                json.put("orderId", order.getOrderId());
                json.put("customerId", order.getCustomerId());
                json.put("orderCode", order.getOrderCode());
                json.put("backPrice", order.formatOrderPrice());
                // Relies on commit having already checked that reason is non-null with a non-empty
                // code.
                json.put("backReason", reason.getCode());
                json.put("backRemark", returnRemark);
                if (!CommonUtils.isEmptyString(uploadDoc)) {
                    json.put("uploadDocuments", uploadDoc);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (order != null) {
            setBodyJson(json);
            // The order id also goes into the path of the POST.
            request(HttpRequest.HttpMethod.POST, "http://api.shop.example/orders/"
                            + order.getOrderId() + "/returned"
                    , 3305, true, true);
        }
    }

    /**
     * Opens the reason list under 3300; the choice arrives in onActivityResult.
     */
    @OnClick(R.id.reason_layout)
    public void reasonLayout(View v) {
        Intent intent = new Intent(this, ReturnReasonActivity.class);
        startActivityForResult(intent, 3300);
    }

    /**
     * Handles three results independently: the album appends, the browser replaces, and the reason
     * screen (3300) sets reason and its label. requestAlbum and requestBrowser are 1 and 2, so
     * they never match 3300.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从相册中返回，获取选中的图片列表
        if (requestCode == requestAlbum && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            List<String> temp = new ArrayList<>();
            temp.addAll(selectedImages);
            temp.addAll(bundle.getStringArrayList("result"));
            selectedImages.clear();
            selectedImages.addAll(temp);
            photoAdapter.notifyDataSetChanged();
        }
        //从大图浏览界面中返回，获取新的图片列表
        if (requestCode == requestBrowser && resultCode == RESULT_OK) {
            ArrayList<String> list = data.getExtras().getStringArrayList("result");
            selectedImages.clear();
            selectedImages.addAll(list);
            photoAdapter.notifyDataSetChanged();
        }
        switch (requestCode) {
            case 3300: {
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    // The reason comes back as a serialized ApiResult under the key reason. Its
                    // text goes into the label, and its code is what commit checks.
                    reason = (ApiResult) bundle.getSerializable("reason");
                    if (reason != null) {
                        reasonText.setText(reason.getText());
                    }
                }
            }
            break;
        }
    }

    /**
     * Removes the first entry equal to the path, so with duplicates only one is dropped.
     */
    public ImageGridAdapter.OnImageDeleteListener photoRemoveListener = new ImageGridAdapter.OnImageDeleteListener() {
        @Override
        public void onDelete(String imgPath) {
            if (selectedImages != null && photoAdapter != null) {
                selectedImages.remove(imgPath);
                photoAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * On a grant, the album opens directly whichever cell was tapped; on a denial or an empty
     * result array, only a toast is shown.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case requestPermission:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(ApplyReturnActivity.this, CCwantSelectAlbumActivity.class);
                    startActivityForResult(i, requestAlbum);
                } else {
                    ToastUtil.showToast(ApplyReturnActivity.this, "您拒绝了访问相册权限，将无法进行选择图片！");
                }
                break;
            default:
                break;
        }
    }
}
