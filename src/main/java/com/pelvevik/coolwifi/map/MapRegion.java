/*
 * Holds a map viewport plus paging values, and serializes them as the nearby request body, e.g.
 * {"region":{"top":..,"left":..,"bottom":..,"right":..},"page":0,"row":20}.
 */
package com.pelvevik.coolwifi.map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapRegion {

    /**
     * Top and bottom are latitudes, and left and right are longitudes, of the screen corners as
     * getMapBounds fills them.
     */
    private double top;
    private double left;
    private double bottom;
    private double right;

    private int page = 0;
    private int row = 20;

    public MapRegion(double top, double left, double bottom, double right, int page, int row) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.page = page;
        this.row = row;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject region = new JSONObject();
            region.put("top", top);
            region.put("left", left);
            region.put("bottom", bottom);
            region.put("right", right);
            json.put("region", region);
            json.put("page", page);
            json.put("row", row);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
