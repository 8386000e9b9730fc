// Stand-in for the EaseMob chat SDK 2.x: the callback of asynchronous chat calls (login, send, download).
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
