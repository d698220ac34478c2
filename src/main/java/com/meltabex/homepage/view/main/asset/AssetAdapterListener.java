/*
 * Empty interface; SKAssetListView passes its header wrapper adapter as this listener.
 */
package com.meltabex.homepage.view.main.asset;

public interface AssetAdapterListener {
}
