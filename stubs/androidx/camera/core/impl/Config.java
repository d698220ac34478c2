// Stand-in for CameraX (androidx.camera; not served to this build): a typed option set.
package androidx.camera.core.impl;

import java.util.Set;

public interface Config {
    Set<Option<?>> listOptions();

    <T> T retrieveOption(Option<T> option);

    enum OptionPriority {
        ALWAYS_OVERRIDE,
        REQUIRED,
        HIGH_PRIORITY_REQUIRED,
        OPTIONAL
    }

    final class Option<T> {
        private final String id;
        private final Class<?> valueClass;
        private final Object token;

        private Option(String id, Class<?> valueClass, Object token) {
            this.id = id;
            this.valueClass = valueClass;
            this.token = token;
        }

        public static <T> Option<T> create(String id, Class<?> valueClass) {
            return new Option<>(id, valueClass, null);
        }

        public static <T> Option<T> create(String id, Class<?> valueClass, Object token) {
            return new Option<>(id, valueClass, token);
        }

        public String getId() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Option && ((Option<?>) o).id.equals(id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }
}
