/*
 * Shared screen setup for the app's activities: it inflates the subclass layout, binds views, sets
 * the task icon and colour, wires an optional toolbar with a tinted back arrow, and pairs forward
 * and back navigation with mirrored slide animations. It also handles the postcode lookup
 * callbacks. A fully covered postcode, or a partly covered one the user accepts, ends in the
 * onPostcodeActionReady hook, which subclasses override. An uncovered postcode opens the
 * other-supplier screen. It also refreshes the stored postcode coverage data in the background.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.common.DisplayUtils;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearchCallback;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSupplier;
import uk.co.valvidor.wpdoutage.remote.rest.body.FetchPostcodeCoverageInfoParams;
import uk.co.valvidor.wpdoutage.remote.rest.manager.BaseManager;
import uk.co.valvidor.wpdoutage.remote.rest.manager.FetchPostcodeCoverageInfoManager;
import uk.co.valvidor.wpdoutage.remote.rest.response.FetchPostcodeCoverageInfoResponse;

abstract class BaseActivity extends AppCompatActivity implements PostcodeSearchCallback {

    /**
     * Starts false, so the first handlePostcodeTextChange call after creation only arms the flag
     * and does not check the text.
     */
    private boolean listenPostcodeChange;
    static final long NOTIFICATION_TIMEOUT_MS = 20000L;

    protected abstract @LayoutRes int getLayoutId();
    protected abstract @NonNull String getScreenName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Use SVGs
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // The layout must be set before ButterKnife.bind and findViewById, because both look up
        // views in the inflated content.
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        DisplayUtils.setHideKeyboardOnBackgroundTouch(this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The task description keeps the icon, so it is not recycled here.
            Bitmap icon = BitmapFactory.decodeResource(getResources(), uk.co.valvidor.wpdoutage.R.drawable.ic_launcher);
            ActivityManager.TaskDescription taskDesc =
                    new ActivityManager.TaskDescription(null, icon, ContextCompat.getColor(this, uk.co.valvidor.wpdoutage.R.color.white));
            setTaskDescription(taskDesc);
        }

        View view = findViewById(uk.co.valvidor.wpdoutage.R.id.app_toolbar);
        // Layouts without a view of this id get no action bar setup. Once setSupportActionBar has
        // run, getSupportActionBar below returns that toolbar.
        if (view != null) {
            setSupportActionBar((Toolbar) view);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Add accent color to actionbar back arrow
            Drawable backArrow = ContextCompat.getDrawable(this, uk.co.valvidor.wpdoutage.R.drawable.back_arrow);
            backArrow.setColorFilter(ContextCompat.getColor(this, uk.co.valvidor.wpdoutage.R.color.accent), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(backArrow);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Home/Parent activity button pressed.
        if (item.getItemId() == android.R.id.home) {
            // After going back, the item is still passed to super, so the default handling runs as
            // well.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the reverse of the slide pair in startActivityWithSegueAnimation, so going back
        // looks like undoing the forward transition.
        overridePendingTransition( uk.co.valvidor.wpdoutage.R.anim.left_in, uk.co.valvidor.wpdoutage.R.anim.right_out);
    }

    protected void startActivityWithSegueAnimation(Intent activityIntent) {
        startActivity(activityIntent);
        // overridePendingTransition must follow startActivity straight away to apply to that
        // transition.
        overridePendingTransition( uk.co.valvidor.wpdoutage.R.anim.right_in, uk.co.valvidor.wpdoutage.R.anim.left_out);
    }

    @Override
    public void onFoundFullyCoveredPostcode() {
        onPostcodeActionReady();
    }

    @Override
    public void onFoundUncoveredPostcode(PostcodeSupplier postcodeSupplier) {
        // Passes the supplier's name, display phone number and call URL so the next screen can
        // show them and let the user call.
        Intent nextIntent = new Intent(this, OtherSupplierActivity.class);
        nextIntent.putExtra("EXTRA_SUPPLIER_NAME", postcodeSupplier.getName());
        nextIntent.putExtra("EXTRA_SUPPLIER_DISPLAY_TEL", postcodeSupplier.getPhone());
        nextIntent.putExtra("EXTRA_SUPPLIER_TEL", postcodeSupplier.getMobileCallURLString());
        startActivityWithSegueAnimation(nextIntent);
    }

    @Override
    public void onFoundPartiallyCoveredPostcode(PostcodeSupplier postcodeSupplier) {

        // Only the positive button continues. Dismissing the dialog any other way never reaches
        // onPostcodeActionReady.
        new AlertDialog.Builder(this, uk.co.valvidor.wpdoutage.R.style.AlertDialogTheme)
                .setTitle(uk.co.valvidor.wpdoutage.R.string.warning)
                .setMessage(uk.co.valvidor.wpdoutage.R.string.err_message_postcode_partially_covered)
                .setPositiveButton(uk.co.valvidor.wpdoutage.R.string.continue_str, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Proceed with the app action.
                        BaseActivity.this.onPostcodeActionReady();
                    }
                }).show();
    }

    @Override
    public void onFoundNonExistentPostcode() {
        // The OK button has no listener, so it only closes the dialog and no action follows.
        new AlertDialog.Builder(this, uk.co.valvidor.wpdoutage.R.style.AlertDialogTheme)
                .setTitle(uk.co.valvidor.wpdoutage.R.string.err_title_postcode_not_found)
                .setMessage(uk.co.valvidor.wpdoutage.R.string.err_message_postcode_not_found)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    protected void handlePostcodeTextChange(EditText postcodeEditText) {
        //Once the text is a valid postcode, replace the entire edit text with its normalised form
        // (whitespace and letter case). The flag skips the change caused by our own setText.
        if (listenPostcodeChange) {
            String postcode = postcodeEditText.getText().toString();
            // Invalid or partial input is left as typed, and the flag stays armed for the next
            // change.
            if (PostcodeSearcher.isValidFormat(postcode)) {
                listenPostcodeChange = false;
                postcode = PostcodeSearcher.getNormalisedString(postcode);
                postcodeEditText.setText(postcode);
                // Moves the cursor to the end, after setText has replaced the content.
                postcodeEditText.setSelection(postcodeEditText.length());
            }
        } else {
            listenPostcodeChange = true;
        }
    }

    /**
     * Hook reached when the postcode allows the action, directly or after the partial-coverage
     * warning. Subclasses override it to do the real work.
     */
    protected void onPostcodeActionReady() {

        //nothing to do.. will do something when subactivities need it.
    }

    /**
     * Static, so the task holds no reference to the activity while the database update runs. Only
     * the first response passed in is used.
     */
    private static class FetchPostcodesTask extends AsyncTask<FetchPostcodeCoverageInfoResponse, Void, Void> {

        @Override
        protected Void doInBackground(FetchPostcodeCoverageInfoResponse... params) {
            PostcodeSearcher.updatePostcodeDB(params[0]);
            return null;
        }
    }


    @Override
    protected void onResume() {
        // Screen tracking is sent on every resume, not only the first, using the subclass's screen
        // name.
        super.onResume();
        ((OutagesApplication) getApplication()).sendTrackingScreen(getScreenName());
    }

    protected void fetchPostcodes() {

        // The stored postcode UUID goes into the request, which fetches coverage data for that
        // UUID.
        String postocodeUUID = AppPreferences.getPostcodeUUID();
        FetchPostcodeCoverageInfoManager manager = new FetchPostcodeCoverageInfoManager(new FetchPostcodeCoverageInfoParams(postocodeUUID));
        manager.execute(new BaseManager.RequestListener<FetchPostcodeCoverageInfoResponse>() {
            @Override
            public void onSuccess(FetchPostcodeCoverageInfoResponse fetchPostcodeCoverageInfoResponse) {

                Log.d("WPDOutage", "New postcode data available");
                // The response is written off the main thread by FetchPostcodesTask.
                new FetchPostcodesTask().execute(fetchPostcodeCoverageInfoResponse);
            }

            @Override
            public void onFailure() {
                // Any failure is logged as no newer data, and the current postcode database is
                // kept.
                Log.d("WPDOutage", "No newer postcode data.");
            }
        });

    }
}
