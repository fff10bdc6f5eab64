/*
 * Persists the game's settings (high score, mute flag, night-mode flag and an ad timestamp) in one
 * private SharedPreferences file. Each setter reopens the file, writes one key and commits it
 * synchronously, returning whether the commit succeeded. Each getter reopens the file and reads
 * its key, falling back to 0 when nothing has been saved yet. Flags are stored as ints rather than
 * booleans, and no state is held in memory between calls.
 */
package com.ixranor.gametwenty.ultil;

import android.content.Context;
import android.content.SharedPreferences;

public class FileUtils {
    /**
     * Every key lives under this one file name, so changing it would leave previously saved scores
     * and flags unreadable.
     */
    private static final String PREFS_NAME = "SAMPLE_GAME_TWENTY_20";

    /**
     * key
     */
    public static final String HIGH_SCORE_KEY = "HIGH_SCORE_KEY";
    public static final String IS_MUTE = "IS_MUTE";
    public static final String IS_NIGHT = "IS_NIGHT";
    public static final String PLAY_URL = "https://play.google.com/store/apps/details?id=";
    public static final String AD_TIME = "AD_TIME";

    public static boolean setHighScore(Context context, int highScore) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // We need an Editor object to make preference changes.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(HIGH_SCORE_KEY, highScore);
        // commit blocks the calling thread until the write finishes and reports failure as false,
        // so callers can tell whether the score was actually stored.
        return editor.commit();
    }

    public static int getHighScore(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Before any score is saved this returns 0, so the first positive score always becomes the
        // high score.
        return settings.getInt(HIGH_SCORE_KEY, 0);
    }

    public static boolean setMute(Context context, int isMute) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // We need an Editor object to make preference changes.
        SharedPreferences.Editor editor = settings.edit();
        // Mute is kept as an int; GameUtils treats exactly 1 as muted and any other value as sound
        // on.
        editor.putInt(IS_MUTE, isMute);
        return editor.commit();
    }

    public static int getIsMute(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(IS_MUTE, 0);
    }

    public static boolean setNightMode(Context context, int isNightMode) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // We need an Editor object to make preference changes.
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(IS_NIGHT, isNightMode);
        return editor.commit();
    }

    public static int getIsNightMode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(IS_NIGHT, 0);
    }

    public static boolean setAdTimeShow(Context context, long time) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // We need an Editor object to make preference changes.
        SharedPreferences.Editor editor = settings.edit();
        // Stored with putLong, so this key must always be read with getLong; reading it as an int
        // would throw ClassCastException.
        editor.putLong(AD_TIME, time);
        return editor.commit();
    }

    public static long getAdTimeShow(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getLong(AD_TIME, 0);
    }
}
