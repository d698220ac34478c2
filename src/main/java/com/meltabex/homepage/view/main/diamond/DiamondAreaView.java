/*
 * View side of the diamond area: per-slot image paths, root view, presenter binding.
 */
package com.meltabex.homepage.view.main.diamond;

import android.view.View;

public interface DiamondAreaView {

    void setItemImage(int pos, String path);
    View getView();
    void setPresenter(DiamondPresenter presenter);
}
