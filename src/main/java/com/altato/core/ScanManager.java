/*
 * Scans codes by chaining single camera frames: surfaceCreated or onResume opens the camera,
 * requestFrame asks for one preview frame, onPreviewFrame rotates and crops it and queues the
 * decode on DECODER, and deliver posts the outcome to the main thread, where it asks for the next
 * frame. At most one camera frame is therefore waiting or decoding at a time. scanImageFile uses
 * the same decoder thread and reader, and its scanningImage flag, like hasResult, stops the chain
 * until it is cleared.
 */
package com.altato.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.barcode.core.ScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码: decodes camera preview frames inside cropView, or a picture file, with ZXing (one decoder
 * thread) and reports on the main thread. scanMode 0x100 = 1-D barcodes, 0x200 = QR, else all.
 * After a result no frame is decoded until reScan() or onResume().
 */
@SuppressWarnings("deprecation")
public class ScanManager implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * Static, so every ScanManager queues on the same thread; all use of the reader happens inside
	 * its tasks, one at a time.
	 */
	private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();

	private final SurfaceView preview;
	private final View captureContainer;
	private final View cropView;
	private final ImageView scanLine;
	private final ScanListener listener;
	/**
	 * Hints are set once in the constructor; decodeWithState reuses them on each call, and decode
	 * resets the reader afterwards.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * deliver posts here, so the flags and the listener are touched on the main thread rather than
	 * the decoder thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Slides the scan line from the top of its parent down to 90% of the parent's height.
	 */
	private final TranslateAnimation scanAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
			Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
	private Camera camera;
	/**
	 * Size of the unrotated frames that onPreviewFrame receives, read once when the camera opens;
	 * the code never sets a preview size, so this is the camera's default.
	 */
	private Camera.Size previewSize;
	/**
	 * Tracks the surface's life, so onResume opens the camera itself only when surfaceCreated will
	 * not fire again.
	 */
	private boolean hasSurface;
	/**
	 * Set before a picture decode is queued, so camera frames that arrive meanwhile are dropped
	 * and no new one is requested.
	 */
	private boolean scanningImage;
	private boolean hasResult;
	/**
	 * Mirrors the torch; reset when the camera is released, so the next switchLight turns the
	 * torch on.
	 */
	private boolean lightOn;

	public ScanManager(Activity activity, SurfaceView preview, View captureContainer, View cropView,
			ImageView scanLine, int scanMode, ScanListener listener) {
		this.preview = preview;
		this.captureContainer = captureContainer;
		this.cropView = cropView;
		this.scanLine = scanLine;
		this.listener = listener;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// For any other scanMode no POSSIBLE_FORMATS hint is set, and ZXing then tries every
		// format it supports.
		if (scanMode == 0x100) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
					BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39,
					BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.RSS_14,
					BarcodeFormat.RSS_EXPANDED));
		} else if (scanMode == 0x200) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		}
		reader.setHints(hints);
		scanAnimation.setDuration(3000);
		scanAnimation.setRepeatCount(Animation.INFINITE);
		preview.getHolder().addCallback(this);
	}

	/** The current scan is of a picture file, not of the camera. */
	public boolean isScanningImage() {
		return scanningImage;
	}

	/**
	 * requestFrame does nothing while the camera is released, so calling this while paused only
	 * clears the flags.
	 */
	public void reScan() {
		hasResult = false;
		scanningImage = false;
		requestFrame();
	}

	public void scanImageFile(final String path) {
		// Set on the calling thread before the task is queued, so camera frames stop at once.
		// After a successful picture scan it stays set until reScan clears it.
		scanningImage = true;
		DECODER.execute(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				// decodeFile returns null for a missing or unreadable file, which leaves result
				// null and reports the no-code error.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					int[] pixels = new int[width * height];
					bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
					// The whole picture is decoded, with no crop and no rotation.
					result = decode(new RGBLuminanceSource(width, height, pixels));
				}
				deliver(result, new Bundle(), true);
			}
		});
	}

	public void switchLight() {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		// Without torch support lightOn is left unchanged and nothing happens.
		if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			lightOn = !lightOn;
			parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}

	public void onPause() {
		scanLine.clearAnimation();
		if (camera != null) {
			camera.stopPreview();
			// Released rather than only stopped, so onResume must open a new camera.
			camera.release();
			camera = null;
			lightOn = false;
		}
	}

	public void onResume() {
		hasResult = false;
		scanLine.startAnimation(scanAnimation);
		// If the surface survived the pause, surfaceCreated will not run again, so the camera is
		// opened here; otherwise surfaceCreated opens it.
		if (hasSurface) {
			openCamera(preview.getHolder());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void openCamera(SurfaceHolder holder) {
		// Keeps a second call from surfaceCreated or onResume from opening the camera twice.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open() returns null on a device without a back-facing camera.
			if (camera == null) {
				throw new RuntimeException("no back camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			previewSize = parameters.getPreviewSize();
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// 竖屏预览
			camera.setDisplayOrientation(90);
			// setDisplayOrientation only rotates what is shown; the frame bytes stay unrotated,
			// which is why onPreviewFrame turns them itself.
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// Starts the frame chain; without this request no frame is ever decoded.
			requestFrame();
		} catch (Exception e) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
			listener.onScanError(new Exception("相机打开失败，请检查相机权限"));
		}
	}

	private void requestFrame() {
		if (camera != null && !hasResult && !scanningImage) {
			// A one-shot callback delivers a single frame; the next request comes from deliver
			// after that frame's decode.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Dropping the frame also ends the chain, since only deliver requests another one.
		if (hasResult || scanningImage) {
			return;
		}
		final int width = previewSize.width;
		final int height = previewSize.height;
		// Width and height are swapped because the rotated frame is height wide and width tall,
		// e.g. a 1280x720 preview becomes 720x1280.
		final Rect crop = cropRect(height, width);
		DECODER.execute(new Runnable() {
			@Override
			public void run() {
				// 横向的预览帧 (Y 平面) 转 90 度, 与竖屏一致
				byte[] rotated = new byte[width * height];
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						// Pixel (x, y) goes to row x, column height-1-y, a clockwise turn: with
						// width 4 and height 3, data[0] lands at rotated[2], the right end of row
						// 0. Only the Y plane, the first width*height bytes, is read.
						rotated[x * height + height - y - 1] = data[x + y * width];
					}
				}
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
						crop.left, crop.top, crop.width(), crop.height(), false);
				Result result = decode(source);
				Bundle bundle = new Bundle();
				if (result != null) {
					// Only on success is a grayscale thumbnail of the crop area rendered and
					// stored as a JPEG at quality 50; failed frames send an empty bundle.
					Bitmap frame = Bitmap.createBitmap(source.renderThumbnail(), 0, source.getThumbnailWidth(),
							source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					frame.compress(Bitmap.CompressFormat.JPEG, 50, out);
					bundle.putByteArray("barcode_bitmap", out.toByteArray());
				}
				// Called on failure too, because deliver is what requests the next frame.
				deliver(result, bundle, false);
			}
		});
	}

	/** cropView's area in the rotated frame, scaled from captureContainer (the whole frame before layout). */
	private Rect cropRect(int frameWidth, int frameHeight) {
		int containerWidth = captureContainer.getWidth();
		int containerHeight = captureContainer.getHeight();
		// If either view is not laid out yet, the whole frame is used.
		if (containerWidth == 0 || containerHeight == 0 || cropView.getWidth() == 0 || cropView.getHeight() == 0) {
			return new Rect(0, 0, frameWidth, frameHeight);
		}
		int[] container = new int[2];
		int[] crop = new int[2];
		captureContainer.getLocationInWindow(container);
		cropView.getLocationInWindow(crop);
		// Offsets and sizes are scaled by frame/container, multiplying before dividing: a
		// 1080x1920 container and a 720x1280 frame turn an 800x800 crop at (140, 400) into (93,
		// 266, 626, 799). The clamps keep the rectangle inside the frame, which
		// PlanarYUVLuminanceSource requires.
		int left = Math.max(0, (crop[0] - container[0]) * frameWidth / containerWidth);
		int top = Math.max(0, (crop[1] - container[1]) * frameHeight / containerHeight);
		return new Rect(left, top, Math.min(frameWidth, left + cropView.getWidth() * frameWidth / containerWidth),
				Math.min(frameHeight, top + cropView.getHeight() * frameHeight / containerHeight));
	}

	private Result decode(LuminanceSource source) {
		try {
			// Any ReaderException, such as no code found in the frame, becomes null.
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			// Resetting after every attempt keeps one frame's state from carrying into the next.
			reader.reset();
		}
	}

	private void deliver(final Result result, final Bundle bundle, final boolean fromImage) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// hasResult is set before requestFrame below, so a success ends the chain.
				if (result != null) {
					hasResult = true;
					listener.onScanSuccess(new ScanResult(result), bundle);
				} else if (fromImage) {
					// Clearing the flag lets requestFrame below resume camera frames after a
					// picture without a code. A failed camera frame reports nothing and only asks
					// for the next one.
					scanningImage = false;
					listener.onScanError(new Exception("图片中未识别到条码或二维码"));
				}
				requestFrame();
			}
		});
	}
}
