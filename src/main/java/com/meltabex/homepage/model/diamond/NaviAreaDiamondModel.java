/*
 * Lazy singleton for the navi-area diamond, which uses one string as both the CMS key and the
 * image directory name and delivers configs through onNaviConfigChanged instead.
 */
package com.meltabex.homepage.model.diamond;

import com.meltabex.homepage.view.main.diamond.DiamondConfigCallback;

public class NaviAreaDiamondModel extends BaseSKDiamondModel{

    /**
     * The instance is built when the holder class first initializes, which happens on the first
     * call here.
     */
    public static NaviAreaDiamondModel getInstance() {
        return NaviAreaDiamondModelHolder.getInstance();
    }

    @Override
    String getImageDirName() {
        return "cms_diamond_navi_area_multipage";
    }

    @Override
    String getCmsKey() {
        return "cms_diamond_navi_area_multipage";
    }

    @Override
    void dispatchConfig(DiamondConfigCallback view, SKHomeDiamondConfig config) {
        view.onNaviConfigChanged(config);
    }

    private static final class NaviAreaDiamondModelHolder {
        private static final NaviAreaDiamondModel instance = new NaviAreaDiamondModel();
        static NaviAreaDiamondModel getInstance() {
            return instance;
        }
    }
}
