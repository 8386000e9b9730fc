package com.lanrovik.util;

/**
 * Whether a scanned text is an ISBN: 13 digits starting 978 or 979, or 10 characters (the last may
 * be X), with a correct check digit.
 */
public class IsbnUtils {

    public static boolean isIsbn(String text) {
        if (text == null) {
            return false;
        }
        if (text.matches("97[89]\\d{10}")) {
            int sum = 0;
            for (int i = 0; i < 13; i++) {
                sum += (text.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
            }
            return sum % 10 == 0;
        }
        if (text.matches("\\d{9}[\\dXx]")) {
            int sum = 0;
            for (int i = 0; i < 10; i++) {
                char c = text.charAt(i);
                sum += (c == 'X' || c == 'x' ? 10 : c - '0') * (10 - i);
            }
            return sum % 11 == 0;
        }
        return false;
    }
}
