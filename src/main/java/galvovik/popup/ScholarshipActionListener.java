/*
 * Holds the range, duration and library filters chosen for the scholarship search tool and adds
 * them as extra URL parameters when a search runs. Each selector method opens a GalvoVikPopup
 * under its anchor item, and the popup's select callback writes the picked items back into the
 * fields and the anchor's title. The library list depends on the chosen range, and choosing a
 * different range clears the libraries. onShow registers a keyboard listener that closes the open
 * popup; onHide and onDestroy call resetSelection, which clears all filters, the popup and that
 * listener.
 */
package galvovik.popup;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.keyboard.KeyboardManager;
import app.keyboard.OnResultListener;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.galvovik.QkEvoScholarshipView;
import com.alrivik.feature.searchpage.galvovik.ScholarSelectItem;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.GalvoVikData;
import com.alrivik.feature.searchpage.cms.GalvoVikManager;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager;
import com.alrivik.feature.searchpage.main.SearchStatKeys;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import zenmetro.SearchAiView;
import aipanel.AiPanelCallback;
import app.context2.AppContextHolder;
import app.util5.StringUtils2;
import collectionutil.CollectionUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Scholarship search tool: keeps the selected range, duration and libraries and adds them to the search URL.
 */
public class ScholarshipActionListener extends AiPanelCallback {
    private QkEvoScholarshipView scholarshipView;
    /**
     * Popup most recently opened by a selector; each selector call replaces it.
     */
    private GalvoVikPopup selectionPopup;
    /**
     * Keyboard listener created in onShow and removed in resetSelection; null when none is
     * registered.
     */
    private OnResultListener selectionListener;
    private GalvoVikData.ListData selectedDuration;
    /**
     * Library choices from the last confirmed library popup; null or empty means no library
     * filter, and a single entry with id "all" means every library.
     */
    private List<GalvoVikData.ListData> selectedLibraries;
    private GalvoVikData.ListData selectedRange;
    private SearchPage searchPage;

    /**
     * The panel view must be a QkEvoScholarshipView because the constructor casts it; any other
     * view type throws ClassCastException.
     */
    public ScholarshipActionListener(SearchAiView aiView, SearchPage searchPage) {
        super(aiView);
        this.searchPage = searchPage;
        scholarshipView = (QkEvoScholarshipView) aiView;
    }

    /**
     * Builds the JSON sent as u_supplement, with one key per filter that is set. For range r1,
     * duration d2 and libraries L1 and L3 the result is
     * {"rangeId":"r1","durationId":"d2","libraryId":"L1,L3"}; with nothing set it is an empty
     * object.
     */
    @NonNull
    private JSONObject buildRequestParams() {
        JSONObject param = new JSONObject();
        if (selectedRange != null) {
            param.put("rangeId", selectedRange.id);
        }
        if (selectedDuration != null) {
            param.put("durationId", selectedDuration.id);
        }
        if (!CollectionUtils.isEmpty(selectedLibraries)) {
            StringBuilder librarySb = new StringBuilder();
            for (GalvoVikData.ListData library : selectedLibraries) {
                librarySb.append(library.id).append(",");
            }
            // Every id was followed by a comma, so the last character is cut off; the enclosing
            // check guarantees at least one entry, so the builder is never empty here.
            param.put("libraryId", librarySb.substring(0, librarySb.length() - 1));
        }
        return param;
    }

    /**
     * Returns the panel to its unfiltered state: fields, view items, any popup still showing and
     * the keyboard listener.
     */
    private void resetSelection() {
        selectedRange = null;
        selectedLibraries = null;
        selectedDuration = null;
        scholarshipView.resetSelection();
        if (selectionPopup != null && selectionPopup.isShowing()) {
            selectionPopup.dismiss();
            selectionPopup = null;
        }
        if (selectionListener != null) {
            KeyboardManager.INSTANCE.removeListener(selectionListener);
            selectionListener = null;
        }
    }

