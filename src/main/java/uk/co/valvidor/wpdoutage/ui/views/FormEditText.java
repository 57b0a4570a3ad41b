/*
 * A text input that checks its own content and shows errors, either on a TextInputLayout or on the
 * field itself. Attributes mark it as mandatory or as a postcode. validate tests, in order,
 * emptiness, postcode format, email pattern and phone pattern, and returns whether the entry
 * passes. The field registers itself as its own focus listener, validates whenever it loses focus,
 * and forwards each focus change to listeners added through addFocusChangeListener.
 */
package uk.co.valvidor.wpdoutage.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.valvidor.wpdoutage.R;
import uk.co.valvidor.wpdoutage.postcode.PostcodeSearcher;

public class FormEditText extends TextInputEditText implements View.OnFocusChangeListener {

    private static final String MANDATORY_LABEL_INDICATOR = "";
    private TextInputLayout layout;
    private boolean mandatory = false;
    private boolean postcode = false;
    /**
     * Extra listeners, created on the first add, because the view keeps the platform's single
     * focus-listener slot for itself.
     */
    private List<OnFocusChangeListener> focusChangeListeners;

    public FormEditText(Context context) {
        super(context);
        initialise();
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(attrs);
    }

    /**
     * Calling setOnFocusChangeListener from outside would replace this registration. That would
     * end both validation on focus loss and the forwarding to added listeners.
     */
    public void initialise() {
        setOnFocusChangeListener(this);
    }

    private void initialise(AttributeSet attrs) {
        initialise();
        // get defined custom attribute values
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FormEditText, 0, 0);
        try {
            setMandatory(ta.getBoolean(R.styleable.FormEditText_mandatory, false));
            postcode = ta.getBoolean(R.styleable.FormEditText_postcode, false);
        } finally {
            ta.recycle();
        }
    }

    public void setMandatory(boolean mandatory) {
        setError(null);

        this.mandatory = mandatory;
    }

    public void setInputLayout(TextInputLayout layout) {
        this.layout = layout;
    }

    public boolean validate(TextInputLayout inputLayout) {
        return validate(true, inputLayout);
    }

    public boolean validate() {
        return validate(true, layout);
    }

    /**
     * The first inputLayout seen is kept as layout for later no-argument calls. Errors from this
     * call go to the argument, or to the field's own error when the argument is null.
     */
    public boolean validate(boolean showErrors, TextInputLayout inputLayout) {
        if (layout == null) {
            setInputLayout(inputLayout);
        }

        // Fields that are not visible always pass, and any errors they already show are left as
        // they are.
        if (getVisibility() != VISIBLE) {
            return true;
        }

        // The input is trimmed, so an entry of only spaces counts as empty here. isEmpty does not
        // trim and sees the same entry as filled.
        String input = getText().toString().trim();
        if (showErrors) {
            setError(null);
            if (inputLayout != null) {
                inputLayout.setError(null);
            }
        }

        if (mandatory && input.isEmpty()) {
            if (showErrors) {
                if (inputLayout != null) {
                    inputLayout.setError(getString(R.string.error_field_required));
                } else {
                    setError(getString(R.string.error_field_required));
                }
            }
            return false;
        } else if (!input.isEmpty()) {
            // The postcode check takes precedence, so a postcode field is never tested as an email
            // or phone number. A blank entry that is not mandatory skips every format check and
            // reaches the final true.
            if (postcode) {
                if (PostcodeSearcher.isValidFormat(input)) {
                    return true;
                } else {
                    if (showErrors) {
                        if (inputLayout != null) {
                            inputLayout.setError(getString(R.string.error_invalid_postcode));
                        } else {
                            setError(getString(R.string.error_invalid_postcode));
                        }
                    }
                    return false;
                }
            } else if ((getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    && !Patterns.EMAIL_ADDRESS.matcher(input).matches()) {
                if (showErrors) {
                    if (inputLayout != null) {
                        inputLayout.setError(getString(R.string.error_invalid_email));
                    } else {
                        setError(getString(R.string.error_invalid_email));
                    }
                }
                return false;
            } else if ((getInputType() & InputType.TYPE_CLASS_PHONE) == InputType.TYPE_CLASS_PHONE
                    && !Patterns.PHONE.matcher(input).matches()) {
                if (showErrors) {
                    if (inputLayout != null) {
                        inputLayout.setError(getString(R.string.error_invalid_phone));
                    } else {
                        setError(getString(R.string.error_invalid_phone));
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    /**
     * A non-null message is inserted into the red_text_format string and parsed as HTML before it
     * is shown; null clears the error.
     */
    public void setError(String message) {
        if (message != null) {
            super.setError(Html.fromHtml(String.format(getString(R.string.red_text_format), message)));
        } else {
            super.setError(null);
        }
    }

    private String getString(int id) {
        return getContext().getString(id);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Validates against the stored layout, which may still be null; in that case the error
            // lands on the field.
            validate(layout);
        }

        if (focusChangeListeners != null && focusChangeListeners.size() > 0) {
            for (OnFocusChangeListener listener : focusChangeListeners) {
                if (listener != null) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        }
    }

    public String getEntry() {
        return getText().toString();
    }

    public void clear() {
        setText("");
    }

    public void addFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        if (focusChangeListeners == null) {
            focusChangeListeners = new ArrayList<>();
        }

        focusChangeListeners.add(focusChangeListener);
    }

    public void removeFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        if (focusChangeListeners == null) {
            return;
        }
        // Compares by reference and removes every match, so one call removes a listener that was
        // added twice.
        Iterator<OnFocusChangeListener> iterator = focusChangeListeners.iterator();
        while (iterator.hasNext()) {
            if (focusChangeListener == iterator.next()) {
                iterator.remove();
            }
        }
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(getEntry());
    }
}
