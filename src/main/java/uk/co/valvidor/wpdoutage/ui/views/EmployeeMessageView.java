/*
 * Draws a filled grey speech bubble with its tail at the bottom-left, behind a name line and a
 * message line inflated from view_employee_message. setName and setMessage write into those two
 * text fields. onDraw retraces the bubble outline on each draw, using the paint and sizes prepared
 * in init.
 */
package uk.co.valvidor.wpdoutage.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.common.DisplayUtils;

public class EmployeeMessageView extends FrameLayout {

    private Path path;
    private Paint paint;
    private TextView messageField;
    private TextView nameField;
    private int speechWidth;
    private int speechMargin;
    private int padding;

    public EmployeeMessageView(@NonNull Context context) {
        super(context);
        init();
    }

    public EmployeeMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmployeeMessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // inflate layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_employee_message, this, false);
        nameField = view.findViewById(R.id.name_field);
        messageField = view.findViewById(R.id.message_field);
        addView(view);

        path = new Path();
        int color = getContext().getResources().getColor(R.color.grey);
        padding = DisplayUtils.pxForDp(20);
        speechMargin = DisplayUtils.pxForDp(4);
        speechWidth = DisplayUtils.pxForDp(8);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
        // Without this, the FrameLayout would never call onDraw. The bubble is painted before the
        // child text views, so it sits beneath them.
        setWillNotDraw(false);
        invalidate();
    }

    public void setMessage(CharSequence text) {
        messageField.setText(text);
    }

    public void setName(CharSequence text) {
        nameField.setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        // This mirrors the customer bubble: the body is inset by the margin on the left and top
        // only, so it runs to the right and bottom edges. With a margin of 8, the body's left edge
        // is at x = 8 and its top at y = 8, and the tail tip is at (0, h).
        int m = speechMargin;
        int left = 0 + m;

        path.reset();
        path.moveTo(left + padding, h);
        path.lineTo(w - padding, h);
        path.quadTo(w, h, w, h - padding);
        path.lineTo(w, m + padding);
        path.quadTo(w, m, w - padding, m);
        path.lineTo(m + padding, m);
        path.quadTo(m, m, m, m + padding);
        path.lineTo(m, h - padding);
        // In place of a rounded bottom-left corner, the outline sweeps to the tip. It then runs
        // back to a point speechWidth right of the left inset and speechMargin above the bottom,
        // and curves round to the start.
        path.quadTo(m, h, 0, h);
        path.quadTo(m + speechWidth, h, m + speechWidth, h - m);
        path.quadTo(m, h, m + padding, h);
        path.close();

        canvas.drawPath(path, paint);
    }
}
