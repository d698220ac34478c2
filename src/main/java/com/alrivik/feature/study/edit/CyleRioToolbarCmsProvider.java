/*
 * Supplies the edit toolbar's tool items under a fixed config key. The map is built on the first
 * request by taking eleven keys, in a set order, from the default item table. Later calls return
 * that same instance, so any change a caller makes to it persists. Iteration follows insertion
 * order, which gives the toolbar layout.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.tool.EditToolBar;

import java.util.LinkedHashMap;

class CyleRioToolbarCmsProvider implements ToolbarCmsSource {

    private LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.ToolItemConfig> toolbarItems;

    CyleRioToolbarCmsProvider(final CyleRioConstants constants) {

    }

    @Override
    public String getCmsKey() {
        return "cms_paper_edit_toolbar";
    }

    @Override
    public LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.ToolItemConfig> getToolbarItems() {
        // Once built, the cached map is returned as is, and later changes to the default table are
        // not picked up.
        if (toolbarItems != null) {
            return toolbarItems;
        }
        // Built once from the default items, in this fixed toolbar order.
        toolbarItems = new LinkedHashMap<>();
        // A key missing from the defaults yields a null value, which LinkedHashMap still stores as
        // an entry. The key therefore keeps its place in the order with no config.
        LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.ToolItemConfig> defaultItems = CyleRioToolbarCmsModel.getDefaultItems();
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.RESTORE_WORD, defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.RESTORE_WORD));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.WORD, defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.WORD));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.HANDWRITING_REMOVE, defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.HANDWRITING_REMOVE));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.WATERMARK_REMOVE, defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.WATERMARK_REMOVE));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.PAINT_REMOVE, defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.PAINT_REMOVE));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.ADJUST, defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.ADJUST));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.SIGN, defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.SIGN));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.FANG_DAO, defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.FANG_DAO));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.IMAGE_EDIT, defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.IMAGE_EDIT));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER, defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.TRANSLATE, defaultItems.get(CyleRioToolbarCmsModel.ISSUE_KEY.TRANSLATE));
        return toolbarItems;
    }
}
