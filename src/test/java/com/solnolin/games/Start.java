package com.solnolin.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, as the launcher or a link would start the app on a device: run by the README's start command
 * (mvn test -Dtest=Start, with -Dlink=LINK for a link). Surefire does not run it on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();
        Intent launcher = packageManager.getLaunchIntentForPackage(context.getPackageName());
        String link = System.getProperty("link", "");
        Intent intent = link.isEmpty() ? launcher : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ComponentName target = intent.resolveActivity(packageManager);
        if (target == null) {
            // No filter takes this link: hand it to the launcher's activity directly, as `am start -n -d` would.
            target = launcher.getComponent();
        }
        Class<? extends Activity> activityClass = Class.forName(target.getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(activityClass, intent.setComponent(target))
                .create().start().resume().visible().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView gameView = (WebView) content.getChildAt(0);
        System.out.println(activity.getClass().getName());
        System.out.println(shadowOf(gameView).getLastLoadedUrl());
    }
}
