package com.bririlin.scank.feature.asset.model;

/**
 * An asset known only by its file id and name (a file just saved, copied or uploaded), standing in
 * where an AssetItem from the asset list is expected until the full item is loaded.
 */
public class MockAssetItem extends AssetItem {

    public MockAssetItem(String fid, String fileName) {
        super();
        setFid(fid);
        setFileName(fileName);
    }
}
