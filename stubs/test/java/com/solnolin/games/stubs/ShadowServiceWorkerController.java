// Stand-in for the WebView provider's android.webkit.ServiceWorkerController, which Robolectric lacks: without it
// getInstance() throws UnsupportedOperationException. A Robolectric shadow, named in robolectric.properties.
package com.solnolin.games.stubs;

import android.app.Application;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebSettings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {

    private static Application owner;
    private static ServiceWorkerController instance;

    /** One controller an application, so each test, which Robolectric gives an application of its own, starts fresh. */
    @Implementation
    protected static ServiceWorkerController getInstance() {
        Application application = RuntimeEnvironment.getApplication();
        if (owner != application) {
            owner = application;
            instance = new Controller();
        }
        return instance;
    }

    private static final class Controller extends ServiceWorkerController {
        private final ServiceWorkerWebSettings settings = new Settings();

        @Override
        public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
            return settings;
        }

        /**
         * The client is ignored here; the platform's controller keeps it to receive service worker
         * requests.
         */
        @Override
        public void setServiceWorkerClient(ServiceWorkerClient client) {
        }
    }

    /** Keeps what is set on it. */
    private static final class Settings extends ServiceWorkerWebSettings {
        private int cacheMode = WebSettings.LOAD_DEFAULT;
        /**
         * Starts false here, whereas the platform's service worker settings allow content access
         * by default.
         */
        private boolean allowContentAccess;
        private boolean allowFileAccess;
        private boolean blockNetworkLoads;

        @Override
        public void setCacheMode(int mode) {
            cacheMode = mode;
        }

        @Override
        public int getCacheMode() {
            return cacheMode;
        }

        @Override
        public void setAllowContentAccess(boolean allow) {
            allowContentAccess = allow;
        }

        @Override
        public boolean getAllowContentAccess() {
            return allowContentAccess;
        }

        @Override
        public void setAllowFileAccess(boolean allow) {
            allowFileAccess = allow;
        }

        @Override
        public boolean getAllowFileAccess() {
            return allowFileAccess;
        }

        @Override
        public void setBlockNetworkLoads(boolean flag) {
            blockNetworkLoads = flag;
        }

        @Override
        public boolean getBlockNetworkLoads() {
            return blockNetworkLoads;
        }
    }
}
