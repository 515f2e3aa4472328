/*
 * Integer results of a purchase request. Zero means success and the 3000-range values name
 * specific refusals. CommodityPurchaseHelper maps these to toast texts, and any code it has no
 * case for, RESERVED included, gets the generic failure text.
 */
package com.pelvevik.coolwifi.market;

public class BuyResultCode {

    public static final int SUCCESS = 0; // 购买成功

    public static final int PHONE_NOT_BOUND = 3000; // 手机未绑定
    public static final int CASH_INSUFFICIENT = 3001; // 余额不足
    public static final int POINT_INSUFFICIENT = 3008; // 积分余额不足

    /**
     * 活动已过期、结束
     */
    public static final int EXPIRED = 3002;

    /**
     * 商品已经卖完
     */
    public static final int SOLD_OUT = 3003;

    /**
     * 地域限制
     */
    public static final int DISTRICT_LIMITED = 3004;

    public static final int RESERVED = 3005;

    private BuyResultCode() {
        super();
    }

}
