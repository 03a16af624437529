// Stand-in for the Play Games Services v2 SDK (com.google.android.gms:play-services-games-v2), a sign-in
// service that no registry here serves. It holds the one call that MainActivity makes, and does nothing.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {

    public static void initialize(Context context) {
    }
}
