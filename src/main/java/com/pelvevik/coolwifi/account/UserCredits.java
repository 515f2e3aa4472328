/*
 * Stores the user's credit, points, level, counters, invite code, rank and daily check-in and
 * lottery dates in preferences, all through static methods. saveUserInfo copies an
 * ExtendedUserAccount's counts into these keys and clearUserCredits wipes them. Only credit writes
 * announce themselves, with a local ACTION_CREDIT_CHANGED broadcast. Day-based state goes through
 * DateUtils, keyed by the stored dates.
 */
package com.pelvevik.coolwifi.account;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.Prefs;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class UserCredits {

    private static final String KEY_CREDIT = "user_credit_v2";
    private static final String KEY_POINT = "user_point";
    private static final String KEY_LEVEL = "user_level";
    private static final String KEY_MARK_NUM = "user_mark_num";
    private static final String KEY_INVITE_NUM = "user_invite_num";
    private static final String KEY_LAST_CHECK_IN_DATE = "last_check_in_date";
    private static final String KEY_CHECK_IN_CREDIT_TOMORROW = "user_check_in_credit_tomorrow";
    private static final String KEY_INVITE_CODE = "user_invite_code";
    private static final String KEY_UPGRADE_POINT = "user_upgrade_point";
    private static final String KEY_RANK = "user_credit_rank";
    private static final String KEY_LAST_LOTTERY_DATE = "last_lottery_date";

    /**
     * Sent by setCredit on every write, including those from addCreditAndPoint, saveUserInfo and
     * clearUserCredits.
     */
    public static final String ACTION_CREDIT_CHANGED = IntentKeys.ACTION_PREFIX + "ACTION_CREDIT_CHANGED";

    private UserCredits() {
    }

    public static void setCredit(int credit) {
        Prefs.putInt(KEY_CREDIT, credit);
        LocalBroadcastManager.getInstance(CoolWifi.getAppContext()).sendBroadcast(new Intent(ACTION_CREDIT_CHANGED));
    }

    public static int getCredit() {
        return Prefs.getInt(KEY_CREDIT, 0);
    }

    public static void setPoint(int point) {
        Prefs.putInt(KEY_POINT, point);
    }

    /**
     * Zero deltas skip the write, so adding 0 credit sends no broadcast; e.g. credit 100 plus 25
     * stores 125 and broadcasts once.
     */
    public static void addCreditAndPoint(int addedCredit, int addedPoint) {
        if (addedCredit != 0) {
            setCredit(getCredit() + addedCredit);
        }

        if (addedPoint != 0) {
            setPoint(getPoint() + addedPoint);
        }
    }

    public static int getPoint() {
        return Prefs.getInt(KEY_POINT, 0);
    }

    public static void setLevel(int level) {
        Prefs.putInt(KEY_LEVEL, level);
    }

    /**
     * Returns 0 when logged out. A positive stored level wins; otherwise the level comes from
     * point: below 300 is 1, 300-799 is 2, 800-1999 is 3, 2000-4999 is 4, and 5000 or more is 5.
     * E.g. 799 gives 2 and 800 gives 3.
     */
    public static int getLevel(int point) {
        int level = 0;
        if (AccountManager.getInstance().isLoggedIn()) {
            level = Prefs.getInt(KEY_LEVEL, 0);
            if (level <= 0) {
                level = 1;
                if (point >= 300 && point < 800) {
                    level = 2;
                } else if (point >= 800 && point < 2000) {
                    level = 3;
                } else if (point >= 2000 && point < 5000) {
                    level = 4;
                } else if (point >= 5000) {
                    level = 5;
                }
            }
        }
        return level;
    }

    private static void setMarkNum(int num) {
        Prefs.putInt(KEY_MARK_NUM, num);
    }

    public static int getMarkNum() {
        return Prefs.getInt(KEY_MARK_NUM, 0);
    }

    private static void setInviteNum(int num) {
        Prefs.putInt(KEY_INVITE_NUM, num);
    }

    public static int getInviteNum() {
        return Prefs.getInt(KEY_INVITE_NUM, 0);
    }

    private static void setUpgradePoint(int upgradePoint) {
        Prefs.putInt(KEY_UPGRADE_POINT, upgradePoint);
    }

    public static int getUpgradePoint() {
        return Prefs.getInt(KEY_UPGRADE_POINT, 0);
    }

    /**
     * Maps the counts by position: first to credit, second to point, third to mark count, fourth
     * to invite count, sixth to upgrade point and fifth to level. A null account is ignored. When
     * a current Account exists, the modify state is also copied onto it and saved.
     */
    public static void saveUserInfo(ExtendedUserAccount account) {
        if (account != null) {
            setCredit(account.getFirstCount());
            setPoint(account.getSecondCount());
            setMarkNum(account.getThirdCount());
            setInviteNum(account.getFourthCount());
            setUpgradePoint(account.getSixthCount());
            setLevel(account.getFifthCount());

            Account acc = AccountManager.getInstance().getAccount();
            if (acc != null) {
                acc.setModifyState(account.getModifyState());
                acc.save();
            }
        }
    }

    public static int getLastCheckInDate() {
        return DateUtils.getSavedInt(KEY_LAST_CHECK_IN_DATE);
    }

    public static void clearLastCheckInDate() {
        DateUtils.saveToday(KEY_LAST_CHECK_IN_DATE);
    }

    public static void setCheckInCreditTomorrow(int credit) {
        Prefs.putInt(KEY_CHECK_IN_CREDIT_TOMORROW, credit);
    }

    public static int getCheckInCreditTomorrow() {
        return Prefs.getInt(KEY_CHECK_IN_CREDIT_TOMORROW, 0);
    }

    /**
     * True until at least one day has passed since the stored check-in date.
     */
    public static boolean isCheckedInToday() {
        return !DateUtils.isDaysElapsedAtLeast(KEY_LAST_CHECK_IN_DATE, 1);
    }

    public static String getCheckInTipText() {
        // A gap of exactly one day shows the stored tomorrow credit; longer gaps use 0 and so the
        // default tip, as does a stored credit of 0. A gap of 0 days shows the checked-in text.
        int daysFromRecord = DateUtils.daysSince(KEY_LAST_CHECK_IN_DATE);
        String tipText;

        if (daysFromRecord > 0) {
            int credit = daysFromRecord == 1 ? getCheckInCreditTomorrow() : 0;
            if (credit == 0) {
                tipText = ResourceUtils.getString(R.string.menu_checkin_tip_default);
            } else {
                tipText = ResourceUtils.formatString(R.string.menu_checkin_tip,
                        new Object[]{TaskRuleManager.formatPoint(credit)});
            }
        } else {
            tipText = ResourceUtils.getString(R.string.menu_checked_in_detail);
        }

        return tipText;
    }

    public static void setRank(int rank) {
        Prefs.putInt(KEY_RANK, rank);
    }

    public static int getRank() {
        return Prefs.getInt(KEY_RANK, 0);
    }

    /**
     * One lottery draw a day: the chance comes back on the day after the last one was used.
     */
    public static boolean hasLotteryChance() {
        return DateUtils.isDaysElapsedAtLeast(KEY_LAST_LOTTERY_DATE, 1);
    }

    /**
     * Stores today, so hasLotteryChance stays false until the next day.
     */
    public static void useLotteryChance() {
        DateUtils.saveToday(KEY_LAST_LOTTERY_DATE);
    }

    public static void setInviteCode(String inviteCode) {
        Prefs.putString(KEY_INVITE_CODE, inviteCode);
    }

    public static String getInviteCode() {
        return Prefs.getString(KEY_INVITE_CODE, null);
    }

    /**
     * Resets every stored value, dates included. Level goes back to 0, so getLevel derives it from
     * points again, and setCredit(0) still broadcasts.
     */
    public static void clearUserCredits() {
        setCredit(0);
        setPoint(0);
        setMarkNum(0);
        setInviteNum(0);
        DateUtils.resetCounter(KEY_LAST_CHECK_IN_DATE);
        setCheckInCreditTomorrow(0);
        setInviteCode(null);
        setUpgradePoint(0);
        setRank(0);
        DateUtils.resetCounter(KEY_LAST_LOTTERY_DATE);
        setLevel(0);
    }
}
