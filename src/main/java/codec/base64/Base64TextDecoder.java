package codec.base64;

import android.util.Base64;

import java.io.IOException;

/**
 * Decodes the Base64 text written by {@link Base64TextEncoder}; line breaks are ignored.
 */
public class Base64TextDecoder {

    public byte[] decode(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad Base64 text", e);
        }
    }
}
