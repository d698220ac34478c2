/*
 * Empty interface implemented by AssetDataLoader; it declares no methods.
 */
package com.meltabex.homepage.view.main.asset;

public interface AssetDataSource {
}
