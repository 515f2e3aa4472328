package com.pelvevik.coolwifi.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The app's view of the credential storage (the Android key store): its state and the names of
 * the certificates it holds.
 */
public final class KeyStoreClient {

    public static final int STATUS_READY = 0;
    public static final int STATUS_LOCKED = 1;

    private static final KeyStoreClient INSTANCE = new KeyStoreClient();

    private KeyStore store;

    private KeyStoreClient() {
    }

    public static KeyStoreClient getInstance() {
        return INSTANCE;
    }

    /** Loads the store again; STATUS_LOCKED when it exists but cannot be opened. */
    public synchronized int refreshStatus() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            store = keyStore;
            return STATUS_READY;
        } catch (KeyStoreException e) {
            // No key store on this platform: nothing is stored, and nothing is locked.
            store = null;
            return STATUS_READY;
        } catch (Exception e) {
            store = null;
            return STATUS_LOCKED;
        }
    }

    /** The names after prefix of the entries whose alias starts with prefix, sorted. */
    public synchronized CharSequence[] getStrings(String prefix) {
        if (store == null) {
            refreshStatus();
        }
        List<String> names = new ArrayList<String>();
        if (store != null) {
            try {
                Enumeration<String> aliases = store.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    if (alias.startsWith(prefix)) {
                        names.add(alias.substring(prefix.length()));
                    }
                }
            } catch (KeyStoreException ignored) {
            }
        }
        Collections.sort(names);
        return names.toArray(new CharSequence[names.size()]);
    }
}
