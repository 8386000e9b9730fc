package com.lanrovik.util;

import java.util.Map;

/**
 * Masks the sensitive words of a text, looking them up in the word tree that SensitiveWordFilter
 * builds from the asset SensitiveWord.txt.
 */
public class SensitiveWordFilter2 {

    /** Match type 1 stops at the shortest listed word; any other takes the longest. */
    private static final int MIN_MATCH = 1;

    private static SensitiveWordFilter2 instance;
    private final Map trie;

    private SensitiveWordFilter2() {
        trie = new SensitiveWordFilter().getTrie();
    }

    public static synchronized SensitiveWordFilter2 getInstance() {
        if (instance == null) {
            instance = new SensitiveWordFilter2();
        }
        return instance;
    }

    /**
     * The text with every character of each listed word replaced by replaceChar.
     */
    public String filter(String text, int matchType, String replaceChar) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int length = matchLength(text, i, matchType);
            if (length > 0) {
                for (int j = 0; j < length; j++) {
                    result.append(replaceChar);
                }
                i += length;
            } else {
                result.append(text.charAt(i));
                i++;
            }
        }
        return result.toString();
    }

    public String replaceSensitiveWords(String text, int matchType, String replaceChar) {
        return filter(text, matchType, replaceChar);
    }

    /**
     * Length of the listed word that starts at begin, or 0.
     */
    private int matchLength(String text, int begin, int matchType) {
        Map node = trie;
        int matched = 0;
        for (int i = begin; i < text.length(); i++) {
            node = (Map) node.get(text.charAt(i));
            if (node == null) {
                break;
            }
            if ("1".equals(node.get("isEnd"))) {
                matched = i - begin + 1;
                if (matchType == MIN_MATCH) {
                    break;
                }
            }
        }
        return matched;
    }
}
