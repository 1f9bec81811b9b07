/*
 * Receives what ScanManager reports: onScanSuccess for a decoded code, and onScanError when the
 * camera cannot open or a picture holds no code.
 */
package com.altato.core;

import android.os.Bundle;

import com.barcode.core.ScanResult;

public interface ScanListener {
	/**
	 * @param bundle for a camera frame, "barcode_bitmap" holds the decoded frame as compressed bytes
	 */
	void onScanSuccess(ScanResult rawResult, Bundle bundle);

	/** A camera failure has a message starting with "相机". */
	void onScanError(Exception e);
}
