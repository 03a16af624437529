/*
 * Runs a browser game full-screen in one WebView after setting up the Play Games SDK. onCreate
 * builds and configures the view, keeps pages on the game's scheme and host inside it and sends
 * other links to an outside app, then loads a matching deep link or the game address. WebView
 * history is saved to and read from the instance-state bundle. Hardware and gamepad keys reach the
 * page as calls to a script function that the page must define.
 */
package com.solnolin.games;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ServiceWorkerController;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.games.PlayGamesSdk;

public class MainActivity extends AppCompatActivity {

    /**
     * Address loaded when no matching deep link arrives; its scheme and host also decide which
     * links stay inside the app.
     */
    private static final String GAME_URL = "https://game-host.example";

    /**
     * Created in onCreate; the state callbacks check for null before using it.
     */
    private WebView gameWebView = null;

    private static boolean isGameUrl(Uri uri) {
        Uri gameUri = Uri.parse(GAME_URL);
        return gameUri.getScheme().equalsIgnoreCase(uri.getScheme())
                && gameUri.getHost().equalsIgnoreCase(uri.getHost());
    }
    @SuppressLint({"SetJavaScriptEnabled", "WebViewApiAvailability"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayGamesSdk.initialize(this);

        gameWebView = new WebView(this);
        WebView.setWebContentsDebuggingEnabled(true);


        View decorView = getWindow().getDecorView();
        // Hides the status and navigation bars; with the sticky immersive flag, a swipe shows them
        // briefly and they then hide again.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Page scripts reach the WebAppInterface object through the global name Android.
        gameWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
        WebSettings webSettings = gameWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        gameWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Returning false lets the WebView load the game page itself. Any other address
                // goes to an ACTION_VIEW intent, and returning true cancels the load inside the
                // view.
                if (isGameUrl(uri)) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
        });

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override public void handleOnBackPressed() {
                // Moves back through the WebView history; while this callback is enabled, the
                // dispatcher does not finish the activity on back.
                gameWebView.goBack();
            }
        };
        getOnBackPressedDispatcher().addCallback(this,callback);

        ServiceWorkerController swController = ServiceWorkerController.getInstance();
        swController.getServiceWorkerWebSettings().setAllowContentAccess(true);

        // After a recreate, the restored history is shown unless the launching intent carries a
        // game link, which then replaces it.
        if (savedInstanceState != null) {
            gameWebView.restoreState(savedInstanceState);
            Uri deepLinkData = getIntent().getData();
            if (null != deepLinkData && isGameUrl(deepLinkData)) {
                gameWebView.loadUrl(deepLinkData.toString());
            }
            setContentView(gameWebView);
        }

        else {
            Uri deepLinkData = getIntent().getData();
            if (null != deepLinkData && isGameUrl(deepLinkData)) {
                gameWebView.loadUrl(deepLinkData.toString());
            }
            else {
                gameWebView.loadUrl(GAME_URL);
            }
            setContentView(gameWebView);
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(null != gameWebView) {
            gameWebView.restoreState(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Adds the WebView history to the bundle after the superclass has written its own state.
        super.onSaveInstanceState(outState);
        if(null != gameWebView) {
            gameWebView.saveState(outState);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each handled key calls the page's androidDPad with a direction name and returns true, so
        // nothing else handles the event. ENTER and the centre group both send center, and BACK
        // and gamepad B both send back.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            gameWebView.loadUrl("javascript:androidDPad('menu')");
            return true;
        }
        // left
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            gameWebView.loadUrl("javascript:androidDPad('left')");
            return true;
        }
        // right
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            gameWebView.loadUrl("javascript:androidDPad('right')");
            return true;
        }
        // up
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            gameWebView.loadUrl("javascript:androidDPad('up')");
            return true;
        }
        // down
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            gameWebView.loadUrl("javascript:androidDPad('down')");
            return true;
        }
        // enter key
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            gameWebView.loadUrl("javascript:androidDPad('center')");
            return true;
        }
        // back button
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            gameWebView.loadUrl("javascript:androidDPad('back')");
            return true;
        }

        // (center) button
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
            gameWebView.loadUrl("javascript:androidDPad('center')");
            return true;
        }

        // DOWN RIGHT
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN_RIGHT) {
            // Diagonal D-pad codes send camel-case names such as downRight.
            gameWebView.loadUrl("javascript:androidDPad('downRight')");
            return true;
        }

        // UP RIGHT
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP_RIGHT) {
            gameWebView.loadUrl("javascript:androidDPad('upRight')");
            return true;
        }

        // DOWN Left
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN_LEFT) {
            gameWebView.loadUrl("javascript:androidDPad('downLeft')");
            return true;
        }

        // UP Left
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP_LEFT) {
            gameWebView.loadUrl("javascript:androidDPad('upLeft')");
            return true;
        }

        // Only keys not matched above get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
