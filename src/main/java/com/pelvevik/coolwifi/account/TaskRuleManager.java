/*
 * Keeps the parsed task rules for the whole process and formats cash and point amounts for
 * display. Rules load lazily: each getter calls loadRules, which reparses only while needReload is
 * set, reading the JSON array stored by PresetDataTask and falling back to the bundled asset file.
 * invalidate, called when the task rule preset is applied, sets the flag again so the next getter
 * reparses. Amounts arrive as integer cents and are shown divided by 100 with up to two decimals.
 */
package com.pelvevik.coolwifi.account;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.preset.PresetDataTask;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public enum TaskRuleManager {

    INSTANCE;

    public static final int TASK_TYPE_0 = 0;
    public static final int TASK_TYPE_1 = 1;
    public static final int TASK_TYPE_2 = 2;
    public static final int TASK_TYPE_3 = 3;
    public static final int TASK_TYPE_4 = 4;
    public static final int TASK_TYPE_5 = 5;
    public static final int TASK_TYPE_6 = 6;
    public static final int TASK_TYPE_7 = 7;
    public static final int TASK_TYPE_8 = 8;
    public static final int TASK_TYPE_9 = 9;
    public static final int TASK_TYPE_10 = 10;
    public static final int TASK_TYPE_11 = 11;

    private static final boolean ENABLE_DEBUG = false;

    private static final int CENTS_PER_YUAN = 100;

    /**
     * Starts true so the first getter loads; it is cleared only after a non-empty JSON string has
     * been parsed, whether parsing succeeded or not.
     */
    private boolean needReload = true;

    /**
     * Every parsed rule by id; a later rule with a repeated id replaces the earlier one here,
     * while taskList keeps both.
     */
    private android.support.v4.util.SparseArrayCompat<TaskRule> taskById = new android.support.v4.util.SparseArrayCompat<>();

    /**
     * Only rules with a non-empty title, in JSON order.
     */
    private List<TaskRule> taskList = new ArrayList<>();

    public static TaskRuleManager getInstance() {
        return INSTANCE;
    }

    private synchronized void loadRules() {
        if (needReload) {
            String json = PresetDataTask.getString(TaskRuleCache.RULE_KEY, null);
            if (TextUtils.isEmpty(json)) {
                json = loadPresetRules();
            }

            // If both sources are empty, the old rules stay and needReload stays true, so the next
            // call tries again.
            if (!TextUtils.isEmpty(json)) {
                taskById.clear();
                taskList.clear();

                try {
                    JSONArray jsonArray = new JSONArray(json);

                    int ruleCount = jsonArray.length();
                    for (int i = 0; i < ruleCount; ++i) {
                        TaskRule rule = TaskRule.parse(jsonArray.getJSONObject(i));
                        if (rule != null) {
                            taskById.put(rule.getId(), rule);
                            if (!TextUtils.isEmpty(rule.getTitle())) {
                                taskList.add(rule);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // An error part way drops every rule rather than keeping a partial set;
                    // needReload still clears, so the same bad JSON is not reparsed until
                    // invalidate.
                    taskById.clear();
                    taskList.clear();
                }

                needReload = false;
            }
        }
    }

    private String loadPresetRules() {
        String json = null;
        InputStream is = null;
        try {
            AssetManager am = CoolWifi.getAppContext().getAssets();
            is = am.open("preset/task_rule.json");
            json = KeyboardUtils.readString(is);
        } catch (IOException e) {
        } finally {
            KeyboardUtils.closeQuietly((Closeable) is);
        }
        return json;
    }

    public synchronized void invalidate() {
        needReload = true;
    }

    /**
     * Returns the internal list itself, which a later reload clears and refills in place.
     */
    public List<TaskRule> getTaskList() {
        loadRules();
        return taskList;
    }

    public TaskRule getTaskById(int id) {
        loadRules();
        return taskById.get(id);
    }

    public String getCashText(int taskId) {
        TaskRule taskRule = getTaskById(taskId);
        String cashText;
        // No rule, or a creditMax of 0, gives an empty string. E.g. 500..500 gives "5" and
        // 100..250 gives "1-2.50", each wrapped in the user_task_cash string.
        if (taskRule != null && taskRule.getCreditMax() != 0) {
            String cashDesc;
            if (taskRule.getCreditMin() == taskRule.getCreditMax()) {
                cashDesc = TaskRuleManager.formatCash(taskRule.getCreditMin());
            } else {
                cashDesc = TaskRuleManager.formatCash(
                        taskRule.getCreditMin()) + "-" + TaskRuleManager.formatCash(taskRule.getCreditMax());
            }

            cashText = ResourceUtils.formatString(R.string.user_task_cash, new Object[]{cashDesc});
        } else {
            cashText = "";
        }
        return cashText;
    }

    /**
     * Splits cents into whole units and hundredths: 1250 gives "12.50", 1200 gives "12" or, with
     * forcefulDecimals, "12.00", and 5 gives "0.05".
     */
    private static String formatCents(int cents, boolean forcefulDecimals) {
        int inteager = cents / CENTS_PER_YUAN;
        int decimal = cents % CENTS_PER_YUAN;
        String text;
        if (forcefulDecimals || decimal != 0) {
            text = String.format(Locale.US, "%d.%02d", inteager, decimal);
        } else {
            text = String.valueOf(inteager);
        }
        return text;
    }

    public static String formatCash(int cents) {
        return formatCents(cents, false);
    }

    public static String formatCashPlain(int cents) {
        return formatCents(cents, true);
    }

    public static String formatCashWithLabel(int cents) {
        return ResourceUtils.formatString(R.string.user_task_cash, new Object[]{formatCash(cents)});
    }

    /**
     * Float division, so 250 cents gives 2.5 rather than 2.
     */
    public static float centsToYuan(int cents) {
        return cents / (float) CENTS_PER_YUAN;
    }

    /**
     * The point_name string is appended after the formatted user_task_point text.
     */
    public static String formatPoint(int point) {
        return ResourceUtils.formatString(R.string.user_task_point, new Object[]{point})
                + ResourceUtils.getString(R.string.point_name);
    }

}
