/*
 * Turns a bitmap's pixels into a ZXing luminance source and decodes either one code or every QR
 * code in it, returning null or an empty list instead of throwing. Text that has been decoded can
 * then be sent to the QR service, whose asynchronous reply reaches the caller through a
 * QRCodeProcessResult. The single-code path uses MultiFormatReader with hints, while the
 * multi-code path uses QRCodeMultiReader with none.
 */
package com.cydetia.view.other.component.qrcode.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.service.ServiceFactory;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码识别与处理：从图片中解出文字，再交给服务端解析成指令
 */
public class QRCodeManager {

	public interface QRCodeProcessResult {
		/** result 为空表示请求失败 */
		void onCodeProcessResult(MReturnData<MCommand> result);
	}

	/**
	 * 请服务端解析扫到的文字
	 */
	public static void checkQRCodeType(Activity activity, String content, final QRCodeProcessResult callback) {
		ServiceFactory.getQRService(activity).processQRCode(content,
				new DataCallbackHandler<Void, Void, MReturnData<MCommand>>() {
					@Override
					public void onSuccess(MReturnData<MCommand> result) {
						callback.onCodeProcessResult(result);
					}

					@Override
					public void onError(AppException exception) {
						// Both outcomes go through the same callback, so callers must treat a null
						// result as the failure case rather than expect an exception.
						callback.onCodeProcessResult(null);
					}
				});
	}

	/**
	 * 识别图片中的一个二维码
	 *
	 * @return 二维码的文字，没有时为空
	 */
	public static String parseQRCode(Context context, Bitmap bitmap) {
		return decode(source(bitmap));
	}

	/**
	 * 识别图片中的全部二维码
	 */
	public static List<String> parseMultiQRCode(Bitmap bitmap) {
		List<String> texts = new ArrayList<String>();
		try {
			// Any decoding exception, including finding no code at all, is swallowed, so an image
			// without codes yields an empty list and never null.
			for (Result result : new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(source(bitmap))))) {
				texts.add(result.getText());
			}
		} catch (Exception e) {
			// 没有二维码
		}
		return texts;
	}

	/** 识别一帧图像中的二维码，没有时为空 */
	public static String decode(LuminanceSource source) {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER trades speed for accuracy, and CHARACTER_SET makes byte-mode text decode as
		// UTF-8 when the code does not declare its own encoding.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (Exception e) {
			return null;
		}
	}

	private static LuminanceSource source(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// Holds one packed ARGB int per pixel; for example, a 100x50 bitmap needs a 5000-element
		// array.
		int[] pixels = new int[width * height];
		// The stride equals the width, so rows sit back to back in the array with no padding.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return new RGBLuminanceSource(width, height, pixels);
	}
}
