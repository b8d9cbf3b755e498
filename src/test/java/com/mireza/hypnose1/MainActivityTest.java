/*
 * Drives MainActivity through Robolectric to check its start screen, menu, locked screens, sounds
 * and the turns taken by ads. Each test gets a fresh activity from Launch.start, then advances
 * virtual main-looper time with pass so the stubbed ads arrive: the interstitial after 2 s, the
 * Unity video after 3 s. Helpers find views by id and reach the private sound list and unityAd
 * field by reflection. Unlocks live in SFun preferences, which tests seed before openMenu because
 * the locks are refreshed when the menu opens, and which survive a relaunch within one test.
 */
package com.mireza.hypnose1;

import static com.mireza.hypnose1.Launch.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.wazzapps.sdk.WazzAdvertising;

/** Tests of what the app does, each through MainActivity as the start runs it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can drive lifecycle steps such as pause, stop, restart and destroy on the
     * same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Also called directly by a test to relaunch after destroy; it replaces both fields with a new
     * activity.
     */
    @Before
    public void launch() {
        controller = Launch.start();
        activity = controller.get();
    }

    private boolean shows(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /** Opens the menu once the loading overlay is gone. */
    private void openMenu() {
        pass(6);
        tap(R.id.start_screen);
    }

    /** Answers the latest dialog with the given button. */
    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Zero seconds runs only tasks already due on the main looper, such as work the button's
        // click handler posted, without moving the clock.
        pass(0);
    }

    private MediaPlayer sound(int index) {
        // Index 0, 1 and 2 hold the sounds for the go1, go2 and go3 screens, as the assertPlays
        // calls show.
        return ReflectionHelpers.<List<MediaPlayer>>getField(activity, "sound").get(index);
    }

    /** Checks that the given picture spins over rbg and the given sound loops. */
    private void assertPlays(int drawable, int index) {
        assertTrue(shows(R.id.rbg));
        assertTrue(shows(R.id.noise));
        ImageView noise = activity.findViewById(R.id.noise);
        // Compares the resource the ImageView's drawable was created from, so a screen showing the
        // wrong picture fails here.
        assertEquals(drawable, shadowOf(noise.getDrawable()).getCreatedFromResId());
        assertNotNull(noise.getAnimation());
        assertTrue(sound(index).isPlaying());
        assertTrue(sound(index).isLooping());
    }

    private void assertAtStart() {
        assertTrue(shows(R.id.start_screen));
        assertFalse(shows(R.id.menuL));
        assertFalse(shows(R.id.rbg));
        assertFalse(shows(R.id.noise));
        assertFalse(sound(0).isPlaying());
    }

    @Test
    public void launchShowsStartScreenUnderLoadingOverlayUntilTheAdLoads() {
        Window window = activity.getWindow();
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(shows(R.id.start_screen));
        assertTrue(shows(R.id.loading));
        assertFalse(shows(R.id.menuL));
        // The ad loads after 2 s, well before the 5 s fallback.
        pass(4);
        assertFalse(shows(R.id.loading));
    }

    @Test
    public void tapOnStartScreenOpensMenuAndRefreshesLocks() {
        // Tapped while the loading overlay is still up, so the menu must stay hidden.
        tap(R.id.start_screen);
        assertFalse(shows(R.id.menuL));
        // choose2 unlocks go3 only; with choose1 unset, go2 keeps its lock once the menu
        // refreshes.
        new SFun(activity).setVar("choose2", "1");
        openMenu();
        assertFalse(shows(R.id.start_screen));
        assertTrue(shows(R.id.menuL));
        assertTrue(shows(R.id.go2_lock));
        assertFalse(shows(R.id.go3_lock));
    }

    @Test
    public void go1PlaysFirstScreen() {
        openMenu();
        tap(R.id.go1);
        assertFalse(shows(R.id.start_screen));
        assertFalse(shows(R.id.menuL));
        assertPlays(R.drawable.anim, 0);
    }

    @Test
    public void menuMenu0AndBackReturnToStartScreen() {
        openMenu();
        tap(R.id.go1);
        tap(R.id.menu);
        assertAtStart();
        tap(R.id.start_screen);
        tap(R.id.menu0);
        assertAtStart();
        tap(R.id.start_screen);
        tap(R.id.go1);
        activity.onBackPressed();
        assertAtStart();
        // The menu key reports it was handled but must not finish the activity; only the second
        // back, from the start screen, does.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockedScreenOffersVideo() {
        openMenu();
        tap(R.id.go2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.video),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(shows(R.id.noise));
        tap(R.id.go2);
        // By then the first video has been fetched for over 3 s, so it plays to the end at once
        // and grants choose1; showing it starts the next fetch.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", new SFun(activity).getVar("choose1"));
        // The next video is still being fetched.
        tap(R.id.go3);
        // Only a moment after the first video, the 3 s refetch is still running, so the grant is
        // refused with a toast and choose2 stays empty.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.notdownload), ShadowToast.getTextOfLatestToast());
        assertEquals("", new SFun(activity).getVar("choose2"));
    }

    @Test
    public void watchedVideoUnlocksAcrossRestartsAndSkippedDoesNot() {
        openMenu();
        tap(R.id.go2);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(shows(R.id.go2_lock));
        tap(R.id.go3);
        answer(DialogInterface.BUTTON_NEGATIVE);
        UnityAd unityAd = ReflectionHelpers.getField(activity, "unityAd");
        // An ad closed with no completion event grants nothing, even after a watched video.
        unityAd.onHide();
        assertTrue(shows(R.id.go3_lock));
        unityAd.onVideoCompleted("", true);
        unityAd.onHide();
        assertTrue(shows(R.id.go3_lock));
        assertEquals("", new SFun(activity).getVar("choose2"));

        // Destroying and relaunching in one test keeps SharedPreferences, so the go2 unlock
        // granted above must still hold and go2 must play without a dialog.
        controller.pause().stop().destroy();
        launch();
        openMenu();
        assertFalse(shows(R.id.go2_lock));
        tap(R.id.go2);
        assertTrue(shows(R.id.noise));
    }

    @Test
    public void unlockedScreensPlayTheirPictureAndSound() {
        SFun sFun = new SFun(activity);
        sFun.setVar("choose1", "1");
        sFun.setVar("choose2", "1");
        openMenu();
        tap(R.id.go2);
        assertPlays(R.drawable.anim1, 1);
        tap(R.id.menu);
        tap(R.id.start_screen);
        tap(R.id.go3);
        assertPlays(R.drawable.anim2, 2);
    }

    @Test
    public void comingBackRestartsTheScreenThatPlayed() {
        new SFun(activity).setVar("choose2", "1");
        openMenu();
        tap(R.id.go3);
        // Leaving the activity must hide the spinning picture and stop the sound of the screen
        // that was playing.
        controller.pause().stop();
        assertFalse(shows(R.id.rbg));
        assertFalse(shows(R.id.noise));
        assertFalse(sound(2).isPlaying());
        controller.restart().resume();
        assertPlays(R.drawable.anim2, 2);
        controller.pause().stop().destroy();
        // END is the state a released MediaPlayer enters, so destroy must release all three
        // players, not only the one that played.
        for (int i = 0; i < 3; i++) assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound(i)).getState());
    }

    @Test
    public void transitionsTakeTurnsBetweenInterstitialAndWazz() {
        // The stub AdView gets a background only in loadAd, so a background shows the banner was
        // requested.
        assertNotNull(activity.findViewById(R.id.adVi).getBackground());
        WazzAdvertising wazz = ReflectionHelpers.getField(activity, "wazzAdvertising");
        openMenu();
        // At 6 s the first interstitial had loaded; opening the menu used it up, and the reload
        // started by show needs 2 more seconds.
        assertFalse(activity.interstitial.isLoaded());
        pass(3);
        assertTrue(activity.interstitial.isLoaded());
        // The interstitial stays loaded here, so this transition was Wazz's turn; the next one
        // shows the interstitial.
        tap(R.id.menu0);
        assertTrue(activity.interstitial.isLoaded());
        tap(R.id.start_screen);
        assertFalse(activity.interstitial.isLoaded());
        pass(3);
        tap(R.id.menu0);
        // By this third transition Wazz has an ad ready; the next transition uses it and leaves
        // the reloaded interstitial untouched.
        assertTrue(wazz.isAdReady());
        tap(R.id.start_screen);
        assertTrue(activity.interstitial.isLoaded());
        assertFalse(wazz.isAdReady());
    }
}
