package asset;

import androidx.room.Dao;

/**
 * The interface Asset dao.
 */
@Dao
public interface AssetDao {

    /** The row with this asset id, or null (AssetDaoImpl). */
    AssetEntity findById(String id);

    void insert(AssetEntity... entities);

    void update(AssetEntity... entities);

    void delete(AssetEntity... entities);
}
