/*
 * Lays out a label, a clearable edit field and a password visibility checkbox in a horizontal row
 * inflated from label_input. Label, input type, hint and hint colour are read from XML attributes
 * when present. The other setters and getters pass straight through to the edit field. The
 * checkbox is shown only for password text variations, and its listener is attached during init.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.android.widget.ClearableEditText;
import com.pelvevik.coolwifi.R;

public class LabelInput extends LinearLayout {

    protected TextView labelView;
    protected ClearableEditText editText;
    protected CheckBox passwordCheck;

    public LabelInput(Context context) {
        super(context);
        init(null);
    }

    public LabelInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @SuppressLint("NewApi")
    public LabelInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Every constructor calls this. Inflating with this view as root attaches the layout's
     * children directly, so findViewById finds them. Setting the orientation here overrides any
     * orientation given in XML.
     */
    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.label_input, this);

        setOrientation(LinearLayout.HORIZONTAL);

        labelView = (TextView) findViewById(R.id.label);
        editText = (ClearableEditText) findViewById(R.id.edit);
        passwordCheck = (CheckBox) findViewById(R.id.cb_password);
        passwordCheck.setOnCheckedChangeListener(new PasswordCheckListener(this));

        if (attrs != null) {
            // The default style attribute and resource are both 0, so values come only from the
            // XML attributes and the theme.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LabelInput,
                    0, 0);

            // Indices into the LabelInput styleable
            CharSequence label = ta.getText(0);
            if (label != null) {
                setLabel(label);
            }

            // When attributes exist, an input type is always applied, defaulting to
            // TYPE_CLASS_TEXT, and this also sets the checkbox visibility. Without attributes, the
            // checkbox keeps the visibility defined in the layout.
            int inputType = ta.getInt(3, InputType.TYPE_CLASS_TEXT);
            setInputType(inputType);

            CharSequence hint = ta.getText(2);
            if (hint != null) {
                setHint(hint);
            }

            ColorStateList colorStateList = ta.getColorStateList(1);
            if (colorStateList != null) {
                setHintTextColor(colorStateList);
            }

            // Recycling has to come after the last read from the array.
            ta.recycle();
        }
    }

    public void setLabel(CharSequence label) {
        labelView.setText(label);
    }

    public void setLabel(int labelId) {
        labelView.setText(labelId);
    }

    public CharSequence getLabel() {
        return labelView.getText();
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHint(int hint) {
        editText.setHint(hint);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setText(int textId) {
        editText.setText(textId);
    }

    public void setTextSize(float size) {
        editText.setTextSize(size);
    }

    public float getTextSize() {
        return editText.getTextSize();
    }

    public Editable getText() {
        return editText.getText();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
        // The class bits are masked out so only the variation is compared. For example,
        // TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (0x81) masks to 0x80 and shows the
        // checkbox. A numeric password (0x12) masks to 0x10, matches neither variation, and hides
        // it.
        inputType = inputType & InputType.TYPE_MASK_VARIATION;
        if (inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            passwordCheck.setVisibility(VISIBLE);
        } else {
            passwordCheck.setVisibility(GONE);
        }
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setHintTextColor(ColorStateList colorStateList) {
        editText.setHintTextColor(colorStateList);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public int getTextLength() {
        return editText.length();
    }

}
