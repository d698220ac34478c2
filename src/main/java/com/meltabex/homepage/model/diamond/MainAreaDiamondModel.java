/*
 * Lazy singleton for the main-area diamond, which uses one string as both the CMS key and the
 * image directory name and delivers configs through onDiamondConfigChanged.
 */
package com.meltabex.homepage.model.diamond;

import com.meltabex.homepage.view.main.diamond.DiamondConfigCallback;

public class MainAreaDiamondModel extends BaseSKDiamondModel {

    /**
     * The holder class creates the instance on first use, through the JVM's class-initialization
     * guarantee.
     */
    public static MainAreaDiamondModel getInstance() {
        return MainAreaDiamondModelHolder.getInstance();
    }

    @Override
    String getImageDirName() {
        return "cms_diamond_main_area";
    }

    @Override
    String getCmsKey() {
        return "cms_diamond_main_area";
    }

    @Override
    void dispatchConfig(DiamondConfigCallback view, SKHomeDiamondConfig config) {
        view.onDiamondConfigChanged(config);
    }

    private static final class MainAreaDiamondModelHolder {
        private static final MainAreaDiamondModel instance = new MainAreaDiamondModel();
        static MainAreaDiamondModel getInstance() {
            return instance;
        }
    }
}
