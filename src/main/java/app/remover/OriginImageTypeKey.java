/*
 * Matcher key that wraps one OriginImageType. Its copy, equality, hash and matches all depend only
 * on that type value.
 */
package app.remover;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paper.result.Matcher2;
import com.alrivik.feature.study.edit.result.OriginImageType;

import java.util.Objects;

public class OriginImageTypeKey implements Matcher2 {
    private final OriginImageType originImageType;
    public OriginImageTypeKey(@NonNull OriginImageType originImageType) {
        this.originImageType = originImageType;
    }

    @NonNull
    public OriginImageType getOriginImageType() {
        return originImageType;
    }

    @Override
    public Object getValue() {
        // Makes a fresh key that holds the same type.
        return new OriginImageTypeKey(originImageType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OriginImageTypeKey)) return false;
        OriginImageTypeKey that = (OriginImageTypeKey) o;
        // Compares the types by reference, which identifies equal enum constants.
        return originImageType == that.originImageType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(originImageType);
    }

    @Override
    public boolean matches(@Nullable Object targetKey) {
        // A target matches only when it is an OriginImageTypeKey with the same type.
        return equals(targetKey);
    }
}
