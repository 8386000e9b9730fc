package com.lanrovik.util;

import java.security.MessageDigest;

public class Md5Signer {
    public static String sign(String noSign) {
        return sign(noSign, null);
    }

    /**
     * Hashes noSign + "{" + secret + "}" as UTF-8; ("a", "k") hashes "a{k}". A null or blank
     * secret hashes noSign alone. Any exception returns noSign unhashed.
     */
    public static String sign(String noSign, Object appSecret) {
        String result = appendParam(noSign, appSecret);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] retBytes = md5.digest(result.getBytes("UTF-8"));

            return new String(toHexChars(retBytes));
        } catch (Exception ex) {
            return noSign;
        }
    }

    private static String appendParam(String noSign, Object appSecret) {
        if (appSecret == null || "".equals(appSecret.toString().trim())) {
            return noSign;
        } else {
            return noSign + "{" + appSecret.toString() + "}";
        }
    }

    private static char[] toHexChars(byte[] byteArray) {
        char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        char[] resultCharArray = new char[byteArray.length * 2];

        int index = 0;
        for (byte b : byteArray) {
            // The byte widens to int first; masking keeps the high nibble, so 0xA7 gives 'a' then
            // '7'.
            resultCharArray[index++] = hexDigits[b>>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b& 0xf];
        }

        return resultCharArray;
    }

    public static boolean verify(String noSign, String appSecret, String sign) {
        // Exact comparison, so an uppercase hex sign never matches.
        return sign(noSign, appSecret).equals(sign);
    }
}
