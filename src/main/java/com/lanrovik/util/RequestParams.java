package com.lanrovik.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	//过滤sign,token,为空的参数
	public static Map<String, Object> filterParams(Map<String, Object> params) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (params == null || params.size() <= 0) {
			return result;
		}
		for (String key : params.keySet()) {
			Object obj = params.get(key);
			if (obj instanceof String[]) {
				String[] objs = (String[]) obj;
				obj = objs[0];
			}
			if (obj == null || obj.equals("") || key.equalsIgnoreCase("sign")
					|| key.equalsIgnoreCase("token")) {
				continue;
			}
			result.put(key, obj.toString());
		}
		return result;
	}
	/**
	 * Keys are sorted so the same parameters always give the same string, e.g. {b=2, a=1} gives
	 * "a=1&b=2". Values are joined as-is, without URL encoding.
	 */
	public static String buildQueryString(Map<String, Object> params){
		List<String> list = new ArrayList<String>(params.keySet());
		Collections.sort(list);
		String queryString = "";
		for (int i = 0; i < list.size(); i++) {
			String key = (String) list.get(i);
			String value = params.get(key).toString();
			if (i == list.size() - 1) {
				queryString += (key + "=" + value);
			} else {
				queryString += (key + "=" + value + "&");
			}
		}
		return queryString;
	}
}
