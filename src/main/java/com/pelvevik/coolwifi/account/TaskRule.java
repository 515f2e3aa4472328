/*
 * Holds one task rule read from a JSON object: an id and name, credit and point ranges kept as
 * min/max pairs, and optional instruction title, content, icon and launch Intent. TaskRuleManager
 * builds these through parse and indexes them by id, and the setters let parse fill a fresh
 * instance field by field.
 */
package com.pelvevik.coolwifi.account;

import android.content.Intent;
import android.text.TextUtils;

import com.pelvevik.coolwifi.net.CommandParser;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRule {

    private int id;

    /**
     * Bounds stay 0 when never set; for points that happens whenever the 'point' field is absent
     * or empty.
     */
    private int creditMin = 0;
    private int creditMax = 0;
    private int pointMin = 0;
    private int pointMax = 0;

    /**
     * Title stays null until parse finds an 'instruction' object, and TaskRuleManager lists only
     * rules whose title is non-empty.
     */
    private String name = null;
    private String title = null;
    private String content = null;
    private String icon = null;
    private Intent command = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCreditMin() {
        return creditMin;
    }

    public void setCreditMin(int creditMin) {
        this.creditMin = creditMin;
    }

    public int getCreditMax() {
        return creditMax;
    }

    public void setCreditMax(int creditMax) {
        this.creditMax = creditMax;
    }

    public int getPointMin() {
        return pointMin;
    }

    public void setPointMin(int pointMin) {
        this.pointMin = pointMin;
    }

    public int getPointMax() {
        return pointMax;
    }

    public void setPointMax(int pointMax) {
        this.pointMax = pointMax;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Intent getCommand() {
        return command;
    }

    public void setCommand(Intent command) {
        this.command = command;
    }

    /**
     * Returns null for a null object instead of throwing. Missing required keys ('id', 'name',
     * 'credit', and, once 'instruction' exists, its 'title', 'content' and 'icon') make getInt or
     * getString throw JSONException, and TaskRuleManager then drops every rule.
     */
    static TaskRule parse(JSONObject object) throws JSONException {
        TaskRule rule = null;
        if (object != null) {
            rule = new TaskRule();

            rule.setId(object.getInt("id"));
            rule.setName(object.getString("name"));

            String creditStr = object.getString("credit");
            // If split yields one piece, min and max are equal, e.g. "50" gives 50..50; two pieces
            // give a range, e.g. "10,50" gives 10..50; any piece past the second is ignored.
            String[] credits = KeyboardUtils.split(creditStr, ',');
            try {
                if (credits.length > 1) {
                    rule.setCreditMin(Integer.parseInt(credits[0]));
                    rule.setCreditMax(Integer.parseInt(credits[1]));
                } else {
                    rule.setCreditMin(Integer.parseInt(credits[0]));
                    rule.setCreditMax(Integer.parseInt(credits[0]));
                }
            } catch (NumberFormatException e) {
                // A non-numeric piece is rethrown as a JSONException, so callers treat it like any
                // other malformed rule.
                throw new JSONException("Invalid 'credit' field.");
            }

            // 'point' is optional: optString with a null default plus the isEmpty check leaves
            // both point bounds at 0.
            String pointStr = object.optString("point", null);
            if (!TextUtils.isEmpty(pointStr)) {
                String[] points = KeyboardUtils.split(pointStr, ',');
                try {
                    if (points.length > 1) {
                        rule.setPointMin(Integer.parseInt(points[0]));
                        rule.setPointMax(Integer.parseInt(points[1]));
                    } else {
                        rule.setPointMin(Integer.parseInt(points[0]));
                        rule.setPointMax(Integer.parseInt(points[0]));
                    }
                } catch (NumberFormatException e) {
                    throw new JSONException("Invalid 'point' field.");
                }
            }

            JSONObject instruction = object.optJSONObject("instruction");
            if (instruction != null) {
                rule.setTitle(instruction.getString("title"));
                rule.setContent(instruction.getString("content"));
                rule.setIcon(instruction.getString("icon"));
                // 'command' is optional, and its object, possibly null, is handed to
                // CommandParser.parseIntent as is.
                JSONObject commandObj = instruction.optJSONObject("command");
                rule.setCommand(CommandParser.parseIntent(commandObj));
            }
        }
        return rule;
    }

}
