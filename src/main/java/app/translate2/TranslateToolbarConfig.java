/*
 * Supplies the toolbar for the translation result page. It takes ten tool items from
 * CyleRioToolbarCmsModel's default items and places them in a fixed order. It also returns the
 * fixed CMS key for this toolbar. The map is built on the first call, and that same instance is
 * returned on every later call.
 */
package app.translate2;

import com.alrivik.feature.study.edit.CyleRioToolbarCmsModel;
import com.alrivik.feature.study.edit.ToolbarCmsSource;
import com.alrivik.feature.study.edit.tool.EditToolBar;

import java.util.LinkedHashMap;

/**
 * 翻译结果页自定义工具栏配置
 */
public class TranslateToolbarConfig implements ToolbarCmsSource {

    /**
     * Null until getToolbarItems first runs, then kept for the lifetime of the object.
     */
    private LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.ToolItemConfig> toolbarItems;

    @Override
    public LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.ToolItemConfig> getToolbarItems() {
        if (toolbarItems != null) {
            return toolbarItems;
        }

        // LinkedHashMap keeps insertion order, so the toolbar order is the order of the put calls
        // below, not the order of the defaults.
        toolbarItems = new LinkedHashMap<>();

        // 从默认配置中取出对应项，按固定顺序放入
        LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.ToolItemConfig> defaults =
                CyleRioToolbarCmsModel.getDefaultItems();

        // If the defaults have no entry for a key, get returns null and the key is still added
        // with a null config.
        toolbarItems.put(
                CyleRioToolbarCmsModel.ISSUE_KEY.RESTORE_WORD,
                defaults.get(CyleRioToolbarCmsModel.ISSUE_KEY.RESTORE_WORD)
        );

        toolbarItems.put(
                CyleRioToolbarCmsModel.ISSUE_KEY.WORD,
                defaults.get(CyleRioToolbarCmsModel.ISSUE_KEY.WORD)
        );

        toolbarItems.put(
                CyleRioToolbarCmsModel.ISSUE_KEY.HANDWRITING_REMOVE,
                defaults.get(CyleRioToolbarCmsModel.ISSUE_KEY.HANDWRITING_REMOVE)
        );

        toolbarItems.put(
                CyleRioToolbarCmsModel.ISSUE_KEY.TRANSLATE,
                defaults.get(CyleRioToolbarCmsModel.ISSUE_KEY.TRANSLATE)
        );

        toolbarItems.put(
                CyleRioToolbarCmsModel.ISSUE_KEY.WATERMARK_REMOVE,
                defaults.get(CyleRioToolbarCmsModel.ISSUE_KEY.WATERMARK_REMOVE)
        );

        toolbarItems.put(
                CyleRioToolbarCmsModel.ISSUE_KEY.PAINT_REMOVE,
                defaults.get(CyleRioToolbarCmsModel.ISSUE_KEY.PAINT_REMOVE)
        );

        toolbarItems.put(
                CyleRioToolbarCmsModel.ISSUE_KEY.ADJUST,
                defaults.get(CyleRioToolbarCmsModel.ISSUE_KEY.ADJUST)
        );

        toolbarItems.put(
                CyleRioToolbarCmsModel.ISSUE_KEY.SIGN,
                defaults.get(CyleRioToolbarCmsModel.ISSUE_KEY.SIGN)
        );

        toolbarItems.put(
                CyleRioToolbarCmsModel.ISSUE_KEY.FANG_DAO,
                defaults.get(CyleRioToolbarCmsModel.ISSUE_KEY.FANG_DAO)
        );

        toolbarItems.put(
                CyleRioToolbarCmsModel.ISSUE_KEY.IMAGE_EDIT,
                defaults.get(CyleRioToolbarCmsModel.ISSUE_KEY.IMAGE_EDIT)
        );

        // The cached map itself is returned, so a caller that modifies it changes what later calls
        // return.
        return toolbarItems;
    }

    @Override
    public String getCmsKey() {
        return "cms_paper_edit_toolbar_translation";
    }
}
