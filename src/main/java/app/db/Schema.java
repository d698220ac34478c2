/*
 * Declares a SQLDelight transacter with two query groups; VERSION comes from beginVersion, so it
 * is 0.
 */
package app.db;

import org.jetbrains.annotations.NotNull;

public interface Schema extends app.cash.sqldelight.Transacter {
    @NotNull
    PodCastCachedQueries queries();


    @NotNull
    PodCastQueries transacter();

    int VERSION = beginVersion();

    public static int beginVersion() {
        return 0;
    }
}
