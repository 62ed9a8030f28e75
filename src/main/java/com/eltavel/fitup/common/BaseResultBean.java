package com.eltavel.fitup.common;

/** The server's answer to a request: result_code 0 means done. */
public class BaseResultBean {
    private int result_code;

    public int getResult_code() {
        return result_code;
    }
}
