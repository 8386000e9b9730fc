/*
 * Masks listed sensitive words in text. The word list is read from the asset SensitiveWord.txt,
 * one word per line, and built into a trie of nested HashMaps, one node per character. getInstance
 * builds this trie once. filter then walks the text, and at each position matchLength follows the
 * trie to find how long a listed word starting there is. A match is replaced character by
 * character, and scanning resumes after it.
 */
package com.lanrovik.util;

import com.lanrovik.amain.MyApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SensitiveWordFilter {

    /**
     * Each node maps a Character to its child node and holds the String key "isEnd" with "1" where
     * a word ends, "0" otherwise; the root has no isEnd entry.
     */
    public HashMap trie;
    private String charsetName = "UTF-8";

    /**
     * Rebuilds the trie on each call. If loading fails, the error is only logged and trie keeps
     * its old value; when that is still null, the size logging throws a NullPointerException.
     */
    public Map getTrie() {
        try {
            Set<String> words = loadWords();
            buildTrie(words);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.verbose("initKeyWord", trie.size() + "");
        return trie;
    }

    /**
     * 创建一个字典树
     * 字典树 是一种树形结构，是一种 查找结构
     * 它的核心思想 是 通过最大限度的减少无谓的字符串比较，来提高查询的效率
     *
     * @param words 要处理的字符串集合
     */
    private void buildTrie(Set<String> words) {
        trie = new HashMap(words.size());
        for (String word : words) {
            Map nowNode = trie;
            char[] chars = word.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                // Existing children are reused, so words with a common prefix share nodes; "ab"
                // and "ac" share the node for 'a'.
                Object value = nowNode.get(chars[j]);
                Map next;
                if (value != null) {
                    next = (Map) value;
                } else {
                    next = new HashMap();
                    next.put("isEnd", "0");
                    nowNode.put(chars[j], next);
                }
                // Only newly created nodes get "0", so a word that is a prefix of a longer one
                // keeps its "1" whatever order the set is iterated in. An empty line adds no
                // nodes.
                if (j == chars.length - 1) {
                    next.put("isEnd", "1");
                }
                nowNode = next; //字符串集合进入字典树
            }
        }
    }

    private Set<String> loadWords() throws Exception {

        InputStreamReader read = null;// 考虑到编码格式
        try {
            read = new InputStreamReader(MyApplication.appContext.getAssets().open("SensitiveWord.txt"), charsetName);
            Set<String> words = new HashSet<String>();
            String word = null;
            BufferedReader bufferedReader = new BufferedReader(read);
            while ((word = bufferedReader.readLine()) != null) {
                words.add(word);
            }
            return words;
        } catch (Exception e) {
            throw e;
        } finally {
            if (read != null) {
                read.close();
            }
        }
    }

    /** Match type 1 stops at the shortest listed word; any other takes the longest. */
    private static final int MIN_MATCH = 1;

    private static SensitiveWordFilter instance;

    /** The filter with its trie built once from the asset. */
    public static synchronized SensitiveWordFilter getInstance() {
        if (instance == null) {
            instance = new SensitiveWordFilter();
            instance.getTrie();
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
