/*
 * Anything that can hand over a root View to place in a content container.
 */
package com.meltabex.homepage.view.main.asset;

import android.view.View;

public interface AssetContentView {
    View getView();
}
