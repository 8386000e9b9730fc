package com.lanrovik.util;

import java.util.List;

/**
 * The search history kept as a comma list, newest first.
 */
public class HistoryUtil {

    /**
     * The history with the word put in front; a word already in it leaves it as it is.
     */
    public static String add(String word, String history) {
        if (history == null || history.isEmpty()) {
            return word;
        }
        if (InputValidator.splitCommaList(history).contains(word)) {
            return history;
        }
        return word + "," + history;
    }

    public static List<String> decode(String history) {
        return InputValidator.splitCommaList(history);
    }
}
