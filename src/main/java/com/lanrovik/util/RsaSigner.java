package com.lanrovik.util;

import com.lanrovik.pay.Base64Util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
	private static final String ALGORITHM_RSA = "RSA";
	private static final String SIGN_ALGORITHM = "SHA1WithRSA";
	private static final String CHARSET = "UTF-8";

	/**
	 * Signs the UTF-8 bytes of plain with SHA1withRSA, using a Base64 PKCS#8 private key, and
	 * returns the signature in Base64. Any failure is printed and gives null.
	 */
	public static String sign(String plain, String privateKey) {
		String signature = null;
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64Util.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM_RSA);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			java.security.Signature signet = java.security.Signature
					.getInstance(SIGN_ALGORITHM);
			signet.initSign(priKey);
			signet.update(plain.getBytes(CHARSET));
			byte[] signed = signet.sign();
			signature = Base64Util.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signature;
	}
}
