/*
 * Defines typed action parameters and the ids of edit-window taps. ActionKey2 pairs a name with a
 * value class, and ActionParams2 stores values of mixed types in one map under such keys while its
 * put and get stay generically typed. Two keys with the same name and class are equal, so they
 * address the same slot even as separate instances. UIAction only wraps one int id, and nothing
 * checks that id against the ACTION_ constants.
 */
package com.alrivik.feature.study.main;

import androidx.annotation.Nullable;

import app.context2.Logger2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public interface ActionContract {

    /**
     * Keys compare by both name and class, so ("action.name", String.class) and ("action.name",
     * Integer.class) are different slots.
     */
    class ActionKey2<T> {
        private String name;
        private Class<T> type;

        public ActionKey2(String name, Class<T> type) {
            this.name = name;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ActionKey2 key = (ActionKey2) o;

            // A null-safe comparison that counts two null names, or two null types, as equal.
            return (name == key.name || (name != null && name.equals(key.name)))
                    && (type == key.type || (type != null && type.equals(key.type)));
        }

        @Override
        public int hashCode() {
            // The hash is built from the same two fields equals compares, so equal keys land in
            // the same HashMap bucket.
            return Arrays.hashCode(new Object[]{name, type});
        }
    }

    class ActionParams2 {
        public static final ActionKey2<Class> TARGET_CLASS = new ActionKey2<>("action.target.class", Class.class);
        public static final ActionKey2<String> NAME = new ActionKey2<String>("action.name", String.class);
        public static final ActionKey2<String> KEY1 = new ActionKey2<String>("action.key1", String.class);

        public static final ActionKey2<Map> STAT_MAP = new ActionKey2<>("key.statMap", Map.class);

        /**
         * Raw-keyed map with a small initial capacity. Every read and write of it goes through the
         * synchronized put and get.
         */
        private HashMap<ActionKey2, Object> values = new HashMap<>(4);

        public ActionParams2() {

        }

        /**
         * A null value is stored as given, and get then treats it as absent. Returns this so calls
         * can be chained.
         */
        public synchronized <ValueT> ActionParams2 put(ActionKey2<ValueT> key, ValueT value) {
            values.put(key, value);
            return this;
        }

        public synchronized <ValueT> ValueT get(ActionKey2<ValueT> key, ValueT defaultValue) {
            // Both an absent key and a stored null give defaultValue. The map is read twice, but
            // both reads happen under the same lock.
            return values.get(key) != null ? (ValueT) values.get(key) : defaultValue;
        }

        public String getName() {
            return get(NAME, null);
        }

        @Nullable
        public Map<String, String> getStatMap() {
            try {
                // Any exception from the lookup or the cast is logged and turned into a null
                // result.
                return (Map<String, String>) get(STAT_MAP, null);
            } catch (Exception e) {
                Logger2.error("", e);
                return null;
            }
        }

        /**
         * Writes through the synchronized put, so the map already holds both values when the
         * constructor returns.
         */
        public ActionParams2(Class<?> targetClass, String name) {
            put(TARGET_CLASS, targetClass);
            put(NAME, name);
        }

        public ActionParams2(String name) {
            put(NAME, name);
        }

    }

    /** Ids of the taps an edit window forwards to its presenter as a UIAction. */
    int ACTION_BACK_PRESS = 1;
    int ACTION_UNDO = 2;
    int ACTION_REDO = 3;
    int ACTION_CONTINUE_SCAN = 4;
    int ACTION_SAMPLE_CLICK = 5;
    int ACTION_ROTATION = 6;
    int ACTION_CROP = 7;
    int ACTION_TEXT = 8;
    int ACTION_FILTER = 9;
    int ACTION_HAND_WRITTEN = 10;
    int ACTION_WATERMARK = 11;
    int ACTION_CERTIFICATE_PAINT = 12;
    int ACTION_GRAFFITI = 13;
    int ACTION_MOSAIC = 14;
    int ACTION_CONVERT_WORD = 15;
    int ACTION_CONVERT_EXCEL = 16;
    int ACTION_EXTRACT_WORD = 17;
    int ACTION_EXPORT_PDF = 18;
    int ACTION_SAVE_PDF = 19;
    int ACTION_SAVE_IMAGE = 20;
    int ACTION_PDF_SETTING = 21;
    int ACTION_COMPARE_START = 22;
    int ACTION_COMPARE_STOP = 23;
    int ACTION_SWITCH_TO_LEFT = 24;
    int ACTION_SWITCH_TO_RIGHT = 25;
    int ACTION_RETRY_CLICK = 26;
    int ACTION_AI_TRUING = 27;
    int ACTION_CERTIFICATE_SAVE = 28;
    int ACTION_CHANGE_BG = 29;
    int ACTION_CHANGE_SIZE = 30;
    int ACTION_CANCEL = 31;
    int ACTION_TAOBAO_CLOUD_PRINT = 32;
    /**
     * The ids run from 1 to 33 with no gaps, so a new action needs an unused value to stay
     * distinct.
     */
    int ACTION_TOPIC_REGROUP = 33;

    /** One user tap of an edit window: which control (an ACTION_ id above). */
    class UIAction {
        private final int id;

        /**
         * The constructor is private, so instances come only from make.
         */
        private UIAction(int id) {
            this.id = id;
        }

        /**
         * Accepts any int and does not check it against the ACTION_ ids.
         */
        public static UIAction make(int id) {
            return new UIAction(id);
        }

        public int getId() {
            return id;
        }
    }

}
