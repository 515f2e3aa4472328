/*
 * Wraps a credit area and a cash balance number inside an inflated frame, finding both children by
 * id once inflation finishes. Callers push a cash amount and a click handler through it. Both
 * calls do nothing if the matching child was not found, or if the view was built in code and never
 * inflated.
 */
package com.pelvevik.coolwifi.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.MajorMinorNumberView;

public class CreditCashView extends FrameLayout {

    private View creditView;
    private MajorMinorNumberView cashView;

    public CreditCashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        creditView = findViewById(R.id.credit);
        cashView = (MajorMinorNumberView) findViewById(R.id.cash_balance);
    }

    public void setCash(float cash) {
        if (cashView != null) {
            cashView.setNumber(cash);
        }
    }

    /**
     * The listener goes on the credit child rather than on the cash number, so the whole credit
     * area is the tap target.
     */
    public void setOnCashClickListener(View.OnClickListener listener) {
        if (creditView != null) {
            creditView.setOnClickListener(listener);
        }
    }

}
