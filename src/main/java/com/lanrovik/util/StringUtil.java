package com.lanrovik.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * 是否是数字
	 * 
	 * @param str
	 *            要验证的字符串
	 * @return boolean
	 */
	public static boolean isDigits(String str) {
		// "*" also matches zero characters, so "" returns true. Only ASCII 0-9 count.
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * Null or empty input gives an empty list. Empty pieces are kept: "a,b,,c" gives [a, b, "",
	 * c], and "a," gives [a, ""]. Each step skips only one character past the tag.
	 */
	public static ArrayList<String> splitString(String orgString,
			String splitTag) {
		ArrayList<String> list = new ArrayList<String>();
		if (!TextUtils.isEmpty(orgString)) {
			if (orgString.indexOf(splitTag) != -1) {
				list.add(orgString.substring(0,
						orgString.indexOf(splitTag)));
				while (true) {
					if (orgString.length() == 0)
						break;
					orgString = orgString.substring(orgString
							.indexOf(splitTag) + 1);
					String dis = orgString;
					if (orgString.indexOf(splitTag) == -1) {
						orgString = "";
					} else {
						dis = orgString.substring(0,
								orgString.indexOf(splitTag));
					}
					list.add(dis);
				}
			} else
				list.add(orgString);
		}
		return list;
	}
	 /**
	  * Reverses the text, cuts it into 3-character chunks and reverses it back: "1234567" gives
	  * "1,234,567". For lengths divisible by three, such as "123456", the last chunk leaves a
	  * trailing comma, which is removed, giving "123,456".
	  */
	 public static String formatThousands(String number) {
	            String numberKeys = new StringBuilder(number.toString()).reverse()
	                    .toString();
	            String numberResult = "";
	            for (int i = 0; i < numberKeys.length(); i++) {
	                if ((i * 3 + 3) > numberKeys.length()) {
	                    numberResult += numberKeys.substring(i * 3,
	                            numberKeys.length());
	                    break;
	                }
	                numberResult += numberKeys.substring(i * 3, i * 3 + 3) + ",";
	            }
	            if (numberResult.endsWith(",")) {
	                numberResult = numberResult.substring(0,
	                        numberResult.length() - 1);
	            }
	            numberResult = new StringBuilder(numberResult).reverse()
	                    .toString();
	            return numberResult;
	    }
}
