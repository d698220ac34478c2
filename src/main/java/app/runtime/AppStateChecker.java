package app.runtime;

import app.misc.MiscHolder;

/**
 * Checks one app state by its key: the state holds while no record is kept for the key in
 * MiscHolder, so removing the record makes the check pass again.
 */
public final class AppStateChecker {

    private AppStateChecker() {
    }

    public static boolean check(String key) {
        return !MiscHolder.getInstance().contains(key);
    }
}
