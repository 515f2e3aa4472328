/*
 * Plain holder that gathers an access point's comment level, sticker, marking, owner and nearby
 * items in public fields.
 */
package com.pelvevik.coolwifi.wifiinfo;

import com.pelvevik.coolwifi.account.Account;

import java.util.List;

public class WifiInfoResult {
    public int level = -1;
    public boolean marked;
    public String mark;
    public Sticker sticker;
    public boolean occupied;
    public Account owner;

    public List<LocationSource> items;
}
