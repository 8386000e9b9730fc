/*
 * Encrypts strings with DES under a string key and returns Base64 text, and decrypts that text
 * back; main runs one round trip as a demo. Strings and keys become bytes through the platform
 * default charset on both sides, so encryption and decryption must run with the same charset. Each
 * call builds a fresh key spec, key and cipher, so nothing is shared between calls.
 */
package com.lanrovik.util;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import codec.base64.Base64TextDecoder;
import codec.base64.Base64TextEncoder;

public class DesCrypto {

	private final static String ALGORITHM = "DES";
	
	public static void main(String[] args) throws Exception {
		String data = "测试askasjasjkaskjasakjsakjjak~!@#$%^&*()_+|}{\":?><\\#%$%^^*(HJas\\][';/.,";
		String key  = "YOUR_KEY";
		String crypto = encrypt(data, key);
		System.out.println("加密后内容为：" + crypto);
		
		try {
			String decryptStr=decrypt(crypto, key);
			System.out.println("加密后内容为：" + decryptStr);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String encrypt(String data, String key) throws Exception {
		// DESKeySpec uses the first 8 key bytes and throws InvalidKeyException if there are fewer,
		// so the key string must encode to at least 8 bytes.
		byte[] bt = encryptBytes(data.getBytes(), key.getBytes());
		Base64TextEncoder base64Encoder = new Base64TextEncoder();
		return base64Encoder.encode(bt);
	}

	public static String decrypt(String data, String key) throws IOException,
			Exception {
		// A null input returns null; other failures propagate to the caller.
		if (data == null)
			return null;
		Base64TextDecoder decoder = new Base64TextDecoder();
		
		byte[] buf = decoder.decode(data);
		byte[] bt = decryptBytes(buf, key.getBytes());
		return new String(bt);
	}

	/**
	 * Description 根据键值进行加密
	 * 
	 * @param key
	 *            加密键byte数组
	 */
	private static byte[] encryptBytes(byte[] data, byte[] key)
			throws Exception {
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(key);
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		// Only the algorithm name is given, so the cipher mode and padding are the provider's
		// defaults, which both directions must share.
		SecretKey key2 = keyFactory.generateSecret(dks);
		// Cipher对象实际完成加密操作
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, key2, sr);
		// 现在，获取数据并加密
		// 正式执行加密操作
		return cipher.doFinal(data);
	}

	/**
	 * Description 根据键值进行解密
	 * 
	 * @param key
	 *            加密键byte数组
	 */
	private static byte[] decryptBytes(byte[] data, byte[] key)
			throws Exception {
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(key);
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey key2 = keyFactory.generateSecret(dks);
		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, key2, sr);
		// 现在，获取数据并解密
		// 正式执行解密操作
		return cipher.doFinal(data);
	}
}
