/*
 * Describes one linked sub-account by type, uid and display name, and converts it to and from the
 * JSON objects that Account keeps in its "bind" array. Account stores an instance only when
 * isValid holds, and the instance's type picks its slot.
 */
package com.pelvevik.coolwifi.account;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的附属帐号信息，如手机、微信、QQ等。
 */
public class BoundAccount implements Serializable {
    private static final long serialVersionUID = 2537569970163065376L;

    private int type;
    private String uid;
    private String accountName;

    public BoundAccount() {
        this.type = Account.TYPE_NONE;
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

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * 判断当前实例是否是有效的附属帐号信息。
     * @return 有效的附属帐号信息，返回true，否则返回false。
     */
    public boolean isValid() {
        // A default-constructed instance fails this check, because the constructor sets TYPE_NONE.
        return type != Account.TYPE_NONE && uid != null;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("host", type);
            json.put("uid", uid);
            json.put("account_name", accountName);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }

    public static BoundAccount fromJson(JSONObject json) {
        BoundAccount a = null;
        if (json != null) {
            try {
                BoundAccount parsed = new BoundAccount();
                // host and uid are required. If either is missing, as in Account's empty
                // placeholder objects, the result is null. account_name falls back to null when it
                // is absent.
                parsed.setType(json.getInt("host"));
                parsed.setUid(json.getString("uid"));
                parsed.setAccountName(json.optString("account_name", null));
                a = parsed;
            } catch (JSONException ignored) {
            }
        }
        return a;
    }
}
