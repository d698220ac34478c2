/*
 * Adapts ManualDoodleManager.saveData into an RxJava map step: each doodle data item is stored in
 * the owner's cache and passed on unchanged.
 */
package doodle;

import com.alrivik.business.promotion.doodle.model.AnimDoodleData;

import io.reactivex.functions.Function;

final class AnimDataSaveMapper implements Function<AnimDoodleData, AnimDoodleData> {
    private final ManualDoodleManager owner;

    AnimDataSaveMapper(final ManualDoodleManager owner) {
        this.owner = owner;
    }

    @Override
    public final AnimDoodleData apply(final AnimDoodleData data) {
        return ManualDoodleManager.saveData(owner, data);
    }
}
