/*
 * Stores the application context of whatever Context is passed in, so holding it does not keep an
 * Activity alive.
 */
package com.fendatro.advert.common;

import android.content.Context;

/**
 * Holds the application Context that the app hands in.
 */
public class ContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
