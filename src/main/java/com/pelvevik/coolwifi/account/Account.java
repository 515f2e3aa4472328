/*
 * Holds a signed-in user's identity, token, profile fields and a table of linked sub-accounts, and
 * converts all of it to and from JSON. toString gives the JSON that AccountManager stores in
 * preferences, and fromJsonString/fromJson rebuild an instance from it, so the keys written in
 * toJsonObject and the keys read in fromJson must stay in step. The modify-state string packs
 * three flags, one character each, which the is/set…Modified pairs read and rewrite in place.
 */
package com.pelvevik.coolwifi.account;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账户信息。
 */
public class Account implements Serializable {
    /**
     * Accounts travel as Serializable intent extras (see "result_data" in BaseLoginHelper), so
     * this id has to stay fixed across compatible changes.
     */
    private static final long serialVersionUID = -2132305360144742070L;

    public static final int TYPE_NONE = -1;
    public static final int TYPE_KUWIFI = 0;
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WEIBO = 2;
    public static final int TYPE_PHONE = 3;
    public static final int TYPE_WECHAT_OPEN = 4;
    public static final int TYPE_WECHAT_APP = 5;

    private int type = TYPE_NONE;
    private String uid;
    private String token;
    private long expire;
    private String name;
    private String avatar;
    private String modifyState;
    private String gender;
    /**
     * Holds one slot per account type, indexed by the type value. Six slots cover TYPE_KUWIFI (0)
     * through TYPE_WECHAT_APP (5), and TYPE_NONE has no slot.
     */
    private BoundAccount[] bindings = new BoundAccount[6];

    public Account() {
        // 默认构造函数
    }

