/*
 * Pairs a label with a spinner in a horizontal row inflated from label_spinner. Label, prompt and
 * entries are taken from XML attributes. Entries are shown through an ArrayAdapter of
 * CharSequence, and setSelection looks an entry up by equality to select it.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;

public class LabelSpinner extends LinearLayout {

    protected TextView labelView;
    protected Spinner spinner;

    public LabelSpinner(Context context) {
        super(context);
        init(null);
    }

    public LabelSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    @SuppressLint("NewApi")
    public LabelSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.label_spinner, this);

        setOrientation(LinearLayout.HORIZONTAL);

        labelView = (TextView) findViewById(R.id.label);
        spinner = (Spinner) findViewById(R.id.spinner);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LabelSpinner,
                    0, 0);

            // Indices into the LabelSpinner styleable
            CharSequence label = ta.getText(0);
            if (label != null) {
                setLabel(label);
            }

            CharSequence prompt = ta.getText(2);
            if (prompt != null) {
                setPrompt(prompt);
            }

            // A missing entries attribute gives null, which setEntries ignores, so the spinner has
            // no adapter of its own.
            CharSequence[] entries = ta.getTextArray(1);
            setEntries(entries);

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

    public void setPrompt(CharSequence prompt) {
        spinner.setPrompt(prompt);
    }

    /**
     * Each call replaces the whole adapter. simple_spinner_item draws the closed spinner and the
     * dropdown resource draws the open list.
     */
    public void setEntries(CharSequence[] entries) {
        if (entries != null) {
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
                    getContext(), android.R.layout.simple_spinner_item, entries);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }
    }

    /**
     * The cast assumes the ArrayAdapter installed by setEntries. The search runs from last to
     * first, so with entries [A, B, A], setSelection("A") selects position 2. A null or unmatched
     * entry leaves the selection unchanged.
     */
    public void setSelection(CharSequence entry) {
        if (entry != null) {
            ArrayAdapter<CharSequence> adapter =
                    (ArrayAdapter<CharSequence>) spinner.getAdapter();
            for (int i = adapter.getCount() - 1; i >= 0; --i) {
                if (entry.equals(adapter.getItem(i))) {
                    spinner.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns the Spinner's own position, which is AdapterView.INVALID_POSITION (-1) when nothing
     * is selected.
     */
    public int getSelectedItemPosition() {
        return spinner.getSelectedItemPosition();
    }

    public Object getSelectedItem() {
        return spinner.getSelectedItem();
    }

}
