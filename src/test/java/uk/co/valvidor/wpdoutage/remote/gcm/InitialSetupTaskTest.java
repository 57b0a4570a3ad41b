/*
 * Runs InitialSetupTask against the stub server that TestApp starts once per JVM, then checks what
 * the task leaves in AppPreferences and on the server. The wait drives the main looper until two
 * things hold: the completion callback has fired and a sent token is recorded. The test needs both
 * before its assertions.
 */
package uk.co.valvidor.wpdoutage.remote.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.valvidor.wpdoutage.TestApp;
import uk.co.valvidor.wpdoutage.common.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class InitialSetupTaskTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.start();
    }

    @Test
    public void firstRunRegistersTheUserAndTheirPushToken() throws Exception {
        AtomicBoolean completed = new AtomicBoolean();
        new InitialSetupTask(() -> completed.set(true)).execute();

        TestApp.await(() -> completed.get() && AppPreferences.getLastSentToken() != null);

        assertTrue(AppPreferences.hasUserRegistered());
        assertNotNull(AppPreferences.getFcmToken());
        assertEquals(AppPreferences.getFcmToken(), AppPreferences.getLastSentToken());
        assertEquals(189, AppPreferences.getLastVersionCode());
        // Reads the user record back from the stub server, which confirms that the push token
        // reached the server and not only the local preferences.
        JsonObject stored = TestApp.user(AppPreferences.getUserId());
        assertEquals(AppPreferences.getFcmToken(), stored.get("pushToken").getAsString());
    }
}
