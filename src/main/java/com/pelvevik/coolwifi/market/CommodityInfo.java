/*
 * Models a shop commodity and converts it between JSON, Android parcels and value equality.
 * fromJson and toJson use the same keys, storing booleans as 1 or 0, and a Parcel is read back in
 * exactly the order writeToParcel writes it. Extra info items carry a key and label from JSON plus
 * a value entered by the user, which neither JSON method reads or writes. CommodityInfoParser
 * adapts fromJson to the FileUtils parser interface.
 */
package com.pelvevik.coolwifi.market;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvevik.coolwifi.entity.ListItemBaseEntity;
import com.pelvevik.coolwifi.util.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityInfo extends ListItemBaseEntity implements FileUtils.JsonEntity {

    private String id;
    private int type;

    private String imageUrl;
    private String name;
    private String desc;
    /**
     * Defaults to true only for objects built with the empty constructor; fromJson always
     * overwrites it.
     */
    private boolean enabled = true;
    private int price;
    private int point;
    private int amount;
    private boolean limited;
    /**
     * startTime and sellDuration are read from JSON only when limited is set, and otherwise stay
     * 0.
     */
    private long startTime;
    private long sellDuration;
    private String soldOutHint;

    private String hint;
    /**
     * Stays null when the JSON has no extra_info object or its keys array is empty.
     */
    private List<ExtraInfoItem> extraInfos;

    public CommodityInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; any change to one side must be
     * made to the other. Booleans travel as ints, where any positive value means true.
     */
    public CommodityInfo(Parcel in) {
        id = in.readString();
        type = in.readInt();
        imageUrl = in.readString();
        name = in.readString();
        desc = in.readString();
        enabled = in.readInt() > 0;
        price = in.readInt();
        point = in.readInt();
        amount = in.readInt();
        limited = in.readInt() > 0;
        startTime = in.readLong();
        sellDuration = in.readLong();
        soldOutHint = in.readString();
        hint = in.readString();
        // The list comes back through Java serialization, so a null list stays null and the items
        // are new objects.
        extraInfos = (List<ExtraInfoItem>) in.readSerializable();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isLimited() {
        return limited;
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getSellDuration() {
        return sellDuration;
    }

    public void setSellDuration(long sellDuration) {
        this.sellDuration = sellDuration;
    }

    public String getSoldOutHint() {
        return soldOutHint;
    }

    public void setSoldOutHint(String soldOutHint) {
        this.soldOutHint = soldOutHint;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public List<ExtraInfoItem> getExtraInfos() {
        return extraInfos;
    }

    public void setExtraInfos(List<ExtraInfoItem> items) {
        this.extraInfos = items;
    }

    /**
     * Returns null for a null object. id, type, name, desc, image, enable, amount and price are
     * required and throw JSONException when missing or of the wrong type; point and limited
     * default to 0 and sold_out_hint to null.
     */
    public static CommodityInfo fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        CommodityInfo info = new CommodityInfo();
        info.setId(jsonObject.getString("id"));
        info.setType(jsonObject.getInt("type"));
        info.setName(jsonObject.getString("name"));
        info.setDesc(jsonObject.getString("desc"));
        info.setImageUrl(jsonObject.getString("image"));
        // Any nonzero value counts as enabled, e.g. 2 gives true.
        info.setEnabled(jsonObject.getInt("enable") != 0);
        info.setAmount(jsonObject.getInt("amount"));
        info.setPrice(jsonObject.getInt("price"));
        info.setPoint(jsonObject.optInt("point"));
        info.setLimited(jsonObject.optInt("limited") != 0);
        // The explicit null fallback keeps an absent hint as null rather than an empty string.
        info.setSoldOutHint(jsonObject.optString("sold_out_hint", null));
        if (info.isLimited()) {
            info.setStartTime(jsonObject.optLong("start_time"));
            info.setSellDuration(jsonObject.optLong("sell_duration"));
        }

        JSONObject extraInfo = jsonObject.optJSONObject("extra_info");
        if (extraInfo != null) {
            // Once extra_info is present its keys array is required: getJSONArray throws when it
            // is absent or not an array.
            JSONArray jsonArray = extraInfo.getJSONArray("keys");
            if (jsonArray != null) {
                // An empty array leaves extraInfos null rather than an empty list.
                if (jsonArray.length() > 0) {
                    int length = jsonArray.length();
                    info.extraInfos = new ArrayList<ExtraInfoItem>(length);
                    for (int index = 0; index < length; index++) {
                        // Each element must be a JSON object with key and label present, or the
                        // whole parse fails.
                        JSONObject object = jsonArray.getJSONObject(index);
                        ExtraInfoItem infoItem = ExtraInfoItem.fromJson(object);
                        if (infoItem != null) {
                            info.extraInfos.add(infoItem);
                        }
                    }
                }
            }
            // optString without a fallback yields an empty string when hint is missing, while
            // commodities without extra_info keep a null hint.
            info.setHint(extraInfo.optString("hint"));
        }

        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(imageUrl);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(price);
        dest.writeInt(point);
        dest.writeInt(amount);
        dest.writeInt(limited ? 1 : 0);
        dest.writeLong(startTime);
        dest.writeLong(sellDuration);
        dest.writeString(soldOutHint);
        dest.writeString(hint);
        // The cast needs a Serializable list; fromJson builds an ArrayList, which is.
        dest.writeSerializable((Serializable) extraInfos);
    }

    /**
     * id, imageUrl, name and desc must be non-null here and in hashCode. The extra items compare
     * as sets, so order and duplicates are ignored: [a, b] equals [b, a, a].
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommodityInfo that = (CommodityInfo) o;

        if (type != that.type) return false;
        if (enabled != that.enabled) return false;
        if (price != that.price) return false;
        if (point != that.point) return false;
        if (amount != that.amount) return false;
        if (limited != that.limited) return false;
        if (startTime != that.startTime) return false;
        if (sellDuration != that.sellDuration) return false;
        if (!id.equals(that.id)) return false;
        if (!imageUrl.equals(that.imageUrl)) return false;
        if (!name.equals(that.name)) return false;
        if (!desc.equals(that.desc)) return false;
        if (soldOutHint != null ? !soldOutHint.equals(that.soldOutHint) : that.soldOutHint != null)
            return false;
        if (hint != null ? !hint.equals(that.hint) : that.hint != null) return false;
        // Both lists null counts as equal; exactly one null counts as different.
        if ((this.extraInfos == null) && (that.extraInfos == null)) return true;
        if ((this.extraInfos != null) && (that.extraInfos != null)) {
            if (!this.extraInfos.containsAll(that.extraInfos)) return false;
            if (!that.extraInfos.containsAll(this.extraInfos)) return false;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + type;
        result = 31 * result + imageUrl.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + desc.hashCode();
        result = 31 * result + (enabled ? 1 : 0);
        result = 31 * result + price;
        result = 31 * result + point;
        result = 31 * result + amount;
        result = 31 * result + (limited ? 1 : 0);
        // Folds each long into an int by xor-ing its high and low 32 bits.
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (sellDuration ^ (sellDuration >>> 32));
        result = 31 * result + (soldOutHint != null ? soldOutHint.hashCode() : 0);
        result = 31 * result + (hint != null ? hint.hashCode() : 0);
        // Hashing a HashSet of the items keeps this consistent with the order-insensitive equals:
        // [a, b] and [b, a, a] give the same set.
        result = 31 * result + (extraInfos != null ? new HashSet<ExtraInfoItem>(extraInfos).hashCode() : 0);
        return result;
    }

    /**
     * Returns null if any put throws. Limited timing is written only when limited is set,
     * mirroring fromJson.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("type", type);
            object.put("name", name);
            object.put("desc", desc);
            object.put("image", imageUrl);
            if (enabled) {
                object.put("enable", 1);
            } else {
                object.put("enable", 0);
            }
            object.put("amount", amount);
            object.put("price", price);
            object.put("point", point);
            if (limited) {
                object.put("limited", 1);
            } else {
                object.put("limited", 0);
            }
            // A null soldOutHint leaves the key out, since org.json's put removes the mapping for
            // a null value.
            object.put("sold_out_hint", soldOutHint);
            if (limited) {
                object.put("start_time", startTime);
                object.put("sell_duration", sellDuration);
            }

            // extra_info is written only for a non-null list; item values are not included, so a
            // round trip through JSON drops what the user typed.
            if (extraInfos != null) {
                JSONObject infoObject = new JSONObject();
                JSONArray array = new JSONArray();
                int size = extraInfos.size();
                for (int index = 0; index < size; index++) {
                    array.put(ExtraInfoItem.toJson(extraInfos.get(index)));
                }
                infoObject.put("keys", array);
                infoObject.put("hint", hint);
                object.put("extra_info", infoObject);
            }

        } catch (JSONException e) {
            object = null;
        }
        return object;
    }

    /**
     * Android builds parcelled instances through this public static CREATOR field.
     */
    public static final Parcelable.Creator<CommodityInfo> CREATOR = new CommodityInfoCreator();

    /**
     * Serializable so the item list can be written into a Parcel as one object.
     */
    public static class ExtraInfoItem implements Serializable {

        public String key;
        public String value;
        public String label;

        static ExtraInfoItem fromJson(JSONObject jsonObject) throws JSONException {
            if (jsonObject == null) {
                return null;
            }
            ExtraInfoItem info = new ExtraInfoItem();
            info.key = jsonObject.getString("key");
            info.label = jsonObject.getString("label");
            return info;
        }

        /**
         * Writes only key and label; value stays out of the JSON. Returns null on JSONException.
         */
        static JSONObject toJson(ExtraInfoItem item) {
            JSONObject object = new JSONObject();
            try {
                object.put("key", item.key);
                object.put("label", item.label);
            } catch (JSONException e) {
                object = null;
            }
            return object;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ExtraInfoItem that = (ExtraInfoItem) o;

            // key must be non-null for equals and hashCode; value and label may be null.
            if (!key.equals(that.key)) return false;
            if (value != null ? !value.equals(that.value) : that.value != null) return false;
            if (label != null ? !label.equals(that.label) : that.label != null) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = key.hashCode();
            result = 31 * result + (value != null ? value.hashCode() : 0);
            result = 31 * result + (label != null ? label.hashCode() : 0);
            return result;
        }

        /**
         * A fixed id, so Java serialization doesn't derive one from the class shape.
         */
        private static final long serialVersionUID = -63450358007563368L;
    }

    /**
     * Returns null for null input or malformed JSON, printing the exception's stack trace instead
     * of throwing.
     */
    public static class CommodityInfoParser implements FileUtils.JsonEntityParser {

        public CommodityInfo parse(JSONObject jsonObject) {
            CommodityInfo info = null;
            try {
                info = CommodityInfo.fromJson(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return info;
        }

        @Override
        public FileUtils.JsonEntity parseEntity(JSONObject jsonObject) {
            return parse(jsonObject);
        }
    }
}
