/*
 * Shows three text views (name, credit and point), found among the inflated children and styled
 * together by the setters.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.TaskRuleManager;

public class InviteDetailView extends RelativeLayout {

	private TextView nameView;

	private TextView creditView;

	private TextView pointView;

	public InviteDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public InviteDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public InviteDetailView(Context context) {
		super(context);
		init();
	}

	private void init() {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are looked up only after inflation finishes, so every setter below requires
		// onFinishInflate to have run; before that the fields are null.
		nameView = (TextView) findViewById(R.id.name);
		creditView = (TextView) findViewById(R.id.credit);
		pointView = (TextView) findViewById(R.id.point);
	}

	public void setTextSize(int px) {
		// The size is applied in raw pixels, not scaled pixels, to all three texts.
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		creditView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
		pointView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	public void setTextColor(int color) {
		nameView.setTextColor(color);
		creditView.setTextColor(color);
		pointView.setTextColor(color);
	}

	public void setNameGravity(int gravity) {
		nameView.setGravity(gravity);
	}

	public void setValues(CharSequence name, CharSequence credit,
			CharSequence point) {
		nameView.setText(name);
		creditView.setText(credit);
		pointView.setText(point);
	}

	public void setNumericValues(CharSequence name, int creditCash, int point) {
		// Credit is formatted by TaskRuleManager.formatCashPlain and point by String.valueOf, so a
		// point of 12 becomes "12".
		setValues(name, TaskRuleManager.formatCashPlain(creditCash), String.valueOf(point));
	}
	
	public void setFakeBold(boolean fakeBold) {
		// Fake bold is set on each TextView's Paint, which synthesizes bold without a bold
		// typeface.
		nameView.getPaint().setFakeBoldText(fakeBold);
		creditView.getPaint().setFakeBoldText(fakeBold);
		pointView.getPaint().setFakeBoldText(fakeBold);
	}
}
