/*
 * Registers itself as the TextWatcher of the field given to setEditText and relays each change to
 * the InputWatcher, as a String in onTextChanged and as the Editable itself in afterTextChanged.
 * After every edit, and whenever setDrawable runs, updateDrawable puts the drawable in the field's
 * end compound slot while the field holds text and clears that slot otherwise.
 */
package com.duowan.orz.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Passes an EditText's changes on to an InputWatcher; a drawable, when given, shows at the end of
 * the field while it holds text.
 */
public class InputHelper implements TextWatcher {

    public interface InputWatcher {
        void onTextChanged(String s);

        void afterTextChanged(Editable s);
    }

    private EditText editText;
    private Drawable drawable;
    private InputWatcher inputWatcher;

    public InputHelper(Activity activity) {
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(this);
    }

    /** null: nothing is shown. */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
            // size is set here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        updateDrawable();
    }

    public void setInputWatcher(InputWatcher inputWatcher) {
        this.inputWatcher = inputWatcher;
    }

    /**
     * Before setEditText this does nothing, so a drawable set earlier shows only after the first
     * edit.
     */
    private void updateDrawable() {
        if (editText != null) {
            // Empty text hides it; for example, deleting the last character clears the icon in
            // afterTextChanged.
            boolean show = drawable != null && !TextUtils.isEmpty(editText.getText());
            editText.setCompoundDrawables(null, null, show ? drawable : null, null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (inputWatcher != null) {
            inputWatcher.onTextChanged(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateDrawable();
        if (inputWatcher != null) {
            inputWatcher.afterTextChanged(s);
        }
    }
}
