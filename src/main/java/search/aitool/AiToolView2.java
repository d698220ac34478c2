/*
 * View contract for the AI tool strip: the presenter swaps the whole list through setItems and
 * reads it back through getItems, indexing it by click position.
 */
package search.aitool;

import presenter.PresenterAware;

import com.alrivik.feature.searchpage.aitool.BaseAiToolData;
import com.alrivik.ui.prodialog.ThemeChangeListener;

import java.util.List;

public interface AiToolView2 extends PresenterAware, ThemeChangeListener {

    /**
     * 获取当前展示的所有AI工具项
     *
     * @return 当前展示的AI工具项列表
     */
    List<BaseAiToolData> getItems();

    /**
     * 设置AI工具项列表
     *
     * @param ai_tool_data_list AI工具项列表
     */
    void setItems(List<BaseAiToolData> ai_tool_data_list);
}
