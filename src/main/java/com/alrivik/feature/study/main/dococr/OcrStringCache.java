/*
 * Process-wide string store keyed by ocrId, backed by a StringStorageManager. The single instance
 * is created lazily with double-checked locking on a volatile field, so concurrent first calls
 * build only one.
 */
package com.alrivik.feature.study.main.dococr;

import java.util.UUID;

public class OcrStringCache {

    private static volatile OcrStringCache instance;

    private StringStorageManager storage;

    private OcrStringCache() {
        // A fresh random UUID is passed as the storage name, so each new instance gets a name no
        // earlier instance used.
        storage = new StringStorageManager(10, UUID.randomUUID().toString());
    }

    public static OcrStringCache getInstance() {
        if (instance == null) {
            synchronized (OcrStringCache.class) {
                if (instance == null) {
                    instance = new OcrStringCache();
                }
            }
        }
        return instance;
    }

    public String get(String ocrId) {
        return storage.getString(ocrId);
    }

    public void put(String ocrId, String str) {
        storage.putString(ocrId, str);
    }

    public void remove(String ocrId) {
        storage.removeString(ocrId);
    }

}
