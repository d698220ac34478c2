package asset;

import androidx.room.Dao;

/**
 * The interface Asset dao.
 */
@Dao
public interface AssetDao {

}
