/*
 * Holds one podcast database backed by an Android SQLite file, which the store's transaction
 * classes share.
 */
package com.bririlin.novelsdk.kmp.store

import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.db.PodcastDatabase
import app.network2.AppContextProvider

internal object PodcastDatabaseHolder {

    /**
     * Built once, on first access to the object; every later caller gets this same instance and
     * driver.
     */
    val database: PodcastDatabase = run {
        val driver = AndroidSqliteDriver(
            schema = PodcastDatabase.Schema,
            context = AppContextProvider.context,
            name = "PodCastDB.db",
        )
        PodcastDatabase(driver)
    }
}
