/*
 * Checks, under Robolectric, that MDIDHelper hands its callback the oaid, vaid and aaid, in that
 * order, both when Settings.Global holds them and when it holds none.
 */
package com.fendatro.sdk.utils;

import static com.fendatro.TestApp.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MDIDHelperTest {

    private static String[] idsOnTheWorkerThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String[]> ids = new AtomicReference<>();
        // The callback may run on another thread, so the array goes through an AtomicReference,
        // and the latch lets the test read it only after it is set.
        new MDIDHelper(app(), (oaid, vaid, aaid) -> {
            ids.set(new String[] {oaid, vaid, aaid});
            done.countDown();
        }).start();
        // Fails the test instead of hanging when no callback arrives within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return ids.get();
    }

    @Test
    public void idsOnSuccess() throws Exception {
        Settings.Global.putString(app().getContentResolver(), "oaid", "o1");
        Settings.Global.putString(app().getContentResolver(), "vaid", "v1");
        Settings.Global.putString(app().getContentResolver(), "aaid", "a1");
        assertArrayEquals(new String[] {"o1", "v1", "a1"}, idsOnTheWorkerThread());
    }

    @Test
    public void emptyIdsWhenTheDeviceIsNotSupported() throws Exception {
        // Nothing is stored in Settings.Global here, and the test expects empty strings rather
        // than nulls.
        assertArrayEquals(new String[] {"", "", ""}, idsOnTheWorkerThread());
    }
}
