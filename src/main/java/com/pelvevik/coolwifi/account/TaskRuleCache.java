/*
 * Ties the task rule preset to its preference keys with default version 21; when applied it
 * invalidates TaskRuleManager, so the next rule lookup reparses the stored JSON.
 */
package com.pelvevik.coolwifi.account;

import com.pelvevik.coolwifi.preset.PresetItem;

public class TaskRuleCache extends PresetItem {

    public static final String RULE_VERSION_KEY = "user_task_rule_v";
    public static final String RULE_KEY = "user_task_rule";

    public static final int RULE_VERSION = 21;

    public TaskRuleCache() {
        super(RULE_VERSION_KEY, RULE_KEY);
    }

    @Override
    protected int defaultVersion() {
        return RULE_VERSION;
    }

    @Override
    protected void onApplied() {
        TaskRuleManager.getInstance().invalidate();
    }
}
