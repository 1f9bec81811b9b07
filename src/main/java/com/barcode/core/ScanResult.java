/*
 * Wraps a ZXing decode Result and hands out only its decoded text.
 */
package com.barcode.core;

import com.google.zxing.Result;

/** 扫码结果 */
public class ScanResult {
	private final Result result;

	public ScanResult(Result result) {
		this.result = result;
	}

	public String getText() {
		return result.getText();
	}
}
