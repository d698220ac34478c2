/*
 * Implements AssetDao on a RoomDatabase for the AssetEntity table. The constructor builds three
 * adapters, each pairing SQL text from b() with a bind method that copies entity fields into
 * numbered parameters. insert, update and delete run their adapter inside the same sequence of
 * calls on the shared database. findById runs a one-parameter SELECT and copies the first row back
 * into a new entity through its setters. The parameter order in each bind must match the column
 * order in its SQL text.
 */
package asset;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import e0.b_2;
import f0.f_2;

public final class AssetDaoImpl implements AssetDao {
    /**
     * The same database is given to every adapter in the constructor and is used by every method
     * below.
     */
    private final RoomDatabase __db;
    /**
     * Its SQL is INSERT OR ABORT, so inserting an entity whose id already exists makes SQLite
     * abort that statement with a constraint error instead of replacing the row.
     */
    private final EntityInsertionAdapter<AssetEntity> __insertionAdapterOfAssetEntity;
    /**
     * Rows are matched by id alone, so only the primary key of each passed entity affects what is
     * deleted.
     */
    private final EntityDeletionOrUpdateAdapter<AssetEntity> __deletionAdapterOfAssetEntity;
    private final EntityDeletionOrUpdateAdapter<AssetEntity> __updateAdapterOfAssetEntity;

