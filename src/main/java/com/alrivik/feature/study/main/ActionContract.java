package com.alrivik.feature.study.main;

import androidx.annotation.Nullable;

import app.context2.Logger2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public interface ActionContract {

    /**
     * Typed key for ActionParams2. Equality uses both name and type, so two keys with the same
     * name but different classes are distinct entries.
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

            // Null-tolerant field comparison; two keys with null names are equal if their types
            // match.
            return (name == key.name || (name != null && name.equals(key.name)))
                    && (type == key.type || (type != null && type.equals(key.type)));
        }

        @Override
        public int hashCode() {
            // Consistent with equals: it hashes the same two fields, so equal keys land in the
            // same bucket.
            return Arrays.hashCode(new Object[]{name, type});
        }
    }

    class ActionParams2 {
        public static final ActionKey2<Class> TARGET_CLASS = new ActionKey2<>("action.target.class", Class.class);
        public static final ActionKey2<String> NAME = new ActionKey2<String>("action.name", String.class);
        public static final ActionKey2<String> KEY1 = new ActionKey2<String>("action.key1", String.class);

        public static final ActionKey2<Map> STAT_MAP = new ActionKey2<>("key.statMap", Map.class);

        /**
         * Raw key type lets one map hold values of many types; type safety comes only from the
         * typed put and get.
         */
        private HashMap<ActionKey2, Object> values = new HashMap<>(4);

        public ActionParams2() {

        }

        /**
         * Synchronized with get, so one instance can be shared across threads.
         */
        public synchronized <ValueT> ActionParams2 put(ActionKey2<ValueT> key, ValueT value) {
            values.put(key, value);
            return this;
        }

        /**
         * A stored null is treated as absent, so defaultValue is returned for both missing and
         * null entries.
         */
        public synchronized <ValueT> ValueT get(ActionKey2<ValueT> key, ValueT defaultValue) {
            return values.get(key) != null ? (ValueT) values.get(key) : defaultValue;
        }

        public String getName() {
            return get(NAME, null);
        }

        @Nullable
        public Map<String, String> getStatMap() {
            try {
                // The cast is unchecked, so a map with other entry types passes here and fails
                // only when its entries are read.
                return (Map<String, String>) values.get(STAT_MAP);
            } catch (Exception e) {
                // Any failure is logged and turned into null, matching the @Nullable contract.
                Logger2.error("", e);
                return null;
            }
        }

        public ActionParams2(Class<?> targetClass, String name) {
            put(TARGET_CLASS, targetClass);
            put(NAME, name);
        }

        public ActionParams2(String name) {
            put(NAME, name);
        }

    }


}
