package com.pelvevik.coolwifi.wifi.usage;

public final class UsageFactory {
    private UsageFactory() {
    }

    /**
     * A null type gives a record that shows nothing.
     */
    public static Usage create(UsageType type) {
        return new Usage(type != null ? type : UsageType.NONE);
    }
}
