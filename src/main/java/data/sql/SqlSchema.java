/*
 * Describes a schema that can be created through a Driver, migrated between version numbers, and
 * asked for its version.
 */
package data.sql;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

public interface SqlSchema<T extends QueryResult<Unit>> {
    @NotNull
    T create(@NotNull Driver driver);

    @NotNull
    T migrate(@NotNull Driver driver, long oldVersion, long newVersion, @NotNull app.cash.sqldelight.db.AfterVersion... migrationCallbackArr);

    long getVersion();
}
