/*
 * Main page listener type used as the list view's presenter; adds no methods.
 */
package com.meltabex.homepage.view.main.asset;

import com.meltabex.homepage.view.main.MainPageListener;

public interface AssetListPage extends MainPageListener {
}
