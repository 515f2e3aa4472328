/*
 * Custom layout that shows a cash balance through a MajorMinorNumberView child found after
 * inflation.
 */
package com.pelvevik.coolwifi.account;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.MajorMinorNumberView;

public class CreditCashView extends RelativeLayout {

    private MajorMinorNumberView cashBalanceView;

    public CreditCashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CreditCashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreditCashView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child exists only after inflation, so setCash called earlier, or in a layout without
        // cash_balance, does nothing.
        cashBalanceView = (MajorMinorNumberView) findViewById(R.id.cash_balance);
    }

    public void setCash(float cash) {
        if (cashBalanceView != null) {
            cashBalanceView.setNumber(cash);
        }
    }

}
