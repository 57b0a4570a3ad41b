/*
 * Hides the soft keyboard of the window holding the given view; a null view or a missing input
 * method service makes the call do nothing.
 */
package uk.co.valvidor.wpdoutage.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

public class KeyboardUtils {

    public static void hideKeyboard(@Nullable View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
