/*
 * Collects a free appraisal request, made of a category, photos, a description and a province and
 * city, then uploads the photos and submits the request. onCreate sets up the photo grid, starts
 * locating when both location permissions are granted (asking for them otherwise) and loads the
 * area tree for a two-column province and city picker. Both the location fix and a picker choice
 * write province and city, and a picker choice also stops the location client. ensureSale checks
 * the inputs and sends one upload per photo under 7007. Once as many URLs have come back as there
 * are photos, the appraisal is posted under 7006, and success opens AddAppraisalSucessActivity and
 * closes this screen.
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

public class AddFreeAppraisalActivity extends NetWorkActivity {

	// 图库、预览、权限 请求码
	private final int albumRequestCode = 1;
	private final int previewRequestCode = 2;
	private final int storagePermissionRequestCode = 3;
	private final int locationPermissionRequestCode = 4;

	/**
	 * imagePaths is the list handed to the grid adapter. Every change below edits it in place and
	 * is followed by notifyDataSetChanged.
	 */
	private List<String> imagePaths;
	private GridView photoGrid;
	private ImageGridAdapter photoAdapter;

	/**
	 * startLocation sets this from the application object. It stays null when location permission
	 * was never granted, and the null checks below rely on that.
	 */
	private com.baidu.location.LocationClient locationClient;
	private CategoryBrief category;
	/**
	 * Holds the trimmed description captured by ensureSale, which is read later once the upload
	 * responses complete.
	 */
	String description;

	/**
	 * province and city hold names, not ids. The location fix or the picker labels write them, and
	 * the submit body sends them unchanged.
	 */
	private String province;
	private String city;
	/**
	 * Holds the URLs returned by the 7007 upload responses, in arrival order. When its size
	 * reaches imagePaths.size(), the submit is triggered.
	 */
	private List<String> uploadedUrls = new ArrayList<String>();
	
	@ViewInject(R.id.grade_name)
	private TextView gradeText;
	@ViewInject(R.id.desc_et)
	private EditText descEdit;
	@ViewInject(R.id.vMasker)
	private View maskView;
	@ViewInject(R.id.location_tv)
	private TextView locationText;
	
	com.bigkoo.pickerview.view.BasePickerView optionsPicker;
    com.bigkoo.pickerview.OptionsPickerView cityPicker;
    
    
    ArrayList<PickerItem> provinces = new ArrayList<PickerItem>();
	/**
	 * provinceList holds the top level of the area response, and cityListGroups.get(i) holds the
	 * children of provinceList.get(i).
	 */
	ArrayList<PickerItem> provinceList = new ArrayList<PickerItem>(); //省级列表
	ArrayList<ArrayList<PickerItem>> cityListGroups = new ArrayList<ArrayList<PickerItem>>(); //城市
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_free_identification);
		StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.status_bar_color));
		ViewUtils.inject(this);
		MyApplication.getInstance().addActivity(this);
		setHeadLeftIcon(true, R.mipmap.for_back_lab);
		setHeadTitle(true, "免费鉴定");
		imagePaths = new ArrayList<String>();

		// 图片
		photoGrid = (GridView) findViewById(R.id.grv_content);
		// The adapter is built over imagePaths, and deletions come back through
		// photoDeleteListener.
		photoAdapter = new ImageGridAdapter(this, imagePaths);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.setOnImageDeleteListener(photoDeleteListener);
		
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
	        	// Tapping any cell first needs permission to read storage. When it is missing,
	        	// only the permission request goes out, and onRequestPermissionsResult opens the
	        	// album if it is granted.
	        	if (ContextCompat.checkSelfPermission(AddFreeAppraisalActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
	                ActivityCompat.requestPermissions(AddFreeAppraisalActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, storagePermissionRequestCode);
	            } else {
	    			// The last cell opens the album, but only while the adapter reports fewer than
	    			// 7 cells, and it passes count - 1 as "size"; for example, with 4 cells the
	    			// album gets 3. Any other cell opens the browser on imagePaths at that
	    			// position.
	    			if (photoAdapter != null && position == photoAdapter.getCount() - 1) {
	    	            if (photoAdapter.getCount() < 7) {
	    	                Intent intent = new Intent(AddFreeAppraisalActivity.this, CCwantSelectAlbumActivity.class);
	    	                intent.putExtra("size", photoAdapter.getCount() - 1);
	    	                startActivityForResult(intent, albumRequestCode);
	    	            }
	    	        } else {
	    	            Intent intent = new Intent(AddFreeAppraisalActivity.this, CCwantPhotoBrowserActivity.class);
	    	            intent.putExtra("CCwantPhotoList", (Serializable) imagePaths);
	    	            intent.putExtra("CCwantPhotoPosition", Integer.valueOf(position));
	    	            startActivityForResult(intent, previewRequestCode);
	    	        }
	            }
	        }
	    });
		
		// 启动定位
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, locationPermissionRequestCode);
        }
		
		optionsPicker = new com.bigkoo.pickerview.view.BasePickerView(this);
		//省市
        cityPicker = new com.bigkoo.pickerview.OptionsPickerView<>(this);
        cityPicker.setTitle("选择城市");
        //监听选择点击事件
        cityPicker.setOnoptionsSelectListener(citySelectListener);
        
        findViewById(R.id.address_layout).setOnClickListener(addressClickListener);
        requestAreas();
	}
	
	private View.OnClickListener addressClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The picker opens only after the 7005 response has filled both lists, so taps before
			// that, or after a failed load, do nothing.
			if(provinceList  != null && provinceList.size() > 0 && cityListGroups != null && cityListGroups.size() > 0) {
				cityPicker.show();
			}
		}
	};
	
	private com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener  citySelectListener = new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener () {
		
		@Override
		public void onOptionsSelect(int provinceIndex, int cityIndex, int districtIndex) {
			// locationClient is null if locating never started. Stopping it here keeps later
			// location fixes from replacing the chosen names.
			if(locationClient != null) {
				locationClient.stop();
			}
			// The picked names overwrite anything the location listener set.
			province = provinceList.get(provinceIndex).getLabel();
			city = cityListGroups.get(provinceIndex).get(cityIndex).getLabel();
			// The names are joined with no separator, so "A" and "B" show as "AB", the same way
			// the location fix is shown.
			String address = province + city; 
			locationText.setText(address);
			maskView.setVisibility(View.GONE);
			
		}
	};
    
	@OnClick(R.id.iv_back)
    public void back(View v){
    	closeActivity();
    }
	
	@OnClick(R.id.ensure_sale)
	public void ensureSale(View v) {
		// The description is read when the button is tapped and kept in a field, because the
		// submit happens later, in the last upload response.
		description = descEdit.getText().toString().trim();
		
		if(null == this.category) {
			ToastUtil.showToast(this, "请选择类目");
			return;
		}
		
		if(imagePaths != null && imagePaths.size() == 0) {
			ToastUtil.showToast(this, "请上传您的宝贝图片");
			return;
		}
		
		// Clearing the collected URLs lets a second tap, for example after a failed upload, count
		// from zero again.
		uploadedUrls.clear();
		if(imagePaths !=null && imagePaths.size() > 0) {
			for (int index = 0; index < imagePaths.size(); index++) {
				// Each photo gets its own multipart request under code 7007, with the field name
				// "multipartFile". Responses are matched by count only, not by which photo they
				// belong to.
				setBodyFiles(new String[] { "multipartFile" }, new File[] { new File(imagePaths.get(index)) });
				request(HttpRequest.HttpMethod.POST, "https://a.shop.example/upload/image", 7007, false, true);
			}
		} 
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // 图片选择器
	        if (requestCode == albumRequestCode && resultCode == RESULT_OK) {
	            // The album returns its picks under "result", and they are appended after the
	            // existing paths. imagePaths is then refilled in place rather than replaced.
	            Bundle bundle = data.getExtras();
	            List<String> tmpPaths = new ArrayList<String>();
	            tmpPaths.addAll(imagePaths);

	            tmpPaths.addAll(bundle.getStringArrayList("result"));
	            imagePaths.clear();
	            imagePaths.addAll(tmpPaths);
	            photoAdapter.notifyDataSetChanged();
	        }

	        // 图片预览
	        if (requestCode == previewRequestCode && resultCode == RESULT_OK) {
	            Bundle bundle = data.getExtras();
	            // The browser's "result" list replaces all current paths, in the order it returns
	            // them.
	            ArrayList<String> previewPaths = bundle.getStringArrayList("result");

	            imagePaths.clear();
	            imagePaths.addAll(previewPaths);
	            photoAdapter.notifyDataSetChanged();
	        }
	        
	        // 类目选择
	        if(requestCode == 7004 && resultCode == RESULT_OK) {
	        	Bundle bundle = data.getExtras();
	        	category = (CategoryBrief) bundle.getSerializable("item");
	        	if(category != null) {
	        		gradeText.setText(category.getName());
	        	}
	        }
	        
	 }
	 
	 private ImageGridAdapter.OnImageDeleteListener photoDeleteListener = new ImageGridAdapter.OnImageDeleteListener() {
	        @Override
	        public void onDelete(String path) {
	            if (imagePaths != null && photoAdapter != null) {
	                // Removal is by value, so when a path appears twice only the first match is
	                // removed.
	                imagePaths.remove(path);
	                photoAdapter.notifyDataSetChanged();
	            }
	        }
	    };
	    
	  private void closeActivity(){
		  finish();
	      // overridePendingTransition must follow finish for the exit animation to apply to this
	      // close.
	      overridePendingTransition(0, R.anim.input_activity_close_exit);
	  }
	  
	  @Override
	    protected void onStop() {
		  // Location updates stop whenever the screen leaves view. startLocation is called only
		  // from onCreate and from the permission result, so returning to the screen does not
		  // resume them.
		  if (locationListener != null && locationClient != null) {
			  locationClient.unRegisterLocationListener(locationListener);
			  locationClient.stop();
	        }
	        super.onStop();
	    }
	  
	  @TargetApi(Build.VERSION_CODES.M)
	    @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        switch (requestCode) {
	            case storagePermissionRequestCode:
	                // A storage grant opens the album directly, without the "size" extra that the
	                // grid tap passes.
	                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                    startActivityForResult(new Intent(AddFreeAppraisalActivity.this, CCwantSelectAlbumActivity.class), albumRequestCode);
	                } else {
	                	ToastUtil.showToast(this, "您拒绝了访问相册权限，将无法进行选择图片！");
	                }
	                break;
	            case locationPermissionRequestCode:
	                // Both requested location permissions must be granted, checked in the order
	                // they were asked for, before locating starts.
	                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
	                    startLocation();
	                } else {
	                	ToastUtil.showToast(this, "您拒绝了访问地理位置权限，将无法进行定位！");
	                }
	                break;
	        }
	    }
	  
	  private void startLocation() {
	     // The client is taken from the application object; this screen only registers its
	     // listener on it and starts or stops it.
	     locationClient = ((MyApplication) getApplication()).locationClient;
	     // GPS is enabled on the client's options only when the client already has options set.
	     if (locationClient.getLocOption() != null) {
	         locationClient.getLocOption().setOpenGps(true);
	     }
	     locationClient.registerLocationListener(locationListener);
	     locationClient.start();
	 }
	  
	   private BDLocationListener locationListener = new BDLocationListener() {
	        @Override
	        public void onReceiveLocation(BDLocation location) {
	            // 167: 服务端定位失败
	            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
	                // Each fix that is not a server error writes province and city and shows them
	                // joined with no separator.
	                province = location.getProvince();
	            	city = location.getCity();
	                locationText.setText(province + city);
	            }
	        }

	        @Override
	        public void onConnectHotSpotMessage(String errorMsg, int errorCode) {
	        }
	    };
	    
	    //1.加载省市
		private void requestAreas() {
			// The result comes back to onRequestSuccess under 7005.
			request(HttpRequest.HttpMethod.GET, "https://a.shop.example/area/all", 7005, false, true);

		}

		@Override
		protected void onRequestError(String message, int requestCode, String errorCode) {
			// Errors from any request only show the message. A failed upload means uploadedUrls
			// never reaches the photo count, so nothing is submitted until ensureSale is tapped
			// again.
			ToastUtil.showToast(this, message);
		}

		@Override
		protected void onRequestSuccess(JSONObject data, int requestCode) {
			
			// 7005 loads the area tree, 7007 answers one photo upload and 7006 answers the final
			// submit.
			switch (requestCode) {
			// provinceList and cityListGroups are appended together for each entry. An empty child list
			// is still added, so the indexes stay aligned.
			case 7005:
				if(data != null){
					String code = data.optString("code");
					// Only a "K-000000" code fills the lists and hands them to the picker. Any
					// other code leaves the picker empty, and addressClickListener then never
					// opens it.
					if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")){
						//1.加载省级地址
						JSONArray provinceArray = data.optJSONArray("data");
						if(provinceArray != null && provinceArray.length() > 0){
							for(int jdex = 0 ; jdex < provinceArray.length() ; jdex++){
								JSONObject provinceJson = provinceArray.optJSONObject(jdex);
								if(provinceJson != null){
									// Each node maps areaId, areaName and parentId to the id,
									// label and remark, and the cities below are read the same
									// way.
									PickerItem provinceItem = new PickerItem();
									provinceItem.setId(provinceJson.optString("areaId"));
									provinceItem.setLabel(provinceJson.optString("areaName"));
									provinceItem.setRemark(provinceJson.optString("parentId"));
					            	JSONArray cityArray = provinceJson.optJSONArray("child");
									ArrayList<PickerItem> cityItems = new ArrayList<PickerItem>();
									if(cityArray != null && cityArray.length() > 0){
										for(int ldex = 0 ; ldex < cityArray.length() ; ldex++){
											JSONObject cityJson = cityArray.optJSONObject(ldex);
											PickerItem cityItem = new PickerItem();
											cityItem.setId(cityJson.optString("areaId"));
											cityItem.setLabel(cityJson.optString("areaName"));
											cityItem.setRemark(cityJson.optString("parentId"));
											cityItems.add(cityItem);
										}
									}
									this.cityListGroups.add(cityItems);
									this.provinceList.add(provinceItem);
								}
							}
						}
						//2.省市源数据
						cityPicker.setPicker(this.provinceList, cityListGroups, true);
						//3.是否循环滚动
						cityPicker.setCyclic(false, false, false);
					}
				}
				break;
			case 7007:
				if(data != null) {
					String code = data.optString("code");
					if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
						JSONObject subData = data.optJSONObject("data");
						if(subData != null) {
							// The uploaded image's URL is read from data.oldimg.
							String url = subData.optString("oldimg");
							uploadedUrls.add(url);
							// The submit fires once the number of returned URLs equals the number
							// of photos; for 3 photos, it runs on the third successful upload
							// response.
							if(uploadedUrls.size() == imagePaths.size()) {
								// Each URL is followed by a comma, so "a" and "b" become "a,b,".
								StringBuffer buffer = new StringBuffer();
								for(int i = 0 ; i< this.uploadedUrls.size() ; i++) {
									buffer.append(this.uploadedUrls.get(i));
									buffer.append(",");
								}
								JSONObject body = new JSONObject();
								try {
									// cateId is sent as a number, and only when the category has
									// one.
									if(!CommonUtils.isEmptyString(this.category.getCateId())) {
										body.put("cateId", Long.parseLong(this.category.getCateId()));
									}
									body.put("mobileDesc", this.description);
									body.put("city", this.city);
									body.put("province", this.province);
									body.put("imageUrls", buffer.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								setBodyJson(body);
								request(HttpRequest.HttpMethod.POST, "https://a.shop.example/appraisal/addAppraisal", 7006, true, true);
							}
						}
					}
				}
				break;
			case 7006:
				if(data != null) {
					String code = data.optString("code");
					if(!CommonUtils.isEmptyString(code) && code.equals("K-000000")) {
						// On success the confirmation screen starts, and this one closes with its
						// exit animation.
						startActivity(new Intent(AddFreeAppraisalActivity.this, AddAppraisalSucessActivity.class));
						closeActivity();
					}
				}
				break;
			}

		}
	    
		@OnClick(R.id.grade_layout)
		public void selectGrade(View v) {
			// The result arrives in onActivityResult under 7004.
			startActivityForResult(new Intent(this,SelectGradeActivity.class), 7004);
		}
		
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean ret = false;
			
			//返回键先关闭城市选择器，否则关闭页面
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					if(cityPicker.isShowing()) {
						cityPicker.dismiss();
					} else{
						closeActivity();
					}
					ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
			
			return ret;
		}
}
