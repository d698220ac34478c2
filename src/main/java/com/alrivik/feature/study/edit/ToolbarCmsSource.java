/*
 * A contract for toolbar sources: a config key plus an ordered map of tool items by key.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.tool.EditToolBar;

import java.util.LinkedHashMap;

public interface ToolbarCmsSource {

    String getCmsKey();

    LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.ToolItemConfig> getToolbarItems();

}
