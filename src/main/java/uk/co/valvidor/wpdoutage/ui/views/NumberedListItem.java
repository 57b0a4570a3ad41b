/*
 * A list row that shows a number beside a line of text, both taken from layout attributes. The
 * public initialise inflates widget_numbered_item and binds the two text views. The attribute
 * constructor calls it before filling them, while the plain constructor only inflates and leaves
 * both views as the layout has them.
 */
package uk.co.valvidor.wpdoutage.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import uk.co.valvidor.wpdoutage.R;

public class NumberedListItem extends LinearLayout {

    @BindView(R.id.item_number)
    TextView itemNumberView;
    @BindView(R.id.item_text)
    TextView itemTextView;

    public NumberedListItem(Context context) {
        super(context);
        initialise();
    }

    public NumberedListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(attrs);
    }

    public void initialise() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.widget_numbered_item, this, false);
        ButterKnife.bind(this, view);
        addView(view);
    }

    private void initialise(AttributeSet attrs) {
        initialise();
        // get defined custom attribute values
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.NumberedListItem, 0, 0);

        try {
            // Without the number attribute the view shows -1; without text it stays empty.
            int itemNumber = ta.getInt(R.styleable.NumberedListItem_itemNumber, -1);
            String itemTEXT = ta.getString(R.styleable.NumberedListItem_itemLabel);

            // The number goes through String.valueOf because setText with an int would be taken as
            // a resource id.
            itemNumberView.setText(String.valueOf(itemNumber));
            itemTextView.setText(itemTEXT);
        } finally {
            ta.recycle();
        }
    }
}
