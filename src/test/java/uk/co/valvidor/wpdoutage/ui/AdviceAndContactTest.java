/*
 * Checks the advice and contact screens against a stub server started once for the class. It
 * covers the advice video buttons, the contact screen reached from the menu with its tweet list,
 * and the emergency dial button. Screens open through TestApp.show, which first turns ButterKnife
 * click handling back on, so each test's first click is taken. Started activities are read back
 * from shadows and not launched, so only the outgoing intents are checked.
 */
package uk.co.valvidor.wpdoutage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.TestApp;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.ui.activities.ContactActivity;
import uk.co.valvidor.wpdoutage.ui.activities.GeneralAdviceActivity;
import uk.co.valvidor.wpdoutage.ui.activities.MenuActivity;

@RunWith(RobolectricTestRunner.class)
public class AdviceAndContactTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.start();
    }

    @Test
    public void videoButtonPlaysItsVideoInTheYouTubeApp() {
        // Installing a package record under this name in the shadow package manager makes the
        // video app present; Robolectric resets the package manager for each test, so
        // videoButtonWithoutTheYouTubeAppSaysSo runs without it.
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youTube);
        Activity advice = TestApp.show(GeneralAdviceActivity.class);

        advice.findViewById(R.id.play_video2).performClick();

        Intent player = shadowOf(advice).getNextStartedActivity();
        assertEquals("com.google.android.youtube", player.getPackage());
        // play_video2 is expected to pass this id in the video_id extra of an intent aimed at that
        // package.
        assertEquals("example0002", player.getStringExtra("video_id"));
    }

    @Test
    public void videoButtonWithoutTheYouTubeAppSaysSo() {
        Activity advice = TestApp.show(GeneralAdviceActivity.class);

        advice.findViewById(R.id.play_video1).performClick();

        // No activity is started; instead, the latest dialog shown must be an alert carrying the
        // not-available message.
        assertNull(shadowOf(advice).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(advice.getString(R.string.err_message_youtube_not_available),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void contactFromTheMenuListsTheOperatorsOwnTweetsNewestFirst() throws Exception {
        // Marking the first install as done makes the menu open as it does for a returning user.
        AppPreferences.setFirstInstall(false);
        TestApp.show(MenuActivity.class).findViewById(R.id.menu_item_contact).performClick();
        ListView tweets = TestApp.nextScreen().findViewById(R.id.wpd_latest_tweet);
        // The list fills only once the tweets arrive from the stub server, so the wait runs the
        // main looper until the adapter has rows.
        TestApp.await(() -> tweets.getAdapter().getCount() > 0);

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tweets.getAdapter().getCount(); i++) {
            // Each row is built through the adapter with no recycled view; text1 holds the author
            // line and text2 holds the tweet text.
            View row = tweets.getAdapter().getView(i, null, tweets);
            assertTrue(((TextView) row.findViewById(android.R.id.text1)).getText().toString().startsWith("Sample Operator · "));
            shown.add(((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        }
        assertEquals(Arrays.asList("Power is back on for all customers in Bristol city centre. Thank you for your patience.",
                "Our engineers are working on a power cut affecting parts of Bristol.",
                "High winds are forecast for tonight. Report a power cut in the app or call 105."), shown);
    }

    @Test
    public void emergencyButtonDialsTheEmergencyNumber() {
        Activity contact = TestApp.show(ContactActivity.class);

        contact.findViewById(R.id.contact_phone_emergency_button).performClick();

        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + contact.getString(R.string.emergency_phone_number), dial.getData().toString());
    }
}