    /**
     * Sets the selected flag on every item whose id matches the selection's id; it never clears
     * flags and does nothing for an empty list or a null selection.
     */
    private void markSelected(List<GalvoVikData.ListData> items, GalvoVikData.ListData selected) {
        if (CollectionUtils.isEmpty(items) || selected == null) {
            return;
        }
        for (GalvoVikData.ListData item : items) {
            if (item != null && StringUtils2.equalsNullSafe(item.id, selected.id)) {
                item.selected = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetSelection();
    }

    @Override
    public void onShow() {
        reportShow();
        // The listener dismisses the open popup when a keyboard change is reported while the
        // keyboard is closed; resetSelection removes it again.
        selectionListener = new OnResultListener() {
            @Override
            public void onResult(int visibleHeight) {
                if (KeyboardManager.INSTANCE.isClosed() && selectionPopup != null && selectionPopup.isShowing()) {
                    selectionPopup.dismiss();
                }
            }
        };
        KeyboardManager.INSTANCE.addListener(selectionListener);
    }

    @Override
    public void reportShow() {
        // The scene goes into the shared stat parameters before the event is tracked, so the show
        // event carries it.
        String scene = getScene();
        SearchStatKeys.getStatParams().put("scene", scene);
        StatAgent.trackSimpleEvent(SearchStatKeys.AI_SCHOLARSHIP_SHOW);
    }

    /**
     * Scans the configured tool list for the entry whose key matches this tool and uses the first
     * such entry with a non-empty, valid deeplink; returns false when the list is empty or no
     * entry qualifies.
     */
    @Override
    public boolean handleSearch(WebWindowParams param) {
        // The query text is read from the params' chapterId field.
        String query = param.chapterId;
        List<SearchAiToolCmsData.AiToolData> aiToolList = SearchAiToolConfigManager.getInstance().getToolList();
        if (aiToolList == null || aiToolList.isEmpty()) {
            return false;
        }

        for (SearchAiToolCmsData.AiToolData aiTool : aiToolList) {
            if (aiTool != null && TextUtils.equals(aiTool.key, QkEvoSearchAiConfig.AI_SCHOLARSHIP.getKey())) {
                String sfURI = aiTool.getDeeplink();
                if (!TextUtils.isEmpty(sfURI) && URLUtil.isValidUrl(sfURI)) {
                    try {
                        // The query is URL-encoded as UTF-8, so "a b" becomes "a+b"; a null or
                        // empty query yields an empty q value.
                        String queryEncoded = TextUtils.isEmpty(query) ? "" : URLEncoder.encode(query, "UTF-8");
                        String finalURI = URLUtil.addQueryParam(sfURI, "q", queryEncoded, true);
                        // 设置额外参数
                        if (selectedRange != null || selectedDuration != null || !CollectionUtils.isEmpty(selectedLibraries)) {
                            // Filters are attached only when at least one is set, and the JSON is
                            // URL-encoded again so its quotes, braces and commas survive inside
                            // the u_supplement parameter.
                            JSONObject requestParam = buildRequestParams();
                            finalURI = URLUtil.addQueryParam(finalURI, "u_supplement",
                                    URLEncoder.encode(requestParam.toJSONString(), "UTF-8"), true);
                        }
                        // The final URL is stored in the same params object before openWebWindow
                        // receives it; the filter click is then reported with the current
                        // selections.
                        param.url = finalURI;
                        openWebWindow(param);
                        SearchStatReporter.reportScholarshipFilterClick(query, getScene(), getSearchSource(), selectedDuration, selectedLibraries, selectedRange);
                    } catch (Exception ignore) {
                    }
                    // Returns true once a matching tool with a valid deeplink is found, even if
                    // the try block threw, because the exception is caught and discarded.
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getToolKey() {
        return QkEvoSearchAiConfig.AI_SCHOLARSHIP.getKey();
    }

    /**
     * With no durations nothing happens and the anchor keeps its state. Otherwise the anchor is
     * marked open, the current duration is marked again in the list, and the callback stores the
     * first returned item and clears the open state whether or not anything was picked.
     */
    public void showDurationSelector(ScholarSelectItem anchorView) {
        List<GalvoVikData.ListData> durations = GalvoVikManager.getInstance().getDurationList();
        if (CollectionUtils.isEmpty(durations)) {
            return;
        }
        anchorView.setSelect(true);
        markSelected(durations, selectedDuration);
        // The boolean is true only in the library selector, the one list whose callback keeps more
        // than one item.
        selectionPopup = new GalvoVikPopup(AppContextHolder.getContext(), durations, false, scholarshipView, searchPage);
        selectionPopup.setSelectCallback(items -> {
            if (!CollectionUtils.isEmpty(items)) {
                anchorView.setAlreadySelected(true);
                selectedDuration = items.get(0);
                anchorView.setTitle(selectedDuration.title);
            }
            anchorView.setSelect(false);
        });
        selectionPopup.showAtAnchor(anchorView);
    }

    public void showLibrarySelector(ScholarSelectItem anchorView) {
        List<GalvoVikData.ListData> libraryItems;
        // 范围未选或为全部时，展示全部文库
        if (selectedRange == null || "all".equals(selectedRange.id)) {
            // With no range chosen, or the range id "all", the list comes from getRangeList;
            // otherwise getLibraryItems supplies the items for the range id.
            libraryItems = GalvoVikManager.getInstance().getRangeList();
        } else {
            libraryItems = GalvoVikManager.getInstance().getLibraryItems(selectedRange.id);
        }
        if (CollectionUtils.isEmpty(libraryItems)) {
            return;
        }
        anchorView.setSelect(true);
        // 重新标记已选择的
        List<GalvoVikData.ListData> libraryChoices = selectedLibraries;
        if (!CollectionUtils.isEmpty(libraryItems) && !CollectionUtils.isEmpty(libraryChoices)) {
            boolean allSelected = StringUtils2.equalsNullSafe(libraryChoices.get(0).id, "all");
            for (GalvoVikData.ListData libraryItem : libraryItems) {
                for (GalvoVikData.ListData selectedLibrary : libraryChoices) {
                    if (selectedLibrary != null && libraryItem != null && StringUtils2.equalsNullSafe(libraryItem.id, selectedLibrary.id)) {
                        libraryItem.selected = true;
                        break;
                    }
                }
                if (libraryItem != null) {
                    if (allSelected) {
                        if (!"all".equals(libraryItem.id)) {
                            libraryItem.disable = true;
                        }
                    } else {
                        libraryItem.disable = false;
                    }
                }
            }
        }
        selectionPopup = new GalvoVikPopup(AppContextHolder.getContext(), libraryItems, true, scholarshipView, searchPage);
        selectionPopup.setSelectCallback(items -> {
            if (!CollectionUtils.isEmpty(items)) {
                anchorView.setAlreadySelected(true);
                selectedLibraries = null;
                selectedLibraries = new ArrayList<>();
                selectedLibraries.addAll(items);
                // A lone "all" pick shows that item's own title; otherwise the title is the
                // library label plus the count, so three picks give the label followed by " 3".
                if (items.size() == 1 && items.get(0) != null && StringUtils2.equalsNullSafe(items.get(0).id, "all")) {
                    anchorView.setTitle(items.get(0).title);
                } else {
                    anchorView.setTitle(ResourceUtil.getString(R.string.search_page_scholarship_library)
                            + " " + items.size());
                }
                // With no range chosen yet, a range is looked up from the picked libraries and
                // shown on the range item, so later library lists use that range.
                if (selectedRange == null) {
                    selectedRange = GalvoVikManager.getInstance().findSelectedRange(selectedLibraries);
                    if (selectedRange != null) {
                        scholarshipView.setRangeViewsAlreadySelectedAndUpdateUI(true);
                        scholarshipView.setRangeViewTitle(selectedRange.title);
                    }
                }
            } else {
                // An empty pick clears the library filter and restores the anchor's default title.
                selectedLibraries = null;
                anchorView.setAlreadySelected(false);
                anchorView.setTitle(ResourceUtil.getString(R.string.search_page_scholarship_library));
            }
            anchorView.setSelect(false);
        });
        selectionPopup.showAtAnchor(anchorView);
    }

    public void showRangeSelector(ScholarSelectItem anchorView) {
        // An empty range list leaves everything unchanged and opens no popup.
        List<GalvoVikData.ListData> rangeItems = GalvoVikManager.getInstance().getRangeItems();
        if (CollectionUtils.isEmpty(rangeItems)) {
            return;
        }
        // 显示范围选择的选中状态
        anchorView.setSelect(true);
        markSelected(rangeItems, selectedRange);
        selectionPopup = new GalvoVikPopup(AppContextHolder.getContext(), rangeItems, false, scholarshipView, searchPage);
        selectionPopup.setSelectCallback(items -> {
            if (!CollectionUtils.isEmpty(items)) {
                anchorView.setAlreadySelected(true);
                GalvoVikData.ListData item = (GalvoVikData.ListData) items.get(0);
                // 和当前选的范围不同时，需要清除已选文库
                if (selectedRange != null && !StringUtils2.equalsNullSafe(item.id, selectedRange.id)) {
                    // Libraries depend on the range, so switching from one range to a different
                    // one drops the chosen libraries and resets the library item; choosing a range
                    // for the first time keeps them.
                    selectedLibraries = null;
                    scholarshipView.clearLibrarySelection();
                    scholarshipView.setLibraryViewTitle(ResourceUtil.getString(R.string.search_page_scholarship_library));
                }
                selectedRange = item;
                anchorView.setTitle(selectedRange.title);
            }
            anchorView.setSelect(false);
        });
        selectionPopup.showAtAnchor(anchorView);
    }

    @Override
    public void onHide() {
        super.onHide();
        // Hiding the panel discards all filters, so the next show starts with none.
        resetSelection();
    }

    /**
     * Shows the tool only when the feature switch is on, and then either when the tool config
     * accepts the current query or when the action parameters name this tool with default_show
     * equal to "1"; every other case returns false.
     */
    @Override
    public boolean shouldShow() {
        if (!GalvoVikManager.getInstance().isFuncSwitchOn()) {
            return false;
        }
        if (SearchAiToolConfigManager.getInstance().shouldShowTool(searchQuery)) {
            return true;
        }
        if (actionParam != null && actionParam.params != null
                && StringUtils2.equalsNullSafe(actionParam.params.get("tool_id"), QkEvoSearchAiConfig.AI_SCHOLARSHIP.getKey())) {
            return StringUtils2.equalsNullSafe(actionParam.params.get("default_show"), "1");
        }
        return false;
    }
}
