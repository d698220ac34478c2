/*
 * Defines the SQLDelight-backed database and its version 1 schema. PodCastDatabase wraps one
 * driver as a transacter and creates both query objects on that same driver. It exposes
 * PodCastCachedQueries through queries() and PodCastQueries through transacter().
 * PodCastSchema.create uses CREATE TABLE IF NOT EXISTS, so running it against a database that
 * already holds these tables leaves them and their rows untouched.
 */
package podcast.db

import app.cash.sqldelight.TransacterImpl
import app.db.PodCastCachedQueries
import app.db.PodCastQueries
import app.db.Schema
import app.cash.sqldelight.db.SqlDriver as Driver
import app.cash.sqldelight.db.AfterVersion as MigrationCallback
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema

class PodCastDatabase(driver: Driver): TransacterImpl(driver), Schema {
    private val itemQueries = PodCastQueries(driver)
    private val cachedItemQueries = PodCastCachedQueries(driver)

    override fun queries() = cachedItemQueries

    override fun transacter() = itemQueries

    object PodCastSchema : SqlSchema<QueryResult.Value<Unit>> {
        override val version: Long
            get() = 1

        override fun create(driver: Driver): QueryResult.Value<Unit> {
            driver.execute(
                null,
                """CREATE TABLE IF NOT EXISTS PodCastCachedItem (
    id INTEGER NOT NULL PRIMARY KEY ,  -- 用户 ID
    cached_map TEXT,
    update_time INTEGER
)""",
                0
            )
            // In PodCastItem, album_id and track_id get the text '0' when an insert omits them,
            // and every column except id, album_id and track_id may be null.
            driver.execute(
                null,
                """CREATE TABLE IF NOT EXISTS PodCastItem (
    id INTEGER NOT NULL PRIMARY KEY,  -- 用户 ID
    album_id TEXT NOT NULL DEFAULT '0',
    track_id TEXT NOT NULL DEFAULT '0',
    title TEXT,
    imgUrl TEXT,
    description TEXT,
    duration INTEGER,
    updateTime INTEGER,
    playerProgress INTEGER
)""",
                0
            )
            return QueryResult.Unit
        }

        override fun migrate(
            driver: Driver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: MigrationCallback
        ): QueryResult.Value<Unit> {
            return QueryResult.Unit
        }
    }


}
