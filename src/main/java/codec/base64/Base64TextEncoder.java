package codec.base64;

import android.util.Base64;

/**
 * Base64 text encoding of binary data (the DES routines in util send their cipher text this way).
 */
public class Base64TextEncoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
