/*
 * Gives every Robolectric test a fresh SDK. Before each test it sets the SDK's static singletons
 * and cached state back to defaults by reflection, starts the platform server the first time it is
 * needed, and points the SDK's api host at that server. Subclasses use the shared server and app
 * along with two static helpers: clear resets named statics, and waitFor runs the main looper
 * until a condition holds or 10 s pass.
 */
package com.beldelin.platform.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.beldelin.server.PlatformServer;
import com.cyverex.facebook.FBHelper;
import com.cyverex.gameapi.GameAPI;
import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Base of the tests: the SDK's static state made new, pointed at the platform server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static so that one server and its hit counts persist across all tests in the JVM; tests
     * compare counts before and after acting.
     */
    protected static PlatformServer server;
    protected Application app;

    @Before
    public void resetSdk() throws Exception {
        // JUnit runs this superclass @Before ahead of any subclass @Before, so subclasses start
        // from the cleared state.
        clear(Beldelin.class, "metaData", "orderListUtil", "user", "pendingPurchase");
        clear(BeldelinProxy.class, "instance");
        clear(BeldelinConf.class, "conf");
        clear(BeldelinSmsProxy.class, "instance", "smsSdk", "sdkReady");
        clear(BeldelinUpdater.class, "instance");
        clear(BeldelinOrderListUtil.class, "instance");
        clear(GameAPI.class, "platformAPI", "receiver");
        clear(FBHelper.class, "_instance");
        clear(AccessToken.class, "current");
        if (server == null) {
            server = PlatformServer.start();
        }
        this.app = RuntimeEnvironment.getApplication();
        Beldelin.setApplicationContext(this.app);
        // Must come after clearing the proxy instance, since the fresh instance's metadata is
        // where every request finds the local server's URL.
        BeldelinProxy.getInstance().getMetaData().putString("Beldelin.apiHost", server.url());
    }

    /** Sets the named static fields of c back to null, false or 0. */
    public static void clear(Class<?> c, String... names) throws Exception {
        for (String name : names) {
            // getDeclaredField finds only fields declared on c itself, not inherited ones, and
            // throws NoSuchFieldException for a wrong name.
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            // The default is chosen by field type: false for boolean, 0 for int and null for
            // anything else, so a field of another primitive type makes Field.set throw
            // IllegalArgumentException.
            f.set(null, f.getType() == boolean.class ? Boolean.FALSE : f.getType() == int.class ? Integer.valueOf(0) : null);
        }
    }

    /** Runs the main looper until cond holds (background threads post to it), for at most 10 s. */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Each turn idles the main looper, then sleeps 20 ms so background threads have time to
        // post.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
        }
        // After the deadline the condition is checked once more, so a change made in the last turn
        // still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", cond.getAsBoolean());
    }
}
