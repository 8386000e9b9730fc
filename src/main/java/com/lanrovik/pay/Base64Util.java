/*
 * Converts byte arrays to standard Base64 text with '=' padding and back again. Two lookup tables
 * are built once in the static initializer: ENCODE_TABLE maps a 6-bit value from 0 to 63 to its
 * character, and DECODE_TABLE maps an ASCII code back to that value, or to -1. encode packs each 3
 * bytes into 4 characters and pads a 1- or 2-byte tail. decode first strips spaces, tabs, CR and
 * LF, then requires a multiple of 4 characters and accepts padding only in the last group. Both
 * return null for null input, and decode also returns null for malformed text.
 */
package com.lanrovik.pay;

/**
 * Base64 编码、解码。
 */
public final class Base64Util {

    /**
     * base64字符表大小
     */
    private static final int BASE64_ALPHABET_SIZE = 64;

    /**
     * 最高符号位
     */
    private static final int SIGN_BIT_VALUE      = (byte) 0x80;

    /**
     * 两个字节的位数
     */
    private static final int BITS_PER_HALF_GROUP = 16;

    /**
     * 一组有三个字节，24个有效数字
     */
    private static final int BITS_PER_GROUP      = 24;

    /**
     * 单个字节位数
     */
    private static final int BYTE_BITS           = 8;

    /**
     * 每组编码后的字符数
     */
    private static final int CHARS_PER_GROUP     = 4;

    /**
     * ASCII字符集最大值
     */
    private static final int ASCII_LIMIT         = 128;

    /**
     * 补位字符
     */
    private static char      PAD_CHAR            = '=';

    /**
     * base64字符编码表
     */
    private static char[]    ENCODE_TABLE        = null;

    /**
     * 已规范化的base64字符解码表
     */
    private static byte[]    DECODE_TABLE        = null;

    /**
     * 将ASCII码按base64码表定义，生成每个数字对应的base64字符。
     */
    static {
        // 初始化
        DECODE_TABLE = new byte[ASCII_LIMIT];
        ENCODE_TABLE = new char[BASE64_ALPHABET_SIZE];

        // Every slot starts at -1, so any ASCII code not assigned below, including '=' and
        // whitespace, is reported as non-Base64 by isBase64Char.
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }

