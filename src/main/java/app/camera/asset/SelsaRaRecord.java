/*
 * Plain mutable holder pairing an asset model with a name and a path; every field starts null and
 * changes only through its setter, which stores the argument as given with no checks.
 */
package app.camera.asset;

import com.alrivik.feature.selsara.model.AssetModel;

public class SelsaRaRecord {
    private AssetModel model;
    private String name;
    private String path;

    public AssetModel getModel() {
        return this.model;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public void setModel(AssetModel assetModel) {
        this.model = assetModel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
