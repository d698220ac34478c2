/*
 * Room database holding the asset and placeholder tables at schema version 1, with assetDao giving
 * the data access object for both.
 */
package com.veltatix.editor.common.asset.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import asset.AssetDao;
import asset.AssetEntity;
import asset.PlaceholderEntity;

@Database(entities = {AssetEntity.class, PlaceholderEntity.class}, version = 1, exportSchema = false)
public abstract class AssetDatabase extends RoomDatabase {

    public abstract AssetDao assetDao();

}
