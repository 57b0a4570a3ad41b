package uk.co.valvidor.wpdoutage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;
import uk.co.valvidor.wpdoutage.ui.activities.MenuActivity;

/**
 * Starts the app as a person does, from the manifest's launcher entry, and follows the screens it
 * opens until the menu shows, printing each one. README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.start();
    }

    @Test
    public void launcherOpensTheMenu() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = TestApp.show(launch);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        while (!(screen instanceof MenuActivity)) {
            screen = TestApp.nextScreen();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
        }
        // The menu's download of the coverage table, signed now that the user is registered.
        TestApp.await(() -> PostcodeSearcher.isCoveredByWPD("BS1 4DJ"));
        assertTrue(screen.findViewById(R.id.location_search_field).isShown());
    }
}
