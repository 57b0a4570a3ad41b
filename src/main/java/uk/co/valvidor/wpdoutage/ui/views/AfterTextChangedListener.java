package uk.co.valvidor.wpdoutage.ui.views;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher for when only the text after a change matters. Subclasses implement
 * afterTextChanged; the other two callbacks do nothing.
 */
public abstract class AfterTextChangedListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public abstract void afterTextChanged(Editable editable);
}
