/*
 * Turns a map plus a result code into a JSON-like string, encrypts it with DesCryptoHelper and
 * draws it as a 500 by 500 QR code bitmap, returning null for a null map or when QR encoding
 * fails.
 */
package com.zxing.decode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.lanrovik.util.AppLogger;
import com.lanrovik.util.DesCryptoHelper;

import java.util.Map;

public class QrCodeEncoder {
	public static Bitmap createQrBitmap(Map<String, Object> dataMap,int result) {
		Bitmap mBitmap = null;
		if (dataMap == null) {
			return null;
		} else {
			String qrContent = null;
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				// Long values are written unquoted and everything else as a quoted, escaped
				// string; for example id=7L and name=a"b give "id":7,"name":"a\"b",.
				if (entry.getValue() instanceof Long) {
					builder.append("\""+escapeJson(key) + "\":" + value + ",");
				} else {
					builder.append("\""+escapeJson(key) + "\":" + "\"" + escapeJson(value) + "\",");
				}
				
			}
			// Appending result last closes the object and absorbs the trailing comma, so an empty
			// map yields {"result":"1"} for result 1.
			builder.append("\"result\":\""+result+"\"}");
			qrContent = new String(builder);
			AppLogger.verbose("generateQRCode1", qrContent);
			try {
				qrContent=DesCryptoHelper.encrypt(qrContent, "CHANGEME");
			} catch (Exception  e) {
				e.printStackTrace();
			}
			AppLogger.verbose("generateQRCode2", qrContent);
			try {
				com.google.zxing.common.BitMatrix bitMatrix = new MultiFormatWriter().encode(qrContent,
						BarcodeFormat.QR_CODE, 500, 500);
				mBitmap = toBitmap(bitMatrix);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
		return mBitmap;
	}
	
	public static Bitmap toBitmap(com.google.zxing.common.BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Set modules become opaque black and clear ones opaque white, stored row by row
				// at index y*width+x.
				if (matrix.get(x, y))
					pixels[y * width + x] = 0xff000000;
				else
					pixels[y * width + x] = 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private static String escapeJson(Object o) {
		String s = String.valueOf(o);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
