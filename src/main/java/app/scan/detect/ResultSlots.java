/*
 * Groups three value slots, two for text and one for an image cache key, so that producers and
 * consumers can share them. Each getter returns the same final slot instance, so a value set
 * through it is seen by every holder of this object.
 */
package app.scan.detect;

import app.remover.RemoverCacheKey;

public class ResultSlots {
    private final ResultHolder.ValueSlot<String> firstText = new ResultHolder.ValueSlot<>();
    private final ResultHolder.ValueSlot<String> secondText = new ResultHolder.ValueSlot<>();
    private final ResultHolder.ValueSlot<RemoverCacheKey> imageSlot = new ResultHolder.ValueSlot<>();

    public final ResultHolder.ValueSlot<String> getFirstText() {
        return firstText;
    }

    public ResultHolder.ValueSlot<RemoverCacheKey> getImageSlot() {
        return imageSlot;
    }

    public final ResultHolder.ValueSlot<String> getSecondText() {
        return secondText;
    }
}
