/*
 * Drives MainActivity under Robolectric and checks the game WebView that it places as the first
 * child of the content frame. Each test starts its own activity, from the launcher intent or from
 * an ACTION_VIEW link, through start, which keeps the controller so a test can recreate that same
 * activity. ShadowWebView records loaded URLs and pushed history instead of rendering pages, so
 * assertions read those records. The tests cover the full-screen window, view settings, which link
 * loads, where clicked links go, the "Android" bridge, back navigation, key forwarding and what
 * survives recreation.
 */
package com.solnolin.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ServiceWorkerController;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A launcher start must load exactly this URL; LEVEL_LINK shares its scheme and host, while
     * OTHER_SITE has a different host.
     */
    private static final String GAME_URL = "https://game-host.example";
    private static final String LEVEL_LINK = "https://game-host.example/play?level=2";
    private static final String OTHER_SITE = "https://elsewhere.example/";

    /**
     * Replaced on every start call; recreatedGameViewKeepsPageAndSetup reads it to recreate the
     * activity it just started.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the view exists and has
        // loaded its URL before any assertion runs.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private MainActivity startFromLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent is resolved through the package manager, so it reaches whichever activity the
        // manifest marks for the launcher.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    private MainActivity startWithLink(String link) {
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private static WebView gameView(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The cast holds only while the game view is the first child of android.R.id.content;
        // wrapping it in a layout would make every test fail here.
        return (WebView) content.getChildAt(0);
    }

    private static ShadowWebView shadowGameView(MainActivity activity) {
        return shadowOf(gameView(activity));
    }

    @Test
    public void launcherStartShowsTheGameFullScreen() {
        MainActivity activity = startFromLauncher();

        // The & keeps just these three bits, so other visibility flags don't matter, but all three
        // must be set.
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        WebSettings settings = gameView(activity).getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        // The controller here comes from ShadowServiceWorkerController, whose settings start with
        // content access off, so true shows that the activity turned it on.
        assertTrue(ServiceWorkerController.getInstance().getServiceWorkerWebSettings().getAllowContentAccess());
        assertEquals(GAME_URL, shadowGameView(activity).getLastLoadedUrl());
    }

    @Test
    public void gameLinkOpensThatPage() {
        assertEquals(LEVEL_LINK, shadowGameView(startWithLink(LEVEL_LINK)).getLastLoadedUrl());
    }

    @Test
    public void onlyLinksInsideTheGameStayInTheGameView() {
        MainActivity activity = startFromLauncher();
        WebView view = gameView(activity);

        // False means the view loads the link itself; true means the activity took it, here by
        // starting an ACTION_VIEW intent that the shadow records.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, LEVEL_LINK));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, OTHER_SITE));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(OTHER_SITE), opened.getData());
    }

    @Test
    public void pageHasTheAndroidBridge() {
        assertTrue(shadowGameView(startFromLauncher()).getJavascriptInterface("Android") instanceof WebAppInterface);
    }

    @Test
    public void systemBackGoesBackInTheGame() {
        MainActivity activity = startFromLauncher();
        // The shadow keeps only pushed history, so two entries are added; one back should drop
        // LEVEL_LINK and leave GAME_URL.
        shadowGameView(activity).pushEntryToHistory(GAME_URL);
        shadowGameView(activity).pushEntryToHistory(LEVEL_LINK);

        activity.getOnBackPressedDispatcher().onBackPressed();

        assertEquals(GAME_URL, gameView(activity).getUrl());
    }

    @Test
    public void remoteAndGamepadKeysReachThePage() {
        // Each row pairs a key code with the name expected in the javascript: URL; several keys
        // share a name, e.g. BACK and BUTTON_B both give "back".
        Object[][] keys = {
                {KeyEvent.KEYCODE_MENU, "menu"},
                {KeyEvent.KEYCODE_DPAD_LEFT, "left"},
                {KeyEvent.KEYCODE_DPAD_RIGHT, "right"},
                {KeyEvent.KEYCODE_DPAD_UP, "up"},
                {KeyEvent.KEYCODE_DPAD_DOWN, "down"},
                {KeyEvent.KEYCODE_ENTER, "center"},
                {KeyEvent.KEYCODE_BACK, "back"},
                {KeyEvent.KEYCODE_BUTTON_B, "back"},
                {KeyEvent.KEYCODE_DPAD_CENTER, "center"},
                {KeyEvent.KEYCODE_NUMPAD_ENTER, "center"},
                {KeyEvent.KEYCODE_BUTTON_A, "center"},
                {KeyEvent.KEYCODE_BUTTON_SELECT, "center"},
                {KeyEvent.KEYCODE_DPAD_DOWN_RIGHT, "downRight"},
                {KeyEvent.KEYCODE_DPAD_UP_RIGHT, "upRight"},
                {KeyEvent.KEYCODE_DPAD_DOWN_LEFT, "downLeft"},
                {KeyEvent.KEYCODE_DPAD_UP_LEFT, "upLeft"},
        };
        MainActivity activity = startFromLauncher();
        for (Object[] key : keys) {
            int keyCode = (Integer) key[0];
            // DPAD_LEFT, for example, gives javascript:androidDPad('left'); the URL is also the
            // assertion message, so a failure names the key.
            String call = "javascript:androidDPad('" + key[1] + "')";

            // True marks the key as consumed by the activity.
            assertTrue(call, activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
            assertEquals(call, shadowGameView(activity).getLastLoadedUrl());
        }
    }

    @Test
    public void recreatedGameViewKeepsPageAndSetup() {
        MainActivity activity = startFromLauncher();
        shadowGameView(activity).pushEntryToHistory(GAME_URL);
        shadowGameView(activity).pushEntryToHistory(LEVEL_LINK);

        // The new activity's view must still show LEVEL_LINK, keep the settings and bridge, and go
        // back to GAME_URL, so its history carries over.
        MainActivity recreated = controller.recreate().get();
        WebView view = gameView(recreated);

        assertEquals(LEVEL_LINK, view.getUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getDomStorageEnabled());
        assertTrue(shadowOf(view).getJavascriptInterface("Android") instanceof WebAppInterface);
        recreated.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(GAME_URL, view.getUrl());
    }

    @Test
    public void onlyLinksOnTheGamesSchemeAndHostOpen() {
        // Scheme and host match case-insensitively: this link loads unchanged, while another host
        // or plain http falls back to GAME_URL.
        String shouted = "HTTPS://Game-Host.Example/play";
        assertEquals(shouted, shadowGameView(startWithLink(shouted)).getLastLoadedUrl());
        assertEquals(GAME_URL, shadowGameView(startWithLink(OTHER_SITE)).getLastLoadedUrl());
        assertEquals(GAME_URL, shadowGameView(startWithLink("http://game-host.example/play")).getLastLoadedUrl());
    }

    @Test
    public void unmappedKeyGoesToDefaultHandling() {
        MainActivity activity = startFromLauncher();

        // Unmapped keys return false so the system handles them, and no javascript: URL is loaded,
        // leaving GAME_URL as the last load.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(GAME_URL, shadowGameView(activity).getLastLoadedUrl());
    }
}
