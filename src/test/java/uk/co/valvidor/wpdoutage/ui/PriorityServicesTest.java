/*
 * Walks the multi-page priority services form in PriorityServicesPagerActivity. open builds the
 * activity and presses the survey button, which leaves the pager on the details page (page 1).
 * Every open replaces the shared screen field, so the helpers always act on the newest activity.
 * click idles the main looper after each press, so page changes are done before the next step. The
 * pages follow this order: details 1, reliance 2, stairlift 3, then next_page_25 leads to 4,
 * next_page_4 to 5, and a successful submit to 6.
 */
package uk.co.valvidor.wpdoutage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.InputType;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.TestApp;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.remote.gcm.InitialSetupTask;
import uk.co.valvidor.wpdoutage.ui.activities.PriorityServicesPagerActivity;
import uk.co.valvidor.wpdoutage.ui.views.FormEditText;

@RunWith(RobolectricTestRunner.class)
public class PriorityServicesTest {

    /**
     * The activity the helpers act on, replaced on every open.
     */
    private Activity screen;

    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.start();
    }

    private ActivityController<PriorityServicesPagerActivity> open() {
        TestApp.takeClicks();
        ActivityController<PriorityServicesPagerActivity> controller = Robolectric.buildActivity(PriorityServicesPagerActivity.class).setup();
        screen = controller.get();
        // After this button the details page is current, as the invalid-postcode test's page check
        // of 1 shows.
        click(R.id.button_priority_services_survey);
        return controller;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Runs the posted page change and UI updates before the test reads the pager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private int page() {
        // The pager's current index is the page number the tests assert on.
        return ((ViewPager) screen.findViewById(R.id.viewpager_priority_services)).getCurrentItem();
    }

    private void fillDetails(String postcode) {
        type(R.id.edit_priority_firstname, "Ann");
        type(R.id.edit_priority_surname, "Lee");
        type(R.id.edit_priority_address, "1 High St");
        type(R.id.edit_priority_postcode, postcode);
        type(R.id.edit_priority_email, "ann@example.com");
        // The pager moves to page 2 only when every field validates.
        click(R.id.button_priority_next_page_2);
    }

    @Test
    public void formFilledPageByPageIsSavedResumedAndSubmitted() throws Exception {
        AtomicBoolean registered = new AtomicBoolean();
        // The form is submitted as a registered user, and the server stores it under that user's
        // ID.
        new InitialSetupTask(() -> registered.set(true)).execute();
        TestApp.await(registered::get);

        ActivityController<PriorityServicesPagerActivity> first = open();
        fillDetails("BS1 4DJ"); // with no title, which is optional
        assertEquals(2, page());
        // Destroying the screen part-way through saves the answers, so the next open restores
        // them.
        first.pause().stop().destroy();

        // The next visit resumes the saved answers.
        ActivityController<PriorityServicesPagerActivity> second = open();
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.edit_priority_firstname)).getText().toString());
        // Page 2, then Yes to relying on electricity with the concentrator ticked, then page 3.
        click(R.id.button_priority_next_page_2);
        click(R.id.button_rely_el_yes);
        click(R.id.checkbox_priority_concentrator);
        click(R.id.button_priority_next_page_3);
        // Yes to a stairlift, then page 4 and page 5 with blind ticked in between, and finally
        // submit.
        click(R.id.button_stairlift_yes);
        click(R.id.button_priority_next_page_25);
        click(R.id.checkbox_priority_blind);
        click(R.id.button_priority_next_page_4);
        click(R.id.button_psr_submit);
        // Submitting is asynchronous, so the test waits for the done page.
        TestApp.await(() -> page() == 6);

        // The server keeps one form for this user, holding the answers given across both visits.
        JsonArray forms = TestApp.user(AppPreferences.getUserId()).getAsJsonArray("psrForms");
        assertEquals(1, forms.size());
        JsonObject form = forms.get(0).getAsJsonObject();
        assertEquals("Ann", form.get("firstName").getAsString());
        assertEquals("BS1 4DJ", form.get("postcode").getAsString());
        assertTrue(form.get("stairLift").getAsBoolean());
        // The one medical equipment entry is the ticked concentrator.
        assertEquals(1, form.getAsJsonArray("medicalEquipment").size());
        assertEquals("blind", form.getAsJsonArray("medicalConditions").get(0).getAsString());
        second.pause().stop().destroy();
        // After a successful submit, destroying the screen leaves no saved record.
        assertNull(AppPreferences.getPriorityServiceFormRecord());
    }

    @Test
    public void detailsWithAnInvalidPostcodeDoNotMoveOn() {
        open();
        fillDetails("XYZ");
        // The invalid postcode keeps the pager on page 1 and sets an error on the postcode's input
        // layout.
        assertEquals(1, page());
        assertNotNull(((TextInputLayout) screen.findViewById(R.id.textinput_priority_postcode)).getError());

        // Only an email field is checked as an email.
        FormEditText name = new FormEditText(screen);
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        name.setText("Ann Lee");
        assertTrue(name.validate());
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        assertFalse(name.validate());
    }

    @Test
    public void backShowsThePreviousPageWithItsAnswers() {
        open();
        fillDetails("BS1 4DJ");
        // Yes with "other" ticked, then changed to No.
        click(R.id.button_rely_el_yes);
        click(R.id.checkbox_priority_other);
        type(R.id.edit_priority_other, "Hoist");
        // Switching to No after ticking other tests which answer the back press restores.
        click(R.id.button_rely_el_no);
        click(R.id.button_priority_next_page_3);
        assertEquals(3, page());

        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, page());
        // Back restores page 2 with No still selected.
        assertTrue(screen.findViewById(R.id.button_rely_el_no).isSelected());
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page());
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.edit_priority_firstname)).getText().toString());
    }

    @Test
    public void offlineSubmitSaysSoAndBackStillWorks() {
        open();
        fillDetails("BS1 4DJ");
        click(R.id.button_rely_el_no);
        click(R.id.button_priority_next_page_3);
        click(R.id.button_stairlift_no);
        click(R.id.button_priority_next_page_25);
        click(R.id.button_priority_next_page_4);
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.button_psr_submit);
        // Offline, submit shows a dialog and leaves the pager on page 5.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, page());

        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back still moves to page 4 with the dialog up.
        assertEquals(4, page());
    }
}
