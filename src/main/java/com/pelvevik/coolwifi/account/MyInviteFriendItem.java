/*
 * List entry for an invited friend: a name, credit and point values, and a final selected flag.
 * Items are built from JSON, copied, or rebuilt from a Parcel through CREATOR. Natural ordering
 * sorts by credit, highest first.
 */
package com.pelvevik.coolwifi.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvevik.coolwifi.entity.ListItemBaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

class MyInviteFriendItem extends ListItemBaseEntity
        implements Comparable<MyInviteFriendItem> {

    /**
     * Parcelable factory Android uses to rebuild items from a Parcel.
     */
    public static final Parcelable.Creator<MyInviteFriendItem> CREATOR = new MyInviteFriendItemCreator();

    public String name;

    public int credit;

    public int point;

    /**
     * Final, so every constructor, the Parcel one included, must assign it exactly once.
     */
    public final boolean selected;

    MyInviteFriendItem(boolean selected) {
        this.selected = selected;
    }

    MyInviteFriendItem(MyInviteFriendItem that) {
        if (that == null) {
            throw new IllegalArgumentException("Null param for copy constructor.");
        }

        this.selected = that.selected;
        this.name = that.name;
        this.credit = that.credit;
        this.point = that.point;
    }

    @Override
    public int compareTo(MyInviteFriendItem another) {
        return compareCredit(another);
    }

    public int compareCredit(MyInviteFriendItem another) {
        // Subtracting this credit from the other's gives descending order. For example, credits 5
        // and 3 give 3 - 5 = -2, so the item with 5 sorts first.
        return another.credit - this.credit;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MyInviteFriendItem) {
            final MyInviteFriendItem that = (MyInviteFriendItem) o;
            return name.equals(that.name)
                    && credit == that.credit
                    && point == that.point
                    && selected == that.selected;
        }
        // Objects that are not MyInviteFriendItem fall back to the superclass equality.
        return super.equals(o);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(credit);
        dest.writeInt(point);
        // The boolean is stored as 1 or 0 because it is written with writeInt; the Parcel
        // constructor treats only 1 as true.
        dest.writeInt(selected ? 1 : 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other misreads the parcel.
     */
    MyInviteFriendItem(Parcel source) {
        name = source.readString();
        credit = source.readInt();
        point = source.readInt();
        selected = (source.readInt() == 1);
    }

    /**
     * Returns null for null json. getString and getInt throw JSONException when a key is missing
     * or its value cannot be converted.
     */
    static MyInviteFriendItem parseJson(JSONObject json, boolean selected) throws JSONException {
        if (json == null) {
            return null;
        }

        MyInviteFriendItem item = new MyInviteFriendItem(selected);
        item.name = json.getString("name");
        item.credit = json.getInt("credit");
        item.point = json.getInt("point");

        return item;
    }

}
