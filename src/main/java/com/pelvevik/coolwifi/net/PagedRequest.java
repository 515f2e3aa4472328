/*
 * Sends a paged list request and turns the response into a list of items with the supplied parser.
 * The request body carries the page number, a fixed page size of 20 and any keys a subclass adds
 * in fillParams. parseResult hands the response to parseItems.
 */
package com.pelvevik.coolwifi.net;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PagedRequest<T> extends BaseHttpTask {

	protected final int page;
	protected final JsonParser<T> itemParser;

	@Override
	protected Object parseResult(final ApiResult task, final ApiResponse response) {
		return parseItems(task, response);
	}

	public PagedRequest(String url, int page, JsonParser<T> parser) {
		super(url);
		this.page = page;
		this.itemParser = parser;
	}

	public PagedRequest(String action, String module, int page, JsonParser<T> parser) {
		super(action, module);
		this.page = page;
		this.itemParser = parser;
	}

	@Override
	protected String getRequestData() {
		JSONObject json = new JSONObject();
		try {
			json.put("page", page);
			// fillParams runs after page and row are set, so a subclass may overwrite them. A
			// JSONException there is swallowed, and the keys added so far are still sent.
			json.put("row", 20);
			fillParams(json);
		} catch (JSONException ignore) {
		}
		return json.toString();
	}

	protected void fillParams(JSONObject params) throws JSONException {
	}

	/**
	 * Returns null unless status is 0, the first data object has a number field and items has
	 * exactly that many entries; a number of 0 gives an empty list. Items the parser returns as
	 * null are dropped, so number 3 with one null parse gives a list of 2.
	 */
	protected List<T> parseItems(final ApiResult task, final ApiResponse response) {
		if (response != null && response.getStatus() == 0) {
			List<JSONObject> data = response.getDataList();
			if (data != null && data.size() > 0) {
				JSONObject first = data.get(0);
				try {
					int number = first.getInt("number");
					if (number == 0) {
						return new ArrayList<T>(0);
					}
					JSONArray items = first.getJSONArray("items");
					if (items != null && items.length() == number) {
						List<T> result = new ArrayList<T>(number);
						for (int i = 0; i < number; i++) {
							T item = itemParser.parse(items.getJSONObject(i));
							if (item != null) {
								result.add(item);
							}
						}
						return result;
					}
				} catch (JSONException ignore) {
				}
			}
		}
		return null;
	}
}
