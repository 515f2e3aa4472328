package com.pelvevik.coolwifi.market;

/**
 * What every order carries: its id, the commodity bought, and when (timestamp from the trade
 * response, time in milliseconds from the order list).
 */
public class OrderBase {

    public String orderId;

    public CommodityInfo commodity;

    public long timestamp;

    public long time;
}
