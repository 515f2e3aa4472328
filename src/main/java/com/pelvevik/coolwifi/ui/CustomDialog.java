/*
 * Builds styled dialogs through a fluent Builder that collects title, message, image, list items
 * or a custom view, and up to two buttons, then inflates custom_alert_dialog in create. The
 * builder stays tied to the dialog it creates: list clicks and button clicks are routed back
 * through it, and setCommitEnabled after create still reaches the stored commit button. Dialog
 * width is fixed when the builder is constructed; showDelayed schedules a DismissDialogRunnable
 * for an existing dialog.
 */
package com.pelvevik.coolwifi.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.adapter.BaseListAdapter;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.Arrays;
import java.util.Map;

/**
 * Constructors are private, so dialogs are made only through Builder.create, which applies the
 * AppTheme_CustomDialog style.
 */
public class CustomDialog extends Dialog {

    private CustomDialog() {
        this(null);
    }

    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    private CustomDialog(Context context) {
        super(context);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread; the runnable runs after delayMillis milliseconds.
     */
    public void showDelayed(long delayMillis) {
        new Handler().postDelayed(
                new DismissDialogRunnable(this),
                delayMillis);
    }

    /**
     * Each setter stores a value and returns the builder for chaining; nothing is inflated until
     * create, apart from setCommitEnabled, which also updates a button already created.
     */
    public static class Builder {

        protected Context context;
        private CharSequence title;
        private Bitmap image;
        private CharSequence message;
        private CharSequence commitText;
        private CharSequence cancelText;
        private DialogInterface.OnClickListener commitListener;
        private DialogInterface.OnClickListener cancelListener;
        private View commitButton;
        /**
         * Defaults: the commit button starts enabled and the dialog is cancelable, also by touches
         * outside.
         */
        private boolean commitEnabled = true;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnKeyListener keyListener;
        private DialogInterface.OnCancelListener cancelCallback;
        private View customView;
        private BaseAdapter adapter;
        /**
         * Whichever list setter ran last sets this listener, but create still prefers adapter,
         * then items, then mapItems as the row source.
         */
        DialogInterface.OnClickListener itemListener;
        private CharSequence[] items;
        private Map<CharSequence, CharSequence> mapItems;
        private boolean showCheckmark = true;
        /**
         * -1 matches no row, so no checkmark is shown until a valid index is set.
         */
        int selectedIndex = -1;

        /**
         * Pixel width applied to the dialog content and to any image.
         */
        private int dialogWidth;

        public Builder(Context context) {
            this.context = context;

            // Width is the screen width less 40 dp, but at least 280 dp: on a 360 dp screen at
            // density 2 that is 720 − 80 = 640 px; on a 300 dp screen at density 1, 260 is raised
            // to 280.
            int width = DisplayUtils.getScreenWidth(context);
            int margin = DisplayUtils.dipToPx(context, 40.0F);
            dialogWidth = width - margin;
            int minWidth = DisplayUtils.dipToPx(context, 280.0F);
            if (dialogWidth < minWidth) {
                dialogWidth = minWidth;
            }
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleRes(int resId) {
            this.title = ResourceUtils.getString(resId);
            return this;
        }

        public Builder setImage(Bitmap image) {
            this.image = image;
            return this;
        }

        /**
         * setImageRes and setImagePath decode at once; a resource or file that does not decode
         * gives a null bitmap, and create then hides the image view.
         */
        public Builder setImageRes(int resId) {
            this.image = BitmapFactory.decodeResource(context.getResources(), resId);
            return this;
        }

        public Builder setImagePath(String path) {
            this.image = BitmapFactory.decodeFile(path);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageRes(int resId) {
            this.message = ResourceUtils.getString(resId);
            return this;
        }

        public Builder setCommitButtonRes(int resId,
                DialogInterface.OnClickListener listener) {
            commitText = ResourceUtils.getString(resId);
            commitListener = listener;
            return this;
        }

        /**
         * Works before or after create: before, it only records the flag; after, it also enables
         * or disables the existing commit button.
         */
        public Builder setCommitEnabled(boolean enabled) {
            commitEnabled = enabled;
            updateCommitState();
            return this;
        }

        public Builder setCommitButton(CharSequence text,
                DialogInterface.OnClickListener listener) {
            commitText = text;
            commitListener = listener;
            return this;
        }

        public Builder setCancelButtonRes(int resId,
                DialogInterface.OnClickListener listener) {
            cancelText = ResourceUtils.getString(resId);
            cancelListener = listener;
            return this;
        }

        public Builder setCancelButton(CharSequence text,
                DialogInterface.OnClickListener listener) {
            cancelText = text;
            cancelListener = listener;
            return this;
        }

        public Builder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(final boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setSelectedIndex(int index) {
            selectedIndex = index;
            return this;
        }

        public Builder setShowCheckmark(boolean show) {
            this.showCheckmark = show;
            return this;
        }

        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        public Builder setAdapter(BaseAdapter adapter,
                DialogInterface.OnClickListener listener) {
            this.adapter = adapter;
            itemListener = listener;
            return this;
        }

        public Builder setItemsRes(int resId,
                DialogInterface.OnClickListener listener) {
            items = context.getResources().getTextArray(resId);
            itemListener = listener;
            return this;
        }

        public Builder setItems(CharSequence[] items,
                DialogInterface.OnClickListener listener) {
            this.items = items;
            itemListener = listener;
            return this;
        }

        /**
         * Sets items and the checked row together; the row is a position in the array.
         */
        public Builder setItemsResChecked(int resId,
                int selectedIndex,
                DialogInterface.OnClickListener listener) {
            this.items = context.getResources().getTextArray(resId);
            this.selectedIndex = selectedIndex;
            itemListener = listener;
            return this;
        }

        public Builder setItemsChecked(CharSequence[] items,
                int selectedIndex,
                DialogInterface.OnClickListener listener) {
            this.items = items;
            this.selectedIndex = selectedIndex;
            itemListener = listener;
            return this;
        }

        /**
         * Rows show each key with its value; row order follows the map's key iteration order.
         */
        public Builder setMapItems(Map<CharSequence, CharSequence> items,
                DialogInterface.OnClickListener listener) {
            this.mapItems = items;
            itemListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            keyListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelCallback = listener;
            return this;
        }

        /**
         * Refreshes list rows, for instance after selectedIndex changes so the checkmark moves;
         * before create this is a no-op unless setAdapter supplied an adapter.
         */
        final void notifyDataChanged() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Each call builds a new dialog, inflates a fresh layout and stores the new commit button,
         * so setCommitEnabled afterwards affects the dialog created last.
         */
        public final CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context, R.style.AppTheme_CustomDialog);
            // setCanceledOnTouchOutside(true) also makes the dialog cancelable, so it comes first.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(keyListener);
            dialog.setOnCancelListener(cancelCallback);
            // Inflated with no parent; setContentView supplies MATCH_PARENT by WRAP_CONTENT
            // params, whose width is later overridden with dialogWidth.
            View view = View.inflate(context, R.layout.custom_alert_dialog, null);
            dialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView titleView = (TextView) view.findViewById(R.id.title);
            // An empty or null title or message is hidden with GONE, so it takes no space.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }

            TextView messageView = (TextView) view.findViewById(R.id.message);
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }

            // A custom view takes over the body: when set, the image and any list items are
            // ignored.
            if (customView != null) {
                LinearLayout container = (LinearLayout) view.findViewById(R.id.content_container);
                container.addView(customView);
            } else {
                FixedListView listView = (FixedListView) view.findViewById(R.id.list);
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                if (image != null) {
                    imageView.setImageBitmap(image);
                    // The image fits the dialog width less 16 dp on each side, keeping aspect
                    // ratio, plus 16 dp of height: with dialogWidth 640 px at density 2, width is
                    // 640 − 64 = 576; a 1000×500 image gives 500 × 576 / 1000 = 288, plus 32 = 320
                    // px.
                    final int width = dialogWidth - DisplayUtils.dipToPx(context, 16.0F) * 2;
                    int height = image.getHeight() * width / image.getWidth();
                    height += DisplayUtils.dipToPx(context, 16.0F);
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new ViewGroup.LayoutParams(dialogWidth, height);
                    } else {
                        // The view itself spans the full dialogWidth; the narrower width only sets
                        // the scaled height.
                        layoutParams.width = dialogWidth;
                        layoutParams.height = height;
                    }
                    imageView.setLayoutParams(layoutParams);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }

                // An explicit adapter wins; otherwise items are wrapped in TextItemAdapter, else
                // mapItems in MapAdapter. The created adapter is stored back on the builder so
                // notifyDataChanged can reach it.
                if (adapter != null || items != null || mapItems != null) {
                    if (adapter == null) {
                        if (items != null) {
                            adapter = new TextItemAdapter(context, items);
                        } else if (mapItems != null) {
                            adapter = new MapAdapter(context, mapItems);
                        }
                    }
                    listView.setAdapter(adapter);
                    // Item clicks go through DialogItemClickListener, which is given this builder
                    // and the dialog.
                    listView.setOnItemClickListener(new DialogItemClickListener(this, dialog));
                    listView.setVisibility(View.VISIBLE);
                }
            }

            if (!TextUtils.isEmpty(commitText) || !TextUtils.isEmpty(cancelText)) {
                // The button bar is a ViewStub inflated only when at least one button has text, so
                // dialogs without buttons carry no empty bar.
                ViewStub stub = (ViewStub) view.findViewById(R.id.bottom_buttons_stub);
                View bottomButtons = stub.inflate();
                bottomButtons.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(commitText)) {
                    // The commit button is kept so updateCommitState can apply commitEnabled now
                    // and on later setCommitEnabled calls.
                    commitButton = addButton(dialog,
                            bottomButtons,
                            R.id.commit,
                            DialogInterface.BUTTON_POSITIVE,
                            commitText,
                            commitListener);
                    updateCommitState();
                }

                if (!TextUtils.isEmpty(cancelText)) {
                    addButton(dialog,
                            bottomButtons,
                            R.id.cancel,
                            DialogInterface.BUTTON_NEGATIVE,
                            cancelText,
                            cancelListener);
                    // The divider stands between the two buttons, so a lone button has none.
                    if (!TextUtils.isEmpty(commitText)) {
                        bottomButtons.findViewById(R.id.negative_separater).setVisibility(View.VISIBLE);
                    }
                }
            }

            // setContentView attached the view with layout params, so they exist here; this pins
            // the content to dialogWidth.
            view.getLayoutParams().width = dialogWidth;

            return dialog;
        }

