/*
 * Finds the CompassPage that contains a view through CommonUtil.findParent and returns either the
 * page or its top bar; both methods return null when the view has no such ancestor.
 */
package com.uc.compass.page.singlepage;

import android.view.View;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.page.CompassPage;

public class CompassPageProvider {
    public static CompassPage getCompassPage(View view) {
        CompassPage compassPage = CommonUtil.findParent(view, CompassPage.class);
        if (compassPage != null) {
            return compassPage;
        }
        return null;
    }

    public static BaseCompassBarView getTitleBar(View view) {
        CompassPage compassPage = CommonUtil.findParent(view, CompassPage.class);
        if (compassPage != null) {
            return compassPage.getTopBar();
        }
        return null;
    }
}
