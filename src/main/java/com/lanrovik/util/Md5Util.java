package com.lanrovik.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * Gives 32 lowercase hex chars of the MD5 of the platform-charset bytes. Returns "" if MD5 is
	 * unavailable; null input throws.
	 */
	public static String md5(String strSrc) {
		String strDes = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(strSrc.getBytes());
			byte[] byteDigest = md.digest();
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < byteDigest.length; offset++) {
				int i;
				i = byteDigest[offset];
				if (i < 0) {
					// Maps the signed byte into 0..255 so each prints as two digits, e.g. -1
					// becomes "ff".
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			strDes = buf.toString();

		} catch (NoSuchAlgorithmException e) {
		}
		return strDes;
	}


	public static void main(String[] args) {
		System.out.println(md5("YOUR_PASSWORD"));
	}
	}
