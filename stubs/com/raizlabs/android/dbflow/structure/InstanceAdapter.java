// Stand-in for DBFlow's InstanceAdapter (DBFlow is JitPack-hosted, not served by the registry): makes empty model
// instances and fills them from a cursor row.
package com.raizlabs.android.dbflow.structure;

import android.database.Cursor;

public abstract class InstanceAdapter<TModel> {
    public abstract TModel newInstance();

    public abstract void loadFromCursor(Cursor cursor, TModel model);
}
