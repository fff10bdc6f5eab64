/*
 * Robolectric tests of the start screen: its launcher entry and font, the buttons that open the
 * game screen, the mute toggle and its icon, the share and rate confirmations, and the night-mode
 * switch. start, muteIcon and answer are shared with the game-screen tests; answer works on
 * whichever AppCompat activity has the confirm dialog open, reading its question before pressing a
 * button. Confirm dialogs arrive as fragments through the main looper, so each step that opens or
 * answers one idles that looper before looking. Mute and night mode are read from FileUtils
 * storage, so a value stored before start or resume decides what the screen shows.
 */
package com.ixranor.gametwenty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.ixranor.gametwenty.ultil.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The store link that share and rate must carry: FileUtils.PLAY_URL followed by the app's
     * package name.
     */
    private static final String STORE_PAGE = FileUtils.PLAY_URL + "com.ixranor.gametwenty";

    static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    static int muteIcon(SplashActivity activity) {
        // Identifies the icon by the drawable resource its background was created from, which is
        // how the muted and unmuted icons differ.
        return shadowOf(((ImageView) activity.findViewById(R.id.btn_mute)).getBackground()).getCreatedFromResId();
    }

    /** Presses a button of the open confirm dialog and gives the question it asked. */
    static String answer(AppCompatActivity activity, int buttonId) {
        // Idling first lets the pending fragment transaction add the dialog, which would otherwise
        // not yet be in the manager.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first fragment as the confirm dialog; requireView throws if that fragment has
        // no view.
        View dialog = activity.getSupportFragmentManager().getFragments().get(0).requireView();
        String question = ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString();
        dialog.findViewById(buttonId).performClick();
        // Idling after the click runs the dismissal and whatever the button queued, such as
        // starting an activity, before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return question;
    }

    @Test
    public void launcherOpensTheStartScreenInTheGameFont() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixranor.gametwenty");
        // The manifest's launcher intent must resolve to the start screen.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Typeface font = ((TextView) activity.findViewById(R.id.playclick)).getTypeface();
        // Play guide, share and rate must share play's typeface, and that typeface must not be the
        // default, so one custom font covers all four.
        for (int id : new int[] {R.id.play_guide, R.id.btn_share, R.id.btn_rate}) {
            assertEquals(font, ((TextView) activity.findViewById(id)).getTypeface());
        }
        assertTrue(font != Typeface.DEFAULT);
        // With nothing stored the icon is the unmuted one, and at the runner's default SDK level
        // the night switch is hidden.
        assertEquals(R.drawable.volume, muteIcon(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.night_mode).getVisibility());
    }

    @Test
    public void playAndPlayGuideOpenTheGameScreenWithTheStoredMuteFlag() {
        // Mute stored before the screen starts must reach the play intent as is_mute 1.
        FileUtils.setMute(RuntimeEnvironment.getApplication(), 1);
        SplashActivity activity = start();
        activity.findViewById(R.id.playclick).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        // Play sends play_type as the int 1, while the guide sends the string "0"; each is read
        // with the matching getter, since getIntExtra on a string extra returns its default.
        assertEquals(1, play.getIntExtra("play_type", -1));
        assertEquals(1, play.getIntExtra("is_mute", -1));
        activity.findViewById(R.id.play_guide).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("0", guide.getStringExtra("play_type"));
    }

    @Test
    public void muteFlipsTheStoredFlagAndTheIconAndResumeShowsTheStoredOne() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        // Each click flips the stored flag between 0 and 1 and swaps the icon to match.
        activity.findViewById(R.id.btn_mute).performClick();
        assertEquals(1, FileUtils.getIsMute(activity));
        assertEquals(R.drawable.volume_mute, muteIcon(activity));
        activity.findViewById(R.id.btn_mute).performClick();
        assertEquals(0, FileUtils.getIsMute(activity));
        assertEquals(R.drawable.volume, muteIcon(activity));
        // Writing the flag behind the activity and then pausing and resuming shows that resume
        // rereads storage.
        FileUtils.setMute(activity, 1);
        controller.pause().resume();
        assertEquals(R.drawable.volume_mute, muteIcon(activity));
    }

    @Test
    public void shareAsksThenSendsTheStoreLinkThroughAChooser() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A share dialog opened before recreation must be gone afterwards: no fragment survives
        // the recreate.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SplashActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        activity.findViewById(R.id.btn_share).performClick();
        assertEquals(activity.getString(R.string.share_confirm), answer(activity, R.id.tv_cancel));
        // Cancel starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.btn_share).performClick();
        answer(activity, R.id.tv_ok);
        // OK starts a chooser wrapping a plain-text ACTION_SEND whose text is the store link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAsksThenOpensTheStorePage() {
        SplashActivity activity = start();
        activity.findViewById(R.id.btn_rate).performClick();
        // Rate asks the rate_description question, and OK opens the store link with ACTION_VIEW.
        assertEquals(activity.getString(R.string.rate_description), answer(activity, R.id.tv_ok));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(STORE_PAGE), view.getData());
    }

    @Test
    public void nightSwitchBelowPieSetsTheNightModeThatStartAndGameRead() {
        // Forcing SDK_INT to 27, below Pie, makes the night switch visible; the finally block sets
        // it to VANILLA_ICE_CREAM so the forced value does not carry into other tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            SplashActivity activity = start();
            SwitchCompat night = activity.findViewById(R.id.night_mode);
            assertEquals(View.VISIBLE, night.getVisibility());
            night.performClick();
            // The switch sets the system night mode and stores 1, and a freshly started screen
            // shows it checked.
            assertEquals(UiModeManager.MODE_NIGHT_YES, activity.getSystemService(UiModeManager.class).getNightMode());
            assertEquals(1, FileUtils.getIsNightMode(activity));
            assertTrue(((SwitchCompat) start().findViewById(R.id.night_mode)).isChecked());
            // With night on and mute off the game loads index_9.html, so the game screen reads the
            // same setting.
            assertEquals("file:///android_asset/index_9.html", MainActivityTest.pageOf(MainActivityTest.play(R.id.playclick)));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
    }
}
