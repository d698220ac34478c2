/*
 * Builds a FilterEditWindow for the "page_edit" type in PageRegistry, passing context, arguments
 * and listener unchanged.
 */
package com.uc.lamy.base;

import android.content.Context;
import android.os.Bundle;

import com.uc.lamy.editor.FilterEditWindow;

class FilterEditPageFactory implements PageRegistry.PageFactory {
    @Override
    public BaseLamyPage createPage(Context context, Bundle bundle, BaseLamyPage.PageListener listener) {
        return new FilterEditWindow(context, bundle, listener);
    }
}
