/*
 * Builds a request from a context, a type, an id and a media object, tags it "normal" or "shake",
 * and hands it to the shared static field a. A log line records whether the cast response exists
 * and its b() check passes.
 */
package com.umeng.socialize.a;

import android.content.Context;

import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.f;

public class c_2 {
	private static com.umeng.socialize.d.a.a_2 a = new com.umeng.socialize.d.a.a_2();

    public static void a(Context context, String type ,String social_id, UMediaObject mMedia) {
		a_2 request = new a_2(context,type,social_id);
        request.c("normal");
		request.a(mMedia);
		// A null response and a b() result of false both take the failure branch.
		b_2 response = (b_2) a.a(request);
		if (response != null && response.b()) {
			f.c("send log succeed");
		} else {
			f.c("fail to send log");
		}
	}

	public static void b(Context context, String type ,String social_id, UMediaObject mMedia) {
		a_2 request = new a_2(context,type,social_id);
		// Differs from method a only in the tag string set on the request.
		request.c("shake");
		request.a(mMedia);
		b_2 response = (b_2) a.a(request);
		if (response != null && response.b()) {
			f.c("send log succeed");
		} else {
			f.c("fail to send log");
		}
	}
}
