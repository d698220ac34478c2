/*
 * Empty marker type; area views store it and cast it to DiamondMainPresenter.
 */
package com.meltabex.homepage.view.main.diamond;

public interface DiamondPresenter {
}
