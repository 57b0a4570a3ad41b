/*
 * Runs a yes/no questionnaire about a power outage, driven by QuestionnaireState. Each tap on the
 * positive or negative button first records any answer the report needs: metered supply, trips
 * checked or external access. If the current state is actionable, the tap then carries out that
 * state's action, such as dialling, opening a web page, starting report submission or finishing.
 * Otherwise it asks the state for its successor and redraws the question, buttons, image and hint
 * from that state. The current state, metered and tripsChecked survive recreation through the
 * saved-instance bundle.
 */
package uk.co.valvidor.wpdoutage.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnClick;

import uk.co.valvidor.wpdoutage.OutagesApplication;
import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.model.QuestionnaireState;

public class ReportOutageActivity extends BaseActivity {

    /**
     * These are the bundle keys that onSaveInstanceState writes and onCreate reads back.
     */
    private static final String KEY_QUESTION_STATE = "KEY_QUESTION_STATE";
    private static final String KEY_METERED = "KEY_METERED";
    private static final String KEY_TRIPS_CHECKED = "KEY_TRIPS_CHECKED";

    private QuestionnaireState questionnaireState;
    /**
     * Set only by the answer given at HAS_METER, and passed to report submission.
     */
    private boolean metered;
    /**
     * Once set to true, nothing in this class sets it back to false.
     */
    private boolean tripsChecked;
    /**
     * Not written to the bundle, so after recreation it starts as false.
     */
    private boolean externalAccess;

    @BindView(R.id.report_btn_negative)
    TextView btnNegative;
    @BindView(R.id.report_btn_positive)
    TextView btnPositive;
    @BindView(R.id.report_question_label)
    TextView reportQuestion;
    @BindView(R.id.report_question_image)
    ImageView questionImage;
    @BindView(R.id.report_hint_container)
    View reportHint;
    @BindView(R.id.report_hint_text)
    TextView hintText;

    @OnClick(R.id.report_btn_positive)
    void onPositiveClick() {
        proceedToNextState(true);
    }

