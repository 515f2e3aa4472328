/*
 * Shows a decoded barcode's text through PlainTextResultFragment and offers copy and share from a
 * popup menu opened by a "More" action bar item. onCreate builds the fragment from the launching
 * intent, then configures the action bar, then builds the popup anchored to it. A click on the
 * action bar or the menu key toggles the popup. ResultMenuActionListener runs copy or share on the
 * fragment and dismisses the popup.
 */
package com.pelvevik.coolwifi.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.google.zxing.BarcodeFormat;
import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.barcode.result.PlainTextResultFragment;
import com.pelvevik.coolwifi.menu.PopupMenu;

import java.io.Serializable;

public class BarcodeResultActivity extends BaseActivity {

    public static final String EXTRA_RESULT = "result";

    /**
     * These ids must match the case values 0 and 1 in ResultMenuActionListener.
     */
    private static final int MENU_COPY = 0;
    private static final int MENU_SHARE = 1;
    private static final String FRAGMENT_TAG = "plain text";
    /**
     * Package-private because ResultMenuActionListener and ResultMenuDismissListener read the
     * popup and the fragment directly.
     */
    PopupMenu menu;
    private ActionBar actionBar;
    PlainTextResultFragment resultFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_result_main);

        resultFragment = createResultFragment();
        // finish() does not stop this method, so the action bar and popup are still set up before
        // the activity closes.
        if (resultFragment == null) {
            finish();
        }
        actionBar = (ActionBar) findViewById(R.id.title_bar);
        actionBar.setTitle(R.string.barcode_result_default_title);
        // ResultMenuDismissListener ignores which item was clicked and only toggles the popup, so
        // this item's id 0 is not checked.
        ActionBarItem item = new ActionBarItem(this, 0, "More", R.drawable.ic_actionbar_more);
        actionBar.addItem(item);
        // Builds the popup menu. It anchors to actionBar, so it must run after findViewById above.
        showInvalidIdentityIfNeeded();
        actionBar.setOnItemClickListener(new ResultMenuDismissListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup from staying on screen after the activity is destroyed.
        if (menu != null) {
            menu.dismiss();
            menu = null;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key toggles the popup and is consumed. dismissMenu calls toggle, so this also
        // opens a closed popup.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dismissMenu();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private void showInvalidIdentityIfNeeded() {
        // Guarded so that repeated calls keep the existing popup rather than building a second
        // one.
        if (menu == null) {
            menu = new PopupMenu(actionBar);
            menu.addItem(MENU_COPY, R.string.barcode_result_toolbar_copy, R.drawable.barcode_menu_copy);
            menu.addItem(MENU_SHARE, R.string.barcode_result_toolbar_share, R.drawable.barcode_menu_share);
            menu.setItemSelectListener(new ResultMenuActionListener(this));

        }
    }

    private void dismissMenu() {
        menu.toggle();
    }

    /**
     * Replaces the default title that onCreate sets.
     */
    public void setTitleResource(int resId) {
        actionBar.setTitle(resId);
    }

    /**
     * Adds the fragment only when text, raw data and a BarcodeFormat format are all present, and returns
     * null otherwise. The fragment gets all intent extras as its arguments.
     */
    private PlainTextResultFragment createResultFragment() {
        PlainTextResultFragment resultFragment = null;
        Intent intent = getIntent();
        if (intent != null) {
            String text = intent.getStringExtra(BarcodeScanActivity.EXTRA_TEXT);
            byte[] rawData = intent.getByteArrayExtra(BarcodeScanActivity.EXTRA_RAWDATA);
            Serializable format = intent.getSerializableExtra(BarcodeScanActivity.EXTRA_FORMAT);
            if (text != null && rawData != null && format instanceof BarcodeFormat) {
                resultFragment = new PlainTextResultFragment();
                resultFragment.setArguments(intent.getExtras());
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.layout_for_fragment, resultFragment, FRAGMENT_TAG);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.commit();
            }

        }
        return resultFragment;
    }
}
