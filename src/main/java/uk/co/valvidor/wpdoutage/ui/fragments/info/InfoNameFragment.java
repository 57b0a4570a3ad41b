package uk.co.valvidor.wpdoutage.ui.fragments.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.AppPreferences;
import uk.co.valvidor.wpdoutage.ui.fragments.BaseFragment;

/**
 * First use page asking for the user's name, which prefills the report forms.
 */
public class InfoNameFragment extends BaseFragment {

    @BindView(R.id.info_first_name_field)
    EditText firstNameField;
    @BindView(R.id.info_last_name_field)
    EditText lastNameField;

    public InfoNameFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_name, container, false);
        ButterKnife.bind(this, view);

        // A name saved earlier is shown again when the journey is reopened from the menu.
        String firstName = AppPreferences.getUserFirstName();
        String lastName = AppPreferences.getUserLastName();
        if (firstName != null) {
            firstNameField.setText(firstName);
        }
        if (lastName != null) {
            lastNameField.setText(lastName);
        }
        return view;
    }

    /**
     * Stores the entered names, as the locations screen does. Called when the page is left.
     */
    public void saveInfo() {
        AppPreferences.setUserFirstName(firstNameField.getText().toString().trim());
        AppPreferences.setUserLastName(lastNameField.getText().toString().trim());
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "Info Name";
    }
}
