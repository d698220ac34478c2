/*
 * Listener contract through which filter-editing code pushes state to its host: chosen parameters,
 * float values by type, template list, selection index, level, category and asset.
 */
package app.editor.filter;

import com.veltatix.editor.common.asset.bean.AssetInfo;
import com.veltatix.editor.filter.bean.FilterTemplateData;

import editor.BaseEditorListener;

import java.util.List;

public interface FilterCallback extends BaseEditorListener {

    void setFilterParam(FilterParam param);

    void setFloatParam(String type, float value);

    void setFilterTemplates(List<FilterTemplateData> datas);

    void setSelectedIndex(int index);

    void setLevel(int level);

    void setCategory(int category);

    void setAsset(AssetInfo bean);

}
