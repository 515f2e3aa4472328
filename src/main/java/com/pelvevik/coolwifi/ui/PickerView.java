/*
 * A read-only text field that opens a single-choice dialog of options when tapped and writes the
 * chosen option back as its text. The prompt and options come from XML attributes or setters, and
 * clicks on both the container and the inner edit text go through onClick. onClick first calls any
 * external click listener and then opens the dialog. A selection, made by code or by the dialog's
 * PickerClickListener, goes through setSelection, which updates the stored position, item and text
 * and notifies the item listener.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class PickerView extends LabelEditText
        implements View.OnClickListener {
    public static final int INVALID_POSITION = -1;

    private int position = INVALID_POSITION;
    private String prompt;
    private CharSequence selectedItem;
    private CharSequence[] data;
    private OnItemSelectedListener itemSelectedListener;
    CustomAlertDialog dialog;
    private View.OnClickListener clickListener;

    public PickerView(Context context) {
        super(context);
        initAttributes(null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @SuppressLint("NewApi")
    public PickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    /**
     * Only this view's own listener is installed on the view itself; any other listener is stored
     * and called from onClick, so outside listeners cannot replace the dialog-opening behavior.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        if (l == this) {
            super.setOnClickListener(l);
        } else {
            clickListener = l;
        }
    }

    private void initAttributes(AttributeSet attrs) {
        // TYPE_NULL keeps the soft keyboard from editing the text, so values only come from the
        // dialog.
        setInputType(InputType.TYPE_NULL);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.PickerView, 0, 0);
            prompt = a.getString(0);
            data = a.getTextArray(1);
            a.recycle();
        }
        // Both the container and the inner edit text are wired, so a tap on either one opens the
        // dialog.
        setOnClickListener(this);
        editText.setOnClickListener(this);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void setData(CharSequence[] data) {
        this.data = data;
    }

    public void setData(int entryNamesId) {
        data = ResourceUtils.getTextArray(entryNamesId);
    }

    public CharSequence[] getData() {
        return data;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Out-of-range positions and null data are ignored without a callback. With data {"A","B"},
     * setSelection(1) sets the text to "B" and reports ("B", 1), while setSelection(2) changes
     * nothing.
     */
    @Override
    public void setSelection(int position) {
        if (data != null && position >= 0 && position < data.length) {
            this.position = position;
            selectedItem = data[position];
            setText(selectedItem);
            if (itemSelectedListener != null) {
                itemSelectedListener.onItemSelected(selectedItem, position);
            }
        }
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setPromptId(int promptId) {
        prompt = ResourceUtils.getString(promptId);
    }

    public String getPrompt() {
        return prompt;
    }

    public int getSelectedItemPosition() {
        return position;
    }

    public CharSequence getSelectedItem() {
        return selectedItem;
    }

    public int getCount() {
        return data == null ? 0 : data.length;
    }

    /**
     * Any open dialog is dismissed first, so at most one is tracked. The current position,
     * initially INVALID_POSITION, is passed as the checked item.
     */
    public void showDialog() {
        dismissDialog();
        ActionDialogBuilder builder = new ActionDialogBuilder(getContext());
        dialog = builder.setTitle(prompt)
                .setSingleChoiceItems(data, position,
                        new PickerClickListener(this))
                .show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The external listener runs before the dialog opens, on every tap.
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        showDialog();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(CharSequence value, int position);
    }
}
