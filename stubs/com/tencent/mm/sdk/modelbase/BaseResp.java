// Stand-in for the old WeChat SDK: WeChat's answer to the app (type 5: payment; errCode 0 paid,
// -1 failed, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
