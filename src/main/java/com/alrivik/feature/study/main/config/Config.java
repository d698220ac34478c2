package com.alrivik.feature.study.main.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Config {

    /**
     * Retrieves the value stored for the option, or the default value if none is present.
     */
    @Nullable
    <ValueT> ValueT getOrDefault(@NonNull Option2<ValueT> option, @Nullable ValueT defaultValue);

    enum OptionPriority {
        ALWAYS_OVERRIDE, REQUIRED, OPTIONAL
    }

    /**
     * A configuration option id.
     * <p/>
     * <p>Equality of {@link Option2} objects is based on a combination of the {@code id},
     * {@code valueClass}, and {@code token}.
     */
    abstract class Option2<T> {
        Option2() {
        }

        /**
         * Creates an Option with a given ID and value type.
         *
         * @param id         a string used to identify the option
         * @param valueClass the corresponding value type
         */
        @NonNull
        public static <T> Option2<T> create(@NonNull String id, @NonNull Class<?> valueClass) {
            return new OptionImpl<T>(id, (Class<T>) valueClass, /* token = */ null, false);
        }

        @NonNull
        public static <T> Option2<T> createWithFlag(@NonNull String id, @NonNull Class<?> valueClass, boolean flag) {
            return new OptionImpl<T>(id, (Class<T>) valueClass, /* token = */ null, flag);
        }

        /**
         * Gets the option ID.
         */
        @NonNull
        public abstract String getId();

        /**
         * Gets the option token.
         */
        @Nullable
        public abstract Object getToken();

        /**
         * Gets the ValueT class associated with the option.
         */
        @NonNull
        public abstract Class<T> getValueClass();
    }
}
