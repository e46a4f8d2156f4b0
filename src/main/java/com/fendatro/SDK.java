/*
 * Keeps one eagerly created SDK instance whose public application field the app assigns and other
 * code reads.
 */
package com.fendatro;

import android.app.Application;

/**
 * The SDK's single instance; the app sets its Application here.
 */
public class SDK {
    private static final SDK instance = new SDK();

    public Application application;

    public static SDK getInstance() {
        return instance;
    }
}