        /**
         * Does nothing until create has made a commit button from non-empty text.
         */
        private void updateCommitState() {
            if (commitButton != null) {
                commitButton.setEnabled(commitEnabled);
            }
        }

        /**
         * Looks up the button by id inside the inflated bar, shows it with its text, and wraps the
         * listener in a DialogButtonHandler with the dialog and the BUTTON_POSITIVE or
         * BUTTON_NEGATIVE constant.
         */
        private View addButton(Dialog dialog,
                View bottomButtons,
                int id,
                int which,
                CharSequence text,
                DialogInterface.OnClickListener listener) {
            final TextView button = (TextView) bottomButtons.findViewById(id);
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new DialogButtonHandler(this, listener, dialog, which));
            return button;
        }

        /**
         * Inner (non-static) so rows read the builder's showCheckmark and selectedIndex at bind
         * time, which is how notifyDataChanged moves the checkmark.
         */
        private class TextItemAdapter extends BaseListAdapter<CharSequence> {

            TextItemAdapter(Context context, CharSequence[] items) {
                super(context);
                setItems(Arrays.asList(items));
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.custom_alert_dialog_list_item, null);
                }
                // Rows are only filled when the item layout's root is a TextView; otherwise the
                // inflated view is returned unchanged.
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    CharSequence item = (CharSequence) getItem(position);
                    if (item != null) {
                        textView.setText(item);

                        // The checked row gets ic_list_item_checked at its end and the selected
                        // state; other rows get no drawable, clearing any left on a recycled view.
                        if (showCheckmark) {
                            final boolean isChecked = (position == selectedIndex);
                            final int drawableRes = isChecked ? R.drawable.ic_list_item_checked : 0;
                            textView.setSelected(isChecked);
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
                        }
                    }
                }
                return view;
            }
        }

        private class MapAdapter extends BaseListAdapter<CharSequence> {

            private Map<CharSequence, CharSequence> map;

            MapAdapter(Context context, Map<CharSequence, CharSequence> map) {
                super(context);

                this.map = map;

                // Keys are copied once into an array in keySet iteration order; values are looked
                // up from the map per row, so they reflect the map when the row binds.
                CharSequence[] keys = new CharSequence[this.map.keySet().size()];
                map.keySet().toArray(keys);
                setItems(Arrays.asList(keys));
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MapItemHolder holder;
                View view = convertView;
                // A recycled view without a holder tag is replaced by a fresh inflation, so only
                // tagged views reach the cast below.
                if (view == null || view.getTag() == null) {
                    view = View.inflate(getContext(), R.layout.custom_alert_dialog_map_item, null);
                    holder = new MapItemHolder();
                    holder.keyView = (TextView) view.findViewById(R.id.key);
                    holder.valueView = (TextView) view.findViewById(R.id.value);
                    view.setTag(holder);
                } else {
                    holder = (MapItemHolder) view.getTag();
                }
                CharSequence key = (CharSequence) getItem(position);

                holder.keyView.setText(key);
                holder.valueView.setText(map.get(key));

                return view;
            }

            private final class MapItemHolder {
                TextView keyView;
                TextView valueView;
            }
        }
    }
}