    @OnClick(R.id.report_btn_negative)
    void onNegativeClick() {
        proceedToNextState(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_outage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start begins at INTRO. A recreated activity resumes the saved question with the
        // answers recorded so far.
        if (savedInstanceState == null) {
            questionnaireState = QuestionnaireState.INTRO;
        } else {
            questionnaireState = (QuestionnaireState) savedInstanceState.getSerializable(KEY_QUESTION_STATE);
            metered = savedInstanceState.getBoolean(KEY_METERED);
            tripsChecked = savedInstanceState.getBoolean(KEY_TRIPS_CHECKED);
        }
        refreshDisplayedState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable(KEY_QUESTION_STATE, questionnaireState);
        outState.putBoolean(KEY_METERED, metered);
        outState.putBoolean(KEY_TRIPS_CHECKED, tripsChecked);
    }

    private void proceedToNextState(boolean isPositive) {
        // Answers are recorded before the actionable check, so resolveOutageIssue reads values
        // that include the answer just given.
        updateReportStateIfNeeded(isPositive);

        if (questionnaireState.isActionable()) {
            resolveOutageIssue();
        } else {
            // The answer picks the branch. For example, a negative tap at a non-actionable state
            // moves to nextState(false).
            questionnaireState = questionnaireState.nextState(isPositive);
            refreshDisplayedState();
        }
    }

    private void updateReportStateIfNeeded(boolean isPositive) {
        // The HAS_METER answer is stored whichever way it goes, so a later answer to that question
        // overwrites an earlier one.
        if (questionnaireState == QuestionnaireState.HAS_METER) {
            metered = isPositive;
        }

        // Trips count as checked after a yes to a PROMPT_TRIPS_* question or a no to a
        // CHECK_TRIPS_* question. For example, answering no at CHECK_TRIPS_NORMAL sets
        // tripsChecked to true.
        if (isPositive) {
            if (questionnaireState == QuestionnaireState.PROMPT_TRIPS_NORMAL ||
                    questionnaireState == QuestionnaireState.PROMPT_TRIPS_METERED) {
                tripsChecked = true;
            }
        } else {
            if (questionnaireState == QuestionnaireState.CHECK_TRIPS_NORMAL ||
                    questionnaireState == QuestionnaireState.CHECK_TRIPS_METERED) {
                tripsChecked = true;
            }
        }

        if (questionnaireState == QuestionnaireState.EXTERNAL_ACCESS) {
            externalAccess = isPositive;
        }
    }

    private void resolveOutageIssue() {
        // There is no default branch, so a state not listed here does nothing when a button is
        // tapped.
        switch (questionnaireState) {
            case CALL_WPD:
                ((OutagesApplication) getApplication())
                        .sendTrackingEvent(getResources().getString(R.string.pre_report_questions_action), getResources().getString(R.string.label_call));
                // ACTION_DIAL opens the dialler with the support number filled in but does not
                // place the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse(String.format("tel:%s", getString(R.string.support_phone_number))));
                startActivity(callIntent);
                break;
            // There is no break, so REPORT_NO_DISPLAY sends its tracking event and then falls
            // through into the NO_POWER_NORMAL case. Both cases start report submission, and only
            // REPORT_NO_DISPLAY sends an event.
            case REPORT_NO_DISPLAY:
                ((OutagesApplication) getApplication())
                        .sendTrackingEvent(getResources().getString(R.string.pre_report_questions_action), getResources().getString(R.string.label_submit_report));
            case NO_POWER_NORMAL:
                startReportSubmission();
                break;
            case NO_POWER_METERED:
                ((OutagesApplication) getApplication())
                        .sendTrackingEvent(getResources().getString(R.string.pre_report_questions_action), getResources().getString(R.string.label_check_distributor));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.check_supplier_url)));
                startActivity(intent);
                break;
            case RESOLVED:
                finish();
                break;
            case EXTERNAL_ACCESS:
                // A negative answer opens the external-access screen and closes this one. A
                // positive answer advances to nextState(true) and stays here.
                if (!externalAccess) {
                    startActivityWithSegueAnimation(new Intent(this, ReportExternalAccessActivity.class));
                    finish();
                    break;
                } else {
                    questionnaireState = questionnaireState.nextState(externalAccess);
                    refreshDisplayedState();
                    break;
                }
        }
    }

    private void startReportSubmission() {
        // The two recorded answers travel as intent extras, and finish removes this questionnaire
        // from the back stack.
        Intent intent = new Intent(this, ReportSubmissionActivity.class);
        intent.putExtra("EXTRA_IS_METERED", metered);
        intent.putExtra("EXTRA_IS_TRIPS_CHECKED", tripsChecked);
        startActivityWithSegueAnimation(intent);
        finish();
    }

    private void refreshDisplayedState() {
        String question = questionnaireState.getQuestionString(this);
        String positiveAction = questionnaireState.getPositiveActionString(this);
        String negativeAction = questionnaireState.getNegativeActionString(this);
        // These are nullable Integers because null means the state has no image or hint.
        @DrawableRes Integer image = questionnaireState.getImageResId();
        @StringRes Integer hint = questionnaireState.getHintText();

        reportQuestion.setText(question);
        btnPositive.setText(positiveAction);
        // When the state has no negative action, the button's text is cleared and the button is
        // removed from the layout.
        btnNegative.setText(negativeAction != null ? negativeAction : "");
        btnNegative.setVisibility(negativeAction != null ? View.VISIBLE : View.GONE);
        // A missing image uses INVISIBLE, which keeps its space, while a missing hint uses GONE,
        // which collapses it.
        questionImage.setVisibility(image != null ? View.VISIBLE : View.INVISIBLE);
        if (image != null) {
            questionImage.setImageResource(image);
        }
        reportHint.setVisibility(hint == null ? View.GONE : View.VISIBLE);
        if (hint != null) {
            hintText.setText(getString(hint));
        }

        // For RESOLVED, the plain text set above is replaced by its HTML rendering, and tapping
        // the question opens GeneralAdviceActivity. Every other state clears that listener so it
        // does not linger.
        if (questionnaireState == QuestionnaireState.RESOLVED) {
            reportQuestion.setText(Html.fromHtml(question));
            reportQuestion.setOnClickListener(v -> {
                startActivity(new Intent(this, GeneralAdviceActivity.class));
                finish();
            });
        } else {
            reportQuestion.setOnClickListener(null);
        }
    }

    @NonNull
    @Override
    public String getScreenName() {
        return "Report a power outage questions";
    }
}
