/*
 * Builds an OrderInfo from the server's order JSON, filling in the commodity's id, name, price,
 * amount and image.
 */
package com.pelvevik.coolwifi.market;

import com.pelvevik.coolwifi.net.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderInfoParser implements JsonParser<OrderInfo> {

	@Override
	public OrderInfo parse(JSONObject json) throws JSONException {
		return parseOrderInfo(json);
	}

	public OrderInfo parseOrderInfo(JSONObject json) throws JSONException {
		// A null object gives null; missing required keys make the get calls throw JSONException.
		if (json == null) {
			return null;
		}

		OrderInfo info = new OrderInfo();
		info.orderId = json.getString("id");

		JSONObject jsonCommodity = json.getJSONObject("commodity");
		info.commodity = new CommodityInfo();
		info.commodity.setId(jsonCommodity.getString("id"));
		info.commodity.setName(jsonCommodity.getString("name"));
		info.commodity.setPrice(jsonCommodity.getInt("price"));
		info.commodity.setAmount(jsonCommodity.getInt("amount"));
		info.commodity.setImageUrl(jsonCommodity.optString("image"));

		info.state = json.getInt("state");
		// Time arrives in seconds and is stored in milliseconds, e.g. 1500 becomes 1500000.
		info.time = json.getLong("time") * 1000L;

		info.comment = json.optString("comment");

		// A missing share key reads as 0, so shared is false.
		info.shared = json.optInt("share") != 0;
		return info;
	}
}
