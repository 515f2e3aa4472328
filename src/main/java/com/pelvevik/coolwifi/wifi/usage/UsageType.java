package com.pelvevik.coolwifi.wifi.usage;

/**
 * How a connection's usage is counted: by the account's time or data quota, or only for this
 * session.
 */
public enum UsageType {
    /** Nothing to show. */
    NONE,
    /** Time-limited account: time used so far. */
    TIME,
    /** Data-limited account: data used so far. */
    FLOW,
    /** Quota unknown: data used in this session. */
    FLOW_USE,
    /** No quota: time and data of this session. */
    UNLIMITED,
    /** Account totals reported by the gateway plus this session. */
    DATA_TIME_USED
}
