package com.talvovex.wellevex2.tab.common.template;

import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;

/**
 * Callback for a tapped template or go-edit item.
 */
public interface WelleVex2TemplateItemClickListener {
    /**
     * on item click.
     *
     * @param data    data
     * @param position index
     */
    void onItemClick(WelleVex2TemplateData data, int position);
}
