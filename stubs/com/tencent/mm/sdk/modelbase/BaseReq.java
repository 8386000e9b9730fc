// Stand-in for the old WeChat SDK: a request from WeChat to the app (never sent by the stand-in).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
