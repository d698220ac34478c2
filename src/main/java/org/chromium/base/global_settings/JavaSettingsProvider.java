/*
 * Java-side settings store over the shared SettingValues.values array, guarded by a read-write
 * lock, with changed ids recorded in a BitSet. On construction it imports values supplied through
 * SdkSettingsRegistry once, translating SDK key names to core ids, and then clears the registry.
 * Reads take the read lock. set takes the write lock, stores a value only when it differs, marks
 * the id dirty and posts a change message to SettingsNotifier's handler. getModified later hands
 * the dirty values to whichever provider replaces this one.
 */
package org.chromium.base.global_settings;

import android.text.TextUtils;

import com.uc.webview.base.SdkGlobalSettings;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.chromium.base.DebugLog2;

public final class JavaSettingsProvider implements SettingsProvider {
    /*
     * 读写锁（非 fair），保护 dirtyKeys 数组 & values 数组的读写
     */
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(false);
    /**
     * Bit i is set once id i has received a value different from its previous one; the shown code
     * never clears a bit.
     */
    public final BitSet dirtyKeys;

    public JavaSettingsProvider() {
        dirtyKeys = new BitSet(SettingValues.values.length);

        DebugLog2.i("GlobalSettingsJI", "sync...");

        SdkSettingsSource provider = SdkSettingsRegistry.provider;
        if (provider != null) {
            SdkSettingsData initialData = ((SdkSettingsSupplier) provider).getSettings();
            if (initialData.values != null && !initialData.values.isEmpty()) {
                Iterator iterator = initialData.values.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry e = (Map.Entry) iterator.next();
                    int key = (Integer) e.getKey();
                    // The map's integer keys index the supplier's own key-name array, not core
                    // ids. For example, entry 2→"on", where keys[2] names a core setting at id 40,
                    // updates values[40].
                    String sdkKey = initialData.keys[key];

                    // core 侧不认识的 sdk key 只记录为 unsupported
                    int coreKey = SettingKeys2.indexOf(sdkKey);
                    if (coreKey != -1) {
                        String value = (String) e.getValue();
                        String cachedKey = SettingKeys2.keys[coreKey];

                        boolean isSame = TextUtils.equals(value, SettingValues.values[coreKey]);

                        // 只对变更设置进行 dispatch
                        if (!isSame) {// 值不一样才进行更新
                            SettingValues.values[coreKey] = value;
                            dirtyKeys.set(coreKey);
                        }
                        if (!isSame) {
                            SettingsNotifier.INSTANCE.handler.obtainMessage(0, coreKey, 0, value).sendToTarget();
                        }
                    } else {
                        DebugLog2.w("GlobalSettingsJI", "syncSdkToCore: unsupported sdk key %s/%d",
                                sdkKey, key);
                    }
                }
            }
            // cleanup
            SdkSettingsRegistry.provider = null;
        }

        DebugLog2.i("GlobalSettingsJI", "sync done");
    }

    @Override
    public final String get(int keyIndex) {
        try {
            lock.readLock().lock();
            return SettingValues.values[keyIndex];
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public final Map getModified() {
        try {
            lock.readLock().lock();
            if (!dirtyKeys.isEmpty()) {
                Map modified = new HashMap();
                // dirtyKeys.size() is the BitSet's capacity in bits, at least the array length, so
                // every set bit is visited.
                for (int i = 0; i < dirtyKeys.size(); i++) {
                    if (dirtyKeys.get(i)) {
                        modified.put(i, SettingValues.values[i]);
                    }
                }
                return modified;
            }
        } finally {
            lock.readLock().unlock();
        }
        // Null, not an empty map, means that nothing has changed.
        return null;
    }

    @Override
    public final boolean isAccessible(int keyIndex, String host) {
        try {
            lock.readLock().lock();
            return SdkGlobalSettings.isAccessible(
                    host,
                    SettingValues.values[keyIndex]);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public final boolean set(int keyIndex, String value) {
        boolean isSame = true;
        try {
            lock.writeLock().lock();
            // TextUtils.equals treats two nulls as equal, so writing null over null counts as no
            // change.
            isSame = TextUtils.equals(value, SettingValues.values[keyIndex]);
            if (!isSame) {
                SettingValues.values[keyIndex] = value;
                dirtyKeys.set(keyIndex);
            }

            if (!isSame) {
                // The id goes in arg1 and the value in obj, which is what ListenerHandler reads;
                // the message is posted while the write lock is still held.
                SettingsNotifier.INSTANCE.handler.obtainMessage(0, keyIndex, 0, value).sendToTarget();
            }
        } finally {
            lock.writeLock().unlock();
        }

        String globalKey = SettingKeys2.keys[keyIndex];
        return !isSame;
    }
}
