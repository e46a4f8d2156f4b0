/*
 * Checks that AdvGMPrivacyConfig reports phone-state access only once READ_PHONE_STATE is granted,
 * reads the Android ID from Settings.Secure, and answers false to alist.
 */
package com.fendatro.media.gromore.features;

import static com.fendatro.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvGMPrivacyConfigTest {

    @Test
    public void privacySwitches() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        // The config is built before the grant, so isCanUsePhoneState must check the permission on
        // each call rather than once at construction.
        AdvGMPrivacyConfig config = new AdvGMPrivacyConfig(app());
        assertFalse(config.isCanUsePhoneState());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(config.isCanUsePhoneState());
        assertEquals("aid1", config.getAndroidId());
        assertFalse(config.alist());
    }
}
