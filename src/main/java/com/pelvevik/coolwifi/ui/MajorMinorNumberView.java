/*
 * Displays a non-negative amount split over two text views: the whole-number part, and the dot
 * with two decimals. Both use the Roboto typeface from FontUtils and can be tinted by a styled
 * text color.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.FontUtils;

import java.util.Locale;

public class MajorMinorNumberView extends LinearLayout {

	private TextView majorView;

	private TextView minorView;

	@SuppressLint("NewApi")
	@TargetApi(11)
	public MajorMinorNumberView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public MajorMinorNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public MajorMinorNumberView(Context context) {
		super(context);
		init(null);
	}

	private void init(AttributeSet attrs) {
		inflate(getContext(), R.layout.float_number_view, this);
		setOrientation(HORIZONTAL);

		majorView = (TextView) findViewById(R.id.balance_major);
		minorView = (TextView) findViewById(R.id.balance_minor);

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.MajorMinorNumberView);
			ColorStateList textColor = a.getColorStateList(0);
			if (textColor != null) {
				majorView.setTextColor(textColor);
				minorView.setTextColor(textColor);
			}
			a.recycle();
		}

		majorView.setTypeface(FontUtils.getRobotoTypeface(getContext()));
		minorView.setTypeface(FontUtils.getRobotoTypeface(getContext()));
	}

	public void setNumber(float number) {
		if (majorView != null && minorView != null) {
			if (number < 0) {
				number = 0;
			}
			// Locale.US keeps the decimal separator a dot, which sits three characters from the
			// end. For example, 3.5 formats to "3.50", dot is 1, and the views get "3" and ".50";
			// a negative number is first clamped to 0 and gives "0" and ".00".
			String numStr = String.format(Locale.US, "%.2f", number);
			int dot = numStr.length() - 3;
			// Skips strings shorter than four characters, such as "NaN", which NaN produces
			// because it is not less than zero and so escapes the clamp.
			if (dot > 0) {
				majorView.setText(numStr.substring(0, dot));
				minorView.setText(numStr.substring(dot));
			}
		}
	}
}
