package com.eltavel.fitup.network;

/**
 * The answer to a server call. onStart comes on the caller's thread, the others on the main
 * thread; only a file uploadFile can't read fails at once, on the caller's thread, without onStart.
 */
public interface HttpCallBack {
    void onStart();

    void onSuccess(String response);

    void onFail(String msg);

    void onNetWorkError();
}
