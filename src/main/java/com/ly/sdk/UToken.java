/*
 * The signed-in user's token: the user's id and the anti-addiction type the server gave it.
 */
package com.ly.sdk;

public class UToken {

    private final long userID;
    private final int antiAddictType;

    public UToken(long userID, int antiAddictType) {
        this.userID = userID;
        this.antiAddictType = antiAddictType;
    }

    public long getUserID() {
        return userID;
    }

    public int getAntiAddictType() {
        return antiAddictType;
    }
}
