/*
 * The user plugin: holds the game's anti-addiction limit type, 0 (no limit) until the game sets
 * it.
 */
package com.ly.sdk.plugin;

public class LYUser {

    private static final LYUser instance = new LYUser();

    private int gameLimmitType = 0;

    private LYUser() {
    }

    public static LYUser getInstance() {
        return instance;
    }

    public int supportGameLimmitType() {
        return gameLimmitType;
    }

    public void setGameLimmitType(int gameLimmitType) {
        this.gameLimmitType = gameLimmitType;
    }
}
