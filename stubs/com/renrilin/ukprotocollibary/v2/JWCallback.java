/*
 * Stand-in for the watch protocol library's command callback (not served here).
 */
package com.renrilin.ukprotocollibary.v2;

public interface JWCallback {
    void onSuccess();

    void onError(int code, String desc);
}
