package com.lanrovik.util;

import java.util.List;

/**
 * The input rules of the login and password screens (an 11-digit phone number, a password of 6
 * to 20 characters) and the comma lists the server sends for tags.
 */
public class InputValidator {

    public static boolean isPhoneDigits(String phone) {
        return phone != null && phone.length() == 11 && StringUtil.isDigits(phone);
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    public static List<String> splitCommaList(String text) {
        return StringUtil.splitString(text, ",");
    }
}
