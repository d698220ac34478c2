/*
 * Value key pairing an OriginImageType with a RemoverCacheKey. equals and hashCode both use the
 * two fields, so two keys with the same type and equal origins, or with both origins null, land in
 * the same hash map entry.
 */
package com.alrivik.feature.study.edit.result;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.remover.RemoverCacheKey;

public class OriginImageKey {

    @NonNull
    private final OriginImageType originImageType;
    private final RemoverCacheKey origin;

    public OriginImageKey(@NonNull OriginImageType type, RemoverCacheKey key) {
        this.originImageType = type;
        this.origin = key;
    }

    public RemoverCacheKey getOrigin() {
        return origin;
    }

    @NonNull
    public OriginImageType getOriginImageType() {
        return originImageType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof OriginImageKey) {
            OriginImageKey objKey = (OriginImageKey) obj;
            // The enum type is compared by identity, which is exact for enum constants.
            return originImageType == objKey.originImageType &&
                    Objects.equals(origin, objKey.origin);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(originImageType, origin);
    }
}
