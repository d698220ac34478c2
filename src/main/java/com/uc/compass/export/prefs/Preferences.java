/*
 * Switches and values that code outside compass can set, kept in the "uccompass_default" group of
 * PreferencesManager. ensureInit initialises the manager once, from the first non-null Context it
 * receives. The getters return the caller's default when the key is empty or the group is missing,
 * and in those same cases setValue does nothing.
 */
package com.uc.compass.export.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.uc.compass.base.preferences.PreferencesGroup;
import com.uc.compass.base.preferences.PreferencesManager;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 外部可设置的开关项
 */
public class Preferences {
    public class Keys {
        /**
         * These are key names meant for getSwitch, getValue and setValue.
         */
        public final static String KEY_SWITCH_CORE = "u4_switch_core";
        public final static String KEY_SWITCH_CORE_PARAMS = "u4_switch_core_params";
    }

    private static final class Holder {
        private static final Preferences instance = new Preferences();
    }

    public static Preferences getInstance() {
        return Holder.instance;
    }

    public static void init(Context ctx) {
        PreferencesManager.getInstance().init(ctx);
    }

    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * 检查并进行初始化<br/>
     * Preferences类的所以方法调用前，必须调用ensureInit检查初始化<br/>
     * @param ctx 应用的context，需要保证非空，否则无法完成初始化操作<br/>
     * @return 返回初始化结果
     */
    public boolean ensureInit(Context ctx) {
        // Only the first caller with a non-null ctx runs init, because the flag is set before init
        // runs and later callers go straight to the return. A null ctx neither sets the flag nor
        // initialises anything, so the call just reports the current state.
        if (null != ctx && !initialized.getAndSet(true)) {
            init(ctx);
        }
        return initialized.get();
    }

    /**
     * 获取KEY值，以开关的形式，返回boolean类型的value
     * @param key k-v键值对的key值<br/>
     * @param defaultValue 默认返回值<br/>
     * @return 获取到相应key值的value
     */
    public boolean getSwitch(String key, boolean defaultValue) {
        if (!TextUtils.isEmpty(key)) {
            // The group is looked up again on every call instead of being cached, and when it is
            // null the caller's default comes back unchanged.
            PreferencesGroup pg = PreferencesManager.getInstance().get("uccompass_default");
            if (null != pg) {
                defaultValue = pg.getBoolean(key, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * 获取Key值，返回string类型的value
     * @param key k-v键值对的key值<br/>
     * @param defaultValue 默认返回值<br/>
     * @return 获取到的value值
     */
    public String getValue(String key, String defaultValue) {
        if (!TextUtils.isEmpty(key)) {
            PreferencesGroup pg = PreferencesManager.getInstance().get("uccompass_default");
            if (null != pg) {
                defaultValue = pg.getString(key, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * 进行KEY值环境配置
     * @param key k-v键值对的key值<br/>
     * @param value k-v键值对的value值<br/>
     */
    public void setValue(String key, Object value) {
        Objects.toString(value);
        if (!TextUtils.isEmpty(key)) {
            // If the key is empty or the group is missing, the value is dropped with no error.
            PreferencesGroup pg = PreferencesManager.getInstance().get("uccompass_default");
            if (null != pg) {
                pg.setValue(key, value);
            }
        }
    }
}
