/*
 * Empty interface implemented by SKAssetListView; it declares no methods.
 */
package com.meltabex.homepage.view.main.asset;

public interface AssetListViewContract{
}
