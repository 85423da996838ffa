/*
 * Starts SearchActivity with an explicit Intent from the given context; nothing else is set on the
 * Intent.
 */
package com.midenix.search;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point of the search screen.
 */
public final class SoloSearch {

    public static void launchNewsFeed(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }
}
