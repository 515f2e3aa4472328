/*
 * Renders member status in a relative layout. It shows points as text, a level row of star images,
 * the remaining upgrade points with an enlarged number, a points detail string and a progress bar.
 * Child views are looked up once after inflation, and every setter does nothing if its child is
 * absent. buildUpgradeText formats the upgrade string and applies relative size spans around the
 * number, using indexOfChar to find the last '%' in the format.
 */
package com.pelvevik.coolwifi.account;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class MemberCenterView extends RelativeLayout {

    private TextView engineOilText;

    private LinearLayout levelContainer;

    private TextView upgradePointText;

    private TextView engineOilDetailText;

    private ProgressBar engineOilProgress;

    public MemberCenterView(Context context) {
        super(context);
    }

    public MemberCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        engineOilText = (TextView) findViewById(R.id.engine_oil_text);
        levelContainer = (LinearLayout) findViewById(R.id.level_container);
        upgradePointText = (TextView) findViewById(R.id.upgrade_point_text);
        engineOilDetailText = (TextView) findViewById(R.id.engine_oil_detail_text);
        engineOilProgress = (ProgressBar) findViewById(R.id.engine_oil_progress);
    }

    void setEngineOil(int engineOil) {
        if (engineOilText != null) {
            engineOilText.setText(String.valueOf(engineOil));
        }
    }

    /**
     * Rebuilds the row on each call: a 12sp white label at index 0, then one 14dp star per level
     * with 2dp side margins. Levels below 1 still show one star, so 0 or -2 look the same as 1.
     */
    void setLevel(int level) {
        if (levelContainer != null) {
            levelContainer.removeAllViews();
            TextView textView = new TextView(getContext());
            textView.setText(R.string.member_center_user_level);
            textView.setTextColor(ResourceUtils.getColor(R.color.abs_white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            levelContainer.addView(textView, 0);

            if (level < 1) {
               level = 1;
            }
            for (int i = 0; i < level; ++i) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
                        DisplayUtils.dip2px(getContext(), 14),
                        DisplayUtils.dip2px(getContext(), 14));
                imgLp.leftMargin = DisplayUtils.dip2px(getContext(), 2);
                imgLp.rightMargin = DisplayUtils.dip2px(getContext(), 2);
                imageView.setLayoutParams(imgLp);
                imageView.setImageDrawable(
                        ResourceUtils.getDrawable(R.drawable.ic_rating_level_rated));
                levelContainer.addView(imageView);
            }
        }
    }

    /**
     * The number is drawn at 1.5 times the base size; if span building returns null, the previous
     * text stays.
     */
    void setUpgradePoint(int upgradePoint) {
        if (upgradePointText != null) {
            SpannableString upgradeText = buildUpgradeText(
                    ResourceUtils.getString(R.string.member_center_upgrade_point),
                    upgradePoint, 1.0f, 1.5f);
            if (upgradeText != null) {
                upgradePointText.setText(upgradeText);
            }
        }
    }

    void setEngineOilDetail(String engineOilDetail) {
        if (engineOilDetailText != null) {
            // An empty or null detail leaves the current text in place.
            if (!TextUtils.isEmpty(engineOilDetail)) {
                engineOilDetailText.setText(engineOilDetail);
            }
        }
    }

    void setEngineOilProgress(int progress, int maxProgress) {
        if (engineOilProgress != null) {
            // Max is set before progress; otherwise a value above the old maximum would be clamped
            // to it.
            engineOilProgress.setMax(maxProgress);
            engineOilProgress.setProgress(progress);
        }
    }

    /**
     * Assumes the value starts where the last '%' of the format was. Example: for "need %d pts"
     * with 80, percentIndex is 5 and valueIndex is 7. The spans cover [0,4) normal, [5,7) large
     * and [7,11) normal.
     */
    private static SpannableString buildUpgradeText(String format, Object value,
                                                    float proportion, float largeProportion) {
        // An empty format or a null value yields null, which setUpgradePoint treats as leaving the
        // text unchanged.
        if (TextUtils.isEmpty(format) || value == null) {
            return null;
        }
        SpannableString result = null;
        try {
            final int percentIndex = indexOfChar(format, '%');
            final String targetText = String.format(format, value);
            result = new SpannableString(targetText);
            final int length = result.length();
            final String strValue = String.valueOf(value);
            final int valueIndex = percentIndex + strValue.length();
            // A format with no '%' (index -1) or with '%' at index 0 yields null, since there is
            // no leading text to span.
            if (length <= 1 || strValue.length() == 0 || percentIndex < 1) {
                return null;
            }
            // The leading span ends at percentIndex - 1, so the one character just before the
            // value, such as a space, gets no span.
            result.setSpan(new RelativeSizeSpan(proportion), 0, percentIndex - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result.setSpan(new RelativeSizeSpan(largeProportion), percentIndex, valueIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The trailing span is added only when text follows the value. With "need %d" and 80,
            // valueIndex equals the length 7, so it is skipped.
            if (valueIndex - 1 != length - 1) {
                result.setSpan(new RelativeSizeSpan(proportion),
                        valueIndex, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * 返回字符在文本中最后一次出现的位置，未找到时返回-1
     */
    private static int indexOfChar(String sourceText, char target) {
        int result = -1;
        if (!TextUtils.isEmpty(sourceText)) {
            final int length = sourceText.length();
            // The loop keeps scanning after a match so the last occurrence wins; for example,
            // "a%b%c" gives 3.
            for (int i = 0; i < length; ++i) {
                final char c = sourceText.charAt(i);
                if (c == target) {
                    result = i;
                }
            }
        }
        return result;
    }

}
