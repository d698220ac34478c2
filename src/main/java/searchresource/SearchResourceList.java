/*
 * Lists the asset file names used by the search UI. The names are grouped in six fixed arrays, and
 * getAllResources merges them into one list with duplicates removed.
 */
package searchresource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchResourceList {

    private static final String[] enhanceResources = {
            "velvalio_alpha_line.png",
            "input_enhance_button_n.9.png",
            "input_enhance_previous.xml",
            "input_enhance_next.xml",
            "input_enhance_button.xml",
            "menu_setting.svg"
    };

    private static final String[] searchBarResources = {
            "searchbar_edittext_bg.xml",
            "searchpage_search_bar_delete.svg",
            "searchpage_search_bar_expand.svg",
            "searchpage_input_history_delete_all.png",
            "searchpage_clear_bg.png",
            "search_page_editor_shadow_ai.png",
            "search_page_editor_shadow.png",
    };

    private static final String[] handleResources = {
            "handle_left.svg",
            "handle_right.svg",
            "handle_middle.svg",
    };

    /**
     * handle_middle.svg appears both here and in handleResources.
     */
    private static final String[] qusouResources = {
            "qusou_enter.png",
            "qusou_default_icon.png",
            "handle_middle.svg",
    };

    private static final String[] copyTipResources = {
            "searchpage_copy_tip_icon.svg",
            "searchpage_search_associate_list_fill.svg"
    };

    private static final String[] historyResources = {
            "searchpage_input_history_visit_url_icon.svg",
            "searchpage_input_history_tag_delete_bg.xml",
            "searchpage_close.svg"
    };

    public static List<String> getAllResources() {
        // Merging through a HashSet collapses the duplicate handle_middle.svg, so the 24 listed
        // names give 23 entries. Their order in the list is not defined, and each call builds a
        // new list.
        Set<String> set = new HashSet<>();
        set.addAll(Arrays.asList(enhanceResources));
        set.addAll(Arrays.asList(handleResources));
        set.addAll(Arrays.asList(searchBarResources));
        set.addAll(Arrays.asList(qusouResources));
        set.addAll(Arrays.asList(copyTipResources));
        set.addAll(Arrays.asList(historyResources));
        return new ArrayList<>(set);
    }
}
