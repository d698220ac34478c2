/*
 * Stores series in SQLite. The miniseries table keeps one details row per series_id, and
 * miniseries_follow and miniseries_history hold only ids that join back to it. Adding to a list
 * first upserts the details, then inserts the id if it is absent. Loading joins the list back to
 * the details to rebuild full items. Public methods log exceptions and return an empty list on
 * read failure, except updateItem, which lets errors through.
 */
package com.alrivik.feature.solvirex.db

import android.content.ContentValues
import android.util.Log
import app.context2.AppContextHolder

object MiniSeriesDb {
    /**
     * Built once, on first access of the object, from the application context; every method shares
     * this helper.
     */
    private val dbHelper = MiniSeriesSqliteHelper(AppContextHolder.getApplicationContext())
    /**
     * Writes the item's details into miniseries, updating the row with the same series_id or
     * inserting a new one. It does not check the id itself.
     */
    private fun upsertItem(item: MiniSeriesDbItem) {
        val db = dbHelper.writableDatabase

        val values = ContentValues().apply {
            put("series_id", item.id)
            put("series_name", item.name)
            put("series_status", item.status)
            put("episode_total_count", item.episodeTotalCount)
            put("episode_no", item.episodeNo)
            put("vcover_url", item.coverUrl)
            put("progress", item.progress)
            put("ts", item.ts)
        }

        // 检查记录是否存在
        val cursor = db.query(
            "miniseries",
            null,
            "series_id = ?",
            arrayOf(item.id),
            null, null, null
        )

        // A matching row means the id exists, so update keeps a single details row per series.
        if (cursor.moveToFirst()) {
            // 更新现有记录
            db.update(
                "miniseries",
                values,
                "series_id = ?",
                arrayOf(item.id)
            )
        } else {
            // 插入新记录
            db.insert("miniseries", null, values)
        }

        cursor.close()
    }

    /**
     * Upserts the details first so that the later join finds them. It then inserts the id only if
     * the table lacks it, so adding twice keeps one row.
     */
    private fun addToTable(item: MiniSeriesDbItem, tableName: String) {
        // An empty id writes nothing: no details row and no list entry.
        if (item.id.isEmpty()) {
            return
        }
        upsertItem(item)
        val db = dbHelper.writableDatabase

        val values = ContentValues().apply {
            put("series_id", item.id)
        }

        val cursor = db.query(
            tableName,
            null,
            "series_id = ?",
            arrayOf(item.id),
            null, null, null
        )

        if (!cursor.moveToFirst()) {
            db.insert(tableName, null, values)
        }

        cursor.close()
    }

    /**
     * Reads every id in the given list table together with its details. The inner join drops ids
     * that have no miniseries row, and with no ORDER BY the rows come back in whatever order
     * SQLite returns.
     */
    private fun loadItems(tableName: String): List<MiniSeriesDbItem> {
        val db = dbHelper.readableDatabase
        val items = mutableListOf<MiniSeriesDbItem>()

        val cursor = db.rawQuery("""
            SELECT $tableName.series_id, 
                miniseries.series_name, 
                miniseries.series_status, 
                miniseries.episode_total_count, 
                miniseries.episode_no,
                miniseries.vcover_url,
                miniseries.progress,
                miniseries.ts
            FROM $tableName 
            JOIN miniseries ON $tableName.series_id = miniseries.series_id
        """.trimIndent(), null)

        cursor.use {
            while (it.moveToNext()) {
                val id = it.getString(it.getColumnIndexOrThrow("series_id"))
                val name = it.getString(it.getColumnIndexOrThrow("series_name"))
                val status = it.getInt(it.getColumnIndexOrThrow("series_status"))
                val total = it.getInt(it.getColumnIndexOrThrow("episode_total_count"))
                val episode = it.getInt(it.getColumnIndexOrThrow("episode_no"))
                val cover = it.getString(it.getColumnIndexOrThrow("vcover_url"))
                val progress = it.getDouble(it.getColumnIndexOrThrow("progress"))
                val ts = it.getLong(it.getColumnIndexOrThrow("ts"))

                val item = MiniSeriesDbItem.create(id, name, status, total, episode, cover, progress, ts)
                items.add(item)
            }
        }

        return items
    }

    /**
     * Failures are only logged, so the caller gets no signal that the write failed.
     */
    fun addFollow(item: MiniSeriesDbItem) {
        try {
            addToTable(item, "miniseries_follow")
        } catch (e: Exception) {
            Log.e("MiniSeriesDb", "addItem error: ", e)
        }
    }

    fun addHistory(item: MiniSeriesDbItem) {
        try {
            addToTable(item, "miniseries_history")
        } catch (e: Exception) {
            Log.e("MiniSeriesDb", "addItem error: ", e)
        }
    }

    /**
     * Deletes only the follow entry; the details row stays and can still back the history list.
     */
    fun removeFollow(seriesId: String) {
        try {
            val db = dbHelper.writableDatabase
            db.delete(
                "miniseries_follow",
                "series_id = ?",
                arrayOf(seriesId)
            )
        } catch (e: Exception) {
            Log.e("MiniSeriesDb", "deleteItem error: ", e)
        }
    }

    fun removeHistory(seriesId: String) {
        try {
            val db = dbHelper.writableDatabase
            db.delete(
                "miniseries_history",
                "series_id = ?",
                arrayOf(seriesId)
            )
        } catch (e: Exception) {
            Log.e("MiniSeriesDb", "deleteItem error: ", e)
        }
    }

    /**
     * Returns an empty list both when nothing is followed and when the query throws.
     */
    fun getFollowList(): List<MiniSeriesDbItem> {
        return try {
            val items = loadItems("miniseries_follow")
            items
        } catch (e: Exception) {
            Log.e("MiniSeriesDb", "getItemList error: ", e)
            emptyList()
        }
    }

    fun getHistoryList(): List<MiniSeriesDbItem> {
        return try {
            val items = loadItems("miniseries_history")
            items
        } catch (e: Exception) {
            Log.e("MiniSeriesDb", "getItemList error: ", e)
            emptyList()
        }
    }

    /**
     * Refreshes details such as progress; the change shows in every list that holds the id.
     */
    fun updateItem(item: MiniSeriesDbItem) {
        upsertItem(item)
    }
}
