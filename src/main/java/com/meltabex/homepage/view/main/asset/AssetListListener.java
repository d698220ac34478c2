package com.meltabex.homepage.view.main.asset;

/**
 * The home window state that the asset list and its statistics tasks are given (implemented by
 * SKHomeWindowContext, which the tasks cast it back to for the tracking params).
 */
public interface AssetListListener {
}
