/*
 * The captcha's answer: ret (0 passed, 2 cancelled) with the randstr and ticket of a pass.
 */
package com.torrevan.baselib.data;

public class RequestLimit {

    private final String ret;
    private final String randstr;
    private final String ticket;

    public RequestLimit(String ret, String randstr, String ticket) {
        this.ret = ret;
        this.randstr = randstr;
        this.ticket = ticket;
    }

    public String getRet() {
        return ret;
    }

    public String getRandstr() {
        return randstr;
    }

    public String getTicket() {
        return ticket;
    }
}
