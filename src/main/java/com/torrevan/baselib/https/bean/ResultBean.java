/*
 * The code and message of the server's JSON reply.
 */
package com.torrevan.baselib.https.bean;

public class ResultBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
