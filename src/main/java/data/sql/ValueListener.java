/*
 * Receives bound parameter values by index, as nullable strings or longs.
 */
package data.sql;

import org.jetbrains.annotations.Nullable;

public interface ValueListener {
    void onStringValue(int i, @Nullable String str);

    void onLongValue(int i, @Nullable Long l);
}
