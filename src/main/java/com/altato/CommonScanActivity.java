/*
 * Runs a camera screen that scans barcodes or QR codes, with the scan mode read from the launching
 * intent, and builds a ScanManager around the preview, crop and scan-line views. The scanner
 * reports back through the ScanListener callbacks. A success shows the decoded text, an optional
 * snapshot, and rescan and confirm buttons; confirm returns the text to the caller. A picked
 * gallery image can be scanned by file path instead of the camera. The scanner's pause and resume
 * follow the activity's, and each resume hides the result controls again.
 */
package com.altato;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.barcode.core.ScanResult;
import com.android.tdp.shop.MyApplication;
import com.android.tdp.shop.R;
import com.android.tdp.shop.base.BaseActivity;
import com.android.tdp.shop.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.altato.core.ScanListener;
import com.altato.core.utils.FilePathUtils;
import com.altato.core.ScanManager;

public final class CommonScanActivity extends BaseActivity implements
		View.OnClickListener, ScanListener {
	
	static final String TAG = CommonScanActivity.class.getSimpleName();

	SurfaceView previewView = null;

	View captureContainer;

	View cropView;

	ImageView scanLine;

	@ViewInject(R.id.service_register_rescan)
	Button rescanButton;

	@ViewInject(R.id.ensure_button)
	Button ensureButton;

	TextView lightButton;

	TextView galleryButton;

	TextView backButton;

	@ViewInject(R.id.scan_image)
	ImageView scanImage;

	@ViewInject(R.id.scan_hint)
	TextView scanHint;
	@ViewInject(R.id.tv_scan_result)
	TextView scanResult;

	/**
	 * 扫码模式： 256 只扫描码 ； 512 只扫描QR码； 768 扫描所有码。
	 */
	private int scanMode;

	ScanManager scanner;

	/**
	 * This is a final int set from a constant, so it is a compile-time constant, which lets
	 * onActivityResult use it as a case label.
	 */
	final int pickRequestCode = 1111;

	void initScanView() {
		// Any other mode leaves the hint text unchanged, but the mode is still passed on to
		// ScanManager.
		switch (scanMode) {
		case 0x100:
			scanHint.setText(R.string.scan_barcode_hint);
			break;
		case 0x200:
			scanHint.setText(R.string.scan_qrcode_hint);
			break;
		case 0x300:
			scanHint.setText(R.string.scan_allcode_hint);
			break;
		}
		previewView = (SurfaceView) findViewById(R.id.capture_preview);
		captureContainer = findViewById(R.id.capture_container);
		cropView = findViewById(R.id.capture_crop_view);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);

		galleryButton = (TextView) findViewById(R.id.qrcode_g_gallery);
		galleryButton.setOnClickListener(this);
		backButton = (TextView) findViewById(R.id.qrcode_ic_back);
		backButton.setOnClickListener(this);

		lightButton = (TextView) findViewById(R.id.iv_light);
		lightButton.setOnClickListener(this);

		rescanButton.setOnClickListener(this);
		ensureButton.setOnClickListener(this);

		// The scanner is built last because it takes the views found above, and this activity
		// receives its callbacks as the ScanListener.
		scanner = new ScanManager(this, previewView, captureContainer, cropView,
				scanLine, scanMode, this);
	}

	/**
	 * Stays empty until a scan succeeds, so confirming before any scan returns an empty string.
	 */
	private String resultText = "";

	@Override
	public void onScanSuccess(ScanResult rawResult, Bundle bundle) {
		// For a camera scan, the snapshot comes as compressed bytes under "barcode_bitmap" and is
		// decoded, then copied into a mutable ARGB_8888 bitmap. If no bytes are present, the image
		// view is given null.
		if (!scanner.isScanningImage()) {
			rescanButton.setVisibility(View.VISIBLE);
			scanImage.setVisibility(View.VISIBLE);

			byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
			Bitmap barcode = null;
			if (compressedBitmap != null) {
				barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0,
						compressedBitmap.length, null);
				barcode = barcode.copy(Bitmap.Config.ARGB_8888, true);
			}
			scanImage.setImageBitmap(barcode);
		}

		// These lines run for camera scans and image-file scans alike, so the confirm button and
		// the text appear either way.
		rescanButton.setVisibility(View.VISIBLE);
		ensureButton.setVisibility(View.VISIBLE);
		scanImage.setVisibility(View.VISIBLE);
		scanResult.setVisibility(View.VISIBLE);
		resultText = rawResult.getText();
		scanResult.setText("运单号：" + resultText);
	}

	@Override
	public void onScanError(Exception e) {
		Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		// The message is checked for null first so that startsWith cannot throw. The preview is
		// hidden only for messages that start with the camera prefix.
		if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
			previewView.setVisibility(View.INVISIBLE);
		}
	}

	void resetScanView() {
		// The rescan button's visibility marks that a result is showing; otherwise nothing
		// happens. The result text view is not hidden here.
		if (rescanButton.getVisibility() == View.VISIBLE) {
			rescanButton.setVisibility(View.INVISIBLE);

			ensureButton.setVisibility(View.INVISIBLE);

			scanImage.setVisibility(View.GONE);

			scanner.reScan();
			return;
		}
	}

	/**
	 * 选择相册图片
	 * 
	 * @param requestCode the request code
	 */
	public void pickImage(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}

	 @OnClick(R.id.tv_cancel)
	 public void back(View view) {
	 finish();
	 }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick is ignored, and the camera scan carries on.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case pickRequestCode:
				String[] proj = { MediaStore.Images.Media.DATA };
				// 获取选中图片的路径
				Cursor cursor = getContentResolver().query(data.getData(),
						proj, null, null, null);
				// The path is read from the MediaStore DATA column of the first row. If that value
				// is null, FilePathUtils resolves the path from the returned URI instead.
				if (cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					String imgPath = cursor.getString(column_index);
					if (imgPath == null) {
						imgPath = FilePathUtils.getPath(getApplicationContext(),
								data.getData());
					}
					scanner.scanImageFile(imgPath);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重新扫描事件
		case R.id.service_register_rescan:
			resetScanView();
			break;
		case R.id.ensure_button:
			Intent intent = new Intent();
			// The caller reads the last decoded text under the "result" key.
			intent.putExtra("result", resultText);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// 相册
		case R.id.qrcode_g_gallery:
			pickImage(pickRequestCode);
			break;
		// 返回
		case R.id.qrcode_ic_back:
			finish();
			break;
		// 照明灯
		case R.id.iv_light:
			scanner.switchLight();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_scan_code);
		// Injection must run before initScanView, which attaches listeners to the injected
		// rescan and ensure buttons.
		ViewUtils.inject(this);
		StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.status_bar_color));
		
		MyApplication.getInstance().addActivity(this);

		setHeadLeftIcon(true,R.mipmap.for_back_lab);
		setHeadTitle(true, "扫描运单号");

		Intent intent = getIntent();
		// 768 (0x300) scans all code types; only 0x100, 0x200 and 0x300 set a hint in
		// initScanView.
		scanMode = intent.getIntExtra("ScanMode", 768);
		initScanView();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The scanner is created in onCreate, so it exists by the time these lifecycle calls are
		// forwarded to it.
		scanner.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		scanner.onResume();
		// Each resume starts with the rescan, confirm and snapshot views hidden, but resultText
		// keeps its last value.
		rescanButton.setVisibility(View.INVISIBLE);
		ensureButton.setVisibility(View.INVISIBLE);
		scanImage.setVisibility(View.GONE);
	}

}
