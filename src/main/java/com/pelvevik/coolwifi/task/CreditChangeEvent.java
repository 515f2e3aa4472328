/*
 * Immutable credit and point amounts that CreditWallConfirmTask posts on EventBus when either is
 * positive.
 */
package com.pelvevik.coolwifi.task;

public class CreditChangeEvent {

    public final int credit;
    public final int point;

    public CreditChangeEvent(int credit, int point) {
        this.credit = credit;
        this.point = point;
    }
}
