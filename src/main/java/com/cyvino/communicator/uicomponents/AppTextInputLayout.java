/*
 * Input layout that enforces a required value and marks mandatory fields with a superscript
 * asterisk. The raw hint is kept in hintText while setHint shows the decorated form, so getLabel
 * and the required-value message use plain text. onTextChanged runs validateText, which either
 * shows an error through showError or clears it through clearErrorState. setmTextWatcher swaps in
 * a caller's watcher and detaches this layout as a listener.
 */
package com.cyvino.communicator.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvino.communicator.uicomponents.AppAttributes;
import app.main.base.widget.HintRefreshRunnable;

import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.google.android.material.textfield.TextInputLayout;

public class AppTextInputLayout extends TextInputLayout implements TextWatcher {
    public boolean mandatory;
    public CharSequence hintText;
    public TextWatcher customTextWatcher;

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public AppTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mandatory = false;
        // The custom attribute set supplies the mandatory flag at index 1; the hint is read
        // separately from the platform hint attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, AppAttributes.APP_TEXT_INPUT_LAYOUT, 0, 0);
        TypedArray hintArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});

        try {
            this.mandatory = a.getBoolean(1, false);
            this.hintText = hintArray.getString(0);
            // Falls back to the edit text's own hint only when the XML hint is empty and an edit
            // text is already attached.
            if(TextUtils.isEmpty(this.hintText) && this.getEditText() != null && !TextUtils.isEmpty(this.getEditText().getHint())) {
                this.hintText = this.getEditText().getHint().toString();
            }
        } finally {
            hintArray.recycle();
            a.recycle();
        }

        this.setHint(this.hintText);
        // Queued on the view's message queue, so it runs after construction finishes.
        this.post(new HintRefreshRunnable(this));
    }

    public String getLabel() {
        return this.hintText.toString();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        this.validateText(text.toString());
    }

    public void clearErrorState() {
        if(this.getEditText() != null && this.isErrorEnabled()) {
            this.setError(null);
            this.setErrorEnabled(false);
        }
    }

    public void setAccessMode(boolean accessible) {
        this.setClickable(accessible);
        this.setFocusable(accessible);
        this.setFocusableInTouchMode(accessible);
    }

    @Override  // com.google.android.material.textfield.TextInputLayout
    public void setError(CharSequence error) {
        super.setError(error);
    }

    @Override  // com.google.android.material.textfield.TextInputLayout
    public void setHint(CharSequence hint) {
        // Stored undecorated before wrapping, so toggling mandatory can rebuild the hint. Example:
        // a mandatory hint "Name" becomes "<![CDATA[Name]]> <sup>*</sup>", shown as Name followed
        // by a raised asterisk.
        this.hintText = hint;
        if(this.mandatory && !TextUtils.isEmpty(hint)) {
            String s = BundleUtils.concat("<![CDATA[", hint.toString(), "]]> <sup>*</sup>");
            // From API 24 the flags overload of Html.fromHtml is used; older versions take the
            // single-argument form.
            super.setHint((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(s)));
            return;
        }
        super.setHint(hint);
    }

    public void setMandatory(boolean mandatory) {
        // Only a real change rebuilds the hint and queues a refresh.
        if(this.mandatory != mandatory) {
            this.mandatory = mandatory;
            this.setHint(this.hintText);
            this.post(new HintRefreshRunnable(this));
        }
    }

    public void setmTextWatcher(TextWatcher textWatcher) {
        if(this.customTextWatcher != null) {
            this.getEditText().removeTextChangedListener(this.customTextWatcher);
        }

        this.customTextWatcher = textWatcher;
        // Once a custom watcher is set, this layout stops validating on each keystroke; passing
        // null removes the old watcher without reattaching this layout.
        if(this.customTextWatcher != null) {
            this.getEditText().addTextChangedListener(this.customTextWatcher);
            this.getEditText().removeTextChangedListener(this);
        }
    }

    /**
     * Sets the message only when it differs and requests focus only when the error area was off,
     * so repeated calls neither flicker nor steal focus; it returns true on every path.
     */
    public boolean showError(String error, boolean focus) {
        if(this.getEditText() == null) {
            return true;
        }

        if(!TextUtils.equals(this.getError(), error)) {
            this.setError(error);
        }

        if(!this.isErrorEnabled()) {
            this.setErrorEnabled(true);
            if(focus) {
                this.requestFocus();
            }
        }

        // Applied on every call while the session flag is on, clamping the error text view to one
        // line that ends in an ellipsis.
        if(MyApplication.SessionState.isSingleLineError()) {
            TextView textView = (TextView) this.findViewById(R.id.textinput_error);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);
        }

        return true;
    }

    public boolean validateText(String value) {
        // Whitespace-only input counts as empty; the required-value string is formatted with the
        // raw hint as its argument.
        if(TextUtils.isEmpty(value.trim())) {
            String s = this.getContext().getString(R.string.validation_is_required);
            this.showError(String.format(s, this.hintText), false);
            return false;
        }

        this.clearErrorState();
        return true;
    }

    public boolean validateEditText(boolean showErrorMsg) {
        // False when there is no edit text; focus moves here only on failure, with showErrorMsg
        // set and focus elsewhere.
        boolean valid = this.getEditText() != null && this.validateText(this.getEditText().getText().toString());
        if(!valid && showErrorMsg && !this.hasFocus()) {
            this.requestFocus();
        }

        return valid;
    }
}
