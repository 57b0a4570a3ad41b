package uk.co.valvidor.wpdoutage.model;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.io.Serializable;

import uk.co.valvidor.wpdoutage.R;

/**
 * The questions asked before a power cut is reported. Each state is one question or one outcome.
 * A non-actionable state moves on with nextState; an actionable state ends the questionnaire in
 * ReportOutageActivity, except that a "yes" on EXTERNAL_ACCESS carries on to HAS_METER.
 *
 * INTRO: danger? yes → CALL_WPD, no → EXTERNAL_ACCESS.
 * EXTERNAL_ACCESS: at the property with access to the fuse box and meter? yes → HAS_METER, no →
 * the no-access report.
 * HAS_METER: prepayment meter? yes → PROMPT_TRIPS_METERED, no → PROMPT_TRIPS_NORMAL.
 * PROMPT_TRIPS_NORMAL: trips already checked? yes → NO_POWER_NORMAL, no → CHECK_TRIPS_NORMAL.
 * CHECK_TRIPS_NORMAL: power back after checking the trips? yes → RESOLVED, no → NO_POWER_NORMAL.
 * PROMPT_TRIPS_METERED: power still off after checking the trips? yes → CHECK_TRIPS_METERED,
 * no → RESOLVED.
 * CHECK_TRIPS_METERED: anything on the meter's display? yes → NO_POWER_METERED, no →
 * REPORT_NO_DISPLAY.
 */
public enum QuestionnaireState implements Serializable {

    INTRO(false, R.string.questionnaire_intro_question, R.string.questionnaire_answer_yes,
            R.string.questionnaire_answer_no, R.drawable.questionnaire_intro,
            R.string.questionnaire_intro_hint),
    HAS_METER(false, R.string.questionnaire_has_meter_question, R.string.questionnaire_answer_yes,
            R.string.questionnaire_answer_no, R.drawable.questionnaire_meter,
            R.string.questionnaire_has_meter_hint),
    PROMPT_TRIPS_NORMAL(false, R.string.questionnaire_prompt_trips_normal_question,
            R.string.questionnaire_answer_yes, R.string.questionnaire_answer_no,
            R.drawable.questionnaire_trip_switches, R.string.questionnaire_trips_hint),
    PROMPT_TRIPS_METERED(false, R.string.questionnaire_prompt_trips_metered_question,
            R.string.questionnaire_answer_yes, R.string.questionnaire_answer_no,
            R.drawable.questionnaire_trip_switches, R.string.questionnaire_trips_hint),
    CHECK_TRIPS_NORMAL(false, R.string.questionnaire_check_trips_normal_question,
            R.string.questionnaire_answer_yes, R.string.questionnaire_answer_no,
            R.drawable.questionnaire_trip_switches, R.string.questionnaire_trips_hint),
    CHECK_TRIPS_METERED(false, R.string.questionnaire_check_trips_metered_question,
            R.string.questionnaire_answer_yes, R.string.questionnaire_answer_no,
            R.drawable.questionnaire_meter_display, R.string.questionnaire_meter_display_hint),
    EXTERNAL_ACCESS(true, R.string.questionnaire_external_access_question,
            R.string.questionnaire_answer_yes, R.string.questionnaire_answer_no,
            R.drawable.questionnaire_access, R.string.questionnaire_external_access_hint),
    CALL_WPD(true, R.string.questionnaire_call_question, R.string.questionnaire_call_action,
            null, R.drawable.questionnaire_call, R.string.questionnaire_call_hint),
    REPORT_NO_DISPLAY(true, R.string.questionnaire_report_no_display_question,
            R.string.questionnaire_report_action, null, R.drawable.questionnaire_power_cut, null),
    NO_POWER_NORMAL(true, R.string.questionnaire_no_power_normal_question,
            R.string.questionnaire_report_action, null, R.drawable.questionnaire_power_cut, null),
    NO_POWER_METERED(true, R.string.questionnaire_no_power_metered_question,
            R.string.questionnaire_check_supplier_action, null, R.drawable.questionnaire_supplier,
            R.string.questionnaire_no_power_metered_hint),
    RESOLVED(true, R.string.questionnaire_resolved_question, R.string.questionnaire_done_action,
            null, R.drawable.questionnaire_resolved, null);

    private final boolean actionable;
    private final @StringRes int question;
    private final @StringRes int positiveAction;
    /**
     * Null for a state with a single answer.
     */
    private final @StringRes Integer negativeAction;
    private final @DrawableRes Integer image;
    private final @StringRes Integer hint;

    QuestionnaireState(boolean actionable, @StringRes int question, @StringRes int positiveAction,
                       @StringRes Integer negativeAction, @DrawableRes Integer image,
                       @StringRes Integer hint) {
        this.actionable = actionable;
        this.question = question;
        this.positiveAction = positiveAction;
        this.negativeAction = negativeAction;
        this.image = image;
        this.hint = hint;
    }

    /**
     * @return true if answering this state ends the questionnaire with an action
     */
    public boolean isActionable() {
        return actionable;
    }

    /**
     * The state that follows a yes (true) or no (false) answer. An actionable state has no next
     * question and returns itself, except EXTERNAL_ACCESS, whose yes carries on to HAS_METER.
     */
    public QuestionnaireState nextState(boolean isPositive) {
        switch (this) {
            case INTRO:
                return isPositive ? CALL_WPD : EXTERNAL_ACCESS;
            case EXTERNAL_ACCESS:
                // A no is handled by ReportOutageActivity, which opens the no-access report.
                return isPositive ? HAS_METER : EXTERNAL_ACCESS;
            case HAS_METER:
                return isPositive ? PROMPT_TRIPS_METERED : PROMPT_TRIPS_NORMAL;
            case PROMPT_TRIPS_NORMAL:
                return isPositive ? NO_POWER_NORMAL : CHECK_TRIPS_NORMAL;
            case CHECK_TRIPS_NORMAL:
                return isPositive ? RESOLVED : NO_POWER_NORMAL;
            case PROMPT_TRIPS_METERED:
                return isPositive ? CHECK_TRIPS_METERED : RESOLVED;
            case CHECK_TRIPS_METERED:
                return isPositive ? NO_POWER_METERED : REPORT_NO_DISPLAY;
            default:
                return this;
        }
    }

    /**
     * The question, or for an actionable state the outcome. RESOLVED's text is HTML.
     */
    public String getQuestionString(Context context) {
        return context.getString(question);
    }

    public String getPositiveActionString(Context context) {
        return context.getString(positiveAction);
    }

    /**
     * @return the negative answer, or null when the state has only one answer
     */
    @Nullable
    public String getNegativeActionString(Context context) {
        return negativeAction != null ? context.getString(negativeAction) : null;
    }

    @Nullable
    @DrawableRes
    public Integer getImageResId() {
        return image;
    }

    @Nullable
    @StringRes
    public Integer getHintText() {
        return hint;
    }
}
