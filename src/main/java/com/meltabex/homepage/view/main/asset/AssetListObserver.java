/*
 * Empty interface; SKAssetListView hands it to the list adapter as the thumbnail loader.
 */
package com.meltabex.homepage.view.main.asset;

public interface AssetListObserver {
}
