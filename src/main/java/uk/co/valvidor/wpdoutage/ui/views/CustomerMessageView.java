/*
 * Draws a filled speech bubble in the accent colour behind one inflated message line, with its
 * tail at the bottom-right corner. init inflates view_customer_message and keeps its message_field
 * for setMessage. It also prepares the paint and the three sizes that onDraw uses to trace the
 * bubble outline on each draw.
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

public class CustomerMessageView extends FrameLayout {

    private Path path;
    private Paint paint;
    private TextView messageField;
    private int speechWidth;
    private int speechMargin;
    private int padding;

    public CustomerMessageView(@NonNull Context context) {
        super(context);
        init();
    }

    public CustomerMessageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomerMessageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // inflate layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_customer_message, this, false);
        messageField = view.findViewById(R.id.message_field);
        addView(view);

        path = new Path();
        int color = getContext().getResources().getColor(R.color.accent);
        padding = DisplayUtils.pxForDp(20);
        speechMargin = DisplayUtils.pxForDp(4);
        speechWidth = DisplayUtils.pxForDp(8);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
        // ViewGroups skip onDraw by default, so without this the bubble would never be painted.
        // Because onDraw runs before the children draw, the bubble sits beneath the message text.
        setWillNotDraw(false);
        invalidate();
    }

    public void setMessage(CharSequence text) {
        messageField.setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        // The body is inset by the margin on the right and bottom, and that strip holds the tail,
        // whose tip reaches the view's own corner (w, h). For example, on a 200 by 100 view with a
        // margin of 8, the body ends at x = 192 and y = 92 while the tip lands at (200, 100).
        int m = speechMargin;
        int right = w - m;
        int bottom = h - m;

        path.reset();
        path.moveTo(right - padding, bottom);
        path.lineTo(0 + padding, bottom);
        path.quadTo(0, bottom, 0, bottom - padding);
        path.lineTo(0, 0 + padding);
        path.quadTo(0, 0, 0 + padding, 0);
        path.lineTo(right - padding, 0);
        path.quadTo(right, 0, right, 0 + padding);
        path.lineTo(right, bottom - padding);
        // In place of a rounded bottom-right corner, the outline sweeps out to the tip. It then
        // runs back to a point speechWidth left of the right edge and speechMargin above the
        // bottom, and curves back to the start.
        path.quadTo(right, bottom, w, h);
        path.quadTo(right - speechWidth, bottom, right - speechWidth, bottom - speechMargin);
        path.quadTo(right, bottom, right - padding, bottom);
        path.close();

        canvas.drawPath(path, paint);
    }
}
