/*
 * Explore list entry with a title, image URL, description and an Intent to launch, built either
 * from a JSON object or from a credit-wall item. The command is stored in JSON as an intent: URI
 * string and parsed back with Intent.parseUri, so toJson and fromJson round-trip through the same
 * four keys. equals and hashCode compare title, image and description, never the intent.
 */
package com.pelvevik.coolwifi.explore;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.creditwall.CreditWallDetailActivity;
import com.pelvevik.coolwifi.creditwall.CreditWallItem;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreCommandItem extends ExploreItem {
    /**
     * 发现项的标题”“JSON“键值”
     */
    private static final String KEY_TITLE = "title";

    /**
     * 发现项的图片”“JSON“键值”
     */
    private static final String KEY_IMAGE = "image";

    /**
     * 发现项的描述”“JSON“键值”
     */
    private static final String KEY_DESCRIPTION = "description";

    /**
     * 发现项的命令”“JSON“键值”
     * <p>
     * 此命令是 URI 形式。
     */
    private static final String KEY_COMMAND = "command";

    /**
     * 发现项的标题
     */
    private String title;

    /**
     * 发现项的图片
     */
    private String image;
    /**
     * 描述
     */
    private String description;
    /**
     * 命令
     */
    private Intent intent;

    /**
     * Fields come from optString, so absent keys become empty strings rather than null.
     */
    public ExploreCommandItem(@NonNull JSONObject json) {
        fromJson(json);
    }

    /**
     * Builds a command that opens CreditWallDetailActivity. The browser intent supplies the name
     * and detail URL, then its target class is replaced and the wall item's JSON is attached under
     * credit_wall_data.
     */
    public ExploreCommandItem(@NonNull CreditWallItem wallItem) {
        setImage(wallItem.image);
        setTitle(wallItem.name);
        // Description is the credit_wall_credit string with the formatted credit inserted.
        setDescription(ResourceUtils.getString(R.string.credit_wall_credit,
                TaskRuleManager.formatCash(wallItem.credit)));
        Intent command = WebBrowserActivity.createIntent(CoolWifi.getAppContext(),
                wallItem.name, wallItem.detailUrl, true);
        command.setClass(CoolWifi.getAppContext(), CreditWallDetailActivity.class);
        command.putExtra("credit_wall_data", wallItem.buildJson().toString());
        setIntent(command);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Empty or null input and unparsable URIs leave the current intent unchanged; for an item
     * built from JSON that intent is still null.
     */
    public void setCommand(String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
        try {
            // Expects the intent: URI form that toJson writes, so a command produced by toJson
            // parses back into an intent.
            Intent intent = Intent.parseUri(command, Intent.URI_INTENT_SCHEME);
            setIntent(intent);
        } catch (URISyntaxException ignored) {
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_IMAGE, image);
            json.put(KEY_TITLE, title);
            // A missing intent is written as an empty string, which setCommand ignores when
            // reading it back.
            json.put(KEY_COMMAND, (intent != null ? intent.toUri(Intent.URI_INTENT_SCHEME) : ""));
            json.put(KEY_DESCRIPTION, description);
        } catch (JSONException e) {
            // On a JSONException the whole result becomes null rather than a partly filled object.
            json = null;
        }
        return json;
    }

    @Override
    protected void fromJson(JSONObject json) {
        setImage(json.optString(KEY_IMAGE));
        setTitle(json.optString(KEY_TITLE));
        setCommand(json.optString(KEY_COMMAND));
        setDescription(json.optString(KEY_DESCRIPTION));
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ExploreCommandItem that = (ExploreCommandItem) o;

        // The intent is left out, so two items with the same text and image are equal even when
        // they launch different targets.
        if (!title.equals(that.title)) {
            return false;
        }
        if (!image.equals(that.image)) {
            return false;
        }
        return description.equals(that.description);

    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals uses with the 31 multiplier, so equal items
        // get equal hashes.
        int result = title.hashCode();
        result = 31 * result + image.hashCode();
        result = 31 * result + description.hashCode();
        return result;
    }
}
