/*
 * Supplies the paper-scan edit toolbar as a fixed, ordered selection from the default toolbar
 * items, along with the CMS key for this configuration. The map is built on the first request and
 * cached, so later calls return the same instance, including any edits that callers made to it.
 */
package paper.edit.toolbar;

import com.alrivik.feature.study.edit.CyleRioToolbarCmsModel;
import com.alrivik.feature.study.edit.ToolbarCmsSource;
import com.alrivik.feature.study.edit.tool.EditToolBar;

import java.util.LinkedHashMap;

public class PaperScanToolbarConfig implements ToolbarCmsSource {
    /**
     * Null until the first getToolbarItems call; its insertion order sets the order of the
     * toolbar.
     */
    private LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.ToolItemConfig> toolbarItems;

    public PaperScanToolbarConfig() {
    }

    @Override
    public LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.ToolItemConfig> getToolbarItems() {
        if (toolbarItems != null) {
            return toolbarItems;
        }
        toolbarItems = new LinkedHashMap<>();
        // If a key is missing from the defaults, get returns null, and that key is still stored
        // with a null value.
        LinkedHashMap<CyleRioToolbarCmsModel.ISSUE_KEY, EditToolBar.ToolItemConfig> items = CyleRioToolbarCmsModel.getDefaultItems();

        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.ADJUST, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.ADJUST));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.HANDWRITING_REMOVE, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.HANDWRITING_REMOVE));

        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.BEAUTIFY_TEST_PAPER, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.BEAUTIFY_TEST_PAPER));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER));

        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.AUTO_TOPIC_FRAME_SELECT, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.AUTO_TOPIC_FRAME_SELECT));

        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.TOPIC_ADJUST, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.TOPIC_ADJUST));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.TOPIC_MANUAL_SELECT, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.TOPIC_MANUAL_SELECT));

        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.PAGE_SPLIT, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.PAGE_SPLIT));

        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.TOPIC_ADD_WRONG, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.TOPIC_ADD_WRONG));

        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.SIGN, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.SIGN));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.FANG_DAO, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.FANG_DAO));
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.RESTORE_WORD, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.RESTORE_WORD));

        // The finished map holds 13 entries, from ADJUST first to WORD last, in the order these
        // puts run.
        toolbarItems.put(CyleRioToolbarCmsModel.ISSUE_KEY.WORD, items.get(CyleRioToolbarCmsModel.ISSUE_KEY.WORD));

        return toolbarItems;
    }

    @Override
    public String getCmsKey() {
        // A constant key that is the same for every instance.
        return "cms_paper_edit_toolbar_test_paper_scan";
    }
}
