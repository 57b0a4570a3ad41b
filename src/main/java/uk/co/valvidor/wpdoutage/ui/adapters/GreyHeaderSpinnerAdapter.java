/*
 * Colours spinner text so that position 0 shows in the hint colour and every other position in
 * black, which lets the first entry act as a greyed prompt.
 */
package uk.co.valvidor.wpdoutage.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import uk.co.valvidor.wpdoutage.R;

public class GreyHeaderSpinnerAdapter extends ArrayAdapter<String> {

    public GreyHeaderSpinnerAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull String[] objects) {
        super(context, resource, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The colour is set on every call, for both cases, so a recycled convertView never keeps
        // the previous row's colour. Only getView is overridden, so rows in the open dropdown keep
        // the default colour.
        View view = super.getView(position, convertView, parent);

        if (view instanceof TextView) {
            int color = ContextCompat.getColor(getContext(),
                    position == 0 ? R.color.hint_color : R.color.text_black);
            ((TextView) view).setTextColor(color);
        }
        return view;
    }
}
