/*
 * Pairs a removal cache key with a replace-request tag to form one matcher key. Two keys are equal
 * only when both the cache key digest and the tag match.
 */
package app.remover;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.paper.result.Matcher2;
import com.alrivik.feature.study.edit.result.domain.model.update.StaticReplaceRequest;

import java.util.Objects;

public class RemoverStateKey implements Matcher2 {
    @NonNull
    private final RemoverCacheKey key;
    @StaticReplaceRequest.Tag
    private final String tag;
    /**
     * The tag may be null, and equals handles that case.
     */
    public RemoverStateKey(@StaticReplaceRequest.Tag String tag, @NonNull RemoverCacheKey key) {
        this.tag = tag;
        this.key = key;
    }
    @NonNull
    public RemoverCacheKey getKey() {
        return key;
    }

    @Nullable
    public String getKeyDigest() {
        return key.getDigest();
    }

    @Override
    public Object getValue() {
        // Copies through the copy constructor, which shares the same cache key instance.
        return new RemoverStateKey(this);
    }

    @StaticReplaceRequest.Tag
    public String getTag() {
        return tag;
    }

    public RemoverStateKey(@NonNull RemoverStateKey that) {
        this.key = that.key;
        this.tag = that.tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemoverStateKey)) return false;
        RemoverStateKey that = (RemoverStateKey) o;
        // The cache key is compared by digest, so keys with the same digest and the same tag are
        // equal.
        return this.key.equals(that.key) && Objects.equals(tag, that.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, tag);
    }

    @Override
    public boolean matches(@Nullable Object targetKey) {
        return equals(targetKey);
    }
}
