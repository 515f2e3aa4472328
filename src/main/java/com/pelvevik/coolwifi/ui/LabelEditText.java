/*
 * Lays out a text label beside a ClearableEditText in a horizontal row with a white background, a
 * minimum height and vertical padding, inflating both children from a layout. XML attributes style
 * the label and configure the edit field. The public methods then pass straight through to one
 * child or the other.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.android.widget.ClearableEditText;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class LabelEditText extends LinearLayout {
	protected ClearableEditText editView;
	protected TextView labelView;

	public LabelEditText(Context context) {
		super(context);
		// A null attribute set skips all styled attributes, so the input type stays as the layout
		// defines it.
		initAttributes(null);
	}

	public LabelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	@SuppressLint("NewApi")
	public LabelEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	private void initAttributes(AttributeSet attrs) {
		// Inflating first is required, because the findViewById calls below look for the label and
		// edit children it adds.
		inflate(getContext(), R.layout.label_edittext_view, this);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		setMinimumHeight(ResourceUtils
				.getDimensionPixelSize(R.dimen.preference_item_min_height));
		int padding = ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium_less);
		setPadding(0, padding, 0, padding);

		labelView = (TextView) findViewById(R.id.label);
		editView = (ClearableEditText) findViewById(R.id.edit);

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.LabelEditText, 0, 0);

			CharSequence label = a.getText(0);
			// Only null is skipped, so a missing attribute leaves the layout's label text in
			// place.
			if (label != null) {
				labelView.setText(label);
			}

			ColorStateList color = a.getColorStateList(5);
			if (color != null) {
				labelView.setTextColor(color);
			}

			// getDimensionPixelSize already converts to pixels, hence COMPLEX_UNIT_PX. Zero, the
			// default when the attribute is absent, keeps the layout size.
			int textSize = a.getDimensionPixelSize(4, 0);
			if (textSize > 0) {
				labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}

			// Ems bounds are applied only when positive, so 0 leaves them unset.
			int minEms = a.getInteger(6, 0);
			if (minEms > 0) {
				labelView.setMinEms(minEms);
			}

			int maxEms = a.getInteger(7, 0);
			if (maxEms > 0) {
				labelView.setMaxEms(maxEms);
			}

			// The input type is always set, defaulting to TYPE_CLASS_TEXT when the attribute is
			// missing.
			int inputType = a.getInt(3, InputType.TYPE_CLASS_TEXT);
			editView.setInputType(inputType);

			CharSequence hint = a.getText(2);
			if (hint != null) {
				editView.setHint(hint);
			}
			
			ColorStateList hintTextColor = a.getColorStateList(1);
			if (hintTextColor != null) {
				editView.setHintTextColor(hintTextColor);
			}
			a.recycle();
		}
	}

	public void setLabelText(String text) {
		labelView.setText(text);
	}

	public void setLabelText(int resid) {
		labelView.setText(resid);
	}

	public CharSequence getLabelText() {
		return labelView.getText();
	}

	public void setLabelTextSize(float size) {
		// TextView.setTextSize(float) takes scaled pixels, while getLabelTextSize returns raw
		// pixels, so a value read back may not equal the value set.
		labelView.setTextSize(size);
	}

	public float getLabelTextSize() {
		return labelView.getTextSize();
	}

	public void setLabelMinEms(int ems) {
		labelView.setMinEms(ems);
	}

	public void setLabelMaxEms(int ems) {
		labelView.setMaxEms(ems);
	}

	public void setHint(CharSequence hint) {
		editView.setHint(hint);
	}

	public void setHint(int resid) {
		editView.setHint(resid);
	}

	public void setText(CharSequence text) {
		editView.setText(text);
	}

	public void setText(int resid) {
		editView.setText(resid);
	}

	public void setTextSize(float size) {
		// The same unit rule as the label applies: this sets scaled pixels, while getTextSize
		// reports pixels.
		editView.setTextSize(size);
	}

	public float getTextSize() {
		return editView.getTextSize();
	}

	public Editable getText() {
		return editView.getText();
	}

	public EditText getEditText() {
		return editView;
	}

	public void setTextColor(int color) {
		editView.setTextColor(color);
	}

	public void setInputType(int type) {
		editView.setInputType(type);
	}

	public void setHintTextColor(int color) {
		editView.setHintTextColor(color);
	}

	public void addTextWatcher(TextWatcher watcher) {
		editView.addTextChangedListener(watcher);
	}

	public void setSelection(int start) {
		// start must lie within the current text length, as EditText.setSelection requires.
		editView.setSelection(start);
	}

	public int getTextLength() {
		return editView.length();
	}
}
