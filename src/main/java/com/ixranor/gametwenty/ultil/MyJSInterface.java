/*
 * Bridges WebView JavaScript to the app: the page reports scores and mute changes, which are saved
 * through FileUtils, and each score is also forwarded to the listener. setJSInterfaceListener must
 * be called before the page calls passScore, because the listener starts out null.
 */
package com.ixranor.gametwenty.ultil;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class MyJSInterface {
    private Context mContext;
    JSInterface mInterface;

    public MyJSInterface(Context ctx) {
        mContext = ctx;
        mInterface = null;
    }

    public void setJSInterfaceListener(JSInterface jsInterface) {
        this.mInterface = jsInterface;
    }

    @JavascriptInterface
    public void passScore(int score) {
        // Only a strictly higher score is saved, so a tie leaves the stored high score unchanged.
        if (score > FileUtils.getHighScore(mContext)) {
            FileUtils.setHighScore(mContext, score);
        }
        mInterface.setUpdateView(score);
    }

    @JavascriptInterface
    public void passMute(int isMute) {
        FileUtils.setMute(mContext, isMute);
    }

    public interface JSInterface {
        void setUpdateView(int score);
    }
}
