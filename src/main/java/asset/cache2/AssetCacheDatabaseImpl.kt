/*
 * Defines the SQLite schema for two asset cache tables and exposes query objects over one shared
 * driver. AssetCacheDatabaseImpl inherits transaction handling from TransacterImpl and builds
 * AssetQueries and AssetDetailQueries on the driver it was given. AssetCacheSchema creates both
 * tables at version 15 for a fresh database. On upgrade, migrate interleaves caller-supplied
 * callbacks with the per-version steps in migrateSchema, and those steps only touch asset_cache.
 */
package asset.cache2

import app.cash.sqldelight.TransacterImpl
import asset.cache.AssetCacheDatabase as AssetDatabase2
import asset.cache.AssetDetailQueries
import asset.cache.AssetQueries
import app.cash.sqldelight.db.SqlDriver as Driver
import app.cash.sqldelight.db.AfterVersion as MigrationCallback
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlSchema

/**
 * The single driver handed in backs the transacter base and both query objects, so a transaction
 * opened through this class also covers statements issued by either query set.
 */
internal class AssetCacheDatabaseImpl(
    driver: Driver
) : TransacterImpl(driver = driver),
    AssetDatabase2 {
    override val assetCacheQueries: AssetQueries = AssetQueries(driver)
    override val assetDetailQueries: AssetDetailQueries = AssetDetailQueries(driver)
    /**
     * Version 15 is the target for both create and migrate. create builds the latest shape
     * directly, so a fresh database never goes through migrateSchema.
     */
    object AssetCacheSchema : SqlSchema<QueryResult.Value<Unit>> {
        // Raising this needs a matching block in migrateSchema and the same columns in create, or
        // fresh and upgraded databases end up with different asset_cache shapes.
        override val version: Long get() = 15

        // Both statements use IF NOT EXISTS, so running create against a database that already has
        // these tables leaves them and their rows untouched. execute gets a null identifier and
        // zero parameters because the DDL has no placeholders.
        override fun create(driver: Driver): QueryResult.Value<Unit> {
            // asset_cache here already includes picAssetsFid, bindDocList and taskId, the columns
            // that migrateSchema adds in its version 14 and 15 steps.
            driver.execute(null, """
                |CREATE TABLE IF NOT EXISTS asset_cache (
                |  _id INTEGER PRIMARY KEY AUTOINCREMENT,
                |  user_id TEXT NOT NULL,
                |  parent_id TEXT NOT NULL,
                |  fid TEXT NOT NULL,
                |  name TEXT NOT NULL,
                |  sort_order INTEGER NOT NULL,
                |  preview_url TEXT,
                |  category INTEGER NOT NULL,
                |  sub_file_cnt INTEGER NOT NULL,
                |  supply_1 TEXT, -- THUMBNAIL_URL
                |  supply_2 TEXT, -- file_size
                |  supply_3 TEXT, -- THUMBNAIL_PIC_ID
                |  source TEXT,
                |  tag_name TEXT,
                |  source_array TEXT,
                |  local_id TEXT,
                |  upload_state TEXT DEFAULT 0,
                |  is_uploading TEXT DEFAULT 0,
                |  ext TEXT,
                |  related_business TEXT,
                |  sessionId TEXT,
                |  update_tag TEXT,
                |  supply_4 INTEGER, -- I_CREATED_TIME
                |  supply_5 INTEGER, -- I_UPDATED_TIME
                |  view_time INTEGER DEFAULT 0,
                |  i_view_time INTEGER DEFAULT 0,
                |  main_notify_status INTEGER DEFAULT 0,
                |  riskType INTEGER,
                |  status INTEGER,
                |  exportStatus INTEGER,
                |  detailUrl TEXT,
                |  asset_labels TEXT,
                |  exportAssets TEXT,
                |  created_time INTEGER NOT NULL,
                |  updated_time INTEGER NOT NULL,
                |  doc_url TEXT,
                |  page_doc_url TEXT,
                |  file_type TEXT,
                |  convert_type TEXT,
                |  tab_source TEXT,
                |  picAssetsFid TEXT,
                |  bindDocList TEXT,
                |  taskId TEXT
                |)
            """.trimMargin(), 0)
            // No step in migrateSchema touches asset_detail_cache, so an upgraded database keeps
            // whatever shape this table already had.
            driver.execute(null, """
                |CREATE TABLE IF NOT EXISTS asset_detail_cache (
                |  _id INTEGER PRIMARY KEY AUTOINCREMENT,
                |  parent_id TEXT NOT NULL,
                |  fid TEXT NOT NULL,
                |  name TEXT NOT NULL,
                |  sort_order INTEGER NOT NULL,
                |  origin_url TEXT,
                |  preview_url TEXT,
                |  detail_url TEXT,
                |  supply_1 TEXT, --ext
                |  supply_2 TEXT,
                |  supply_3 TEXT,
                |  local_id TEXT,
                |  local_parent_id TEXT,
                |  upload_state TEXT DEFAULT 0,
                |  is_uploading TEXT DEFAULT 0,
                |  origin_path TEXT,
                |  result_path TEXT,
                |  origin_copy TEXT,
                |  result_copy TEXT,
                |  created_time INTEGER NOT NULL,
                |  updated_time INTEGER NOT NULL,
                |  ext TEXT
                |)
            """.trimMargin(), 0)
            return QueryResult.Unit
        }

        // Walks the schema from oldVersion to newVersion in segments split at callback versions,
        // so each step runs once. Example with no callbacks from 13 to 15: the loop does nothing,
        // lastVersion stays 13, and a single migrateSchema(13, 15) applies both steps.
        override fun migrate(
            driver: Driver,
            oldVersion: Long,
            newVersion: Long,
            vararg callbacks: MigrationCallback
        ): QueryResult.Value<Unit> {
            // Callbacks run oldest first here, each after the schema steps from the last version
            // reached up to afterVersion + 1; a callback with afterVersion 13 on an upgrade from
            // 13 to 15 runs after the step to 14.
            var lastVersion = oldVersion
            // Only callbacks with oldVersion <= afterVersion < newVersion fire, so one with
            // afterVersion 15 on an upgrade to 15 is skipped. Example: an upgrade from 13 to 15
            // with one callback at afterVersion 14 calls migrateSchema(13, 15), then the callback,
            // and leaves lastVersion at 15 with nothing remaining.
            callbacks.filter { it.afterVersion >= oldVersion && it.afterVersion < newVersion }
                .sortedBy { it.afterVersion }
                .forEach { callback ->
                    migrateSchema(driver, lastVersion, callback.afterVersion + 1)
                    // The callback sees the schema as of afterVersion + 1 and may run its own
                    // statements on the same driver before any later steps.
                    callback.block(driver)
                    // Advancing lastVersion keeps the next segment from repeating steps that were
                    // already applied.
                    lastVersion = callback.afterVersion + 1
                }
            if (lastVersion < newVersion)
                // Brings the schema the rest of the way to newVersion once all callbacks have run;
                // when lastVersion equals newVersion nothing is executed.
                migrateSchema(driver, lastVersion, newVersion)
            
            return QueryResult.Unit
        }

        // A block fires when the range from oldVersion to newVersion spans its step, so a call
        // from 13 to 15 applies both blocks, while a call from 14 to 15 applies only the second.
        // If two callbacks share one afterVersion, the second segment, for example (15, 15),
        // matches no block, so no step repeats.
        private fun migrateSchema(driver: Driver, oldVersion: Long, newVersion: Long): QueryResult.Value<Unit> {
            
            // Step from 13 to 14: ensures asset_cache exists, then adds the two columns introduced
            // at version 14.
            if (oldVersion <= 13 && newVersion >= 14) {
                driver.execute(null, """
                    |CREATE TABLE IF NOT EXISTS asset_cache (
                    |  _id INTEGER PRIMARY KEY AUTOINCREMENT,
                    |  user_id TEXT NOT NULL,
                    |  parent_id TEXT NOT NULL,
                    |  fid TEXT NOT NULL,
                    |  name TEXT NOT NULL,
                    |  sort_order INTEGER NOT NULL,
                    |  preview_url TEXT,
                    |  category INTEGER NOT NULL,
                    |  sub_file_cnt INTEGER NOT NULL,
                    |  supply_1 TEXT, -- THUMBNAIL_URL
                    |  supply_2 TEXT, -- file_size
                    |  supply_3 TEXT, -- THUMBNAIL_PIC_ID
                    |  source TEXT,
                    |  tag_name TEXT,
                    |  source_array TEXT,
                    |  local_id TEXT,
                    |  upload_state TEXT DEFAULT 0,
                    |  is_uploading TEXT DEFAULT 0,
                    |  ext TEXT,
                    |  related_business TEXT,
                    |  sessionId TEXT,
                    |  update_tag TEXT,
                    |  supply_4 INTEGER, -- I_CREATED_TIME
                    |  supply_5 INTEGER, -- I_UPDATED_TIME
                    |  view_time INTEGER DEFAULT 0,
                    |  i_view_time INTEGER DEFAULT 0,
                    |  main_notify_status INTEGER DEFAULT 0,
                    |  riskType INTEGER,
                    |  status INTEGER,
                    |  exportStatus INTEGER,
                    |  detailUrl TEXT,
                    |  asset_labels TEXT,
                    |  exportAssets TEXT,
                    |  created_time INTEGER NOT NULL,
                    |  updated_time INTEGER NOT NULL,
                    |  doc_url TEXT,
                    |  page_doc_url TEXT,
                    |  file_type TEXT,
                    |  convert_type TEXT,
                    |  tab_source TEXT,
                    |  picAssetsFid TEXT,
                    |  bindDocList TEXT
                    |)
                """.trimMargin(), 0)
                // An asset_cache table carried over from version 13 lacks picAssetsFid and
                // bindDocList, and these ALTER statements add them.
                driver.execute(null, "ALTER TABLE asset_cache ADD COLUMN picAssetsFid TEXT", 0)
                driver.execute(null, "ALTER TABLE asset_cache ADD COLUMN bindDocList TEXT", 0)
            }
            
            // Step from 14 to 15 follows the same pattern for the single taskId column.
            if (oldVersion <= 14 && newVersion >= 15) {
                driver.execute(null, """
                    |CREATE TABLE IF NOT EXISTS asset_cache (
                    |  _id INTEGER PRIMARY KEY AUTOINCREMENT,
                    |  user_id TEXT NOT NULL,
                    |  parent_id TEXT NOT NULL,
                    |  fid TEXT NOT NULL,
                    |  name TEXT NOT NULL,
                    |  sort_order INTEGER NOT NULL,
                    |  preview_url TEXT,
                    |  category INTEGER NOT NULL,
                    |  sub_file_cnt INTEGER NOT NULL,
                    |  supply_1 TEXT, -- THUMBNAIL_URL
                    |  supply_2 TEXT, -- file_size
                    |  supply_3 TEXT, -- THUMBNAIL_PIC_ID
                    |  source TEXT,
                    |  tag_name TEXT,
                    |  source_array TEXT,
                    |  local_id TEXT,
                    |  upload_state TEXT DEFAULT 0,
                    |  is_uploading TEXT DEFAULT 0,
                    |  ext TEXT,
                    |  related_business TEXT,
                    |  sessionId TEXT,
                    |  update_tag TEXT,
                    |  supply_4 INTEGER, -- I_CREATED_TIME
                    |  supply_5 INTEGER, -- I_UPDATED_TIME
                    |  view_time INTEGER DEFAULT 0,
                    |  i_view_time INTEGER DEFAULT 0,
                    |  main_notify_status INTEGER DEFAULT 0,
                    |  riskType INTEGER,
                    |  status INTEGER,
                    |  exportStatus INTEGER,
                    |  detailUrl TEXT,
                    |  asset_labels TEXT,
                    |  exportAssets TEXT,
                    |  created_time INTEGER NOT NULL,
                    |  updated_time INTEGER NOT NULL,
                    |  doc_url TEXT,
                    |  page_doc_url TEXT,
                    |  file_type TEXT,
                    |  convert_type TEXT,
                    |  tab_source TEXT,
                    |  picAssetsFid TEXT,
                    |  bindDocList TEXT,
                    |  taskId TEXT
                    |)
                """.trimMargin(), 0)
                // Adds taskId to an asset_cache table carried over from version 14.
                driver.execute(null, "ALTER TABLE asset_cache ADD COLUMN taskId TEXT", 0)
            }
            return QueryResult.Unit
        }
    }

}
