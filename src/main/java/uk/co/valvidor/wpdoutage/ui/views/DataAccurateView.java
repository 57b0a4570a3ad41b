/*
 * Shows a date and a 24-hour time, with an optional label, stating when the shown data was
 * accurate. init inflates view_data_accurate, binds its child views through ButterKnife, and reads
 * the showYear and showLabel attributes. setTimestamp later formats a Date using the stored year
 * choice and reveals the container.
 */
package uk.co.valvidor.wpdoutage.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.DateUtils;

public class DataAccurateView extends LinearLayout {

    @BindView(R.id.labelView)
    TextView labelView;
    @BindView(R.id.data_accuracy_date)
    TextView dataAccuracyDateView;
    @BindView(R.id.data_accuracy_time)
    TextView dataAccuracyTimeView;
    @BindView(R.id.data_accuracy_container)
    View dataAccuracyContainer;

    /**
     * Read once from the attributes and applied on every setTimestamp call.
     */
    private boolean includeYear = false;

    public DataAccurateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // inflate layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_data_accurate, this, false);
        // Binding has to come before the attribute block, which writes to labelView.
        ButterKnife.bind(this, view);
        addView(view);

        // get custom attribute values
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.DataAccurateView);

        // Both attributes default to false, so the year is left out and the label hidden unless
        // the layout sets them. recycle runs even if a read throws.
        try {
            // include year?
            includeYear = ta.getBoolean(R.styleable.DataAccurateView_showYear, false);
            boolean showLabel = ta.getBoolean(R.styleable.DataAccurateView_showLabel, false);
            labelView.setVisibility(showLabel ? VISIBLE : GONE);
        } finally {
            ta.recycle();
        }
    }

    public void setTimestamp(Date timestamp) {
        dataAccuracyContainer.setVisibility(VISIBLE);
        dataAccuracyDateView.setText(DateUtils.getFormattedDayAndMonth(timestamp, includeYear));
        dataAccuracyTimeView.setText(DateUtils.getFormatted24HourTime(timestamp));
    }
}
