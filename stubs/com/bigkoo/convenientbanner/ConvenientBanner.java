// Stand-in for ConvenientBanner (bigkoo, no jar on Maven Central): a view that pages through its items, with a dot indicator and timed turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private final Pager pager;
    private final LinearLayout indicator;
    private final List<T> items = new ArrayList<T>();
    private f creator;
    private int[] indicatorIds;
    private long turningMs;
    private boolean turning;
    private boolean manualPageable = true;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = items.size();
            if (turning && count > 1) {
                // Reaching the last page wraps back to page 0 with a smooth scroll across every
                // page, whereas the real ConvenientBanner by default loops on endlessly forward.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
                postDelayed(this, turningMs);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new Pager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    /** Sets the page holder creator and the items. */
    public ConvenientBanner<T> a(f holderCreator, List<T> data) {
        creator = holderCreator;
        a(data);
        return this;
    }

    /** Replaces the items. */
    public void a(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        pager.setAdapter(new Pages());
        buildIndicator();
    }

    /** The indicator's drawables: {other page, current page}. */
    public ConvenientBanner<T> a(int[] pageIndicatorIds) {
        indicatorIds = pageIndicatorIds;
        buildIndicator();
        return this;
    }

    public void setManualPageable(boolean pageable) {
        manualPageable = pageable;
    }

    /** Turns to the next page every interval ms. */
    public ConvenientBanner<T> a(long interval) {
        c();
        turningMs = interval;
        turning = true;
        postDelayed(turn, interval);
        return this;
    }

    /** Stops turning. */
    public void c() {
        turning = false;
        removeCallbacks(turn);
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        int margin = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            indicator.addView(dot, lp);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        int current = pager.getCurrentItem();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(
                    indicatorIds[i == current ? 1 : 0]);
        }
    }

    private final class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return creator == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            d_2.a_2<T> holder = (d_2.a_2<T>) creator.a();
            View view = holder.a(getContext());
            holder.a(getContext(), position, items.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private final class Pager extends ViewPager {
        Pager(Context context) {
            super(context);
        }

        /**
         * Touch here only switches manual paging on or off; unlike the real banner, a touch does
         * not pause the timed turning and restart it on release.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return manualPageable && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return manualPageable && super.onTouchEvent(event);
        }
    }
}
