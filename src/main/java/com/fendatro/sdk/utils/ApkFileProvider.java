package com.fendatro.sdk.utils;

import android.support.v4.content.FileProvider;

/**
 * Hands APK files to the package installer for {@link CommonUtils#install}. Its own class name keeps
 * it apart from a FileProvider that the app declares itself.
 */
public class ApkFileProvider extends FileProvider {
}
