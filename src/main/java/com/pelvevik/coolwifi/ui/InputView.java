/*
 * Wraps a ClearableEditText inflated from a layout, together with a floating label, an error line,
 * a password-visibility checkbox and a background container whose drawable shows the field's
 * state. Construction inflates the layout and applies the XML attributes, then attaches the focus,
 * text and checkbox listeners, which need those views to exist. setError and setEnabled both lead
 * into updateState, which picks the background by the priority disabled, error, focused, normal,
 * and shows or hides the error line unless errorHidden is set. hideLabel and showLabel switch the
 * label's visibility, optionally with animators that are built once and reused.
 */
package com.pelvevik.coolwifi.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.android.widget.ClearableEditText;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class InputView extends RelativeLayout {

	/**
	 * isAscii counts a character as ASCII when its code divided by this is zero, which means codes
	 * 0 to 127.
	 */
	private static final int ASCII_LIMIT = 128;

	ViewHolder views;

	/**
	 * Stays 0 until setMaxLength receives a positive value; this class only stores it.
	 */
	int maxLength;

	/**
	 * True while the last setError call passed non-empty text.
	 */
	boolean hasError = false;

	private AnimatorSet hideAnimator;

	private AnimatorSet showAnimator;

	public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// initAttributes must run first, because it inflates the layout and fills views, which
		// initListeners dereferences.
		initAttributes(attrs);

		initListeners();
	}

	public InputView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InputView(Context context) {
		this(context, null);
	}

	/**
	 * @param isPassword
	 *            密码输入
	 */
	public void setIsPassword(boolean isPassword) {
		// Only true has an effect; passing false leaves the current input type and switch state as
		// they are.
		if (isPassword) {
			// 密码输入必须是普通类型
			views.editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			views.passwordSwitch.setVisibility(View.VISIBLE);
			views.passwordSwitch.setChecked(false);
		}
	}

	public void setInputType(int inputType) {
		// -1 is ignored and leaves the current type and switch untouched.
		if (inputType != -1) {
			views.editText.setInputType(inputType);
			try {
				// 光标移到末尾。
				views.editText.setSelection(views.editText.getText().length());
			} catch (Exception e) {
				// do nothing.
			}

			// Masking with 0xFF0 keeps InputType's variation bits, and 0x80 is
			// TYPE_TEXT_VARIATION_PASSWORD. For example, TYPE_CLASS_TEXT with the password
			// variation (0x81) masks to 0x80, so the switch shows unchecked; plain TYPE_CLASS_TEXT
			// (0x1) masks to 0, so the switch is hidden.
			int password = inputType & 0xFF0;
			if (password == 0x80) {
				views.passwordSwitch.setVisibility(View.VISIBLE);
				views.passwordSwitch.setChecked(false);
			} else if (password == 0x90) {
				// TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				views.passwordSwitch.setVisibility(View.VISIBLE);
				views.passwordSwitch.setChecked(true);
			} else {
				// 非密码输入不显示切换密码是否可见的开关。
				views.passwordSwitch.setVisibility(View.GONE);
			}
		}
	}

	public EditText getEditText() {
		return views.editText;
	}

	public void setMaxLength(int maxLength) {
		if (maxLength > 0) {
			this.maxLength = maxLength;
		}
	}

	public int getTextLength() {
		return views.editText.length();
	}

	public void addTextWatcher(TextWatcher textWatcher) {
		views.editText.addTextChangedListener(textWatcher);
	}

	static boolean isAscii(char c) {
		// char is unsigned, so integer division by 128 is zero exactly for codes 0 to 127. 'A'
		// (65) gives 0 and returns true; 'é' (233) gives 1 and returns false.
		return c / ASCII_LIMIT == 0;
	}

	public void setHint(int resId) {
		views.editText.setHint(resId);
	}

	public void setHint(CharSequence hint) {
		views.editText.setHint(hint);
	}

	public void setError(int resId) {
		setError(ResourceUtils.getText(resId));
	}

	public void setError(CharSequence error) {
		// A null or empty error clears the flag, so setError(null) also hides the error line
		// through refreshState, unless errorHidden is set.
		hasError = !TextUtils.isEmpty(error);
		views.errorView.setText(error);
		refreshState(hasError, views.editText.hasFocus());
	}

	private boolean errorHidden = false;

	public void setErrorHidden(boolean hidden) {
		errorHidden = hidden;
		// Hiding uses GONE so the line takes no space. Un-hiding sets INVISIBLE, which keeps the
		// space, and the line only becomes VISIBLE on the next error update.
		views.errorView.setVisibility(hidden ? View.GONE : View.INVISIBLE);
	}

	public Editable getText() {
		return views.editText.getText();
	}

	public void setText(int resId) {
		setText(ResourceUtils.getText(resId));
	}

	public void setText(CharSequence text) {
		views.editText.setText(text);
		// The cursor is moved to the end only for non-empty text, and any exception from
		// setSelection is swallowed.
		if (!TextUtils.isEmpty(text)) {
			try {
				// 光标移到末尾。
				views.editText.setSelection(views.editText.getText().length());
			} catch (Exception e) {
				// do nothing.
			}
		}
	}

	public void setLable(int resId) {
		setLable(ResourceUtils.getText(resId));
	}

	public void setLable(CharSequence lable) {
		views.labelView.setText(lable);
		// There are three cases. No label gives GONE; a label with empty input gives INVISIBLE,
		// which keeps its space for showLabel; a label with existing input gives VISIBLE.
		views.labelView.setVisibility(TextUtils.isEmpty(lable) ? View.GONE
				: TextUtils.isEmpty(views.editText.getText()) ? View.INVISIBLE
						: View.VISIBLE);
	}

	public void setImeOptions(int mask) {
		views.editText.setImeOptions(mask);
	}

	public int getImeOptions() {
		return views.editText.getImeOptions();
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
		this.views.editText.setOnEditorActionListener(l);
	}

	final void refreshState(boolean hasError, boolean isFocus) {
		// Uses the view's current enabled state. setEnabled calls updateState directly instead,
		// because isEnabled() still returns the old value until super.setEnabled runs.
		updateState(hasError, isFocus, this.isEnabled());
	}

	private void updateState(boolean hasError, boolean isFocus, boolean enabled) {
		// While errorHidden is set, the error line's GONE visibility is left alone.
		if (!errorHidden) {
			int visibility = hasError ? View.VISIBLE : View.INVISIBLE;
			views.errorView.setVisibility(visibility);
		}
		int bgRes;
		// Example: an enabled field that has both an error and focus gets input_bg_warning,
		// because error outranks focus.
		if (!enabled) {
			bgRes = R.drawable.input_bg_disable;
		} else if (hasError) {
			bgRes = R.drawable.input_bg_warning;
		} else if (isFocus) {
			bgRes = R.drawable.input_bg_focused;
		} else {
			bgRes = R.drawable.input_bg_normal;
		}
		this.views.background.setBackgroundResource(bgRes);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Returning early on no change skips the redundant child updates and background reset.
		if (enabled == isEnabled()) {
			return;
		}

		views.editText.setEnabled(enabled);
		views.passwordSwitch.setEnabled(enabled);
		// The error state here comes from the error line's text rather than the hasError field.
		// The new enabled value is passed explicitly because super.setEnabled has not run yet.
		updateState(!TextUtils.isEmpty(views.errorView.getText()),
				views.editText.hasFocus(), enabled);
		super.setEnabled(enabled);
	}

	private void initListeners() {
		views.passwordSwitch
				.setOnCheckedChangeListener(new PasswordVisibilityListener(
						this));
		views.editText.setOnFocusChangeListener(new InputFocusListener(this));
		views.editText.addTextChangedListener(new ByteLengthWatcher(this));
	}

	void hideLabel(boolean animate) {
		// Acts only while the label is VISIBLE; without animation it becomes INVISIBLE at once and
		// keeps its space.
		if (views.labelView.getVisibility() == View.VISIBLE) {
			if (!animate) {
				views.labelView.setVisibility(View.INVISIBLE);
			} else {
				// The animator is built on first use and then reused, so the slide distance stays
				// fixed at the edit text's bottom as measured on that first call. It fades alpha
				// from 1 to 0 while moving Y from 0 down to that bottom over 300 ms.
				if (hideAnimator == null) {
					hideAnimator = new AnimatorSet();
					hideAnimator.setDuration(300);
					hideAnimator.addListener(new HideAnimationListener(this));
					hideAnimator.play(
							ObjectAnimator.ofFloat(views.labelView, "alpha",
									1.0f, 0.0f)).with(
							ObjectAnimator.ofFloat(views.labelView, "Y", 0,
									getLableStartY()));
				}
				hideAnimator.start();
			}
		}
	}

	final void showLabel(boolean animate) {
		if (views.labelView.getVisibility() != View.VISIBLE) {
			if (!animate) {
				views.labelView.setVisibility(View.VISIBLE);
			} else {
				// This mirrors hideLabel: built once, then it fades in while sliding Y from the
				// edit text's bottom, captured at first build, back up to 0.
				if (showAnimator == null) {
					showAnimator = new AnimatorSet();
					showAnimator.setDuration(300);
					showAnimator.addListener(new ShowAnimationListener(this));
					showAnimator.play(
							ObjectAnimator.ofFloat(views.labelView, "alpha",
									0.0f, 1.0f)).with(
							ObjectAnimator.ofFloat(views.labelView, "Y",
									getLableStartY(), 0));
				}
				showAnimator.start();
			}
		}
	}

	private int getLableStartY() {
		// The edit text's bottom edge within this layout, used as the Y position the label slides
		// from and to.
		return views.editText.getBottom();
	}

	public void setClearListener(ClearableEditText.OnClearListener clearListener) {
		views.editText.setListener(clearListener);
	}

	private void initAttributes(AttributeSet attrs) {
		// Inflating into this makes the layout's children descendants of this view, so the
		// findViewById calls below can resolve them.
		inflate(getContext(), R.layout.view_input, this);

		int horizontalPadding = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_large);
		setPadding(horizontalPadding, 0, horizontalPadding, 0);

		views = new ViewHolder();
		views.background = (LinearLayout) findViewById(R.id.ll_input);
		views.passwordSwitch = (CheckBox) findViewById(R.id.cb_password_switch);
		views.editText = (ClearableEditText) findViewById(R.id.et_input);
		views.errorView = (TextView) findViewById(R.id.tv_error);
		views.labelView = (TextView) findViewById(R.id.tv_label);
		// Without attributes none of the setters below run, so the input type and the switch keep
		// their layout defaults.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.InputView, 0, 0);

			CharSequence txt = a.getText(1);
			if (!TextUtils.isEmpty(txt)) {
				// Text is applied before the label so that setLable can see whether input exists
				// when it chooses between VISIBLE and INVISIBLE.
				setText(txt);
			}

			CharSequence hint = a.getText(2);
			if (!TextUtils.isEmpty(hint)) {
				setHint(hint);
			}

			CharSequence lable = a.getText(0);
			if (!TextUtils.isEmpty(lable)) {
				setLable(lable);
			}

			CharSequence error = a.getText(6);
			if (!TextUtils.isEmpty(error)) {
				setError(error);
			}

			// The input type is always applied, defaulting to TYPE_CLASS_TEXT, which hides the
			// password switch; the password flag below can then show it again.
			int type = a.getInt(4, InputType.TYPE_CLASS_TEXT);
			setInputType(type);

			int maxLength = a.getInt(3, -1);
			if (maxLength > 0) {
				setMaxLength(maxLength);
			}

			boolean isPassword = a.getBoolean(7, false);
			if (isPassword) {
				setIsPassword(true);
			}

			if (a.getBoolean(8, false)) {
				setErrorHidden(true);
			}

			int imeOptions = a.getInteger(5, 0);
			if (imeOptions != 0) {
				setImeOptions(imeOptions);
			}
			a.recycle();
		}

	}

	/**
	 * Holds direct references to the inflated children; the enclosing InputView can still call its
	 * private constructor.
	 */
	static class ViewHolder {
		LinearLayout background;
		CheckBox passwordSwitch;
		ClearableEditText editText;
		TextView errorView;
		TextView labelView;

		private ViewHolder() {
		}
	}
}
