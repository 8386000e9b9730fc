/*
 * Offers the same DES-with-Base64 encrypt and decrypt as DesCrypto, but catches every exception
 * and prints its stack trace instead of throwing. On failure a zero-length array is used in place
 * of the missing bytes. Encrypt then encodes nothing, and decrypt returns an empty string, which
 * callers cannot tell apart from an empty plaintext.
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

public class DesCryptoHelper {
    /**
     * Shared key for callers of this class; it must encode to at least 8 bytes, as DESKeySpec
     * requires.
     */
    public static final String DES_KEY="YOUR_KEY";
    private final static String ALGORITHM = "DES";
    /**
     * Demo round trip that calls DesCrypto's methods with DES_KEY rather than this class's own.
     */
    public static void main(String[] args) throws Exception {
        String data = "测试askasjasjkaskjasakjsakjjak~!@#$%^&*()_+|}{\":?><\\#%$%^^*(HJas\\][';/.,";
        String crypto = DesCrypto.encrypt(data, DES_KEY);
        System.out.println("加密后内容为：" + crypto);

        try {
            String decryptStr= DesCrypto.decrypt(crypto, DES_KEY);
            System.out.println("解密后内容为：" + decryptStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String encrypt(String encryptString, String encryptKey) {
        byte[] encryptedData = new byte[0];
        try {
            // Key and text use the platform default charset, as in DesCrypto, so results
            // round-trip between the two classes only under the same charset.
            encryptedData = encryptBytes(encryptString.getBytes(), encryptKey.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Base64TextEncoder base64Encoder = new Base64TextEncoder();
        return base64Encoder.encode(encryptedData);
    }

    public static String decrypt(String decryptString, String decryptKey){
        String decryptedData=null;
        if(decryptString==null){
            return null;
        }
        Base64TextDecoder base64Decoder = new Base64TextDecoder();
        byte[] byteDataValue = new byte[0];
        try {
            // A Base64 decode failure leaves byteDataValue empty, and the cipher step then runs on
            // zero bytes.
            byteDataValue = base64Decoder.decode(decryptString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] decryptedBytes=new byte[0];
        try {
            decryptedBytes = decryptBytes(byteDataValue, decryptKey.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decoded with the default charset; if decryption failed, this is an empty string.
        decryptedData = new String(decryptedBytes);
        return decryptedData;
    }
    private static byte[] encryptBytes(byte[] encryptString, byte[] encryptKey) throws Exception {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(encryptKey);
        //创建一个密匙工厂，然后用它把DESKeySpec转换成
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey key = keyFactory.generateSecret(dks);
        //Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        //用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, key, sr);
        //现在，获取数据并加密
        //正式执行加密操作
        return cipher.doFinal(encryptString);
    }
    private static byte[] decryptBytes(byte[] encryptString, byte[] decryptKey) throws Exception {
        // A fresh key and cipher are built on each call, with the provider's default mode and
        // padding for DES.
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(decryptKey);
        //创建一个密匙工厂，然后用它把DESKeySpec转换成
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey key = keyFactory.generateSecret(dks);
        //Cipher对象实际完成解密操作
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        //用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, key, sr);
        //现在，获取数据并解密
        //正式执行解密操作
        return cipher.doFinal(encryptString);
    }
}