        // 加载大写字母对应的ASCII码表
        for (int i = 'Z'; i >= 'A'; i--) {
            // 'A'..'Z' decode to 0..25; for example, 'T' (84) maps to 84 - 65 = 19.
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        // 加载小写字母对应的ASCII码表
        for (int i = 'z'; i >= 'a'; i--) {
            // Lowercase letters follow at 26..51; for example, 'u' maps to 117 - 97 + 26 = 46.
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        // 加载数字对应的ASCII码表
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        // 加载 + 字符
        DECODE_TABLE['+'] = 62;

        // 加载 / 字符
        DECODE_TABLE['/'] = 63;

        // 大写字母对应的base64字符
        for (int i = 0; i <= 25; i++) {
            // ENCODE_TABLE is the inverse of DECODE_TABLE, so for each of the 64 alphabet
            // characters c, ENCODE_TABLE[DECODE_TABLE[c]] == c.
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        // 小写字母对应的base64字符
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        // 数字对应的base64字符
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';

    }

    /**
     * 是否为空白符
     */
    private static boolean isWhitespace(char c) {
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }

    /**
     * 是否为补位字符
     */
    private static boolean isPadChar(char c) {
        return (c == PAD_CHAR);
    }

    /**
     * 字符是否为base64字符集中的字符
     */
    private static boolean isBase64Char(char c) {
        // The range test must come first: DECODE_TABLE has only 128 entries, so a non-ASCII char
        // would otherwise index past its end.
        return ((c < ASCII_LIMIT) && (DECODE_TABLE[c] != -1));
    }

    /**
     * Base64编码
     */
    public static String encode(byte[] data) {
        String result = null;
        if (data == null) {
            return null;
        }

        // 取得总bit位数
        final int dataBits = BYTE_BITS * data.length;

        // 若为空字符
        if (dataBits == 0) {
            result = "";
        } else {
            // 最后不足一组的剩余位数
            int fewerThan24bits = dataBits % BITS_PER_GROUP;

            // 每三个字节成组，dataBits / 24，取三个字节一组的组数
            int groups = (dataBits / BITS_PER_GROUP);

            // 缓存字符数组，若是byte不是3的倍数，则加组数加1
            int myDataChars = CHARS_PER_GROUP
                    * (((fewerThan24bits != 0) ? groups + 1 : groups));
            // Output needs 4 chars for every started 3-byte group. For example, 4 bytes give 32
            // bits, groups = 1 and a remainder of 8, so 8 chars.
            char[] encodedData = new char[myDataChars];

            byte val1, val2, val3;
            int encodedIndex = 0;
            int dataIndex = 0;

            // Full groups, traced for "Man" (0x4D 0x61 0x6E): 0x4D >> 2 = 19 gives 'T'; (0x61 >> 4
            // = 6) | (0x4D & 3) << 4 = 22 gives 'W'; (0x6E >> 6 = 1) | (0x61 & 0xF) << 2 = 5 gives
            // 'F'; and 0x6E & 0x3F = 46 gives 'u'. The result is "TWFu".
            for (int i = 0; i < groups; i++) {
                // 获取前8位
                val1 = data[dataIndex++];
                // 获取第9-16位
                val2 = data[dataIndex++];
                // 获取第17-24位
                val3 = data[dataIndex++];

                // 取第二字节的低4位
                byte valLow17toBase64A = (byte) (val2 & 0x0f);
                // 取第一字节的低2位
                byte valTwoAtBit5to12 = (byte) (val1 & 0x03);

                // 获取6bit位值作为base64字符数组索引 前六位作为一部分
                byte index1 = ((val1 & (byte) 0x80) == 0) ? (byte) (val1 >> 2)
                        : (byte) ((val1) >> 2 ^ (byte) 0xc0);

                // 取第二字节的高4位
                byte index2 = ((val2 & (byte) 0x80) == 0) ? (byte) (val2 >> 4)
                        : (byte) ((val2) >> 4 ^ (byte) 0xf0);

                // 取第三字节的高2位
                byte index3 = ((val3 & (byte) 0x80) == 0) ? (byte) (val3 >> 6)
                        : (byte) ((val3) >> 6 ^ (byte) 0xfc);

                // >> on a negative byte copies the sign bit, and the XOR with 0xc0, 0xf0 or 0xfc
                // clears those copies. For example, (byte) 0xFF >> 2 is -1, and -1 ^ (byte) 0xc0
                // is 63, so every index stays in 0..63.
                encodedData[encodedIndex++] = ENCODE_TABLE[index1];
                // 或运算等同于’+‘运算
                encodedData[encodedIndex++] = ENCODE_TABLE[index2
                        | (valTwoAtBit5to12 << 4)];
                encodedData[encodedIndex++] = ENCODE_TABLE[index3
                        | (valLow17toBase64A << 2)];
                // Masking with 0x3F keeps only the low six bits, even for a negative byte, so no
                // sign fix-up is needed here.
                encodedData[encodedIndex++] = ENCODE_TABLE[val3 & (byte) 0x3F];
            }

            // 剩余一个字节：编码为两个字符并补两个'='
            if (fewerThan24bits == BYTE_BITS) {
                // One leftover byte, e.g. 'M' (0x4D): key1 = 19 gives 'T', and key2 = (0x4D & 3)
                // << 4 = 16 gives 'Q'. Two pads follow, giving "TQ==".
                val1 = data[dataIndex];
                val2 = (byte) (val1 & 0x03);// 只有后两位有效数字

                byte key1 = ((val1 & SIGN_BIT_VALUE) == 0) ? (byte) (val1 >> 2)
                        : (byte) ((val1) >> 2 ^ (byte) 0xc0);

                // 低2位移到6bit索引的高位
                byte key2 = (byte) (val2 << 4);

                encodedData[encodedIndex++] = ENCODE_TABLE[key1];
                encodedData[encodedIndex++] = ENCODE_TABLE[key2];

                // 不足部位使用'='补足
                encodedData[encodedIndex++] = PAD_CHAR;
                encodedData[encodedIndex++] = PAD_CHAR;
            } else if (fewerThan24bits == BITS_PER_HALF_GROUP) {

                // Two leftover bytes, e.g. "Ma": these give 'T' and 'W' as in a full group, then
                // (0x61 & 0xF) << 2 = 4 gives 'E', and one pad follows, giving "TWE=".
                val1 = data[dataIndex];
                val2 = data[dataIndex + 1];

                // 取第二字节的低4位
                byte valLow17toBase64A = (byte) (val2 & 0x0f);
                // 取第一字节的低2位
                byte valTwoAtBit5to12 = (byte) (val1 & 0x03);

                // 获取6bit位值作为base64字符数组索引 前六位作为一部分
                byte index1 = ((val1 & (byte) 0x80) == 0) ? (byte) (val1 >> 2)
                        : (byte) ((val1) >> 2 ^ (byte) 0xc0);

                // 取第二字节的高4位
                byte index2 = ((val2 & (byte) 0x80) == 0) ? (byte) (val2 >> 4)
                        : (byte) ((val2) >> 4 ^ (byte) 0xf0);

                encodedData[encodedIndex++] = ENCODE_TABLE[index1];
                // 或运算等同于’+‘运算
                encodedData[encodedIndex++] = ENCODE_TABLE[index2
                        | (valTwoAtBit5to12 << 4)];
                encodedData[encodedIndex++] = ENCODE_TABLE[valLow17toBase64A << 2];
                // 不足部位使用'='补足
                encodedData[encodedIndex++] = PAD_CHAR;
            }
            result = new String(encodedData);
        }
        return result;
    }

    /**
     * Returns the decoded bytes, or an empty array for empty or whitespace-only text. It returns
     * null for null input, for a length that is not a multiple of 4 after whitespace removal, for
     * any character outside the alphabet, and for bad padding.
     */
    public static byte[] decode(String data) {
        byte[] result = null;

        if (data == null) {
            return null;
        }

        // toCharArray gives a fresh array, so removeWhitespace compacting it in place leaves the
        // caller's string untouched.
        char[] base64Data = data.toCharArray();

        // 去除空白符和换行后的base64字符数
        int len = removeWhitespace(base64Data);
        if (len % CHARS_PER_GROUP != 0) {
            return null;// 表示base64字符数量不对
        }

        // base64分为4个字符一组
        int numberQuadruple = (len / CHARS_PER_GROUP);

        // Reached for empty or all-whitespace input.
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        // 缓冲数组
        byte[] decodedData = new byte[numberQuadruple * 3];

        int encodedIndex = 0;
        int dataIndex = 0;
        char d1, d2, d3, d4;

        // Every group except the last is decoded here and must be four alphabet characters. A '='
        // in any earlier group fails isBase64Char and makes the method return null.
        for (int i = 0; i < numberQuadruple - 1; i++) {
            // 判断字符是否为base64字符
            if (!isBase64Char(d1 = base64Data[dataIndex++])
                    || !isBase64Char(d2 = base64Data[dataIndex++])
                    || !isBase64Char(d3 = base64Data[dataIndex++])
                    || !isBase64Char(d4 = base64Data[dataIndex++])) {
                return result;
            }

            // Each char maps back to 0..63. "TWFu" gives 19, 22, 5 and 46, and the three byte
            // expressions below give 77, 97, and 366 truncated to 110, which is 0x4D 0x61 0x6E.
            byte b1 = DECODE_TABLE[d1];
            byte b2 = DECODE_TABLE[d2];
            byte b3 = DECODE_TABLE[d3];
            byte b4 = DECODE_TABLE[d4];

            // 解码出本组第一个字节
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);

            // 解码出本组第二个字节
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));

            // 解码出本组第三个字节
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        // 判断字符是否为base64字符
        if (!isBase64Char(d1 = base64Data[dataIndex++])
                || !isBase64Char(d2 = base64Data[dataIndex++])) {
            // The first two characters of the last group must always be real alphabet characters,
            // since even one output byte needs 12 bits.
            return result;
        }

        byte b1 = DECODE_TABLE[d1];
        byte b2 = DECODE_TABLE[d2];

        // 判断字符是否为base64字符
        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        // Only the last group's third and fourth characters decide whether it carries 1, 2 or 3
        // bytes.
        if (!isBase64Char(d3) || !isBase64Char(d4)) {
            // 存储有补位符，说明该组包含1个或者2个byte
            if (isPadChar(d3) && isPadChar(d4)) {// 判断是否以==补位
                // "xx==" carries one byte, and the low 4 bits of b2 don't fit into it, so they
                // must be zero. For "TQ==", b2 = 16 and 16 & 0xF = 0, and the byte is 19 << 2 | 16
                // >> 4 = 77.
                if ((b2 & 0xf) != 0)// 被补位舍弃的低4位必须为0
                {
                    return result; // 存在补位错误
                }
                // decodedData reserved 3 bytes for this group, so the output is copied into an
                // array sized exactly to the bytes produced.
                byte[] tmp = new byte[encodedIndex + 1];
                System.arraycopy(decodedData, 0, tmp, 0, encodedIndex);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;
            } else if (isBase64Char(d3) && isPadChar(d4)) {
                // "xxx=" carries two bytes, so the low 2 bits of b3 must be zero. For example,
                // "TWE=" has b3 = 4, passes, and yields 0x4D 0x61.
                byte b3 = DECODE_TABLE[d3];

                // 被补位舍弃的低2位必须为0
                if ((b3 & 3) != 0)
                {
                    return result; // 存在补充错误
                }
                byte[] tmp = new byte[encodedIndex + 2];
                System.arraycopy(decodedData, 0, tmp, 0, encodedIndex);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                tmp[encodedIndex + 1] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else { // 存在不合法补充字符
                // Covers "=x" and a final character that is neither an alphabet character nor '='.
                return result;
            }
        } else { // 未补位
            // With no padding the buffer is filled exactly, so it is returned as is.
            byte b3 = DECODE_TABLE[d3];
            byte b4 = DECODE_TABLE[d4];

            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);// 取前6bit
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        return decodedData;
    }

    /**
     * 删除字节数组中的空白符，返回剩余字符数
     */
    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        // 非空白字符的个数
        int newSize = 0;

        int len = data.length;

        // 遍历整个字符数组长度
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                // Compacts in place by shifting non-whitespace chars left over the removed ones.
                // Slots from newSize onward keep stale chars, which is why decode works from the
                // returned count rather than from data.length.
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }
}
