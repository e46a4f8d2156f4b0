/*
 * Shared helpers for the Robolectric tests: app gives the test Application, packageInfo gives the
 * mutable PackageInfo the shadow PackageManager holds for the app, and the setters write version,
 * label, meta-data and the source APK so the code under test reads them through ordinary package
 * queries.
 */
package com.fendatro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The app under test and the package facts that the tests set. */
public final class TestApp {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static PackageInfo packageInfo() {
        // getInternalMutablePackageInfo returns the stored object, so writes to its fields are
        // seen by later PackageManager calls.
        return shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
    }

    /** Gives the app version 7, "1.2.10", and a label. */
    public static void setPackageFacts() {
        packageInfo().versionCode = 7;
        packageInfo().versionName = "1.2.10";
        packageInfo().applicationInfo.nonLocalizedLabel = "Fendatro Game";
    }

    /** Gives the app the manifest meta-data FENDATRO_CHANNELID. */
    public static void setChannel(int channelId) {
        Bundle metaData = new Bundle();
        metaData.putInt("FENDATRO_CHANNELID", channelId);
        // Replaces any Bundle set before, so a later setChannel drops keys from an earlier one.
        packageInfo().applicationInfo.metaData = metaData;
    }

    /** Installs an APK whose zip comment is the given channel text. */
    public static void installApkWithComment(File dir, String comment) throws Exception {
        File apk = new File(dir, "channel.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            // The APK holds one empty AndroidManifest.xml entry; only its zip comment carries
            // data, and sourceDir points the app at this file.
            zip.closeEntry();
            zip.setComment(comment);
        }
        app().getApplicationInfo().sourceDir = apk.getPath();
    }

    /** The app seen through a context whose assets lack the app's files. */
    public static Context withoutAssets() {
        return new ContextWrapper(app()) {
            @Override
            public AssetManager getAssets() {
                // Returns the system resources' assets, which lack the app's own asset files, so
                // code reading them takes its fallback path.
                return Resources.getSystem().getAssets();
            }
        };
    }
}
