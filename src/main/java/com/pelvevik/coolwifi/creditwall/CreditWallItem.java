/*
 * Data for one credit wall offer. It moves between components as a Parcelable and to and from
 * JSON. JSON parsing goes through the static CreditWallJsonParser, and buildJson produces the
 * snake_case form such as pkg_name and version_code. Two items count as the same offer when both
 * id and pkgName match, and hashCode combines the same two fields. CreditWallItemParser adapts
 * fromJson to the FileUtils entity parser interface.
 */
package com.pelvevik.coolwifi.creditwall;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvevik.coolwifi.entity.ListItemBaseEntity;
import com.pelvevik.coolwifi.net.JsonParser;
import com.pelvevik.coolwifi.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditWallItem extends ListItemBaseEntity implements
        FileUtils.JsonEntity {
    public CreditWallItem() {
        super();
    }

    public String id;
    public String pkgName;
    public int versionCode;
    public String name;
    public String description;
    public String image;
    public String downloadUrl;
    public String detailUrl;
    public float rating;
    public int point;
    public int credit;
    public long activateTime;

    /**
     * The field order here must match the Parcel constructor exactly, because Parcel reads values
     * back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(pkgName);
        dest.writeInt(versionCode);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(downloadUrl);
        dest.writeString(detailUrl);
        dest.writeFloat(rating);
        dest.writeInt(point);
        dest.writeInt(credit);
        dest.writeLong(activateTime);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them. Changing one side without the other
     * corrupts every field after the change.
     */
    CreditWallItem(Parcel source) {
        id = source.readString();
        pkgName = source.readString();
        versionCode = source.readInt();
        name = source.readString();
        description = source.readString();
        image = source.readString();
        downloadUrl = source.readString();
        detailUrl = source.readString();
        rating = source.readFloat();
        point = source.readInt();
        credit = source.readInt();
        activateTime = source.readLong();
    }

    @Override
    public JSONObject toJson() {
        return buildJson();
    }

    /**
     * Shared parser used by fromJson. Its implementation decides which JSON keys map to which
     * fields.
     */
    public static JsonParser<CreditWallItem> parser = new CreditWallJsonParser();

    /**
     * Returns null when the parser throws JSONException, so callers such as
     * CreditWallDetailActivity must handle a null item.
     */
    public static CreditWallItem fromJson(JSONObject jsonObject) {
        CreditWallItem item = null;
        try {
            item = parser.parse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Returns null, not a partly filled object, if any put throws. toJson returns the same result.
     */
    public JSONObject buildJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("pkg_name", pkgName);
            jsonObject.put("version_code", versionCode);
            jsonObject.put("download_url", downloadUrl);
            jsonObject.put("detail_url", detailUrl);
            jsonObject.put("name", name);
            jsonObject.put("description", description);
            jsonObject.put("image", image);
            jsonObject.put("rating", rating);
            jsonObject.put("credit", credit);
            jsonObject.put("point", point);
            jsonObject.put("activate_time", activateTime);
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    public static final Parcelable.Creator<CreditWallItem> CREATOR = new CreditWallItemCreator();

    /**
     * Equality uses only id and pkgName, so different versions or texts of the same offer compare
     * equal. Non-CreditWallItem arguments fall back to the superclass.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CreditWallItem) {
            final CreditWallItem other = (CreditWallItem) o;
            return id.equals(other.id) && pkgName.equals(other.pkgName);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, keeping hash-based collections consistent. For
        // example, id hash 7 and package hash 3 give 7 × 31 + 3 = 220.
        int hashCode = id.hashCode() * 31 + pkgName.hashCode();
        return hashCode;
    }

    /**
     * Lets FileUtils rebuild cached entities. Parsing failures come back as null through fromJson.
     */
    public static class CreditWallItemParser implements
            FileUtils.JsonEntityParser {

        @Override
        public FileUtils.JsonEntity parseEntity(JSONObject json) {
            return createItem(json);
        }

        public CreditWallItem createItem(JSONObject json) {
            return CreditWallItem.fromJson(json);
        }
    }

}
