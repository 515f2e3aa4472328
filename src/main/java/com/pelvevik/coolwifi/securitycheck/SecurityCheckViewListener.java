/*
 * Recolors the fragment's content view for SecurityCheckView events. lastColor keeps the color
 * shown last, and the result animation starts from it.
 */
package com.pelvevik.coolwifi.securitycheck;

class SecurityCheckViewListener implements SecurityCheckView.SecurityCheckListener {

    final SecurityCheckFragment fragment;
    int lastColor;

    SecurityCheckViewListener(SecurityCheckFragment fragment) {
        this.fragment = fragment;
        this.lastColor = fragment.colorLow;
    }

    @Override
    public void onScoreChanged(int score) {
        // backgroundColor follows the score band, while the view itself shows the blended color
        // from colorForScore.
        final int bg = fragment.resolveBackgroundColor(0, score);
        if (bg != fragment.backgroundColor) {
            fragment.backgroundColor = bg;
        }
        lastColor = fragment.colorForScore(score);
        fragment.contentView.setBackgroundColor(lastColor);
    }

    @Override
    public boolean onCheckReset() {
        // Animates from the previous color to low and records low at once, before the animation
        // ends.
        fragment.animateColor(fragment.backgroundColor, fragment.colorLow);
        fragment.backgroundColor = fragment.colorLow;
        return true;
    }

    @Override
    public void onResultUpdated(CheckResult result) {
        fragment.pendingResult = result;
        // Status 1 animates to low and status 2 to light blue. Any other status animates to the
        // color already held in backgroundColor.
        if (fragment.pendingResult.status == 1) {
            fragment.backgroundColor = fragment.colorLow;
        } else if (fragment.pendingResult.status == 2) {
            fragment.backgroundColor = fragment.colorLightBlue;
        }
        fragment.animateColor(lastColor, fragment.backgroundColor);
    }

    @Override
    public void onCheckFinished() {
    }
}
