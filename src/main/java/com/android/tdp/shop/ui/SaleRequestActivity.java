/*
 * Collects a consignment listing (category, title, description, two prices, wear level, location
 * and photos), validates it, uploads each photo and then posts the listing. onCreate wires the
 * photo grid, asks for location permission or starts locating, and fetches the province/city tree
 * that fills cityPicker and cityList. ensureSale validates the form and sends one upload per
 * selected photo. onRequestSuccess gathers each returned URL in uploadedImages and, once their
 * count equals selectedImages, builds the JSON body and sends the final request; that request's
 * success opens SaleProgressActivity and closes this page. districtId is set by matching a city
 * name against cityList, from a location fix, from the area load or from a picker choice,
 * whichever runs last.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.custom.ShareDialog;
import com.android.tdp.shop.model.CategoryBrief;
import com.android.tdp.shop.model.PickerItem;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleRequestActivity extends NetWorkActivity {
    @ViewInject(R.id.location_tv)
    private TextView locationTv;
    /**
     * Category chosen in SelectGradeActivity and returned under request code 7004; while it is
     * null, submission is refused.
     */
    private CategoryBrief category;
    /**
     * Local file paths of the chosen photos. onCreate hands this same list instance to
     * imageAdapter, so it is always changed in place with clear and addAll rather than replaced,
     * which keeps the grid showing it.
     */
    private List<String> selectedImages;
    private GridView imageGrid;
    private ImageGridAdapter imageAdapter;
    @ViewInject(R.id.grade_name)
    private TextView gradeNameTv;
    @ViewInject(R.id.title_et)
    private EditText titleEt;
    @ViewInject(R.id.desc_et)
    private EditText descEt;
    @ViewInject(R.id.old_tv)
    private TextView oldLevelTv;
    @ViewInject(R.id.sale_price)
    private EditText salePriceEt;
    @ViewInject(R.id.new_price)
    private EditText newPriceEt;
    /**
     * These are compile-time constants, which lets them serve as switch case labels. 1, 2 and the
     * literal 7004 route onActivityResult; 3 and 4 route onRequestPermissionsResult.
     */
    private final int requestCodeAlbum = 1;
    private final int requestCodePreview = 2;
    private final int requestCodeStorage = 3;
    private final int requestCodeLocation = 4;
    /**
     * Server URLs returned by the successful image uploads of the current submission. ensureSale
     * clears it, and the 7007 branch compares its size with selectedImages to tell when every
     * photo has been uploaded.
     */
    private List<String> uploadedImages = new ArrayList<>();
    private String locationCity;
    /**
     * Wear value sent as goodsDegree: "7", "8" or "9" from the action sheet, and empty until one
     * is picked.
     */
    private String goodsDegree = "";
    /**
     * Area id sent with the listing; it stays empty when no city name has matched cityList.
     */
    private String districtId = "";
    /**
     * Flat list of every city across all provinces, used only for lookup by name.
     */
    ArrayList<PickerItem> cityList = new ArrayList<>();
    ArrayList<PickerItem> provinceList = new ArrayList<>();
    /**
     * Parallel to provinceList: index i holds the cities of province i, which is how the picker's
     * two indices map back to items.
     */
    ArrayList<ArrayList<PickerItem>> cityListGroups = new ArrayList<>();
    private ImageGridAdapter.OnImageDeleteListener imageDeleteListener = new ImageGridAdapter.OnImageDeleteListener() {
        @Override
        public void onDelete(String path) {
            if (selectedImages != null && imageAdapter != null) {
                // List.remove(Object) drops only the first equal entry, so a path selected twice
                // leaves one copy.
                selectedImages.remove(path);
                imageAdapter.notifyDataSetChanged();
            }
        }
    };
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Skips null results and results flagged TypeServerError; any other result updates the
            // label.
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                locationTv.setText(location.getProvince() + location.getCity());
                // locationCity is kept so the 7005 branch can repeat the lookup once the area list
                // arrives; before that, findAreaId returns "".
                locationCity = location.getCity();
                districtId = findAreaId(locationCity, cityList);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int type) {

        }
    };
    /**
     * Form values captured by ensureSale at submit time and read later in the 7007 branch when the
     * listing body is built.
     */
    String goodsName;
    String expectPrice;
    String originalPrice;
    String mobileDesc;
    /**
     * "small" URL from the most recent successful upload, passed on to SaleProgressActivity.
     */
    String smallImageUrl;
    com.bigkoo.pickerview.view.BasePickerView pickerHelper;
    com.bigkoo.pickerview.OptionsPickerView cityPicker;
    private com.baidu.location.LocationClient locationClient;

    /** Returns the area id of the city with the given name, or "" if none matches. */
    private String findAreaId(String value, ArrayList<PickerItem> cityList) {
        // A null or empty name, or an empty list, returns "" at once. Otherwise labels are
        // compared with equals in list order, so the first city with an identical name wins.
        if (cityList != null && cityList.size() > 0 && !CommonUtils.isEmptyString(value)) {
            for (int i = 0; i < cityList.size(); i++) {
                if (value.equals(cityList.get(i).getLabel())) {
                    return cityList.get(i).getId();
                }
            }
        }
        return "";
    }

    private void loadAreas() {
        // The response is handled under request code 7005 in onRequestSuccess.
        request(HttpRequest.HttpMethod.GET, "http://api.store.example/area/all", 7005, false, true);
    }

    private View.OnClickListener addressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens only after the area data has loaded; before that, a tap does
            // nothing.
            if (provinceList != null && provinceList.size() > 0 && cityListGroups != null && cityListGroups.size() > 0) {
                cityPicker.show();
            }
        }
    };
    private com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener pickerSelectListener = new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3) {
            // Stops the location client so that a later fix cannot overwrite the city the user
            // picked.
            if (locationClient != null) {
                locationClient.stop();
            }
            // options1 indexes provinceList and cityListGroups together; options2 indexes that
            // province's city group.
            String province = provinceList.get(options1).getLabel();
            String city = cityListGroups.get(options1).get(options2).getLabel();
            locationTv.setText(province + city);
            // The id is looked up by name in the flat cityList, so two cities sharing a name
            // resolve to the first one loaded.
            districtId = findAreaId(city, cityList);
        }
    };

    @OnClick(R.id.ensure_tv)
    public void ensureSale(View view) {
        // Text fields are trimmed first, so input made only of whitespace counts as empty.
        goodsName = titleEt.getText().toString().trim();
        expectPrice = salePriceEt.getText().toString().trim();
        originalPrice = newPriceEt.getText().toString().trim();
        mobileDesc = descEt.getText().toString().trim();
        String oldType = oldLevelTv.getText().toString();
        // Checks run in a fixed order and stop at the first failure, each with its own toast.
        if (category == null) {
            ToastUtil.showToast(SaleRequestActivity.this, "请选择类目");
        } else if (CommonUtils.isEmptyString(goodsName)) {
            ToastUtil.showToast(SaleRequestActivity.this, "请输入标题");
        } else if (CommonUtils.isEmptyString(expectPrice)) {
            ToastUtil.showToast(SaleRequestActivity.this, "请输入出售价格");
        } else if (CommonUtils.isEmptyString(originalPrice)) {
            ToastUtil.showToast(SaleRequestActivity.this, "请输入商品原价格");
        } else {
            double price, origin;
            // Both prices must parse as doubles: "12.5" passes, while "12,5" throws and aborts
            // with a toast.
            try {
                price = Double.parseDouble(expectPrice);
                origin = Double.parseDouble(originalPrice);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(SaleRequestActivity.this, "请输入正确的价格");
                return;
            }
            // Both prices must lie between 0 and 100000000 inclusive. The trimmed strings, not the
            // parsed numbers, are what get submitted.
            if (price < 0) {
                ToastUtil.showToast(SaleRequestActivity.this, "输入的出售价格太低");
            } else if (price > 100000000) {
                ToastUtil.showToast(SaleRequestActivity.this, "输入的出售价格太高");
            } else if (origin < 0) {
                ToastUtil.showToast(SaleRequestActivity.this, "输入的商品原价格太低");
            } else if (origin > 100000000) {
                ToastUtil.showToast(SaleRequestActivity.this, "输入的商品原价格太高");
            } else if (selectedImages != null && selectedImages.size() == 0) {
                ToastUtil.showToast(SaleRequestActivity.this, "请选择商品图片");
            } else if (CommonUtils.isEmptyString(oldType)) {
                ToastUtil.showToast(SaleRequestActivity.this, "请选择商品的新旧程度");
            } else {
                // Clears the results of an earlier attempt so the count check in the 7007 branch
                // starts from zero.
                uploadedImages.clear();
                if (selectedImages != null && selectedImages.size() > 0) {
                    for (int i = 0; i < selectedImages.size(); i++) {
                        // One POST per photo under request code 7007. setBodyFiles runs right
                        // before each request so that request carries this photo in the
                        // multipartFile part.
                        setBodyFiles(new String[]{"multipartFile"}, new File[]{new File(selectedImages.get(i))});
                        request(HttpRequest.HttpMethod.POST, "http://api.store.example/upload/image", 7007, false, true);
                    }
                }
            }
        }
    }


    @OnClick(R.id.old_layout)
    public void oldLyaout(View view) {
        // Shows three wear levels. Each item sets both the visible label and the value sent as
        // goodsDegree; for example, the second item gives "8".
        new ShareDialog(SaleRequestActivity.this)
                .init()
                .setCancelable(true)
                .addSheetItem("7成新", ShareDialog.ActionSheetColor.Gray, new ShareDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int postion) {
                        oldLevelTv.setText("7成新");
                        goodsDegree = "7";
                    }
                }).addSheetItem("8成新", ShareDialog.ActionSheetColor.Gray, new ShareDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int postion) {
                oldLevelTv.setText("8成新");
                goodsDegree = "8";
            }
        }).addSheetItem("9成新", ShareDialog.ActionSheetColor.Gray, new ShareDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int postion) {
                oldLevelTv.setText("9成新");
                goodsDegree = "9";
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album result: the new paths are appended after the existing ones. Two kept photos plus
        // three picked gives five, in that order, rebuilt into the list instance the adapter
        // holds.
        if (requestCode == requestCodeAlbum && resultCode == RESULT_OK) {
            Bundle bundlestr = data.getExtras();
            List<String> newAdd = new ArrayList<>();
            newAdd.addAll(selectedImages);
            newAdd.addAll(bundlestr.getStringArrayList("result"));
            selectedImages.clear();
            selectedImages.addAll(newAdd);
            imageAdapter.notifyDataSetChanged();
        }
        // Preview result replaces the whole list with whatever the browser returns under "result".
        if (requestCode == requestCodePreview && resultCode == RESULT_OK) {
            ArrayList<String> previewImage = data.getExtras().getStringArrayList("result");
            selectedImages.clear();
            selectedImages.addAll(previewImage);
            imageAdapter.notifyDataSetChanged();
        }
        // 7004 is the request code used by selectGrade; SelectGradeActivity puts the chosen
        // CategoryBrief under "item".
        if (requestCode == 7004 && resultCode == RESULT_OK) {
            category = (CategoryBrief) data.getExtras().getSerializable("item");
            if (category != null) {
                gradeNameTv.setText(category.getName());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_request);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
        // Must run after setContentView, because the @ViewInject fields and @OnClick methods bind
        // to views of that layout.
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setHeadLeftIcon(true, R.mipmap.for_back_lab);
        setHeadTitle(true, "寄卖申请");
        // Created before the adapter so the adapter shares this exact list.
        selectedImages = new ArrayList<>();
        imageGrid = (GridView) this.findViewById(R.id.grv_content);
        imageAdapter = new ImageGridAdapter(SaleRequestActivity.this, selectedImages);
        imageGrid.setAdapter(imageAdapter);
        imageAdapter.setOnImageDeleteListener(imageDeleteListener);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every tap on the grid first needs read-storage permission. Without it, the tap
                // only requests the permission, and onRequestPermissionsResult opens the album if
                // it is granted.
                if (ContextCompat.checkSelfPermission(SaleRequestActivity.this, Manifest.permission
                        .READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SaleRequestActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            requestCodeStorage);
                } else {
                    // The last cell opens the album, and only while the adapter reports fewer than
                    // 7 cells; "size" is getCount() - 1, so 4 cells gives 3. Any other cell opens
                    // the browser at that position with the full list.
                    if (imageAdapter != null && position == imageAdapter.getCount() - 1) {
                        if (imageAdapter.getCount() < 7) {
                            Intent intent = new Intent(SaleRequestActivity.this, CCwantSelectAlbumActivity.class);
                            int size = imageAdapter.getCount() - 1;
                            intent.putExtra("size", size);
                            startActivityForResult(intent, requestCodeAlbum);
                        }
                    } else {
                        Intent intent = new Intent(SaleRequestActivity.this, CCwantPhotoBrowserActivity.class);
                        intent.putExtra("CCwantPhotoList", (Serializable) selectedImages);
                        intent.putExtra("CCwantPhotoPosition", Integer.valueOf(position));
                        startActivityForResult(intent, requestCodePreview);
                    }
                }
            }

        });
        // Both coarse and fine location must already be granted to start locating here. Otherwise
        // both are requested, and startLocation runs from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, requestCodeLocation);
        } else {
            startLocation();
        }
        pickerHelper = new com.bigkoo.pickerview.view.BasePickerView(this);
        // cityPicker must exist before the 7005 branch calls setPicker, so it is built before
        // loadAreas runs.
        cityPicker = new com.bigkoo.pickerview.OptionsPickerView<>(this);
        cityPicker.setTitle("选择城市");
        cityPicker.setOnoptionsSelectListener(pickerSelectListener);
        findViewById(R.id.address_layout).setOnClickListener(addressClickListener);
        loadAreas();
    }

    private void startLocation() {
        // Uses the client held by MyApplication and enables GPS in its current option when one is
        // set. onStop undoes the listener registration and stops the client.
        locationClient = ((MyApplication) getApplication()).locationClient;
        if (locationClient.getLocOption() != null) {
            locationClient.getLocOption().setOpenGps(true);
        }
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    @OnClick(R.id.back_btn)
    public void back(View view) {
        closePage();
    }

    private void closePage() {
        // Finishes with a custom exit animation. The back button, the back key and a successful
        // submission all use this.
        this.finish();
        overridePendingTransition(0, R.anim.input_activity_close_exit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first back-key event is handled here: it dismisses a showing city picker,
        // otherwise it closes the page. Repeats and other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (cityPicker.isShowing()) {
                cityPicker.dismiss();
            } else {
                closePage();
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case requestCodeStorage:
                // A granted storage permission opens the album straight away.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(SaleRequestActivity.this, CCwantSelectAlbumActivity.class);
                    startActivityForResult(intent, requestCodeAlbum);
                } else {
                    ToastUtil.showToast(this, "您拒绝了访问相册权限，将无法进行选择图片！");
                }
                break;
            case requestCodeLocation:
                // Both entries must be granted; grantResults follows the request order from
                // onCreate, coarse then fine.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                } else {
                    ToastUtil.showToast(this, "您拒绝了访问地理位置权限，将无法进行定位！");
                }
                break;
        }
    }

    @OnClick(R.id.grade_layout)
    public void selectGrade(View view) {
        Intent intent = new Intent(this, SelectGradeActivity.class);
        // The chosen category comes back in onActivityResult under 7004.
        startActivityForResult(intent, 7004);
    }

    @Override
    protected void onRequestError(String message, int requestCode, String errorCode) {
        // Any failed request only shows its message. Only successful uploads are added to
        // uploadedImages, so a failed upload keeps the listing request from being sent until the
        // user submits again.
        ToastUtil.showToast(this, message);
    }

    @Override
    protected void onRequestSuccess(JSONObject response, int requestCode) {
        switch (requestCode) {
            case 7007:
                if (response != null) {
                    // A response counts only when its code equals "K-000000"; anything else is
                    // ignored without feedback.
                    String resultCode = response.optString("code");
                    if (!CommonUtils.isEmptyString(resultCode) && resultCode.equals("K-000000")) {
                        JSONObject json=response.optJSONObject("data");
                        if (json!=null){
                            // "oldimg" is the URL submitted with the listing. "small" is kept for
                            // the progress page, and each later upload overwrites it.
                            String imagerUrl = json.optString("oldimg");
                            smallImageUrl=json.optString("small");
                            uploadedImages.add(imagerUrl);
                            // The listing is sent when the number of successful uploads reaches
                            // the number of selected photos; with 3 photos, the third success
                            // triggers it.
                            if (uploadedImages.size() == selectedImages.size()) {
                                // A comma follows every URL, including the last, so three URLs
                                // give "a,b,c,".
                                StringBuffer buff = new StringBuffer();
                                for (int i = 0; i < uploadedImages.size(); i++) {
                                    buff.append(uploadedImages.get(i));
                                    buff.append(",");
                                }
                                JSONObject jsonBody = new JSONObject();
                                try {
                                    jsonBody.put("catId", category.getCateId());
                                    jsonBody.put("goodsName", goodsName);
                                    jsonBody.put("mobileDesc", mobileDesc);
                                    jsonBody.put("districtid", districtId);
                                    jsonBody.put("imgUrl", buff.toString());
                                    jsonBody.put("expectPrice", expectPrice);
                                    jsonBody.put("originalPrice", originalPrice);
                                    jsonBody.put("goodsDegree", goodsDegree);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                setBodyJson(jsonBody);
                                // Posted under 7006, whose success branch opens the progress page.
                                request(HttpRequest.HttpMethod.POST, "http://api.store.example/consign", 7006, true, true);
                            }

                        }

                    }
                }
                break;
            case 7006:
                if (response != null) {
                    String resultCode = response.optString("code");
                    if (!CommonUtils.isEmptyString(resultCode) && resultCode.equals("K-000000")) {
                        // Passes the last small image URL and the response's "data" string to
                        // SaleProgressActivity, then closes this page.
                        Intent intent = new Intent(this, SaleProgressActivity.class);
                        intent.putExtra("sucess_img",smallImageUrl);
                        intent.putExtra("time",response.optString("data"));
                        startActivity(intent);
                        closePage();
                    }
                }
                break;
            case 7005:
                /**地址联动数据**/
                if (response != null) {
                    String resultCode = response.optString("code");
                    if (!CommonUtils.isEmptyString(resultCode) && resultCode.equals("K-000000")) {
                        // Each top-level entry is a province with its cities under "child". A
                        // province without cities still adds an empty group, so indices stay
                        // aligned with provinceList.
                        JSONArray areaArray = response.optJSONArray("data");
                        if (areaArray != null && areaArray.length() > 0) {
                            for (int i = 0; i < areaArray.length(); i++) {
                                JSONObject areaItem = areaArray.optJSONObject(i);
                                if (areaItem != null) {
                                    PickerItem provinceItem = new PickerItem();
                                    provinceItem.setId(areaItem.optString("areaId"));
                                    provinceItem.setLabel(areaItem.optString("areaName"));
                                    provinceItem.setRemark(areaItem.optString("parentId"));
                                    JSONArray cityArray = areaItem.optJSONArray("child");
                                    ArrayList<PickerItem> childCities = new ArrayList<>();
                                    if (cityArray != null && cityArray.length() > 0) {
                                        for (int j = 0; j < cityArray.length(); j++) {
                                            JSONObject cityJson = cityArray.optJSONObject(j);
                                            PickerItem cityItem = new PickerItem();
                                            cityItem.setId(cityJson.optString("areaId"));
                                            cityItem.setLabel(cityJson.optString("areaName"));
                                            cityItem.setRemark(cityJson.optString("parentId"));
                                            // Each city goes both into the flat lookup list and
                                            // into its province's group.
                                            cityList.add(cityItem);
                                            childCities.add(cityItem);
                                        }
                                    }
                                    cityListGroups.add(childCities);
                                    provinceList.add(provinceItem);
                                }
                            }
                            // Repeats the lookup with the city from an earlier location fix, now
                            // that cityList is filled.
                            districtId = findAreaId(locationCity, cityList);

                        }
                        // The picker is refreshed whenever the code matches, even if no areas came
                        // back.
                        cityPicker.setPicker(provinceList, cityListGroups, true);
                        cityPicker.setCyclic(false, false, false);
                    }
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        // Unregisters the listener and stops the client whenever the page leaves the foreground.
        // startLocation is called only from onCreate and the permission result, so a page that
        // comes back does not locate again.
        if (locationListener != null && locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onStop();
    }
}
