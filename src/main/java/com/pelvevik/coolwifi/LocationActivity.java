/*
 * Lets the user attach a place name to one Wi-Fi access point, given by ssid, bssid and security
 * extras. onCreate builds a Sticker for that point, registers on the default EventBus and sets up
 * the search view. It then either posts a WifiInfoResult built from cached or nearby data itself
 * or queues a StickerInfoLoadJob. Results arrive in onEventMainThread(WifiInfoResult), which fills
 * the input and the suggestion list. commitMark saves the typed text through a WifiMarkTask, and a
 * Sticker event closes the screen.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.analytics.AnalyticsManager;
import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.location.LocationManager;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.task.StickerInfoLoadJob;
import com.pelvevik.coolwifi.task.WifiMarkTask;
import com.pelvevik.coolwifi.ui.SearchView;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.Prefs;
import com.pelvevik.coolwifi.util.ResourceUtils;
import com.pelvevik.coolwifi.wifi.AccessPointUid;
import com.pelvevik.coolwifi.wifiinfo.LocationSearchView;
import com.pelvevik.coolwifi.wifiinfo.LocationSource;
import com.pelvevik.coolwifi.wifiinfo.Sticker;
import com.pelvevik.coolwifi.wifiinfo.WifiInfoResult;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @see LocationSource
 */
public class LocationActivity extends BaseActivity {
    public static final String EXTRA_MARK_OWNER = "mark_owner";

    public static final String EXTRA_MARK_NAME = "mark_name";

    private static final String TAG5 = "LocationActivity";
    private static final boolean DEBUG5 = false;

    /**
     * Preference counter of hint displays; shouldShowHint allows the hint while it is below
     * MAX_HINT_SHOWS.
     */
    private static final String KEY_HINT_SHOWN = "key_hint_shown";
    private static final int MAX_HINT_SHOWS = 5;

    private de.greenrobot.event.EventBus eventBus;

    private String ssid;
    private int security;
    private String bssid;
    private String apKey;
    private Sticker wifiInfo;
    /**
     * Stored with the tag by saveMark; it keeps its default null until assigned.
     */
    LocationSource markInfo;

    LocationSearchView searchView;

    private SearchView.SearchListener searchListener = new LocationSearchListener(this);

    private View.OnClickListener commitClickListener = new LocationSearchClickListener(this);

    private final TextWatcher textWatcher = new LocationTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(R.anim.activity_slide_in_from_right, R.anim.hold, R.anim.hold,
                R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mark_location);
        Intent intent = getIntent();
        if (intent != null) {
            ssid = intent.getStringExtra("key_ap_ssid");
            // A missing security extra yields -1, which the check below rejects.
            security = intent.getIntExtra("key_ap_security", -1);
            bssid = intent.getStringExtra("key_ap_bssid");
        }

