/*
 * Stand-in for the channel reader MCReader (com.u2020.sdk.mc), which no registry serves. It reads
 * the channel written into the installed APK (ApplicationInfo.sourceDir): the zip comment holds a
 * JSON object {"agentId":…,"siteId":…}.
 */
package com.u2020.sdk.mc;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.zip.ZipFile;

public class MCReader {

    /**
     * @return the APK's channel, or null when the APK has no such comment or can't be read
     */
    public static Channel getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            if (comment == null) {
                return null;
            }
            JSONObject channel = new JSONObject(comment);
            return new Channel(channel.optString("agentId"), channel.optString("siteId"));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
