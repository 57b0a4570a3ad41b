/*
 * Shows the power cut alarm terms and conditions as a fixed page: it supplies the layout, the
 * title and the screen name, and holds no state and handles no input, so a restore needs nothing
 * extra.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import uk.co.valvidor.wpdoutage.R;

/**
 * The terms and conditions of the power cut alarm.
 */
public class PowerCutAlarmTermsAndConditions extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.alarm_terms_title);
    }

    @Override
    protected @LayoutRes
    int getLayoutId() {
        return R.layout.activity_power_cut_alarm_terms;
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "Power cut alarm terms and conditions";
    }
}
