/*
 * The anti-addiction plugin's entry point: holds the callback that the game registered, which the
 * dialogs tell of the player's choice.
 */
package com.torrevan.plugin.antiaddiction;

public class AntiAddictionManager {

    public interface AntiCallback {
        void state(int code, String message);
    }

    private static final AntiAddictionManager instance = new AntiAddictionManager();

    private AntiCallback antiCallback;

    private AntiAddictionManager() {
    }

    public static AntiAddictionManager getInstance() {
        return instance;
    }

    public AntiCallback getAntiCallback() {
        return antiCallback;
    }

    public void setAntiCallback(AntiCallback antiCallback) {
        this.antiCallback = antiCallback;
    }
}
