package uk.co.valvidor.wpdoutage.ui.activities;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import uk.co.valvidor.wpdoutage.R;

/**
 * Help for the power cut alarm's "not charging" state: why the alarm needs the phone on charge
 * and what to check when it is not charging.
 */
public class NotChargingInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.not_charging_title);
    }

    @Override
    protected @LayoutRes
    int getLayoutId() {
        return R.layout.activity_not_charging_info;
    }

    @NonNull
    @Override
    protected String getScreenName() {
        return "Power cut alarm not charging help";
    }
}
