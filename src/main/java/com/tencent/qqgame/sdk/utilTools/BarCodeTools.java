/*
 * Draws a QR code into a bitmap, with black pixels for set modules and white for the rest. The
 * content is encoded as UTF-8. A failure to encode surfaces as WriterException.
 */
package com.tencent.qqgame.sdk.utilTools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class BarCodeTools {

	/**
	 * 生成二维码图片(黑色模块,白色底)
	 * @param contents 二维码内容
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @return 可在其上绘制的位图
	 */
	public static Bitmap createBarCode(String contents, int width, int height) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
		// Pixels are stored row by row. With width 200, the point x=3, y=2 lands at index 2*200+3
		// = 403.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Stride equals width because pixels holds no padding between rows.
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
