package com.ixranor.gametwenty.ultil;

public class GameUtils {

    public static String getGameContent(int playMode, int isMute, boolean isNightMode) {
        String value;
        // Only mode 1 selects index; every other value, including 0, falls back to index2.
        if (playMode == 1) {
            value = "file:///android_asset/" + "index";
        } else {
            value = "file:///android_asset/" + "index2";

        }
        if (isNightMode) {
            value += "_9";
        }
        if (isMute == 1) {
            value += "_mute";

        }
        value += ".html";
        return value;
    }
}
