// Stand-in for DBFlow's ModelSaver (DBFlow is JitPack-hosted, not served by the registry): the insert / update /
// delete / save operations of one table's ModelAdapter.
package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class ModelSaver<TModel> {
    private final ModelAdapter<TModel> modelAdapter;

    public ModelSaver(ModelAdapter<TModel> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<TModel> getModelAdapter() {
        return modelAdapter;
    }

    public long insert(TModel model) {
        return modelAdapter.insert(model);
    }

    public boolean update(TModel model) {
        return modelAdapter.update(model);
    }

    public boolean delete(TModel model) {
        return modelAdapter.delete(model);
    }

    public boolean save(TModel model) {
        return modelAdapter.save(model);
    }
}
