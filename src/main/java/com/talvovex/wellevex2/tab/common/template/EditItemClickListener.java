/*
 * Turns a click into a synthetic template item flagged isGoEditItem and hands it to the text
 * layout's adapter through the same onItemClick path that real templates use.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.view.View;

import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;

import app.ui.widget.HomeClickListener;

class EditItemClickListener extends HomeClickListener {

    EditItemClickListener(WelleVex2TemplateTextLayout textLayout) {
        this.textLayout = textLayout;
    }

    final WelleVex2TemplateTextLayout textLayout;

    @Override
    public void onThrottledClick(View v) {
        WelleVex2TemplateData templateData = new WelleVex2TemplateData();
        templateData.isGoEditItem = true;
        // Position -1 is passed because the item is not an index into the adapter's list.
        WelleVex2TemplateTextLayout.getAdapterOf(textLayout).onItemClick(templateData, -1);
    }
}
