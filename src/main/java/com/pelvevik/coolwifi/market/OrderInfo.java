/*
 * Order model adding state, comment and a shared flag to OrderBase; PARSER builds it from JSON.
 */
package com.pelvevik.coolwifi.market;

import com.pelvevik.coolwifi.net.JsonParser;

public class OrderInfo extends OrderBase {

	public static JsonParser<OrderInfo> PARSER = new OrderInfoParser();

	public int state;

	public String comment;

	/** 订单是否已经分享 */
	public boolean shared = false;

}
