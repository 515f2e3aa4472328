/*
 * Base for explore entries that serialize to and from JSON; create maps a type code to a subclass
 * and throws IllegalArgumentException for any code other than 1.
 */
package com.pelvevik.coolwifi.explore;

import org.json.JSONObject;

public abstract class ExploreItem {
    public static ExploreItem create(int type, JSONObject json) {
        ExploreItem result;
        switch (type) {
            case 1:
                result = new ExploreCommandItem(json);
                break;

            default:
                throw new IllegalArgumentException("NO INSTANCE FOR THIS TYPE !");
        }
        return result;
    }

    protected abstract void fromJson(JSONObject json);

    public abstract JSONObject toJson();
}