        // Without a complete access point the screen closes. Returning here skips EventBus
        // registration, which is why onDestroy guards its unregister call.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(bssid) || security < 0) {
            finish();
            return;
        }
        // This uid is used both as the Sticker's key and for the cache lookup below.
        apKey = AccessPointUid.computeUid(bssid, ssid, security);
        wifiInfo = new Sticker();
        wifiInfo.setApuid(apKey);
        wifiInfo.setSsid(ssid);
        wifiInfo.setSecurity(security);
        wifiInfo.setBssid(bssid);
        wifiInfo.setAccount(AccountManager.getInstance().getAccount());

        eventBus = de.greenrobot.event.EventBus.getDefault();
        // Registration must come before the post below, or that result would never reach this
        // activity.
        eventBus.register(this);

        // The search view must exist before any event handler touches it, so it is set up before
        // posting or searching.
        showInvalidIdentityIfNeeded();

        // For a point whose security check failed, no job is queued; the result is assembled
        // locally and posted at once.
        if (SecurityCheckManager.getInstance().isFailed(ssid, security)) {
            WifiInfoResult dat = new WifiInfoResult();
            Sticker cached = WifiStickerManager.getInstance().getByUid(apKey); //获取当前选中的Wifi的地理位置快照
            // A cached sticker counts only if it has a non-empty tag; otherwise nearby info for
            // the resolved location is used.
            if (cached != null && !TextUtils.isEmpty(cached.getTag())) {
                dat.sticker = cached;
            } else {
                //获取附近的地理位置快照
                dat.sticker = WifiStickerManager.getInstance().getNearbyInfo(ssid, security, resolveLocation());
            }
            eventBus.post(dat);
        } else {
            startSearch();
        }
    }

    private void showInvalidIdentityIfNeeded() {
        searchView = (LocationSearchView) findViewById(R.id.location_search_view);
        searchView.setCommitButtonEnabled(false);
        searchView.setOnCommitClickListener(commitClickListener);
        searchView.setOnBackClickListener(new LocationCloseListener(this));
        searchView.setSearchListener(searchListener);
        searchView.showSearch();
        EditText editText = searchView.getInputView();
        if (editText != null) {
            editText.addTextChangedListener(textWatcher);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // eventBus is still null when onCreate returned early; the resulting exception is
            // caught and ignored.
            eventBus.unregister(this);
        } catch (Throwable e) {
        }
    }

    private void startSearch() {
        // Loading stays on until a WifiInfoResult arrives; without location access it is switched
        // off at once and the list shows the unoccupied empty text.
        setLoading(true);

        if (!KeyboardUtils.isLocationAvailable(this)) {
            setLoading(false);
            searchView.updateResults(null, getString(R.string.location_empty_text_unoccupied));
        } else {
            CoolWifi.addJob(new StickerInfoLoadJob(apKey, ssid, security, 20));
        }
    }

    /**
     * 判断是否需要显示地址Tip;最多显示次数：MAX_HINT_SHOWS
     */
    final boolean shouldShowHint() {
        // Example: after five incrementHintCount calls the stored count is 5 and this returns
        // false.
        return Prefs.getInt(KEY_HINT_SHOWN, 0) < MAX_HINT_SHOWS;
    }

    final void incrementHintCount() {
        int hintShoned = Prefs.getInt(KEY_HINT_SHOWN, 0);
        hintShoned++;
        Prefs.putInt(KEY_HINT_SHOWN, hintShoned);
    }

    /**
     * Any Sticker event ends the commit progress and closes the screen; its content is not read.
     */
    public void onEventMainThread(Sticker data) {
        searchView.stopCommitProgress();
        finish();
    }
    //    获取地址数据接口
    public void onEventMainThread(WifiInfoResult data) {
        // Receives both the job's result and the one posted directly in onCreate.
        setLoading(false);

        // A non-empty existing tag prefills the input.
        if (data.sticker != null) {
            String text = data.sticker.getTag();
            if (!TextUtils.isEmpty(text)) {
                setInputText(text);
            }
        }

        int hintResId = R.string.location_hint_text;
        List<SearchView.ResultItem> results = null;
        if (data.items != null && !data.items.isEmpty()) {
//            有推荐地址
            results = new ArrayList<SearchView.ResultItem>();
            // Null entries are skipped; each ResultItem keeps its LocationSource as its tag so a
            // picked row can be mapped back to it.
            for (LocationSource result : data.items) {
                if (result == null) {
                    continue;
                }
                SearchView.ResultItem resultItem = new SearchView.ResultItem();
                resultItem.setTitle(result.getName());
                resultItem.setTag(result);
                results.add(resultItem);
            }

        } else {
//            无推荐地址
            hintResId = R.string.location_hint_text_empty;
            // With no suggestions, an error toast is shown, the empty-state hint replaces the
            // normal one and results stay null.
            ResourceUtils.showToast(this, R.string.toast_data_load_error);
        }

        if (searchView != null) {
            searchView.updateResults(results, getString(R.string.location_empty_text_occupied));
            EditText editText = searchView.getInputView();
            if (editText != null) {
                editText.setHint(hintResId);
            }
        }
    }

    /**
     * Sets text to the input box
     *
     * @param text the text to be set
     */
    private void setInputText(String text) {
        if (searchView != null) {
            EditText editText = searchView.getInputView();
            if (editText != null) {
                editText.setText(text);
                // The cursor moves to the end, and commit is enabled only when the text length is
                // above 0.
                if (text != null) {
                    int length = text.length();
                    editText.setSelection(length);
                    searchView.setCommitButtonEnabled(length > 0);
                }
            }
        }
    }

    private void setLoading(boolean loading) {
        if (searchView != null) {
            if (loading) {
                searchView.showLoading();
            } else {
                searchView.hideLoading();
            }
        }
    }

    final void hideKeyboard() {
        if (searchView != null) {
            EditText editText = searchView.getInputView();
            // Acts only on a focused input; clearing focus afterwards makes a repeated call do
            // nothing.
            if (editText != null && editText.isFocused()) {
                KeyboardUtils.hideSoftInput(this, editText);
                editText.clearFocus();
            }
        }
    }

    final void commitMark() {
        String tag = null;
        if (searchView != null) {
            EditText editText = searchView.getInputView();
            if (editText != null) {
                tag = editText.getText().toString();
            }
        }

        // Empty or missing text does nothing; otherwise an analytics event is recorded before
        // saving.
        if (!TextUtils.isEmpty(tag)) {
            AnalyticsManager.getInstance().onEvent("MarkBtn");

            saveMark(tag);
        }
    }

    void saveMark(String tag) {
        // This progress is stopped by the Sticker event handler, which also closes the screen.
        searchView.startCommitProgress();
        wifiInfo.setTag(tag);
        wifiInfo.setItem(markInfo);
        // The mark time is wall-clock milliseconds.
        wifiInfo.setTime(System.currentTimeMillis());
        CoolWifi.addJob(new WifiMarkTask(wifiInfo));
    }

    private LocationInfo resolveLocation() {
        LocationInfo location;
        SecurityCheckManager sv = SecurityCheckManager.getInstance();
        // Points that passed the security check use IdentityManager's current location; all others
        // use LocationManager's last known location.
        if (sv.isPassed(ssid, security)) {
            location = IdentityManager.getInstance().getCurrentLocation();
        } else {
            LocationManager lm = LocationManager.getInstance();
            location = lm.getLastLocation();
        }

        return location;
    }
}
