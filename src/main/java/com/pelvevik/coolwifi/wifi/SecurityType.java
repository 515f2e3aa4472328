/*
 * Security categories, where every value except NORMAL counts as secured. toString gives display
 * names for the three CMCC values, with CMCC_EAP shown as "CMCC", and the constant name for the
 * others.
 */
package com.pelvevik.coolwifi.wifi;

public enum SecurityType {

    CMCC_WEB,
    CMCC_EDU,
    CMCC_EAP,
    SRUN,
    NORMAL;

    public boolean isSecured() {
        return this != NORMAL;
    }

    @Override
    public String toString() {
        String value;
        switch (this) {
            case CMCC_WEB:
                value = "CMCC-WEB";
                break;
            case CMCC_EDU:
                value = "CMCC-EDU";
                break;
            case CMCC_EAP:
                value = "CMCC";
                break;
            default:
                value = super.toString();
                break;
        }
        return value;
    }
}
