package uk.co.valvidor.wpdoutage.ui.fragments;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.model.PriorityServicesForm;

/**
 * Submit page: shows a summary of the completed form for the user to check, and sends the form
 * back as completed when they submit it.
 */
public class PriorityServicesSubmitPage extends BasePriorityServicesPage {

    @BindView(R.id.text_psr_submit_summary)
    TextView summaryText;

    public PriorityServicesSubmitPage() {
    }

    @OnClick(R.id.button_psr_submit)
    public void onSubmitClicked() {
        // The earlier pages validated their own parts, so the form is complete here.
        sendBackCompletedForm(getForm());
    }

    @Override
    public void loadFields(PriorityServicesForm form) {
        StringBuilder summary = new StringBuilder();
        appendLine(summary, R.string.psr_submit_label_name,
                join(" ", form.getTitle(), form.getFirstName(), form.getSurname()));
        appendLine(summary, R.string.psr_submit_label_address,
                join(", ", form.getAddress(), form.getPostcode()));
        appendLine(summary, R.string.psr_submit_label_phone, form.getPhone());
        appendLine(summary, R.string.psr_submit_label_mobile, form.getMobile());
        appendLine(summary, R.string.psr_submit_label_email, form.getEmail());
        appendLine(summary, R.string.psr_submit_label_equipment,
                join(", ", withExtra(form.getMedicalEquipment(), form.getOtherMedicalEquipment())));
        appendLine(summary, R.string.psr_submit_label_stairlift,
                getString(form.isStairLift() ? R.string.psr_submit_yes : R.string.psr_submit_no));
        appendLine(summary, R.string.psr_submit_label_conditions,
                join(", ", withExtra(form.getMedicalConditions(), form.getOtherMedicalCondition())));
        appendLine(summary, R.string.psr_submit_label_language, form.getLanguage());
        appendLine(summary, R.string.psr_submit_label_temporary, form.getTemporaryRegistration());
        summaryText.setText(summary.toString().trim());
    }

    /**
     * Adds "Label: value" on its own line. An empty value reads as "None".
     */
    private void appendLine(StringBuilder summary, @StringRes int label, String value) {
        summary.append(getString(label))
                .append(": ")
                .append(TextUtils.isEmpty(value) ? getString(R.string.psr_submit_none) : value)
                .append('\n');
    }

    /**
     * Joins the non-empty parts with the separator.
     */
    private static String join(String separator, String... parts) {
        List<String> kept = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                kept.add(part);
            }
        }
        return TextUtils.join(separator, kept);
    }

    /**
     * The values (which may be null) followed by the free-text extra.
     */
    private static String[] withExtra(String[] values, String extra) {
        List<String> all = new ArrayList<>();
        if (values != null) {
            all.addAll(Arrays.asList(values));
        }
        all.add(extra);
        return all.toArray(new String[0]);
    }

    @Override
    public void onBackPage() {
        // Nothing is edited on this page.
    }

    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.priority_services_form_page_submit;
    }
}
