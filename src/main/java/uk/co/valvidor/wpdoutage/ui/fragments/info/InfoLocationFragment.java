package uk.co.valvidor.wpdoutage.ui.fragments.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;

import org.joda.time.DateTime;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.db.PersistUserLocationBaseTask;
import uk.co.valvidor.wpdoutage.model.UserLocation;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;
import uk.co.valvidor.wpdoutage.ui.fragments.BaseFragment;
import uk.co.valvidor.wpdoutage.ui.views.SwipeDirection;
import uk.co.valvidor.wpdoutage.ui.views.SwipeDirectionListener;

/**
 * First use page asking for a first saved location: a name, a postcode and a house number.
 * Leaving the page saves a complete entry; an empty page is skipped.
 */
public class InfoLocationFragment extends BaseFragment implements SwipeDirectionListener {

    @BindView(R.id.info_location_scroll)
    ScrollView scrollView;
    @BindView(R.id.info_location_name_field)
    EditText nameField;
    @BindView(R.id.info_location_postcode_field)
    EditText postcodeField;
    @BindView(R.id.info_location_house_number_field)
    EditText houseNumberField;

    /**
     * The location saved from this page. Kept so that saving again updates the same row.
     */
    private UserLocation userLocation;

    public InfoLocationFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_location, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Done on the keyboard, in the last field, saves the location and shows what is missing.
     * Returning false lets the keyboard close as usual.
     */
    @OnEditorAction(R.id.info_location_house_number_field)
    boolean onHouseNumberDone(TextView textView) {
        saveInfo(true);
        return false;
    }

    /**
     * Briefly shows the scroll bar, so the user sees that the page scrolls.
     */
    public void flashScrollBar() {
        if (scrollView != null) {
            // Any change of scroll position wakes the scroll bars; a page that does not scroll
            // stays still.
            scrollView.scrollBy(0, 1);
            scrollView.scrollBy(0, -1);
        }
    }

    /**
     * Saves the location if every field is valid. Nothing is saved while the page is empty.
     *
     * @param showErrors true to mark the missing or invalid fields. The dialog passes false when
     *                   the user moves to another page, so an incomplete page is left quietly.
     */
    public void saveInfo(boolean showErrors) {
        if (isEmpty() || !isValid(showErrors)) {
            return;
        }

        String name = nameField.getText().toString().trim();
        String postcode = PostcodeSearcher.getNormalisedString(postcodeField.getText().toString());
        String houseNumber = houseNumberField.getText().toString().trim();
        postcodeField.setText(postcode);

        if (userLocation == null) {
            userLocation = new UserLocation(postcode, houseNumber, name, DateTime.now());
        } else {
            userLocation.setLocationName(name);
            userLocation.setPostCode(postcode);
            userLocation.setHouseNumber(houseNumber);
            userLocation.setLastEdit(DateTime.now());
        }
        // The task adds the row the first time (which gives the location its id) and updates it
        // after that, and flags the locations for sending to the server.
        new PersistUserLocationBaseTask(userLocation) {
        }.execute();
    }

    /**
     * An empty or valid page may be left either way. A page that has been started but is not
     * valid yet may only be left backwards. Other pages than this one are not limited.
     */
    @Override
    public SwipeDirection getSwipeDirection() {
        if (nameField == null || !getUserVisibleHint() || isEmpty() || isValid(false)) {
            return SwipeDirection.all;
        }
        return SwipeDirection.left;
    }

    private boolean isEmpty() {
        return TextUtils.isEmpty(nameField.getText().toString().trim())
                && TextUtils.isEmpty(postcodeField.getText().toString().trim())
                && TextUtils.isEmpty(houseNumberField.getText().toString().trim());
    }

    /**
     * Every field is checked, so all errors show together.
     */
    private boolean isValid(boolean showErrors) {
        boolean valid = true;
        if (TextUtils.isEmpty(nameField.getText().toString().trim())) {
            valid = false;
            if (showErrors) {
                nameField.setError(getString(R.string.error_field_required));
            }
        }
        if (!PostcodeSearcher.isValidFormat(postcodeField.getText().toString())) {
            valid = false;
            if (showErrors) {
                postcodeField.setError(getString(R.string.error_invalid_postcode));
            }
        }
        if (TextUtils.isEmpty(houseNumberField.getText().toString().trim())) {
            valid = false;
            if (showErrors) {
                houseNumberField.setError(getString(R.string.error_field_required));
            }
        }
        return valid;
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "Info Location";
    }
}
