/*
 * A themed dialog whose content is inflated in the constructor: a title, then either a message or
 * a list (showing one hides the other), and an optional button bar. The bar sits in a ViewStub
 * that is inflated on the first setButtonAction call, after which the negative and positive
 * buttons are looked up and cached. List rows come from any BaseAdapter or from the inner
 * ChoiceAdapter, which marks the row at selectedIndex; refreshItems redraws the rows after that
 * index changes. Item and button clicks go to AlertItemClickListener and ButtonClickListener,
 * which receive this dialog and can read the package-private autoDismiss and selectedIndex.
 */
package com.pelvevik.coolwifi.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;

import java.util.Arrays;

/**
 * A custom alert dialog.
 *
 */
public class CustomAlertDialog extends Dialog {

    /**
     * Aliases of the standard DialogInterface ids, so the same value reaches the caller's
     * OnClickListener.
     */
    public static final int POSITIVE_BUTTON_ID = DialogInterface.BUTTON_POSITIVE;
    public static final int NEGATIVE_BUTTON_ID = DialogInterface.BUTTON_NEGATIVE;

    boolean autoDismiss = false;
    private BaseAdapter adapter;
    private View bottomButtons;
    /**
     * -1 marks no row, since no adapter position equals it.
     */
    int selectedIndex = -1;
    private Button negativeButton;
    private View negativeSeparator;
    private Button positiveButton;
    private Window window;

    private TextView titleView;
    private TextView messageView;
    private FixedListView listView;

    public CustomAlertDialog(Context context) {
        super(context, R.style.AppTheme_CustomDialog);

        // The window is taken before init so the window helpers below always have it.
        window = getWindow();
        init();
    }

    /**
     * Sets only the custom title view and not the platform window title, because super is not
     * called.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
        messageView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Any earlier message is hidden, and the item listener wraps the caller's listener together
     * with this dialog.
     */
    public void setAdapterItems(
            BaseAdapter adapter, final DialogInterface.OnClickListener listener) {
        this.adapter = adapter;
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AlertItemClickListener(this, listener));
        listView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    public void setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        setAdapterItems(new ChoiceAdapter(getContext(), items), listener);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Needed after setSelectedIndex on a list already shown, since rows draw the check mark only
     * when getView runs.
     */
    final void refreshItems() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    public FixedListView getListView() {
        return listView;
    }

    private void init() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_alert_dialog, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (TextView) view.findViewById(R.id.message);
        listView = (FixedListView) view.findViewById(R.id.list);
    }

    /**
     * Writes the given attributes back to the window; edit the object from getWindowParams and
     * pass it here for the change to take effect.
     */
    protected void applyWindowParams(WindowManager.LayoutParams params) {
        window.setAttributes(params);
    }

    protected WindowManager.LayoutParams getWindowParams() {
        return window.getAttributes();
    }

    public void setGravity(int gravity) {
        window.setGravity(gravity);
    }

    public void setWindowAnimations(int resId) {
        window.setWindowAnimations(resId);
    }

    /**
     * The field stays null until setButtonAction has set up the matching button, so before that
     * this call does nothing.
     */
    public void setPositiveEnabled(boolean enabled) {
        if (positiveButton != null) {
            positiveButton.setEnabled(enabled);
        }
    }

    public void setNegativeEnabled(boolean enabled) {
        if (negativeButton != null) {
            negativeButton.setEnabled(enabled);
        }
    }

    /**
     * Only NEGATIVE_BUTTON_ID and POSITIVE_BUTTON_ID resolve to a button; any other id changes no
     * button, though findButton still inflates the bar.
     */
    public void setButtonAction(int whichButton, String text, DialogInterface.OnClickListener listener) {
        final View button = findButton(whichButton);
        if (button != null) {
            if (button instanceof Button) {
                ((Button) button).setText(text);
            }
            button.setVisibility(View.VISIBLE);
            // The divider before the negative button is shown only when that button is used, so a
            // positive-only bar has no stray divider.
            if (whichButton == NEGATIVE_BUTTON_ID && negativeSeparator != null) {
                negativeSeparator.setVisibility(View.VISIBLE);
            }
            button.setOnClickListener(new ButtonClickListener(this, listener, this, whichButton));
        }
    }

    private View findButton(final int whichButton) {
        // A ViewStub can be inflated only once and leaves the hierarchy afterwards, so the cached
        // bottomButtons reference guards every later call.
        if (bottomButtons == null) {
            findViewById(R.id.separater_line).setVisibility(View.VISIBLE);
            bottomButtons = ((ViewStub) findViewById(R.id.bottom_buttons_stub)).inflate();
            bottomButtons.setVisibility(View.VISIBLE);
            negativeSeparator = bottomButtons.findViewById(R.id.negative_separater);
        }
        Button button = null;
        switch (whichButton) {
            case NEGATIVE_BUTTON_ID:
                if (bottomButtons != null && negativeButton == null) {
                    negativeButton = (Button) bottomButtons.findViewById(R.id.cancel);
                }
                button = negativeButton;
                break;
            case POSITIVE_BUTTON_ID:
                if (bottomButtons != null && positiveButton == null) {
                    positiveButton = (Button) bottomButtons.findViewById(R.id.commit);
                }
                button = positiveButton;
                break;
        }
        return button;
    }

    /**
     * Posted through the title view, so the delay counts from this call on the view's message
     * queue.
     */
    public void dismissDelayed(long delayMillis) {
        titleView.postDelayed(new DismissDialogRunnable(this), delayMillis);
    }

    /**
     * Non-static so getView can read the dialog's selectedIndex.
     */
    private class ChoiceAdapter extends BaseItemAdapter<CharSequence> {

        ChoiceAdapter(Context context, CharSequence[] items) {
            super(context);
            setData(Arrays.asList(items));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                view = getInflater().inflate(R.layout.custom_alert_dialog_list_item, null);
            } else {
                view = convertView;
            }
            if (view instanceof TextView) {
                final TextView textView = (TextView) view;
                final CharSequence item = (CharSequence) getItem(position);
                if (item != null) {
                    textView.setText(item);

                    // Recycled rows may carry an old check mark, so every bound row sets both the
                    // selected state and the right-hand drawable, where resId 0 clears it. With
                    // selectedIndex 2, only row 2 gets the icon.
                    boolean selected = position == selectedIndex;
                    int resId = 0;
                    if (selected) {
                        resId = R.drawable.ic_security_check_pass;
                    }

                    textView.setSelected(selected);
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                }
            }
            return view;
        }

    }

}
