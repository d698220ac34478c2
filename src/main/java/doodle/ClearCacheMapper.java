/*
 * Map step for clearing: each string that passes through wipes the owner's cached doodle data, and
 * the string is returned unchanged.
 */
package doodle;

import io.reactivex.functions.Function;

final class ClearCacheMapper implements Function<String, String> {
    private final ManualDoodleManager owner;

    ClearCacheMapper(final ManualDoodleManager owner) {
        this.owner = owner;
    }

    @Override
    public final String apply(final String url) {
        return ManualDoodleManager.clearCache(owner, url);
    }
}
