/*
 * Lets the user create a new shipping address or edit an existing one, then sends it to the
 * server. onCreate reads the mode and the address from the intent extras, prefills the form when
 * editing, builds the city picker and requests the area tree under code 6006. That response fills
 * three aligned lists that the picker displays: provinces, cities per province and districts per
 * city. Choosing an entry stores the area ids in province, city and country. saveAddress builds a
 * JSON body from those ids and the form, and a success response sets RESULT_OK and closes the
 * screen.
 */
package com.android.tdp.shop.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.NetWorkActivity;
import com.android.tdp.shop.custom.SwitchView;
import com.android.tdp.shop.model.Address;
import com.android.tdp.shop.model.PickerItem;
import com.android.tdp.shop.util.CommonUtils;
import com.android.tdp.shop.util.StatusBarUtil;
import com.android.tdp.shop.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddEditAddressActivity extends NetWorkActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_edit_address);
		StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar_color));
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);
		setHeadLeftIcon(true, R.mipmap.for_back_lab);
		// Without the "is_add" extra the screen opens in edit mode. In edit mode with no "item"
		// address, the form starts empty and no id is sent on save.
		isAdd = getIntent().getBooleanExtra("is_add", false);
		setHeadTitle(true,isAdd? "新增地址" :"编辑地址");
		
		address = (Address) getIntent().getSerializableExtra("item");
		
		if(!isAdd && address != null) {
			nameEdit.setText(address.getName());
			mobileEdit.setText(address.getMobile());
			// Missing names fall back to empty strings, and the three parts are joined with no
			// separator. For example, province "A", city "B" and no district show as "AB", while
			// the picker joins labels with spaces.
			String province = "";
			String city = "";
			String district = "";
			if(!CommonUtils.isEmptyString(address.getProvinceName())) {
				province = address.getProvinceName();
			}
			if(!CommonUtils.isEmptyString(address.getCityName())) {
				city = address.getCityName();
			}
			if(!CommonUtils.isEmptyString(address.getDistrictName())) {
				district = address.getDistrictName();
			}
			addressText.setText(province + city + district);
			detailEdit.setText(address.getDetail());
			defaultSwitch.setOpened(address.isDefaultAddress());
			
			// These stored ids seed what saveAddress sends, so an edit that never reopens the
			// picker keeps the address's original area.
			this.province = address.getProvince();
			this.city = address.getCity();
			this.country = address.getCountry();
		}
		
		optionsPicker = new com.bigkoo.pickerview.view.BasePickerView(this);
		//省市区
        cityPicker = new com.bigkoo.pickerview.OptionsPickerView<>(this);
        cityPicker.setTitle("选择城市");
        //监听选择点击事件
        cityPicker.setOnoptionsSelectListener(this.citySelectListener);
        
        // The picker receives its data only when the 6006 response arrives.
        requestAreas();
	}
	
	/**
	 * Back is consumed only in the cityPicker.isShowing() branch. Every other key, and back otherwise,
	 * goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键先关闭城市选择器
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(cityPicker.isShowing()) {
				cityPicker.dismiss();
			} else{
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}

	@Override
	protected void onRequestError(String message, int requestCode, String errorCode) {
		// Any failed request, whether the area load or a save, only shows the server message; the
		// screen stays open and the fields keep their values.
		ToastUtil.showToast(this, message);
	}

	private void requestAreas() {
		// The whole area tree is fetched without a body, and the result comes back to
		// onRequestSuccess under code 6006.
		request(HttpRequest.HttpMethod.GET, "https://a.shop.example/area/all", 6006, false, true);
	}
	
	@Override
	protected void onRequestSuccess(JSONObject data, int requestCode) {

		// Requests are told apart by the code passed to request(): 6006 is the area tree, 6007 a
		// new address and 6008 an edited one.
		switch (requestCode) {
		case 6006:
			if(data != null){
				String code = data.optString("code");
				// Success is the code "K-000000". Any other code leaves the lists empty, but
				// setPicker still runs because it sits inside the data null check rather than this
				// one.
				if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
					//1.加载省级地址 省市区
					JSONArray provinceList = data.optJSONArray("data");
					if(provinceList != null && provinceList.length() > 0){
						for(int index = 0 ; index < provinceList.length() ; index++){
							JSONObject province = provinceList.optJSONObject(index);
							if(province != null){
								// Each area node maps areaId to the item id, areaName to its label
								// and parentId to its remark. Cities and districts are read the
								// same way from each node's "child" array.
								PickerItem provinceItem = new PickerItem();
								provinceItem.setId(province.optString("areaId"));
								provinceItem.setLabel(province.optString("areaName"));
								provinceItem.setRemark(province.optString("parentId"));
								ArrayList<ArrayList<PickerItem>> cityDistricts = new ArrayList<ArrayList<PickerItem>>(); //城市
					        	ArrayList<PickerItem> cityItems = new ArrayList<PickerItem>();
								JSONArray cityList = province.optJSONArray("child");
								if(cityList != null && cityList.length() > 0){
									for(int jdex = 0 ; jdex < cityList.length() ; jdex++){
										JSONObject city = cityList.optJSONObject(jdex);
										PickerItem cityItem = new PickerItem();
										cityItem.setId(city.optString("areaId"));
										cityItem.setLabel(city.optString("areaName"));
										cityItem.setRemark(city.optString("parentId"));
						            	JSONArray areaList = city.optJSONArray("child");
										cityItems.add(cityItem);
										// A district list is added for every city, empty when the
										// city has no children, so districts.get(p).get(c) always
										// lines up with cities.get(p).get(c).
										ArrayList<PickerItem> district = new ArrayList<PickerItem>();
										if(areaList != null && areaList.length() > 0){
											for(int ldex = 0 ; ldex < areaList.length() ; ldex++){
												JSONObject area = areaList.optJSONObject(ldex);
												PickerItem districtItem = new PickerItem();
												districtItem.setId(area.optString("areaId"));
												districtItem.setLabel(area.optString("areaName"));
												districtItem.setRemark(area.optString("parentId"));
												district.add(districtItem);
											}
										}
										cityDistricts.add(district);
									}
								}	
								// The three lists grow together, one entry per non-null province,
								// so an index picked in the first column addresses the same
								// province in all three.
								this.districts.add(cityDistricts);
								this.cities.add(cityItems);
								this.provinces.add(provinceItem);
							}
						}
					}
				}
				//2.省市区源数据
				cityPicker.setPicker(provinces, cities, districts, true);
				//3.是否循环滚动
				cityPicker.setCyclic(false, false, false);
			}
			break;
		case 6007:	
			if(data != null){
				String code = data.optString("code");
				if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
					// RESULT_OK tells the caller the address was saved. A response with any other
					// code leaves the screen open with no result set.
					setResult(RESULT_OK);
					finish();
				}
			}
			break;
		case 6008:	
			if(data != null){
				String code = data.optString("code");
				if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
					setResult(RESULT_OK);
					finish();
				}
			}
			break;
		}
	}

	@ViewInject(R.id.name_shipping)
	private EditText nameEdit;
	@ViewInject(R.id.mobile_shipping)
	private EditText mobileEdit;
	@ViewInject(R.id.address_tv)
	private TextView addressText;
	@ViewInject(R.id.address_desc)
	private EditText detailEdit;
	@ViewInject(R.id.set_view)
	private SwitchView defaultSwitch;
	@ViewInject(R.id.vMasker)
	private View maskView;
	private Address address;
	private boolean isAdd;
	private String province;
	private String city;
	private String country;
	
	com.bigkoo.pickerview.view.BasePickerView optionsPicker;
        com.bigkoo.pickerview.OptionsPickerView cityPicker;
        /**
         * These lists are index-aligned: cities.get(i) holds the cities of provinces.get(i), and
         * districts.get(i).get(j) holds the districts of cities.get(i).get(j).
         */
        ArrayList<PickerItem> provinces = new ArrayList<PickerItem>();//省级列表
	ArrayList<ArrayList<PickerItem>> cities = new ArrayList<ArrayList<PickerItem>>(); //城市
	ArrayList<ArrayList<ArrayList<PickerItem>>> districts = new ArrayList<ArrayList<ArrayList<PickerItem>>>(); //区
	
	 private com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener  citySelectListener = new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener () {
			
			@Override
			public void onOptionsSelect(int provinceIndex, int cityIndex, int districtIndex) {
				// The ids taken here are what saveAddress sends.
				province = provinces.get(provinceIndex).getId();
				// Example: indexes (2, 0, 3) select the third province, its first city and that
				// city's fourth district. Their ids go to the fields, and their labels, separated
				// by spaces, go to addressText.
				city = cities.get(provinceIndex).get(cityIndex).getId();
				country = districts.get(provinceIndex).get(cityIndex).get(districtIndex).getId();
				String address = provinces.get(provinceIndex).getLabel() + " " + cities.get(provinceIndex).get(cityIndex).getLabel() + " " + districts.get(provinceIndex).get(cityIndex).get(districtIndex).getLabel(); 
				addressText.setText(address);
				// The mask view is hidden once a choice has been made.
				maskView.setVisibility(View.GONE);
				
			}
		};
	
	@OnClick(R.id.iv_back)
	public void back(View v) {
		finish();
	}
	
	@OnClick(R.id.save_addr_btn)
	public void saveAddress(View v) {
		JSONObject body = new JSONObject();
		try {
			// province, city and country hold area ids, taken either from the edited address or
			// from the last picker choice. For a new address with no pick they are still null, and
			// org.json's put with a null value leaves the key out.
			body.put("province", this.province);
			body.put("city", this.city);
			body.put("country", this.country);
			body.put("detail", detailEdit.getText().toString());
			body.put("mobile", mobileEdit.getText().toString());
			body.put("name", nameEdit.getText().toString());
			// The switch is sent as the string "1" or "0", not as a boolean.
			body.put("defaultAddress", defaultSwitch.isOpened() ? "1" : "0");
			// Only edits carry the existing address id.
			if(!isAdd && address != null) {
				body.put("id", address.getAddressId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// New addresses go out as a POST under 6007 and edits as a PUT under 6008. Both success
		// branches do the same thing.
		if(isAdd){
			setBodyJson(body);
			request(HttpRequest.HttpMethod.POST, "https://a.shop.example/customers/addresses", 6007, true, true);
		
		}else{
			setBodyJson(body);
			request(HttpRequest.HttpMethod.PUT, "https://a.shop.example/customers/addresses", 6008, true, true);
		}
	}
	
	@OnClick(R.id.address_layout)
    public void selectCity(View v) {
    	cityPicker.show();
    }
}
