package com.pelvevik.coolwifi.update;

/**
 * Result of an update check, posted on the EventBus: 0 is no update, 1 carries updateInfo, 2 is
 * an error. Readers take the code as type or result.
 */
public class UpdateEvent {

    public final int type;

    public final int result;

    public final com.umeng.update.o updateInfo;

    public UpdateEvent(int type, com.umeng.update.o updateInfo) {
        this.type = type;
        this.result = type;
        this.updateInfo = updateInfo;
    }
}
