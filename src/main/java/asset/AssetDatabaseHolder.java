/*
 * Keeps one Room database named "nv_asset_database" and hands out its AssetDao. The database is
 * built on the first getInstance call, when the nested holder class is initialized.
 */
package asset;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.veltatix.base.utils.AppContext;
import com.veltatix.editor.common.asset.db.AssetDatabase;

public class AssetDatabaseHolder {
    private AssetDatabase database;

    private AssetDatabaseHolder() {
        final RoomDatabase.Builder<AssetDatabase> builder =
                Room.databaseBuilder(AppContext.getContext(), AssetDatabase.class, "nv_asset_database");
        // Without this, Room rejects DAO calls made on the main thread.
        builder.allowMainThreadQueries();
        database = builder.build();
    }

    public static AssetDatabaseHolder getInstance() {
        return InstanceHolder.instance;
    }

    public AssetDao getAssetDao() {
        return database.assetDao();
    }

    private static final class InstanceHolder {
        private static AssetDatabaseHolder instance = new AssetDatabaseHolder();
    }
}