    public Account(int type, String uid, String token, long expire) {
        this.type = type;
        this.uid = uid;
        this.token = token;
        this.expire = expire;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setModifyState(String modifyState) {
        this.modifyState = modifyState;
    }

    public String getModifyState() {
        return modifyState;
    }

    /**
     * Reads index 2 of the three-character modify state, and any character other than '0' counts
     * as modified. modifyState must already be set; fromJson defaults it to "111".
     */
    public boolean isAvatarModified() {
        return modifyState.charAt(2) != '0';
    }

    /**
     * The '_' sentinel means the flag already has the wanted value, so the string is rebuilt only
     * on a real change. The rebuild keeps the first two characters and replaces the third, so
     * "110" with true becomes "111".
     */
    public void setAvatarModified(boolean value) {
        final boolean avatarModified = isAvatarModified();
        final char v;
        if (value && !avatarModified) {
            v = '1';
        } else if (!value && avatarModified) {
            v = '0';
        } else {
            v = '_';
        }
        if (v != '_') {
            modifyState = modifyState.substring(0, 2) + v;
        }
    }

    public boolean isGenderModified() {
        return modifyState.charAt(1) != '0';
    }

    public void setGenderModified(boolean value) {
        final boolean genderModified = isGenderModified();
        final char v;
        if (value && !genderModified) {
            v = '1';
        } else if (!value && genderModified) {
            v = '0';
        } else {
            v = '_';
        }
        if (v != '_') {
            // Replaces position 1 only: "101" with true gives "1" + '1' + "1" = "111".
            modifyState = modifyState.substring(0, 1) + v + modifyState.substring(2, 3);
        }
    }

    public boolean isNameModified() {
        return modifyState.charAt(0) != '0';
    }

    public void setNameModified(boolean value) {
        final boolean nameModified = isNameModified();
        final char v;
        if (value && !nameModified) {
            v = '1';
        } else if (!value && nameModified) {
            v = '0';
        } else {
            v = '_';
        }
        if (v != '_') {
            // Replaces position 0. A char plus a String concatenates as text, so '0' + "11" gives
            // "011".
            modifyState = v + modifyState.substring(1, 3);
        }
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public BoundAccount getBinding(final int type) {
        return type >= 0 && type < bindings.length ? bindings[type] : null;
    }

    /**
     * Bindings that are null or invalid (no type or no uid) are dropped silently, and any existing
     * binding in that slot stays.
     */
    public void addBinding(BoundAccount account) {
        if (account != null && account.isValid()) {
            setBinding(account.getType(), account);
        }
    }

    public void clearBinding(int type) {
        setBinding(type, null);
    }

    /**
     * Stores the account only when its own type equals the slot index. A null or mismatched
     * account empties the slot instead, so a slot never holds another type's account. Out-of-range
     * types are ignored.
     */
    private void setBinding(final int type, BoundAccount account) {
        if (type >= 0 && type < bindings.length) {
            if (account == null || type != account.getType()) {
                bindings[type] = null;
            } else {
                bindings[type] = account;
            }
        }
    }

    public boolean isKuwifi() {
        return type == TYPE_KUWIFI;
    }

    public boolean isPhone() { return type == TYPE_PHONE; }

    public boolean isQq() {
        return type == TYPE_QQ;
    }

    public boolean isWeibo() {
        return type == TYPE_WEIBO;
    }

    public boolean isWechat() {
        return type == TYPE_WECHAT_APP || type == TYPE_WECHAT_OPEN;
    }

    /**
     * 判断用户是否已经登录。
     * @return 用户已经登录返回true，否则返回false。
     */
    public boolean isLoggedIn() {
        // Both conditions are needed: an account that has a type but no uid does not count as
        // logged in.
        return type != TYPE_NONE && uid != null;
    }

    /**
     * 保存用户账户信息。
     */
    public void save() {
        // Persists through the manager, which also makes this instance its cached current account.
        AccountManager.getInstance().saveAccount(this);
    }

    private JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("host", type);
            json.put("uid", uid);
            json.put("token", token);
            json.put("expire", expire);
            json.put("name", name);
            json.put("avatar", avatar);
            json.put("modify_state", modifyState);
            json.put("gender", gender);
            JSONArray arr = new JSONArray();
            // Writes every slot and uses an empty object for a missing binding, so each array
            // position keeps matching the account type on reload.
            for (int i = 0; i < bindings.length; ++i) {
                if (bindings[i] != null) {
                    arr.put(bindings[i].toJsonObject());
                } else {
                    arr.put(new JSONObject());
                }
            }
            json.put("bind", arr);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    public static Account fromJsonString(String s) {
        Account a = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                a = fromJson(new JSONObject(s));
            } catch (JSONException ignored) {
            }
        }
        return a;
    }

    public static Account fromJson(JSONObject json) {
        Account a = null;
        if (json != null) {
            try {
                Account parsed = new Account();
                // host, uid, token and expire are required. If any of them is missing, the
                // JSONException discards the whole result and null is returned.
                parsed.setType(json.getInt("host"));
                parsed.setUid(json.getString("uid"));
                parsed.setToken(json.getString("token"));
                parsed.setExpire(json.getLong("expire"));
                parsed.setName(json.optString("name"));
                parsed.setAvatar(json.optString("avatar"));
                parsed.setModifyState(json.optString("modify_state", "111"));
                parsed.setGender(json.optString("gender"));
                JSONArray arr = json.optJSONArray("bind");
                if (arr != null && arr.length() > 0) {
                    BoundAccount[] items = parsed.bindings;
                    final int len = Math.min(arr.length(), items.length);
                    for (int i = 0; i < len; ++i) {
                        // An empty placeholder object lacks BoundAccount's required fields and
                        // comes back as null, so empty slots round-trip to null. Entries beyond
                        // the sixth are ignored, and a non-object element throws and discards the
                        // whole account.
                        items[i] = BoundAccount.fromJson(arr.getJSONObject(i));
                    }
                }
                a = parsed;
            } catch (JSONException ignored) {
            }
        }
        return a;
    }
}
