/*
 * Builds a titled list dialog from menu items, with optional commit and cancel buttons. Callers
 * add the items, title, buttons and listeners, then call show, which creates a CustomDialog from a
 * builder made once in the constructor. Both buttons and list taps report through
 * selectionListener, so it must be set before show and be non-null when a button is clicked.
 * dismiss clears the items and buttons, so each later show needs them added again.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.menu.MenuItem2;
import com.pelvevik.coolwifi.menu.MenuView;
import com.pelvevik.coolwifi.menu.OnMenuItemClickListener;
import com.pelvevik.coolwifi.ui.CustomDialog;

import java.util.ArrayList;

public class ItemListDialog {

    private Context context;

    private ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();

    private CustomDialog.Builder builder;

    private CustomDialog dialog;

    private String title;

    MenuItem2 negativeItem;

    MenuItem2 positiveItem;

    protected OnMenuItemClickListener selectionListener;
    DialogInterface.OnDismissListener dismissListener;

    public ItemListDialog(Context context) {
        this.context = context;
        createBuilder();
    }

    private void createBuilder() {
        builder = new CustomDialog.Builder(context);
    }

    public void addItem(MenuItem2 item) {
        items.add(item);
    }

    public void setNegativeItem(MenuItem2 item) {
        negativeItem = item;
    }

    public void setPositiveItem(MenuItem2 item) {
        positiveItem = item;
    }

    public void setSelectionListener(OnMenuItemClickListener listener) {
        this.selectionListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void show() {

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        // With no items, nothing is created or shown, and the title and buttons stay stored for a
        // later call.
        if (items != null && items.size() > 0) {
            // The listener value is passed to the menu view here, so changing selectionListener
            // after show does not change what list taps reach.
            builder.setCustomView(buildItemView(context, items));
            if (positiveItem != null) {
                builder.setCommitButton(positiveItem.getTitle(), new PositiveClickListener(this));
            }

            if (negativeItem != null) {
                builder.setCancelButton(negativeItem.getTitle(), new NegativeClickListener(this));
            }
            builder.setShowCheckmark(false);
            builder.setCanceledOnTouchOutside(true);

            dialog = builder.create();
            // The dismiss listener is read at show time; a listener set later needs another show.
            dialog.setOnDismissListener(dismissListener);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            // Only a shown dialog is reset. The title becomes empty, so a later show without
            // setTitle skips the setTitle call.
            title = "";
            items.clear();
            negativeItem = null;
            positiveItem = null;
            dialog.dismiss();
            dialog = null;

        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    private View buildItemView(Context context, ArrayList<MenuItem2> items) {
        MenuView menuView = new MenuView(context, items, selectionListener, true);
        // Adds 8 dp above and below the list and 8 dp under each item.
        menuView.getView().setPadding(0, DisplayUtils.dpToPx(context, 8.0F), 0, DisplayUtils.dpToPx(context, 8.0F));
        menuView.setItemMargins(0, 0, 0, DisplayUtils.dpToPx(context, 8.0F));

        View view = menuView.getView();

        return view;
    }
}
