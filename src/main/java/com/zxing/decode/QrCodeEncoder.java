package com.zxing.decode;

import android.graphics.Bitmap;

import com.b.a.a_2;
import com.b.a.j;
import com.b.a.s;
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
				if (entry.getValue() instanceof Long) {
					builder.append("\""+key + "\":" + value + ",");
				} else {
					builder.append("\""+key + "\":" + "\"" + value + "\",");
				}
				
			}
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
				com.b.a.b.b_2 bitMatrix = new j().a(qrContent,
						a_2.a, 500, 500);
				mBitmap = toBitmap(bitMatrix);
			} catch (s e) {
				e.printStackTrace();
			}
		}
		return mBitmap;
	}
	
	public static Bitmap toBitmap(com.b.a.b.b_2 matrix) {
		int width = matrix.c();
		int height = matrix.d();
		int[] pixels = new int[width * height];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (matrix.a(x, y))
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
}
