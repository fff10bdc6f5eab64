/*
 * Robolectric tests of the game screen, which is always reached through the start screen: play
 * clicks a start-screen button and builds the game activity from the intent that click started, so
 * each test sees the extras a real launch carries. pageOf and label read back the URL the web view
 * was told to load and the high-score text, and fromPage drives the web view's registered
 * "Android" bridge from a worker thread. Stored values such as the mute flag, high score and ad
 * time go through FileUtils, so a value set before play is what the game reads when it is created.
 */
package com.ixranor.gametwenty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.graphics.Point;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixranor.gametwenty.ultil.FileUtils;
import com.ixranor.gametwenty.ultil.MyJSInterface;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The narrow portrait size set here is what lets the web view keep its full width; the wide-screen
 * test overrides it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MainActivityTest {
    /**
     * Application context for FileUtils writes made before any activity exists, such as the mute
     * flag or high score a test wants the game to start with.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the game screen the way the start screen's button does. */
    static MainActivity play(int buttonId) {
        SplashActivity splash = SplashActivityTest.start();
        splash.findViewById(buttonId).performClick();
        // Building from the intent the splash click queued keeps play_type and is_mute exactly as
        // the start screen set them, and setup runs create, start and resume so the page URL is
        // already handed over.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    static String pageOf(MainActivity game) {
        // Gives only the URL handed to the web view, since Robolectric's web view records loads
        // rather than rendering anything.
        return shadowOf((WebView) game.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    static String label(MainActivity game) {
        return ((TextView) game.findViewById(R.id.tv_high_score)).getText().toString();
    }

    /** Calls the page's bridge on a thread of its own, as the page does. */
    static void fromPage(MainActivity game, Consumer<MyJSInterface> call) throws InterruptedException {
        // The object the activity registered under the name Android, the same one page script
        // calls.
        MyJSInterface bridge = (MyJSInterface) shadowOf((WebView) game.findViewById(R.id.webview))
                .getJavascriptInterface("Android");
        // A separate thread matches how page script reaches the bridge off the main thread, so any
        // UI work the bridge needs must really be posted.
        Thread page = new Thread(() -> call.accept(bridge));
        page.start();
        page.join();
        // Idling after join runs what the bridge posted to the UI thread, such as the label
        // update, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheNamedPageBehindTheLoadingOverlay() {
        MainActivity game = play(R.id.play_guide);
        WebView web = game.findViewById(R.id.webview);
        // With mute off and no night mode the guide button loads index2.html, and on this portrait
        // screen the web view stays MATCH_PARENT wide.
        assertEquals("file:///android_asset/index2.html", pageOf(game));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, web.getLayoutParams().width);
        // Until the page finishes, the loading overlay shows while the web view and score label
        // are hidden.
        assertEquals(View.VISIBLE, game.findViewById(R.id.layout_loading).getVisibility());
        assertNotEquals(View.VISIBLE, web.getVisibility());
        assertNotEquals(View.VISIBLE, game.findViewById(R.id.tv_high_score).getVisibility());
        // Invoking the registered client's onPageFinished directly triggers the swap: overlay
        // gone, web view and label shown.
        shadowOf(web).getWebViewClient().onPageFinished(web, pageOf(game));
        assertEquals(View.GONE, game.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_high_score).getVisibility());

        // Stored mute 1 plus system night mode make the play button pick index_9_mute.html, so
        // both settings feed the choice of page.
        FileUtils.setMute(app, 1);
        app.getSystemService(UiModeManager.class).setNightMode(UiModeManager.MODE_NIGHT_YES);
        assertEquals("file:///android_asset/index_9_mute.html", pageOf(play(R.id.playclick)));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void narrowsAndCentresTheGameOnAWideScreen() {
        MainActivity game = play(R.id.playclick);
        Point size = new Point();
        game.getWindowManager().getDefaultDisplay().getSize(size);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) game.findViewById(R.id.webview).getLayoutParams();
        // The expected width is (screen height - 120) / 1.4, truncated: a height of 360 would give
        // 240 / 1.4 = 171.4, so 171.
        assertEquals((int) ((size.y - 120) / 1.4f), params.width);
        // getRule returns 0 when a rule is absent, so non-zero means CENTER_HORIZONTAL was added.
        assertNotEquals(0, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
    }

    @Test
    public void labelShowsTheStoredHighScoreAbove20As20xN() {
        FileUtils.setHighScore(app, 20);
        // A stored score of exactly 20 prints plainly.
        assertEquals("high:20", label(play(R.id.playclick)));
        FileUtils.setHighScore(app, 21);
        MainActivity game = play(R.id.playclick);
        // A stored 21 prints as high:20x2.
        assertEquals("high:20x2", label(game));
        Spanned text = (Spanned) ((TextView) game.findViewById(R.id.tv_high_score)).getText();
        ForegroundColorSpan[] colour = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Only the first span is checked: it must carry the best_score colour and cover just the
        // leading 20.
        assertEquals(game.getColor(R.color.best_score), colour[0].getForegroundColor());
        assertEquals("20", text.subSequence(text.getSpanStart(colour[0]), text.getSpanEnd(colour[0])).toString());
    }

    @Test
    public void pageScoreRaisesTheStoredScoreAndShowsAnInterstitialAtMostEvery3Minutes() throws Exception {
        MainActivity game = play(R.id.playclick);
        fromPage(game, bridge -> bridge.passScore(5));
        assertEquals(5, FileUtils.getHighScore(game));
        assertEquals("high:5", label(game));
        // The first score both raised the store and recorded an ad time.
        long shown = FileUtils.getAdTimeShow(game);
        assertTrue(shown > 0);
        // A lower score changes neither the stored high score, the label, nor the ad time.
        fromPage(game, bridge -> bridge.passScore(3));
        assertEquals(5, FileUtils.getHighScore(game));
        assertEquals("high:5", label(game));
        assertEquals(shown, FileUtils.getAdTimeShow(game));
        // Moving the last show back 180001 ms puts it one millisecond past three minutes (180000
        // ms), so the next score may show again.
        FileUtils.setAdTimeShow(game, shown - 180001);
        fromPage(game, bridge -> bridge.passScore(6));
        // Greater-or-equal because the clock may not have advanced a millisecond since shown was
        // read.
        assertTrue(FileUtils.getAdTimeShow(game) >= shown);
    }

    @Test
    public void pageMuteIsWhatTheStartScreenShowsAndPassesOn() throws Exception {
        // The start screen is built first and kept, so resuming it later checks that it rereads
        // the flag the game stored.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        fromPage(play(R.id.playclick), bridge -> bridge.passMute(1));
        assertEquals(1, FileUtils.getIsMute(app));
        // Pausing and resuming makes the start screen read the stored flag again.
        splash.pause().resume();
        assertEquals(R.drawable.volume_mute, SplashActivityTest.muteIcon(splash.get()));
        splash.get().findViewById(R.id.playclick).performClick();
        // The flag set by the page is also what the next play intent carries.
        assertEquals(1, shadowOf(splash.get()).getNextStartedActivity().getIntExtra("is_mute", 0));
    }

    @Test
    public void backAsksAndClosesOnlyOnOkWithTheInterstitialRule() {
        MainActivity game = play(R.id.playclick);
        // The first back press asks the exit question, and cancelling leaves the activity running.
        game.onBackPressed();
        assertEquals(game.getString(R.string.exit_game_confirm), SplashActivityTest.answer(game, R.id.tv_cancel));
        assertFalse(game.isFinishing());
        game.onBackPressed();
        // The second press answered with OK finishes the game and records an ad time.
        SplashActivityTest.answer(game, R.id.tv_ok);
        assertTrue(game.isFinishing());
        assertTrue(FileUtils.getAdTimeShow(game) > 0);
    }
}
