/*
 * Concrete option key holding an id, a value class and an optional token. Equality and hashing are
 * built from those three parts, so separately created options with the same parts act as the same
 * key.
 */
package com.alrivik.feature.study.main.config;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;

/**
 * An implementation of {@link Config.Option2}
 *
 * <p>Equality is based on {@link #getId()} (case sensitive), {@link #getValueClass()}, and {@link
 * #getToken()}.
 */
final class OptionImpl<T> extends Config.Option2<T> {
    private final String id;
    private final Class<T> valueClass;
    private final Object token;

    OptionImpl(String id, Class<T> valueClass, @Nullable Object token, boolean flag) {
        // Id and value class are required; only the token may be null.
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        if (valueClass == null) {
            throw new NullPointerException("Null valueClass");
        }
        this.valueClass = valueClass;
        this.token = token;
    }

    @Override
    @NonNull
    public String getId() {
        return id;
    }

    @Override
    @Nullable
    public Object getToken() {
        return token;
    }

    @Override
    @NonNull
    public Class<T> getValueClass() {
        return valueClass;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any Option2, not only OptionImpl, through its getters.
        if (!(o instanceof Config.Option2)) {
            return false;
        }
        Config.Option2<?> other = (Config.Option2<?>) o;
        if (id.equals(other.getId()) && valueClass.equals(other.getValueClass())) {
            // Null tokens match only each other; otherwise token equality decides.
            if (token == null ? other.getToken() == null : token.equals(other.getToken())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the id and value class hashes together with a multiplier, then XORs in the token
        // hash. A null token counts as 0, which matches the null rule in equals.
        int h = ((id.hashCode() ^ 0xf4243) * 1000003 ^ valueClass.hashCode()) * 1000003;
        return h ^ (token == null ? 0 : token.hashCode());
    }

    @Override
    public String toString() {
        return "Option{id=" + id + ", valueClass=" + valueClass + ", token=" + token + "}";
    }
}
