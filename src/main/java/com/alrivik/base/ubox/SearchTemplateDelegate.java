/*
 * Resolves a template id by returning the template string held by the search template manager
 * singleton.
 */
package com.alrivik.base.ubox;

import com.uc.ubox.delegate.ITemplateDelegate;
import com.alrivik.feature.searchpage.main.SearchUBoxTemplateManager;

public final class SearchTemplateDelegate implements ITemplateDelegate {
    @Override
    public final String getTemplateById(String s) {
        return SearchUBoxTemplateManager.getInstance().getTemplate(s);
    }
}
