/*
 * Serializable holder for one access point's details from the apinfo query: whether the password
 * is known, mark, speed, comment level and count, connectivity and security score. Two static
 * helpers turn a speed level or a comment level into display text from string-array resources.
 * Both return null when the value falls outside the array.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.content.Context;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.io.Serializable;

public class ApDetail implements Serializable {
    private static final long serialVersionUID = -6014577173466066961L;

    public static final int SPEED_LEVEL_MIN = 1;
    public static final int SPEED_LEVEL_MAX = 3;

    /**
     * Defaults (false, NONE, 0, -1) apply to any field the server reply does not fill.
     */
    private boolean passwordKnown = false;
    private String mark;
    private int speed;
    private CommentLevel comment = CommentLevel.NONE;
    private int commentCount;
    private int connectivity = 0;
    /**
     * -1 is also the value ApInfoTask stores when the reply omits security_score.
     */
    private int securityScore = -1;

    public boolean isPasswordKnown() {
        return passwordKnown;
    }

    public void setPasswordKnown(boolean passwordKnown) {
        this.passwordKnown = passwordKnown;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public CommentLevel getComment() {
        return comment;
    }

    public void setComment(CommentLevel comment) {
        this.comment = comment;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getConnectivity() {
        return connectivity;
    }

    public void setConnectivity(int connectivity) {
        this.connectivity = connectivity;
    }

    public int getSecurityScore() {
        return securityScore;
    }

    public void setSecurityScore(int securityScore) {
        this.securityScore = securityScore;
    }

    public void setCommentCount(int count) {
        this.commentCount = count;
    }

    public static String getSpeedLevelText(Context context, int level) {
        String[] levelTexts = ResourceUtils.getStringArray(R.array.wifi_speed_levels);
        // Levels start at SPEED_LEVEL_MIN, so level 1 reads index 0. With a three-entry array,
        // level 3 reads index 2, while level 0 or 4 returns null.
        int index = level - SPEED_LEVEL_MIN;
        if (index >= 0 && index < levelTexts.length) {
            return levelTexts[index];
        } else {
            return null;
        }
    }

    public static String getCommentStampText(CommentLevel comment) {
        // The text comes from ResourceUtils, not from the context argument.
        String[] stamps = ResourceUtils.getStringArray(R.array.wifi_comment_stamps);
        // Comment codes index the stamp array directly, so code 0 reads the first entry. A
        // negative or too-large code gives null.
        int code = comment.getCode();
        if (code >= 0 && code < stamps.length) {
            return stamps[code];
        } else {
            return null;
        }
    }
}
