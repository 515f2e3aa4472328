/*
 * Runs a commodity purchase from an activity. confirmPurchase shows a price dialog, or skips it
 * for free items. startPurchase then either opens CommodityExtraInfoActivity for extra fields or
 * queues a CreditTradeTask behind a loading dialog. The two onBuyResult overloads close the
 * loading dialog and toast the outcome, and a successful trade that carries an order and share
 * info also opens a share dialog. The activity is held weakly, so each UI step first checks that
 * it is still there, and release dismisses every dialog the helper tracks.
 */
package com.pelvevik.coolwifi.market;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelvevik.android.widget.toast.ProgressDialog;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.share.MedalShareDialog;
import com.pelvevik.coolwifi.task.CreditTradeTask;
import com.pelvevik.coolwifi.task.TradeConfirmTask;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.ui.ToastUtils;
import com.pelvevik.coolwifi.ui.loading.LoadingDialog;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.List;

class CommodityPurchaseHelper {

    /**
     * A weak reference keeps a pending trade result from holding a destroyed activity in memory,
     * so getActivity may return null at any step.
     */
    private final WeakReference<Activity> activityRef;

    private ProgressDialog progressToast;
    private LoadingDialog loadingDialog;
    private MedalShareDialog shareHelper;
    private CustomDialog buyDialog;
    private DialogInterface.OnCancelListener loadingCancelListener;
    /**
     * While true, both onBuyResult overloads only close the loading dialog and show no toast or
     * share dialog.
     */
    private boolean suppressed = false;

    CommodityPurchaseHelper(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }

    private Activity getActivity() {
        return activityRef.get();
    }

    static String getString(int resId) {
        return ResourceUtils.getString(resId);
    }

    void suppressCallbacks() {
        this.suppressed = true;
    }

    void resumeCallbacks() {
        this.suppressed = false;
    }

    void release() {
        dismissToast();
        dismissLoading();
        dismissShare();
        dismissBuyDialog();
    }

