package com.solnolin.games;

import android.content.Context;

/** The page's bridge: MainActivity hands it to the game view under the name "Android". */
public class WebAppInterface {

    private final Context context;

    public WebAppInterface(Context context) {
        this.context = context;
    }
}
