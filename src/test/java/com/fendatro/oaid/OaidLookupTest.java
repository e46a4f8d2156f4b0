/*
 * Tests the OaidUtilsTest lookup over the OAID library, with the id written under the "oaid" key
 * of Settings.Global; the callback records the id and releases a latch. Before initOaid the answer
 * may come later, so the test waits up to five seconds. The @Before step clears DeviceIdentifier's
 * stored oaid so that a registration from an earlier test does not answer.
 */
package com.fendatro.oaid;

import static com.fendatro.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OaidLookupTest {
    private final AtomicReference<String> oaid = new AtomicReference<>();
    private final CountDownLatch done = new CountDownLatch(1);
    private final OaidUtilsTest.OaidCallback callback = id -> {
        oaid.set(id);
        done.countDown();
    };

    @Before
    public void forgetTheRegisteredId() {
        ReflectionHelpers.setStaticField(DeviceIdentifier.class, "oaid", "");
    }

    @Test
    public void beforeRegisterTheIdComesAsynchronously() throws Exception {
        Settings.Global.putString(app().getContentResolver(), "oaid", "o1");
        OaidUtilsTest.getInstance().getOaid(app(), callback);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("o1", oaid.get());
    }

    @Test
    public void afterRegisterTheIdComesAtOnce() {
        Settings.Global.putString(app().getContentResolver(), "oaid", "o1");
        OaidUtilsTest.getInstance().initOaid(app());
        OaidUtilsTest.getInstance().getOaid(app(), callback);
        // There is no latch wait here: the registered id must already be set when getOaid returns.
        assertEquals("o1", oaid.get());
    }

    @Test
    public void anErrorGivesAnEmptyId() throws Exception {
        OaidUtilsTest.getInstance().initOaid(app());
        // No oaid value is written in this test, so initOaid alone calls back nothing, and the
        // later lookup reports the failure as an empty string.
        assertNull(oaid.get());
        OaidUtilsTest.getInstance().getOaid(app(), callback);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("", oaid.get());
    }
}
