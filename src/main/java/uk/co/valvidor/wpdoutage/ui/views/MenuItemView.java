/*
 * A menu row that shows a title, an optional white-tinted icon and a count badge. init inflates
 * view_menu_item, binds the icon, title and count views through ButterKnife, then fills the title
 * and icon from the menuTitle and menuIcon attributes. setTitle and setInfoCount update the row
 * afterwards.
 */
package uk.co.valvidor.wpdoutage.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import uk.co.valvidor.wpdoutage.R;

public class MenuItemView extends FrameLayout {

    @BindView(R.id.menu_item_icon)
    ImageView menuItemIcon;
    @BindView(R.id.menu_item_title)
    TextView menuItemTitle;
    @BindView(R.id.menu_item_count)
    TextView menuItemCount;

    public MenuItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // inflate layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_menu_item, this, false);
        // Binding has to come before the attribute reads, which write to the bound views.
        ButterKnife.bind(this, view);
        addView(view);

        // get custom attribute values
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MenuItemView);

        try {
            // A missing title leaves the text empty.
            String menuTitle = ta.getString(R.styleable.MenuItemView_menuTitle);
            setTitle(menuTitle);
            // -1 marks an absent icon attribute; in that case the ImageView is left as it was
            // inflated.
            int iconId = ta.getResourceId(R.styleable.MenuItemView_menuIcon, -1);
            if (iconId != -1) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), iconId);
                menuItemIcon.setImageDrawable(drawable);
                // SRC_IN keeps the drawable's shape and alpha but fills it with white, whatever
                // its own colours are.
                menuItemIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
            }
        } finally {
            ta.recycle();
        }
    }

    public void setTitle(CharSequence title) {
        menuItemTitle.setText(title);
    }

    /**
     * Null, zero and negative counts hide the badge. A count of 3 shows it with the text "3".
     */
    public void setInfoCount(Integer count) {
        if (count != null && count > 0) {
            menuItemCount.setVisibility(VISIBLE);
            menuItemCount.setText(String.format("%d", count));
        } else {
            menuItemCount.setVisibility(GONE);
        }
    }
}
