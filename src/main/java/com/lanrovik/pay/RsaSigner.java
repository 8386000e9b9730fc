/*
 * Produces a Base64 SHA1withRSA signature over a string's UTF-8 bytes, using a Base64-encoded
 * PKCS#8 RSA private key. Base64Util does both text conversions.
 */
package com.lanrovik.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 用于为支付请求参数加签名
 */
public class RsaSigner {
	/**
	 * RSA算法指定的密钥算法
	 */
	private static final String KEY_ALGORITHM         = "RSA";
	
	/**
	 * RSA算法指定的签名算法
	 */
	private static final String SIGNATURE_ALGORITHM   = "SHA1WithRSA";
	
	/**
	 * 字符编码定义
	 */
	private static final String CHARSET               = "UTF-8";

	/**
	 * <p>
	 * 用私钥对信息生成数字签名
	 * </p>
	 * @param content 待签名消息
	 * @param privateKey 私钥
	 * @return base64编码的签名，失败时为null
	 */
	public static String sign(String content, String privateKey) {
		// Stays null unless every step succeeds. Any exception is printed and swallowed, so
		// callers must check for null; this includes key text that Base64Util.decode rejects,
		// whose null result cannot build a key spec.
		String signString = null;
		
		try {
			// 解密由base64编码的私钥
			byte[] keyBytes = Base64Util.decode(privateKey);
			
			// 构造PKCS8EncodedKeySpec对象
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
					keyBytes);
			
			// 按指定算法生成密钥
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);

			// 用私钥对信息生成数字签名
			Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initSign(priKey);
			// The signature covers these UTF-8 bytes, so a verifier must hash the same encoding of
			// the content.
			signature.update(content.getBytes(CHARSET));
			byte[] signed = signature.sign();

			// 对签名后的二进制数据进行base64编码，生成字符签名密文
			signString = Base64Util.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return signString;
	}
}
