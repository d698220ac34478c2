/*
 * Turns parsed page info into the page implementation for its type: plain pages get a CompassPage,
 * which alone receives the manifest, tab and swiper types both get a CompassSwiper, and the custom
 * swiper and panel types get their own classes.
 */
package com.uc.compass.page;

import android.content.Context;

import com.uc.compass.export.WebCompass;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.model.CompassPageInfo;

public class CompassPageFactory {
    public static ICompassPage pageWithPageInfo(CompassPageInfo pageInfo, Context context, WebCompass.App app) {
        return pageWithPageInfo(pageInfo, context, app, null);
    }

    public static ICompassPage pageWithPageInfo(CompassPageInfo pageInfo, Context context, WebCompass.App app, Manifest manifest) {
        if (pageInfo == null) {
            return null;
        }

        switch (pageInfo.mType) {
            case Page:
                return new CompassPage(context, app, pageInfo, manifest);
            case Tab:
            case Swiper:
                return new CompassSwiper(context, app, pageInfo);
            case CustomSwiperPage:
                return new CustomSwiperPage(context, app, pageInfo);
            case Panel:
                return new CompassPanelPage(context, app, pageInfo);
            // Any other type yields null, as does a null page info, so callers must check the
            // result.
            default:
                break;
        }
        return null;
    }
}
