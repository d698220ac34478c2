package com.veltatix.editor.common.asset.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The info.json bundled with a built-in asset package folder (AssetsManager reads
 * "&lt;package&gt;/info.json" with JsonUtils): the packages it ships.
 */
public class PackageAssetList implements Serializable {

    private List<AssetInfo> assetList;

    public List<AssetInfo> getAssetList() {
        return assetList;
    }
}
