/*
 * Builds a PreViewWindow for the "page_gallery" type in PageRegistry, passing all arguments
 * unchanged.
 */
package com.uc.lamy.base;

import android.content.Context;
import android.os.Bundle;

import com.uc.lamy.PreViewWindow;

class PreViewPageFactory implements PageRegistry.PageFactory {
    @Override
    public BaseLamyPage createPage(Context context, Bundle bundle, BaseLamyPage.PageListener listener) {
        return new PreViewWindow(context, bundle, listener);
    }
}
