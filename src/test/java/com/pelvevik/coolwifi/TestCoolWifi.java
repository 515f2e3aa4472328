package com.pelvevik.coolwifi;

import java.lang.reflect.Field;

/**
 * Robolectric creates this in place of CoolWifi (its Test&lt;Application&gt; naming rule). Every test
 * gets a new Application in the same JVM, and the previous one was terminated: the start that
 * CoolWifi runs once per process runs again, as in a fresh process.
 */
public class TestCoolWifi extends CoolWifi {

    @Override
    public void onCreate() {
        try {
            clear(CoolWifi.class, "initialized", false);
            clear(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void clear(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
