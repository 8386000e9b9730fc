package com.lanrovik.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Request signing: the params without sign, token and empty values, sorted into a query string
 * (RequestParams), hashed by Md5Signer with the token as the secret.
 */
public class CryptoUtil {

    /** Returns a copy of params with "sign" added. */
    public static Map<String, Object> signParams(Map<String, Object> params) {
        Map<String, Object> signed = new HashMap<String, Object>(params);
        String noSign = RequestParams.buildQueryString(RequestParams.filterParams(params));
        signed.put("sign", Md5Signer.sign(noSign, params.get("token")));
        return signed;
    }
}