    /**
     * Request code 0 is the one startPurchase uses for the extra-info page. The returned commodity
     * is bought only if it still carries extra info items; otherwise an incomplete-info toast
     * appears. The result is also passed to the share dialog whenever one exists.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            if (requestCode == 0 && resultCode == Activity.RESULT_OK
                    && data != null) {
                Parcelable obj = data.getParcelableExtra("commodity_info");
                if (obj instanceof CommodityInfo) {
                    CommodityInfo commodity = (CommodityInfo) obj;
                    List<CommodityInfo.ExtraInfoItem> extraInfos = commodity.getExtraInfos();
                    if (extraInfos != null && !extraInfos.isEmpty()) {
                        // PurchaseRunnable repeats startPurchase's direct-order branch: the
                        // network check, the loading dialog and the queued CreditTradeTask.
                        activity.runOnUiThread(new PurchaseRunnable(this,
                                commodity));
                    } else {
                        ResourceUtils.showToast(activity,
                                R.string.market_buy_info_incomplete);
                    }
                }
            }

            // 分享
            if (shareHelper != null) {
                shareHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Creates one top toast on first use and reuses it after that; a missing or finishing activity
     * drops the message. The success flag picks the success or failure icon.
     */
    void showToast(String toast, boolean success) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressToast == null) {
            progressToast = ToastUtils.createTopToast(activity);
        }
        progressToast.setMessage(toast);
        progressToast.setIcon(success ? R.drawable.ic_toast_success
                : R.drawable.ic_toast_fail,
                ProgressDialog.IconGravity.LEFT);
        progressToast.show();
    }

    void dismissToast() {
        if (progressToast != null) {
            progressToast.dismiss();
            progressToast = null;
        }
    }

    /**
     * Any earlier loading dialog is dismissed first, so at most one is tracked. A listener given
     * to setLoadingCancelListener reaches only the dialogs shown after it was set.
     */
    void showLoading(int resId) {
        dismissLoading();

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setLoadingText(resId);
        if (loadingCancelListener != null) {
            loadingDialog.setOnCancelListener(loadingCancelListener);
        }
        loadingDialog.show();
    }

    void setLoadingCancelListener(DialogInterface.OnCancelListener listener) {
        loadingCancelListener = listener;
    }

    void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // The listener is detached so that the dropped dialog no longer refers to it.
            loadingDialog.setOnCancelListener(null);
            loadingDialog = null;
        }
    }

    boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * One MedalShareDialog is created and then reused. Each call installs a new
     * MandatoryShareCallback that carries this share's mandatory flag and the order, and shows the
     * share's client text as the message.
     */
    void share(MarketShareInfo share, OrderBase order) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (shareHelper == null) {
            shareHelper = new MedalShareDialog(activity);
        }

        boolean mandatory = share.mandatory;

        shareHelper.setCallback(new MandatoryShareCallback(this, mandatory,
                activity, order));
        shareHelper.setMessage(share.clientDesc);

        shareHelper.show(share);
    }

    void dismissShare() {
        if (shareHelper != null) {
            shareHelper.dismiss();
            shareHelper = null;
        }
    }

    // 需要补充信息时先跳转填写页面，否则直接下单
    void startPurchase(Activity activity, CommodityInfo commodity) {
        List<CommodityInfo.ExtraInfoItem> extraInfos = commodity
                .getExtraInfos();
        if (extraInfos != null && !extraInfos.isEmpty()) {
            Intent when = new Intent(getActivity(),
                    CommodityExtraInfoActivity.class);
            when.putExtra("commodity_info", commodity);
            // Request code 0 here is what onActivityResult checks for when the extra-info page
            // returns.
            KeyboardUtils.startActivityForResult(activity, when, 0);
        } else {
            // If the network check fails, nothing is queued and no loading dialog appears.
            if (KeyboardUtils.checkNetwork(CoolWifi.getAppContext())) {
                showLoading(R.string.market_buy_loading);
                CreditTradeTask task = new CreditTradeTask(commodity);
                CoolWifi.addJob(task);
            }
        }
    }

    void confirmPurchase(CommodityInfo commodity) {
        // Any earlier confirmation dialog is closed first, so only one is tracked.
        dismissBuyDialog();

        Activity activity = getActivity();
        if (commodity == null || activity == null || activity.isFinishing()) {
            return;
        }

        final int price = commodity.getPrice();
        final int point = commodity.getPoint();
        // A commodity whose price and point are both 0 is bought without asking. Otherwise the
        // label names only the costs that are non-zero: price 500 with point 0 shows just the cash
        // label, and two non-zero costs join the cash and point texts with the "and" string.
        if (price == 0 && point == 0) {
            startPurchase(activity, commodity);
            return;
        }

        String priceText = null;
        if (price == 0) {
            priceText = TaskRuleManager.formatPoint(point);
        } else if (point == 0) {
            priceText = TaskRuleManager.formatCashWithLabel(price);
        } else {
            priceText = TaskRuleManager.formatCashWithLabel(price)
                    + getString(R.string.and)
                    + TaskRuleManager.formatPoint(point);
        }

        String content = ResourceUtils.formatString(R.string.market_buy_confirm,
                commodity.getName(), priceText);
        // The same listener serves both buttons, and the dialog cannot be closed by a touch
        // outside it.
        BuyConfirmListener listner = new BuyConfirmListener(this, activity,
                commodity);
        buyDialog = new CustomDialog.Builder(getActivity())
                .setTitleRes(R.string.market_commodity_buy).setMessage(content)
                .setCommitButtonRes(R.string.market_commodity_buy, listner)
                .setCancelButtonRes(R.string.cancel, listner)
                .setCanceledOnTouchOutside(false).create();
        buyDialog.show();
    }

    void dismissBuyDialog() {
        if (buyDialog != null) {
            buyDialog.dismiss();
            buyDialog = null;
        }
    }

    /**
     * The loading dialog is closed before the suppressed check, so it goes away even when results
     * are hidden. A non-empty server message replaces the mapped string. A share is offered only
     * when a success comes with an order, an order id and share info.
     */
    void onBuyResult(CreditTradeTask.CreditTradeResult tradeResult) {
        dismissLoading();

        if (suppressed) {
            return;
        }

        String message = null;
        int resId = 0;
        boolean success = false;
        switch (tradeResult.code) {
        case BuyResultCode.SUCCESS:
            resId = R.string.market_buy_success;
            success = true;
            if (tradeResult.order != null
                    && tradeResult.order.orderId != null
                    && tradeResult.share != null) {
                share(tradeResult.share, tradeResult.order);
            }
            break;
        case BuyResultCode.CASH_INSUFFICIENT:
            resId = R.string.market_cash_insufficient;
            break;
        case BuyResultCode.EXPIRED:
            resId = R.string.market_buy_expire;
            break;
        case BuyResultCode.SOLD_OUT:
            resId = R.string.market_buy_sold_out;
            break;
        case BuyResultCode.DISTRICT_LIMITED:
            resId = R.string.market_buy_district;
            break;
        case BuyResultCode.PHONE_NOT_BOUND:
            resId = R.string.market_buy_phone_not_bind;
            break;
        case BuyResultCode.POINT_INSUFFICIENT:
            resId = R.string.market_point_insufficient;
            break;
        default:
            resId = R.string.market_buy_fail;
            break;
        }

        if (!TextUtils.isEmpty(tradeResult.message)) {
            message = tradeResult.message;
        } else if (resId != 0) {
            message = getString(resId);
        }
        if (!TextUtils.isEmpty(message)) {
            showToast(message, success);
        }
    }

    /**
     * Confirmation results tell only code 0 apart from every other code. A non-empty server
     * message again wins over the built-in success or failure text.
     */
    void onBuyResult(TradeConfirmTask.TradeConfirmResult tradeResult) {
        dismissLoading();

        if (suppressed) {
            return;
        }

        boolean success = tradeResult.code == 0;

        String message = null;
        if (!TextUtils.isEmpty(tradeResult.message)) {
            message = tradeResult.message;
        } else {
            message = getString(success ? R.string.market_buy_success
                    : R.string.market_buy_fail);
        }
        if (!TextUtils.isEmpty(message)) {
            showToast(message, success);
        }
    }

}