    public AssetDaoImpl(RoomDatabase __db) {
        super();
        this.__db = __db;
        __insertionAdapterOfAssetEntity = new EntityInsertionAdapter<AssetEntity>(__db) {
            @Override
            public String b() {
                // Thirteen columns in this order; bind fills parameters 1 to 13 in the same order,
                // so adding or moving a column means changing both places.
                return "INSERT OR ABORT INTO `AssetEntity` (`id`,`name`,`type`,`packageId`,`assetPath`,`licPath`,`coverPath`,`version`,`supportedAspectRatio`,`defaultAspectRatio`,`ratioFlag`,`isPostPackage`,`extended`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(f_2 st, AssetEntity value) {
                // Each nullable string field branches: a null value goes to st.e with its
                // position, anything else to st.b. Int fields such as type at position 3 never
                // branch.
                if (value.getAssetId() == null) {
                    st.e(1);
                } else {
                    st.b(1, value.getAssetId());
                }
                if (value.getName() == null) {
                    st.e(2);
                } else {
                    st.b(2, value.getName());
                }
                st.d(3, value.getType());
                if (value.getPackageId() == null) {
                    st.e(4);
                } else {
                    st.b(4, value.getPackageId());
                }
                if (value.getAssetPath() == null) {
                    st.e(5);
                } else {
                    st.b(5, value.getAssetPath());
                }
                if (value.getLicPath() == null) {
                    st.e(6);
                } else {
                    st.b(6, value.getLicPath());
                }
                if (value.getCoverPath() == null) {
                    st.e(7);
                } else {
                    st.b(7, value.getCoverPath());
                }
                st.d(8, value.getVersion());
                st.d(9, value.getSupportedAspectRatio());
                // defaultAspectRatio is read as a public field, with no getter, and lands in
                // parameter 10.
                st.d(10, value.defaultAspectRatio);
                st.d(11, value.getRatioFlag());
                st.d(12, value.getPostPackage());
                if (value.getExtended() == null) {
                    st.e(13);
                } else {
                    st.b(13, value.getExtended());
                }
            }
        };
        __deletionAdapterOfAssetEntity = new EntityDeletionOrUpdateAdapter<AssetEntity>(__db) {
            @Override
            public String b() {
                return "DELETE FROM `AssetEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(f_2 st, AssetEntity value) {
                // Only parameter 1 is bound; for example, deleting an entity with id "a1" removes
                // the row whose id is "a1", whatever its other columns hold.
                if (value.getAssetId() == null) {
                    st.e(1);
                } else {
                    st.b(1, value.getAssetId());
                }
            }
        };
        __updateAdapterOfAssetEntity = new EntityDeletionOrUpdateAdapter<AssetEntity>(__db) {
            @Override
            public String b() {
                // Parameters 1 to 13 set every column, and parameter 14 feeds the WHERE clause, so
                // the row is found by the entity's current id.
                return "UPDATE OR ABORT `AssetEntity` SET `id` = ?,`name` = ?,`type` = ?,`packageId` = ?,`assetPath` = ?,`licPath` = ?,`coverPath` = ?,`version` = ?,`supportedAspectRatio` = ?,`defaultAspectRatio` = ?,`ratioFlag` = ?,`isPostPackage` = ?,`extended` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(f_2 st, AssetEntity value) {
                if (value.getAssetId() == null) {
                    st.e(1);
                } else {
                    st.b(1, value.getAssetId());
                }
                if (value.getName() == null) {
                    st.e(2);
                } else {
                    st.b(2, value.getName());
                }
                st.d(3, value.getType());
                if (value.getPackageId() == null) {
                    st.e(4);
                } else {
                    st.b(4, value.getPackageId());
                }
                if (value.getAssetPath() == null) {
                    st.e(5);
                } else {
                    st.b(5, value.getAssetPath());
                }
                if (value.getLicPath() == null) {
                    st.e(6);
                } else {
                    st.b(6, value.getLicPath());
                }
                if (value.getCoverPath() == null) {
                    st.e(7);
                } else {
                    st.b(7, value.getCoverPath());
                }
                st.d(8, value.getVersion());
                st.d(9, value.getSupportedAspectRatio());
                st.d(10, value.defaultAspectRatio);
                st.d(11, value.getRatioFlag());
                st.d(12, value.getPostPackage());
                if (value.getExtended() == null) {
                    st.e(13);
                } else {
                    st.b(13, value.getExtended());
                }
                // Parameter 14 repeats the id: updating an entity with id "a1" binds "a1" at both
                // 1 and 14, so the id column is rewritten to the same value and only the other
                // twelve columns change.
                if (value.getAssetId() == null) {
                    st.e(14);
                } else {
                    st.b(14, value.getAssetId());
                }
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String b() {
                return "DELETE  FROM AssetEntity";
            }
        };
    }



    /**
     * All three write methods share this shape. The adapter call and __db.o() sit in the try, so
     * o() is reached only when the adapter returns normally, while __db.g() in the finally runs
     * whether or not it throws.
     */
    public void delete(AssetEntity... entity) {
        __db.b();
        __db.c();
        try {
            __deletionAdapterOfAssetEntity.handleMultiple(entity);
            __db.o();
        } finally {
            __db.g();
        }
    }

    public AssetEntity findById(String id) {
        // One argument. A null id is bound as SQL NULL, and since id = NULL is never true in SQL,
        // that call finds no row and returns null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM AssetEntity WHERE id =  ?", 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.b();
        final Cursor _cursor = __db.query(_statement, null);
        try {
            // Column positions are looked up once by name before any row is read, so the copy
            // below does not depend on the column order that SELECT * returns.
            final int _cursorIndexOfId = b_2.a(_cursor, "id");
            final int _cursorIndexOfName = b_2.a(_cursor, "name");
            final int _cursorIndexOfType = b_2.a(_cursor, "type");
            final int _cursorIndexOfPackageId = b_2.a(_cursor, "packageId");
            final int _cursorIndexOfAssetPath = b_2.a(_cursor, "assetPath");
            final int _cursorIndexOfLicPath = b_2.a(_cursor, "licPath");
            final int _cursorIndexOfCoverPath = b_2.a(_cursor, "coverPath");
            final int _cursorIndexOfVersion = b_2.a(_cursor, "version");
            final int _cursorIndexOfSupportedAspectRatio = b_2.a(_cursor, "supportedAspectRatio");
            final int _cursorIndexOfDefaultAspectRatio = b_2.a(_cursor, "defaultAspectRatio");
            final int _cursorIndexOfRatioFlag = b_2.a(_cursor, "ratioFlag");
            final int _cursorIndexOfPostPackage = b_2.a(_cursor, "isPostPackage");
            final int _cursorIndexOfExtended = b_2.a(_cursor, "extended");
            final AssetEntity _result;
            // Only the first row is read, and id is the primary key, so there is at most one. An
            // empty result leaves _result null.
            if(_cursor.moveToFirst()) {
                _result = new AssetEntity();
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                _result.setAssetId(_tmpId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result.setType(_tmpType);
                final String _tmpPackageId;
                _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
                _result.setPackageId(_tmpPackageId);
                final String _tmpAssetPath;
                _tmpAssetPath = _cursor.getString(_cursorIndexOfAssetPath);
                _result.setAssetPath(_tmpAssetPath);
                final String _tmpLicPath;
                _tmpLicPath = _cursor.getString(_cursorIndexOfLicPath);
                _result.setLicPath(_tmpLicPath);
                final String _tmpCoverPath;
                _tmpCoverPath = _cursor.getString(_cursorIndexOfCoverPath);
                _result.setCoverPath(_tmpCoverPath);
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                _result.setVersion(_tmpVersion);
                final int _tmpSupportedAspectRatio;
                _tmpSupportedAspectRatio = _cursor.getInt(_cursorIndexOfSupportedAspectRatio);
                _result.setSupportedAspectRatio(_tmpSupportedAspectRatio);
                final int _tmpDefaultAspectRatio;
                _tmpDefaultAspectRatio = _cursor.getInt(_cursorIndexOfDefaultAspectRatio);
                // defaultAspectRatio is assigned directly as a field, matching how both binds read
                // it.
                _result.defaultAspectRatio = _tmpDefaultAspectRatio;
                final int _tmpRatioFlag;
                _tmpRatioFlag = _cursor.getInt(_cursorIndexOfRatioFlag);
                _result.setRatioFlag(_tmpRatioFlag);
                final int _tmpPostPackage;
                _tmpPostPackage = _cursor.getInt(_cursorIndexOfPostPackage);
                _result.setPostPackage(_tmpPostPackage);
                final String _tmpExtended;
                _tmpExtended = _cursor.getString(_cursorIndexOfExtended);
                _result.setExtended(_tmpExtended);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both cleanup calls sit in the finally, so the cursor is closed and _statement.o()
            // runs even when reading a column throws.
            _cursor.close();
            _statement.o();
        }
    }

    public void insert(AssetEntity... entities) {
        __db.b();
        __db.c();
        try {
            // Same try/finally shape as delete, with the insertion adapter.
            __insertionAdapterOfAssetEntity.e(entities);
            __db.o();
        } finally {
            __db.g();
        }
    }

    public void update(AssetEntity... entity) {
        __db.b();
        __db.c();
        try {
            // Same try/finally shape as delete. Entities whose id matches no row leave the table
            // unchanged.
            __updateAdapterOfAssetEntity.handleMultiple(entity);
            __db.o();
        } finally {
            __db.g();
        }
    }
}
