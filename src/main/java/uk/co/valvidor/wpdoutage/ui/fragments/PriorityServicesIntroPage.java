/*
 * Shows the opening page of the priority services form. It builds twelve bullet texts from two
 * string arrays and has two buttons: one moves on, the other opens the dialler with the service
 * number. The page saves and restores nothing, and validate always passes, so moving on is never
 * blocked.
 */
package uk.co.valvidor.wpdoutage.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.model.PriorityServicesForm;

public class PriorityServicesIntroPage extends BasePriorityServicesPage {

    @BindView(R.id.text_priority_bullet_1)
    TextView bullet1;

    @BindView(R.id.text_priority_bullet_2)
    TextView bullet2;

    @BindView(R.id.text_priority_bullet_3)
    TextView bullet3;

    @BindView(R.id.text_priority_bullet_4)
    TextView bullet4;

    @BindView(R.id.text_priority_bullet_5)
    TextView bullet5;

    @BindView(R.id.text_priority_bullet_6)
    TextView bullet6;

    @BindView(R.id.text_priority_bullet_7)
    TextView bullet7;

    @BindView(R.id.text_priority_bullet_8)
    TextView bullet8;

    @BindView(R.id.text_priority_bullet_9)
    TextView bullet9;

    @BindView(R.id.text_priority_bullet_10)
    TextView bullet10;

    @BindView(R.id.text_priority_bullet_11)
    TextView bullet11;

    @BindView(R.id.text_priority_bullet_12)
    TextView bullet12;

    public PriorityServicesIntroPage() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView[] views = new TextView[]{
                bullet1,
                bullet2,
                bullet3,
                bullet4,
                bullet5,
                bullet6,
                bullet7,
                bullet8,
                bullet9,
                bullet10,
                bullet11,
                bullet12
        };

        String[] firstStrings = getResources().getStringArray(R.array.priority_bullet_point_first);
        String[] secondStrings = getResources().getStringArray(R.array.priority_bullet_point_second);

        // If either array is shorter than twelve, every bullet keeps its layout text; entries past
        // the twelfth are ignored.
        if (firstStrings.length < views.length || secondStrings.length < views.length) {
            return;
        }

        for (int i = 0; i < views.length; i++) {
            String italicisStart = "";
            String italicisEnd = "";

            // Only bullets 0 to 4 show their second part in italics. For example, i = 0 gives
            // "<b>A</b> <i>B</i>", and i = 5 gives "<b>A</b> B".
            if (i < 5) {
                italicisStart = "<i>";
                italicisEnd = "</i>";
            }

            // Resource strings are inserted unescaped, so any markup they contain is parsed by
            // fromHtml.
            String text = "<b>" + firstStrings[i] + "</b> " + italicisStart + secondStrings[i] + italicisEnd;
            Spanned spanned;
            // fromHtml(String, int) exists from API 24.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(text);
            } else {
                spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            }

            views[i].setText(spanned);
        }
    }

    @OnClick(R.id.button_priority_services_survey)
    public void onNextTapped() {
        // Sends the form on with page argument 0 without calling validate.
        sendBackForm(getForm(), 0);

    }

    @OnClick(R.id.button_priority_services_number)
    public void phoneButtonClicked() {
        String number = getString(R.string.priority_services_number);
        // ACTION_DIAL opens a dialler with the number filled in and does not place the call.
        // startActivity throws ActivityNotFoundException if no app handles the intent.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    @Override
    public void onBackPage() {

    }

    @Override
    public void loadFields(PriorityServicesForm form) {

    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.priority_services_form_page_0;
    }
}
