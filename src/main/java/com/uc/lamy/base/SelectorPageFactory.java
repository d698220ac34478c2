/*
 * Builds a MultiImageSelectorWindow for the "page_selector" type in PageRegistry, passing context,
 * arguments and listener unchanged.
 */
package com.uc.lamy.base;

import android.content.Context;
import android.os.Bundle;

import com.uc.lamy.selector.MultiImageSelectorWindow;

class SelectorPageFactory implements PageRegistry.PageFactory {
    @Override
    public BaseLamyPage createPage(Context context, Bundle bundle, BaseLamyPage.PageListener listener) {
        return new MultiImageSelectorWindow(context, bundle, listener);
    }
}
