/*
 * Collects an outage report from a form, validates it, saves it in the local database and posts it
 * to a remote service. onCreate reads the metered and trips flags from the launching intent and
 * pre-fills the name from preferences. It also loads saved user locations in the background,
 * either to fill a location spinner or to pre-fill the address fields. The send action validates
 * the form and then starts a postcode search; submitReport itself runs from onPostcodeActionReady,
 * and either network outcome opens the report list and finishes this screen.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnTextChanged;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.db.OutageReportModelDao;
import uk.co.valvidor.wpdoutage.db.UserLocationDao;
import uk.co.valvidor.wpdoutage.model.OutageReportModel;
import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;
import uk.co.valvidor.wpdoutage.remote.rest.body.CreateReportParams;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BaseManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.CreateReportManager;
import uk.co.valvidor.wpdoutage.remote.rest.response.CreateReportResponse;

public class ReportSubmissionActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate; both flags default to false when the extra is absent.
     */
    static final String EXTRA_IS_METERED = "EXTRA_IS_METERED";
    static final String EXTRA_IS_TRIPS_CHECKED = "EXTRA_IS_TRIPS_CHECKED";
    private static final String PHONE_NUMBER_REGEX = "/^\\(?0( *\\d\\)?){9,10}$/";

    private boolean metered;
    private boolean tripsChecked;

    @BindView(R.id.submit_report_name) EditText nameField;
    @BindView(R.id.submit_report_phone_no) EditText phoneNumberField;
    @BindView(R.id.submit_report_postcode) EditText postcodeField;
    @BindView(R.id.submit_report_house_number) EditText houseNumberField;
    @BindView(R.id.submit_report_comments) EditText commentsField;
    @BindView(R.id.spinner_submit_report_locations) Spinner locationsSpinner;
    @BindView(R.id.divider_spinner_underline) View underline;

    /**
     * Assigned in onCreateOptionsMenu and disabled in onPostcodeActionReady once submission has
     * started.
     */
    private MenuItem sendOption;
    private ArrayAdapter<String> adapter;
    /**
     * Null until UserLocationFetchTask completes; the spinner listener checks for null before
     * indexing into it.
     */
    private List<UserLocation> userLocations;
    /**
     * Backs the spinner adapter. Index 0 is always the placeholder label, so spinner position p
     * maps to userLocations index p - 1.
     */
    private List<String> names;
    /**
     * The model saved locally before sending; the success callback writes the server's submitted
     * flag and report id onto it and updates its row.
     */
    private OutageReportModel submittingModel;
    /**
     * Cleared by isValidReport just before it rewrites the postcode field, and set back to true by
     * the next postcode text change.
     */
    private boolean listen = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_submission;
    }

    @Override
    @NonNull
    public String getScreenName() {
        return "Report a power outage submission";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are copied unchanged into the report model in getCreateReportParams.
        metered = getIntent().getBooleanExtra(EXTRA_IS_METERED, false);
        tripsChecked = getIntent().getBooleanExtra(EXTRA_IS_TRIPS_CHECKED, false);

        String userFirstName = AppPreferences.getUserFirstName();
        String userLastName = AppPreferences.getUserLastName();

        // The name is pre-filled only when both parts are stored, and the cursor is moved to the
        // end of the text.
        if (!TextUtils.isEmpty(userFirstName) && !TextUtils.isEmpty(userLastName)) {
            String combinedName = userFirstName + " " + userLastName;
            nameField.setText(combinedName);
            nameField.setSelection(combinedName.length());
        }

        // onPostExecute runs on the main thread, so this callback cannot run before onCreate
        // returns, and names and adapter, assigned further down, are already set by then. With no
        // saved locations the address fields stay as typed.
        new UserLocationFetchTask(userLocations -> {
            ReportSubmissionActivity.this.userLocations = userLocations;

            // Several locations go into the spinner: three saved locations give four entries, the
            // placeholder plus three names. Exactly one location fills the postcode and house
            // number directly, with no spinner.
            if (userLocations.size() > 1) {
                for (UserLocation location : userLocations) {
                    names.add(location.getLocationName());
                }
                adapter.notifyDataSetChanged();
                locationsSpinner.setVisibility(View.VISIBLE);
                underline.setVisibility(View.VISIBLE);
            } else if (userLocations.size() == 1) {
                UserLocation location = userLocations.get(0);
                postcodeField.setText(location.getPostCode());
                houseNumberField.setText(location.getHouseNumber());
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Runs on every focus change, gaining and losing alike. An empty postcode clears the error
        // instead of flagging it.
        postcodeField.setOnFocusChangeListener((view, b) -> {
            if (!TextUtils.isEmpty(postcodeField.getText()) && !PostcodeSearcher.isValidFormat(postcodeField.getText().toString())) {
                setError(postcodeField, R.string.location_postcode_validation_err_title);
            } else {
                setError(postcodeField, null);
            }
        });

        // Accepts 10 or 11 characters that start with '0'. For example, "01234567890" passes,
        // "1234567890" fails on its first character and "012345678" fails on its length of 9. An
        // empty field clears the error.
        phoneNumberField.setOnFocusChangeListener((view, b) -> {
            Pattern pattern = Pattern.compile(PHONE_NUMBER_REGEX);
            Matcher matcher = pattern.matcher(phoneNumberField.getText());


            if (!TextUtils.isEmpty(phoneNumberField.getText()) && (!(phoneNumberField.getText().length() > 9 &&
                    phoneNumberField.getText().length() < 12) || phoneNumberField.getText().charAt(0) != '0')) {
                setError(phoneNumberField, R.string.invalid_phone_number);
            } else {
                setError(phoneNumberField, null);
            }
        });

        names = new ArrayList<>();
        names.add(getString(R.string.location_spinner_label));

        // The adapter wraps the names list itself, so appending names and calling
        // notifyDataSetChanged shows the new entries.
        adapter = new ArrayAdapter<>(this, R.layout.spinner_item_dropown, names);
        locationsSpinner.setAdapter(adapter);

        locationsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Does nothing until locations have loaded. Position 0, the placeholder, clears
                // both address fields; any other position copies that location's postcode and
                // house number.
                if (userLocations != null && userLocations.size() > 0) {
                    if (position == 0) {
                        postcodeField.setText("");
                        houseNumberField.setText("");
                    } else {
                        UserLocation location = userLocations.get(position - 1);
                        postcodeField.setText(location.getPostCode());
                        houseNumberField.setText(location.getHouseNumber());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    private void setError(EditText field, int resId) {
        setError(field, getString(resId));
    }

    /**
     * A null or empty message clears the field's error. Otherwise the whole message is coloured
     * white with a span and shown as the error.
     */
    private void setError(EditText field, String message) {
        if (TextUtils.isEmpty(message)) {
            field.setError(null);
        } else {
            ForegroundColorSpan fgcspan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.white));
            SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
            ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
            field.setError(ssbuilder);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_submit_report, menu);
        // Kept so that onPostcodeActionReady can disable it.
        sendOption = menu.findItem(R.id.action_send_report);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send_report) {
            // Nothing is submitted here. A valid report with a well-formed postcode only starts a
            // PostcodeSearcher search with this activity, and submitReport runs later from
            // onPostcodeActionReady.
            if(isValidReport()) {
                String postCode = postcodeField.getText().toString();
                if (PostcodeSearcher.isValidFormat(postCode))
                    new PostcodeSearcher().search(postCode, this);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostcodeActionReady() {
        submitReport();
        sendOption.setEnabled(false);
    }

    /**
     * Sends a tracking event, saves the report locally and then posts it. A local save failure is
     * only logged, and the request is still sent.
     */
    private void submitReport() {
        ((OutagesApplication) getApplication()).sendTrackingEvent(
                getResources().getString(R.string.report_submitted_action),
                getResources().getString(AppPreferences.getReportSubmittedTrackerLabel()));

        final CreateReportParams createReportParams = getCreateReportParams();

        try {
            OutageReportModelDao reportDao = new OutageReportModelDao(OutagesApplication.getContext());
            // Stored in a field so that the success callback can update the same model.
            submittingModel = createReportParams.getData();
            reportDao.createOrUpdate(submittingModel);
        } catch (SQLException e) {
            Log.e("WPDOutage", "Failed to send report", e);
        }

        new CreateReportManager(createReportParams).execute(new BaseManager.RequestListener<CreateReportResponse>() {
            @Override
            public void onSuccess(CreateReportResponse response) {
                try {
                    // Copies the server's submitted state and report id onto the saved model and
                    // updates its row.
                    submittingModel.setSubmitted(response.getData().getSubmitted());
                    submittingModel.setReportId(response.getData().getReportId());
                    OutageReportModelDao reportDao = new OutageReportModelDao(OutagesApplication.getContext());
                    reportDao.update(submittingModel);
                } catch (SQLException e) {
                    Log.e("WPDOutage", "Failed to update sent report", e);
                }
                // Runs even when the local update fails; the list is opened reporting success
                // because the request itself succeeded.
                launchReportListActivity(true);
            }

            @Override
            public void onFailure() {
                Log.w("WPDOutage", "Failed to send report");
                // The locally created row is left as saved, and the list opens with submitSuccess
                // false.
                launchReportListActivity(false);
            }
        });
    }

    private void launchReportListActivity(boolean submitSuccess) {
        final Intent intent = new Intent(this, ViewReportListActivity.class);
        // EXTRA_HAS_NEW_REPORT is true on both outcomes; only EXTRA_SUBMIT_SUCCESS differs.
        intent.putExtra("EXTRA_HAS_NEW_REPORT", true);
        intent.putExtra("EXTRA_SUBMIT_SUCCESS", submitSuccess);
        startActivityWithSegueAnimation(intent);
        // Finishing removes the filled form from the back stack behind the list.
        finish();
    }

    /**
     * Checks every field instead of stopping at the first failure, so all errors appear together.
     * The result is true only when the postcode, house number, phone and name all pass.
     */
    private boolean isValidReport() {
        boolean isValid = true;
        boolean isValidPostCode = true;
        boolean isValidPhone = true;

        // A valid postcode is rewritten in place by updatePostcodeField. listen is cleared first,
        // and any text change this causes sets it back.
        if (PostcodeSearcher.isValidFormat(postcodeField.getText().toString())) {
            listen = false;
            PostcodeSearcher.updatePostcodeField(postcodeField);
        } else {
            setError(postcodeField, R.string.error_invalid_postcode);
            isValidPostCode = false;
        }

        if (TextUtils.isEmpty(houseNumberField.getText())) {
            setError(houseNumberField, R.string.error_field_required);
            // A missing house number counts against the address, so it reuses isValidPostCode.
            isValidPostCode = false;
        }

        if (TextUtils.isEmpty(phoneNumberField.getText())) {
            setError(phoneNumberField, R.string.error_field_required);
            isValidPhone = false;
        } else if (!(phoneNumberField.getText().length() > 9 && phoneNumberField.getText().length() < 12) || phoneNumberField.getText().charAt(0) != '0') {
            setError(phoneNumberField, R.string.invalid_phone_number);
            isValidPhone = false;
        }

        if (!isValidPostCode || !isValidPhone) {
            isValid = false;
        }

        // The name check stands apart from the address and phone result, and it alone can also
        // make the report invalid.
        if (TextUtils.isEmpty(nameField.getText())) {
            setError(nameField, R.string.error_field_required);
            isValid = false;
        }

        return isValid;
    }

    private CreateReportParams getCreateReportParams() {
        // Builds the report from the current field text plus the two flags read from the intent.
        OutageReportModel data = new OutageReportModel(
                postcodeField.getText().toString(),
                houseNumberField.getText().toString(),
                nameField.getText().toString(),
                commentsField.getText().toString(),
                phoneNumberField.getText().toString(),
                metered,
                tripsChecked,
                true);

        return new CreateReportParams(data);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation. Cancel keeps the form open; discard finishes the screen, and
        // nothing is stored on that path.
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.discard_report)
                .setMessage(R.string.discard_report_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        ReportSubmissionActivity.this.finish();
                    }
                })
                .show();
    }

    /**
     * Reads all saved user locations off the main thread and passes them to the callback in
     * onPostExecute. A failed read or a null result leaves the list empty, so the callback never
     * receives null.
     */
    private static class UserLocationFetchTask extends AsyncTask<Void, Void, Void> {

        private List<UserLocation> userLocations;
        private final Callback callback;

        interface Callback {
            void onComplete(List<UserLocation> userLocations);
        }

        public UserLocationFetchTask(Callback callback) {
            this.callback = callback;
            // Starts empty so that a failed or null read still yields an empty list.
            userLocations = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                UserLocationDao locationDao = new UserLocationDao(OutagesApplication.getContext());
                List<UserLocation> reloadedLocations = locationDao.getAll();
                if (reloadedLocations != null) {
                    this.userLocations = reloadedLocations;
                }
            } catch (SQLException e) {
                Log.e("WPDOutage", "Failed to fetch user locations", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            callback.onComplete(userLocations);
        }

    }

    @OnTextChanged(R.id.submit_report_name)
    void onNameChanged() {
    }

    @OnTextChanged(R.id.submit_report_phone_no)
    void onPhoneChanged() {
    }

    @OnTextChanged(R.id.submit_report_house_number)
    void onHouseChanged() {
    }

    /**
     * Only sets listen back to true after isValidReport cleared it; no other action is taken on
     * postcode edits.
     */
    @OnTextChanged(R.id.submit_report_postcode)
    void onPostcodeChanged() {
        if (!listen) {
            listen = true;
        }
    }
}
