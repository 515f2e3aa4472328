/*
 * Shows a title, a value and an arrow as a tappable row that opens a single-choice CustomDialog
 * over the data array. The view registers itself as its own click handler. Any other listener
 * given to setOnClickListener is kept aside and run first in onClick, and the dialog opens
 * afterwards unless consumeClick is set. setSelection updates selectedPosition, selectedItem and
 * the value text, then notifies the ItemSelectedListener.
 */
package com.pelvevik.coolwifi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class PickerViewWithArrow extends LinearLayout implements
		OnClickListener {

	/**
	 * Value of selectedPosition while nothing has been chosen; it is also passed to the dialog as
	 * the checked position.
	 */
	public static final int NONE = -1;

	protected TextView titleView;
	protected TextView valueView;
	protected ImageView arrowView;

	/**
	 * External listener, run before the dialog on each click.
	 */
	private OnClickListener clickListener;

	private String prompt;

	private CharSequence selectedItem;

	private CharSequence[] data;

	private ItemSelectedListener itemSelectedListener;

	private int selectedPosition = NONE;

	private boolean consumeClick = false;

	/**
	 * The dialog currently shown, or null; showDialog replaces it and dismissDialog clears it.
	 */
	CustomDialog dialog;

	@SuppressLint("NewApi")
	public PickerViewWithArrow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}

	public PickerViewWithArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}

	public PickerViewWithArrow(Context context) {
		super(context);
		initAttributes(null);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Only this instance is ever installed through super, so the view always receives the
		// click itself; any other listener is stored and called from onClick.
		if (l != this) {
			clickListener = l;
		} else {
			super.setOnClickListener(l);
		}
	}

	/**
	 * If click others before click this PickerView, the others whether consume
	 * click or not, if <code>true</code> then do no more thing, otherwise after
	 * do others, do this again.
	 * 
	 * @param isConsume
	 *            true表示做完自己逻辑后，直接消写这个事件。
	 */
	public void setClickListener(OnClickListener l, boolean isConsume) {
		setOnClickListener(l);
		// With isConsume true the external listener replaces the dialog; with false it runs first
		// and then the dialog opens.
		consumeClick = isConsume;
	}

	private void initAttributes(AttributeSet attrs) {
		inflate(getContext(), R.layout.view_pick, this);
		setOrientation(LinearLayout.VERTICAL);

		setBackgroundResource(R.drawable.tran_click_bg_on_white);
		titleView = (TextView) findViewById(R.id.tv_title);
		valueView = (TextView) findViewById(R.id.tv_text);
		arrowView = (ImageView) findViewById(R.id.iv_arrow);
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.PickerViewWithArrow, 0, 0);
			CharSequence title = a.getText(0);
			if (title != null) {
				titleView.setText(title);
			}

			CharSequence value = a.getText(1);
			if (value != null) {
				valueView.setText(value);
			}

			boolean hideArrow = a.getBoolean(2, false);
			if (hideArrow) {
				setArrowHide(true);
			}

			// The prompt, used as the dialog title, and the data may be null when their attributes
			// are absent; setPrompt and setData can supply them later.
			prompt = a.getString(3);

			data = a.getTextArray(4);
			a.recycle();
		}
		setOnClickListener(this);
		this.setOnClickListener(this);
	}

	public void setArrowHide(boolean hide) {
		arrowView.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void setText(CharSequence value) {
		valueView.setText(value);
	}

	public void setText(int resId) {
		valueView.setText(resId);
	}

	public CharSequence getText() {
		return valueView.getText();
	}

	public void setOnItemSelectedListener(ItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	public void setData(CharSequence[] arrays) {
		data = arrays;
	}

	public void setData(int resid) {
		data = ResourceUtils.getTextArray(resid);
	}

	public CharSequence[] getData() {
		return data;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setSelection(int index) {
		// Out-of-range indexes or missing data are ignored. A valid index notifies the listener
		// even when it is already selected.
		if (data != null && index >= 0 && index < data.length) {
			selectedPosition = index;
			selectedItem = data[index];
			setText(selectedItem);
			if (itemSelectedListener != null) {
				itemSelectedListener.onItemSelected(selectedItem, index);
			}
		}
	}

	public void setSelection(CharSequence item) {
		if (item == null || data == null) {
			return;
		}

		// The first element for which item.equals returns true is selected; no match leaves the
		// selection unchanged.
		int size = data.length;
		for (int i = 0; i < size; i++) {
			CharSequence it = data[i];
			if (item.equals(it)) {
				setSelection(i);
				return;
			}
		}
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setPromptId(int resid) {
		this.prompt = ResourceUtils.getString(resid);
	}

	public String getPrompt() {
		return prompt;
	}

	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	public CharSequence getSelectedItem() {
		return selectedItem;
	}

	public int getCount() {
		// Zero when no data has been set.
		return data == null ? 0 : data.length;
	}

	public void showDialog() {
		// Dismissing first keeps at most one dialog open.
		dismissDialog();
		dialog = new CustomDialog.Builder(getContext())
				.setTitle((CharSequence) prompt)
				.setItemsChecked(data, selectedPosition,
						new PickerItemClickListener(this)).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			// The external listener runs first, then the dialog opens unless consumeClick is true.
			clickListener.onClick(v);
			if (consumeClick) {
				return;
			}
		}
		showDialog();
	}

	public interface ItemSelectedListener {
		void onItemSelected(CharSequence item, int position);
	}
}
