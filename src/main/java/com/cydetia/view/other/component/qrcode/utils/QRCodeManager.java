package com.cydetia.view.other.component.qrcode.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.command.MCommand;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.main.service.ServiceFactory;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码：从图片中识别二维码，并交服务器解释二维码内容对应的指令
 */
public class QRCodeManager {

	public interface QRCodeProcessResult {
		/** 处理失败时为 null */
		void onCodeProcessResult(MReturnData<MCommand> result);
	}

	/**
	 * 由服务器解释二维码内容
	 */
	public static void checkQRCodeType(Context context, String content, final QRCodeProcessResult callback) {
		ServiceFactory.getQRService(context).processQRCode(content, new DataCallbackHandler<Void, Void, MReturnData<MCommand>>() {
			@Override
			public void onSuccess(MReturnData<MCommand> result) {
				callback.onCodeProcessResult(result);
			}

			@Override
			public void onError(AppException exception) {
				callback.onCodeProcessResult(null);
			}
		});
	}

	/** 图片中的一个二维码内容，没有时为 null */
	public static String parseQRCode(Context context, Bitmap bitmap) {
		try {
			return new QRCodeReader().decode(binaryBitmap(bitmap)).getText();
		} catch (Exception e) {
			return null;
		}
	}

	/** 图片中所有二维码的内容，没有时为 null */
	public static List<String> parseMultiQRCode(Bitmap bitmap) {
		try {
			List<String> codes = new ArrayList<String>();
			for (Result result : new QRCodeMultiReader().decodeMultiple(binaryBitmap(bitmap))) {
				codes.add(result.getText());
			}
			return codes;
		} catch (Exception e) {
			return null;
		}
	}

	private static BinaryBitmap binaryBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
	}
}
