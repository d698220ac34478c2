/*
 * Drives the AI-writing panel of the search page: two rows of category chips and one row of text
 * chips, all filled from CMS config managers. A chip click updates the search bar's preset text,
 * action label and file-list visibility. A search turns the query and the chosen chips into a
 * destination URL, which is opened in a web window and reported as a generate event. Shared state
 * is selectionState (which row and position), selectedCategory, selectedTextIndex and three
 * input-tracking fields that decide whether a preset may overwrite the edit box. Adapters exist
 * only after refreshView has run, onSearchAction restores a selection from the current page or
 * action params, and reset clears per-session input state.
 */
package com.alrivik.feature.searchpage.obvoro;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.ObvoRoBannerManager;
import com.alrivik.feature.searchpage.cms.CategorySelect;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager;
import com.alrivik.feature.searchpage.cms.SearchObvoRoCmsData;
import com.alrivik.feature.searchpage.cms.SearchObvoRoCmsData.ObvoRoData;
import com.alrivik.feature.searchpage.cms.SearchObvoRoCmsData.OtherCategoryData;
import com.alrivik.feature.searchpage.cms.SearchObvoRoConfigManager;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchpage.main.SearchStatKeys;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.searchpage.searchbar.SearchBarCallback;
import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;

import ai.search.SearchImgHolder;
import materials.MaterialsHelper;
import appenv.AppEnvironment;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import log.Logger2;
import pelreto.PelreTo;
import collectionutil.CollectionUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ObvoRoPresenter extends ObvoRoBasePresenter {
    /**
     * The panel view. It is cast to QkEvoSearchObvoRoView and to View in refreshView and
     * onTextChip clicks, so any other implementation would throw ClassCastException there.
     */
    private final ObvoRoView view;
    /**
     * Search bar callback. Every edit-text, label, query-text and file-list call casts it to
     * SearchBarPresenter.
     */
    private final SearchBarCallback presenter;
    /**
     * Records which category row holds the selection (first or second) and the position in that
     * row. It starts at the first row, position 0, and getCurrentCategory reads the chip through
     * it.
     */
    private CategorySelect selectionState;
    /**
     * Category last chosen by a click or restored in onSearchAction, and null after reset. It is
     * kept separately from selectionState, so it can point at a different chip than
     * getCurrentCategory returns.
     */
    private SearchObvoRoCmsData.ObvoRoData selectedCategory;
    /**
     * Text this presenter last wrote into the edit box. onCategorySelected compares it with the
     * box content to tell whether the box still holds an untouched preset.
     */
    private String lastInputText = "";
    /**
     * Set just before a preset is written, so that the next markUserInput call is consumed instead
     * of counting as typing.
     */
    private boolean presetTextApplied;
    /**
     * Once true, category changes stop overwriting the edit box until reset clears it.
     */
    private boolean userTyped;
    /**
     * Last lists handed to the adapters. Objects.equals against the latest config decides between
     * a full rebind and a plain redraw of the existing items.
     */
    private List<SearchObvoRoCmsData.ObvoRoData> lastCategoryList;
    private List<SearchObvoRoCmsData.ObvoRoData> lastSecondCategoryList;
    private List<SearchObvoRoCmsData.ObvoRoData> lastTextList;
    /**
     * The three adapters are created lazily and only once, in refreshView, together with their
     * click listeners.
     */
    private ObvoRoCategoryAdapter categoryAdapter;
    private ObvoRoCategoryAdapter secondCategoryAdapter;
    private ObvoRoCategoryAdapter textAdapter;
    /**
     * Position of the selected text chip. It is reset to 0 when the text row's content changes, on
     * resetScroll and on non-matching windows.
     */
    private int selectedTextIndex = 0;

    /** The adapter of the text chips, for the third-category dialog. */
    static ObvoRoCategoryAdapter getTextAdapterOf(ObvoRoPresenter presenter) {
        // Null until refreshView has created the adapter.
        return presenter.textAdapter;
    }

    /** The index of the selected text chip, for the third-category dialog. */
    static int getSelectedTextIndexOf(ObvoRoPresenter presenter) {
        return presenter.selectedTextIndex;
    }

    /** The selected category, for the third-category dialog. */
    static SearchObvoRoCmsData.ObvoRoData getSelectedCategoryOf(ObvoRoPresenter presenter) {
        return presenter.selectedCategory;
    }

    /**
     * Starts with the first category row selected at position 0. No adapter exists yet, so
     * onCategorySelected does nothing and getCurrentCategory cannot be used until refreshView
     * runs.
     */
    public ObvoRoPresenter(ObvoRoView view, SearchBarCallback presenter, SearchPage container) {
        super(view);
        this.view = view;
        this.presenter = presenter;
        selectionState = new CategorySelect(true, 0);
    }

    /**
     * On becoming visible with the adapters built, reports a show event with the title of the text
     * chip at selectedTextIndex and of the current category, using empty strings for missing
     * chips. The category stat is then reported on both show and hide; it returns early when the
     * adapters are missing.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        if (visible) {
            if (categoryAdapter != null && textAdapter != null) {
                ObvoRoData second = getCurrentCategory();
                ObvoRoData secondData = textAdapter.getCategory(selectedTextIndex);
                SearchStatReporter.statObvoRoShow(secondData != null ? secondData.title : "", second != null ? second.title : "", getOriginEntrance());
            }
        }
        reportCategoryStat();
    }

    /**
     * The category stat is sent before visible is cleared, because the check reads that flag.
     * Clearing the input flags lets the next category choice write its preset again.
     * selectionState and selectedTextIndex are left alone; resetScroll resets those.
     */
    @Override
    public void reset() {
        if (this.visible) {
            reportCategoryStat();
        }
        this.searchActionParam = null;
        this.visible = false;
        lastInputText = "";
        presetTextApplied = false;
        userTyped = false;
        selectedCategory = null;
        this.currentUrl = "";
    }

    /**
     * Re-applies the action label from the selected category's config only when it is non-blank.
     * In every other case the label is left as it currently is.
     */
    public void refreshActionText() {
        ObvoRoData currentCategory = selectedCategory;
        if (currentCategory != null) {
            if (currentCategory.otherCategoryConfig != null) {
                if (StringUtils2.isNotBlank(currentCategory.otherCategoryConfig.actionText)) {
                    String actionText = currentCategory.otherCategoryConfig.actionText;
                    ((SearchBarPresenter) presenter).setActionButtonLabel(actionText);
                    return;
                }
            }
        }
    }

    /**
     * Moves focus to the search bar's edit box when the bar and its edit text exist.
     */
    @Override
    public void focusInput() {
        if (presenter != null && ((SearchBarPresenter) presenter).getEditText() != null) {
            ((SearchBarPresenter) presenter).getEditText().requestFocus();
        }
    }

    @Override
    public String getToolKey() {
        // This panel answers for the AI_WRITE tool key, the same key handleSearch later looks up
        // in the tool list.
        return QkEvoSearchAiConfig.AI_WRITE.getKey();
    }

    /**
     * Builds the destination URL, opens it through reportGenerate and returns true, or returns
     * false when no URL can be built. The first route uses the current category's categoryLink
     * config; the second uses the AI_WRITE tool deeplink. Any exception thrown while building,
     * including one from a null textAdapter before refreshView, is caught and yields false.
     */
    @Override
    public boolean handleSearch(WebWindowParams params) {
        // The query text arrives in params.chapterId. The materials parameter is derived from the
        // attached images and documents in statusConfig.
        String query = params.chapterId;
        String materials = MaterialsHelper.INSTANCE.buildMaterialsParam(params.statusConfig);
        try {
            ObvoRoData currentCategory = getCurrentCategory();
            // Chip at selectedTextIndex in the text row. It may be null, and each later use checks
            // for that.
            ObvoRoData wordCategory = textAdapter.getCategory(selectedTextIndex);

            // Route one needs a current category whose config carries a non-blank categoryLink.
            if (currentCategory != null && currentCategory.otherCategoryConfig != null
                    && StringUtils2.isNotBlank(currentCategory.otherCategoryConfig.categoryLink)) {
                SearchObvoRoCmsData.OtherCategoryConfig otherConfig = currentCategory.otherCategoryConfig;
                String showCategory = otherConfig.categoryLink;
                // Parameter names come from config, with defaults "title" for the query and
                // "category" for the id. For example, query "spring poem" and id "essay" append
                // title=spring+poem and category=essay, because URLEncoder turns spaces into plus
                // signs.
                String userQueryParam = StringUtils2.isNotBlank(otherConfig.userQuery) ? otherConfig.userQuery : "title";
                String keyQueryParam = TextUtils.isEmpty(query) ? "" : URLEncoder.encode(query, "UTF-8");
                String categoryIdParam = StringUtils2.isNotBlank(otherConfig.primaryCategory) ? otherConfig.primaryCategory : "category";
                String categoryIdVaule = TextUtils.isEmpty(currentCategory.id) ? "" : URLEncoder.encode(currentCategory.id, "UTF-8");
                showCategory = URLUtil.appendParam(showCategory, userQueryParam, keyQueryParam, true);
                showCategory = URLUtil.appendParam(showCategory, categoryIdParam, categoryIdVaule, true);
                // origin_entrance is appended as returned, without URL-encoding here.
                showCategory = URLUtil.appendParam(showCategory, "origin_entrance", getOriginEntrance(), true);
                if (StringUtils2.isNotBlank(materials)) {
                    showCategory = URLUtil.appendParam(showCategory, "materials", materials, true);
                }

                // Text id sent with the generate event. It stays empty if neither branch below
                // sets it.
                String eventTextId = "";
                // The template branch runs when the first text chip shows a third-category arrow
                // and the first sub-attribute has a non-empty third-category list. Only index 0 is
                // checked for both conditions.
                if (textAdapter != null && textAdapter.getCategories() != null && textAdapter.getCategories().size() > 0 && textAdapter.getCategories().get(0).showThirdCategoryArrow
                        && currentCategory.otherCategoryConfig.subAttrDataList != null && currentCategory.otherCategoryConfig.subAttrDataList.size() > 0 && currentCategory.otherCategoryConfig.subAttrDataList.get(0).thirdCategoryDataList != null && currentCategory.otherCategoryConfig.subAttrDataList.get(0).thirdCategoryDataList.size() > 0) {
                    List<SearchObvoRoCmsData.ObvoRoData> categories = textAdapter.getCategories();

                    // ai_write_subject holds the category id. ai_write_template will hold one
                    // {thd_sub_code, sec_sub_code} pair per text chip that has a valid
                    // third-category choice.
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("ai_write_subject", currentCategory.id);
                    JSONArray jsonArray = new JSONArray();

                    // Text chip i is paired with sub-attribute i. Chips past the end of
                    // subAttrDataList are skipped, because both branches check i against its size.
                    for (int i = 0; i < categories.size(); i++) {
                        ObvoRoData data = categories.get(i);
                        // Sub-attributes flagged useOldParamKey "1" also append the chosen
                        // third-category id under the secondary parameter name (default
                        // "textcount") and set ai_write_count and eventTextId. If several chips
                        // are flagged, each appends a parameter and the last one sets both values.
                        if (i < currentCategory.otherCategoryConfig.subAttrDataList.size() && TextUtils.equals("1", currentCategory.otherCategoryConfig.subAttrDataList.get(i).useOldParamKey)) {
                            // Index chosen in the third-category dialog. A negative or
                            // out-of-range value skips the chip.
                            int thirdIndex = data.useThirdCategoryIndex;
                            if (currentCategory.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList != null && currentCategory.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.size() > thirdIndex && thirdIndex >= 0) {
                                String thirdCategoryParamKey = StringUtils2.isNotBlank(otherConfig.secondaryCategory) ? otherConfig.secondaryCategory : "textcount";
                                String thirdCategoryParamValue = currentCategory.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.get(thirdIndex).id;
                                String id = URLEncoder.encode(thirdCategoryParamValue, "UTF-8");
                                showCategory = URLUtil.appendParam(showCategory, thirdCategoryParamKey, id, true);
                                jSONObject.put("ai_write_count", currentCategory.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.get(thirdIndex).id);
                                eventTextId = currentCategory.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.get(thirdIndex).id;

                                JSONObject jSONObject2 = new JSONObject();
                                jSONObject2.put("thd_sub_code", currentCategory.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.get(thirdIndex).id);
                                jSONObject2.put("sec_sub_code", currentCategory.otherCategoryConfig.subAttrDataList.get(i).id);
                                jsonArray.add(jSONObject2);
                            }
                        } else {
                            // Example: chips A with index 1 and B with index -1, where A's list is
                            // [x, y]. The array gets {thd_sub_code: y.id, sec_sub_code: A.id}, and
                            // B adds nothing.
                            int thirdIndex = data.useThirdCategoryIndex;
                            if (i < currentCategory.otherCategoryConfig.subAttrDataList.size() && currentCategory.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList != null && currentCategory.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.size() > thirdIndex && thirdIndex >= 0) {
                                JSONObject jSONObject2 = new JSONObject();
                                jSONObject2.put("thd_sub_code", currentCategory.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.get(thirdIndex).id);
                                jSONObject2.put("sec_sub_code", currentCategory.otherCategoryConfig.subAttrDataList.get(i).id);
                                jsonArray.add(jSONObject2);
                            }
                        }
                    }

                    // The whole object is serialised, URL-encoded and appended as
                    // writer_sub_type_param. Its own string values are not encoded separately.
                    jSONObject.put("ai_write_template", jsonArray);
                    String zhuzhuangStr = jSONObject.toJSONString();
                    zhuzhuangStr = URLEncoder.encode(zhuzhuangStr, "UTF-8");
                    showCategory = URLUtil.appendParam(showCategory, "writer_sub_type_param", zhuzhuangStr, true);

                } else if (wordCategory != null) {
                    String thirdCategoryParamKey = StringUtils2.isNotBlank(otherConfig.secondaryCategory) ? otherConfig.secondaryCategory : "textcount";
                    String textCountParam = TextUtils.isEmpty(wordCategory.id) ? "" : URLEncoder.encode(wordCategory.id, "UTF-8");
                    showCategory = URLUtil.appendParam(showCategory, thirdCategoryParamKey, textCountParam, true);
                    eventTextId = wordCategory.id;
                }
                // The URL is opened even when no text parameter was appended.
                reportGenerate(showCategory, currentCategory, wordCategory, eventTextId, query, params.statusConfig);
                return true;
            }

            // Route two: the first AI_WRITE tool in the tool config whose deeplink is a valid URL
            // is used. Tools after it are ignored.
            String eventTextId = "";
            List<SearchAiToolCmsData.AiToolData> tools = SearchAiToolConfigManager.getInstance().getToolList();
            if (tools != null && !tools.isEmpty()) {
                for (SearchAiToolCmsData.AiToolData tool : tools) {
                    if (tool != null && TextUtils.equals(tool.key, QkEvoSearchAiConfig.AI_WRITE.getKey())) {
                        String url = tool.getDeeplink();
                        if (!TextUtils.isEmpty(url) && URLUtil.isValidUrl(url)) {

                            url = URLUtil.appendParam(url, "title", TextUtils.isEmpty(query) ? "" : URLEncoder.encode(query, "UTF-8"), true);
                            // entry comes from extraParams when that map exists, so a map without
                            // the key yields null. Only a missing map falls back to "searchbar".
                            String entryParamValue = params.extraParams != null ? params.extraParams.get("entry") : "searchbar";
                            url = URLUtil.appendParam(url, "entry", entryParamValue, true);
                            url = URLUtil.appendParam(url, "origin_entrance", getOriginEntrance(), true);

                            // Category and text ids use the fixed names "category" and "textcount"
                            // here. They are appended only when the id is non-null.
                            if (currentCategory != null && currentCategory.id != null) {
                                String categoryIdVaule = TextUtils.isEmpty(currentCategory.id) ? "" : URLEncoder.encode(currentCategory.id, "UTF-8");
                                url = URLUtil.appendParam(url, "category", categoryIdVaule, true);
                            }
                            if (wordCategory != null && wordCategory.id != null) {
                                String textCountParam = TextUtils.isEmpty(wordCategory.id) ? "" : URLEncoder.encode(wordCategory.id, "UTF-8");
                                url = URLUtil.appendParam(url, "textcount", textCountParam, true);
                                eventTextId = wordCategory.id;
                            }
                            if (StringUtils2.isNotBlank(materials)) {
                                url = URLUtil.appendParam(url, "materials", materials, true);
                            }
                            reportGenerate(url, currentCategory, wordCategory, eventTextId, query, params.statusConfig);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no route applied, when no matching tool had a valid deeplink, or after a
        // caught exception.
        return false;
    }

    /**
     * Click handler for both category rows; selectFirstRow says which row was clicked. It records
     * the position, clears the other row's highlight, then rebuilds the text row and updates the
     * file list, action label and edit-box preset. It does nothing until refreshView has created
     * textAdapter.
     */
    private void onCategorySelected(boolean selectFirstRow, ObvoRoData data, String key, int index) {
        if (textAdapter == null) return;

        // The selection state is updated even when data is null, so getCurrentCategory follows the
        // clicked position in any case.
        selectionState.setSelectPosition(index);
        selectionState.setSelectFirstRow(selectFirstRow);
        if (selectFirstRow) {
            if (secondCategoryAdapter != null) {
                secondCategoryAdapter.setSelectedIndex(-1);
                secondCategoryAdapter.notifyAllItemsChanged();
            }
        } else {
            if (categoryAdapter != null) {
                categoryAdapter.setSelectedIndex(-1);
                categoryAdapter.notifyAllItemsChanged();
            }
        }

        // With null data, selectedCategory keeps its previous value.
        if (data != null) {
            // The text index resets when either the old or the new category has sub-attributes,
            // because the text row's content changes. For example, going from a category with
            // three sub-attributes to one without resets the index to 0. Between two plain
            // word-category categories the index is kept.
            boolean needResetTextIndex =
                    (selectedCategory != null && selectedCategory.otherCategoryConfig != null && !CollectionUtils.isEmpty(selectedCategory.otherCategoryConfig.subAttrDataList)) ||
                            (data.otherCategoryConfig != null && !CollectionUtils.isEmpty(data.otherCategoryConfig.subAttrDataList));
            if (needResetTextIndex) {
                selectedTextIndex = 0;
                textAdapter.setSelectedIndex(selectedTextIndex);
                view.getTextRv().scrollToPosition(selectedTextIndex);
            }

            // ppt 分类下隐藏文件选项
            boolean needShowFileList = !StringUtils2.equalsNullSafe(data.id, "ppt");
            ((SearchBarPresenter) presenter).setFileListShown(needShowFileList);

            // Assigned only after the comparison above, so that check still sees the previous
            // category.
            selectedCategory = data;
        }
        // Preset text defaults to the config default and is overridden by the category's own
        // non-blank presetText.
        String presetText = SearchObvoRoConfigManager.getInstance().getDefaultPresetText();
        if (data != null && data.otherCategoryConfig != null) {
            if (StringUtils2.isNotBlank(data.otherCategoryConfig.presetText)) {
                presetText = data.otherCategoryConfig.presetText;
            }

            // The label falls back to the string resource when the config has no action text. Null
            // data or a null config also use the resource, in the else branch below.
            String actionText;
            if (StringUtils2.isNotBlank(data.otherCategoryConfig.actionText)) {
                actionText = data.otherCategoryConfig.actionText;
            } else {
                actionText = ResourceUtil.getString(R.string.search_address_bar_text_ai_write);
            }
            ((SearchBarPresenter) presenter).setActionButtonLabel(actionText);

            // Each sub-attribute becomes a text chip with its own id and title. The chip shows an
            // arrow when the sub-attribute has a third-category list. refreshView builds the same
            // row from the first third-category entry instead.
            if (!CollectionUtils.isEmpty(data.otherCategoryConfig.subAttrDataList)) {
                List<SearchObvoRoCmsData.ObvoRoData> obvoRoDataList = new ArrayList<>();
                for (SearchObvoRoCmsData.OtherCategoryData otherCategoryData : data.otherCategoryConfig.subAttrDataList) {
                    if (otherCategoryData.thirdCategoryDataList != null && otherCategoryData.thirdCategoryDataList.size() > 0) {
                        SearchObvoRoCmsData.ObvoRoData obvoRoData = new SearchObvoRoCmsData.ObvoRoData();
                        obvoRoData.id = otherCategoryData.id;
                        obvoRoData.title = otherCategoryData.title;

                        obvoRoData.showThirdCategoryArrow = true;
                        obvoRoData.openThirdCategory = false;
                        obvoRoDataList.add(obvoRoData);
                    } else {
                        SearchObvoRoCmsData.ObvoRoData obvoRoData = new SearchObvoRoCmsData.ObvoRoData();
                        obvoRoData.id = otherCategoryData.id;
                        obvoRoData.title = otherCategoryData.title;

                        obvoRoData.showThirdCategoryArrow = false;
                        obvoRoData.openThirdCategory = false;
                        obvoRoDataList.add(obvoRoData);
                    }
                }

                textAdapter.setCategories(obvoRoDataList);
            } else {
                // A config without sub-attributes shows the shared word categories.
                textAdapter.setCategories(SearchObvoRoConfigManager.getInstance().getWordCategories());
            }

        } else {
            textAdapter.setCategories(SearchObvoRoConfigManager.getInstance().getWordCategories());
            String actionText = ResourceUtil.getString(R.string.search_address_bar_text_ai_write);
            ((SearchBarPresenter) presenter).setActionButtonLabel(actionText);
        }

        // The preset is written only while the user has not typed and the box still holds exactly
        // what this presenter last wrote. For example, after preset P is shown, picking another
        // category replaces P; once the user types, userTyped is true and the box is left alone.
        if (!userTyped && StringUtils2.equalsNullSafe(lastInputText, ((SearchBarPresenter) presenter).getEditText().getText().toString())) {
            if (StringUtils2.hasText(presetText)) {
                // The flag is set before setQueryText, so the input callback this write causes
                // reaches markUserInput as a consumed preset and not as typing.
                presetTextApplied = true;
                ((SearchBarPresenter) presenter).setQueryText(presetText);
            } else {
                ((SearchBarPresenter) presenter).getEditText().setText("");
            }
            // Recorded so the next category change can tell whether the box is still untouched.
            lastInputText = presetText;
        }

        // Full rebind, because setCategories may have replaced the whole list.
        textAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the titles of the text chip at selectedTextIndex and of the current category, with
     * empty strings for missing chips. It is skipped before the adapters exist.
     */
    private void reportCategoryStat() {
        if (categoryAdapter == null || textAdapter == null) return;
        ObvoRoData category = getCurrentCategory();
        ObvoRoData secondCategory = textAdapter.getCategory(selectedTextIndex);
        SearchStatReporter.statObvoRoCategory(secondCategory != null ? secondCategory.title : "", category != null ? category.title : "", getOriginEntrance());
    }

    /**
     * Opens the destination in a web window first, then reports the generate event with category,
     * text and material details.
     */
    private void reportGenerate(String destination, ObvoRoData category, ObvoRoData wordCategory,
                                String eventWordId, String title, final SearchImgHolder imgHolder) {
        WebWindowParams params = new WebWindowParams();
        params.channel = destination;
        openWebWindow(params);
        // Category title, or an empty string without a category.
        String destinationTitle = category != null ? category.title : "";
        String wordTitle = "";
        // When the first text chip shows a third-category arrow, the titles of chips with a
        // non-negative useThirdCategoryIndex are joined with "^". For example, chips Tone (0),
        // Length (-1) and Style (2) give "Tone^Style".
        if (textAdapter != null && textAdapter.getCategories() != null && textAdapter.getCategories().size() > 0) {
            List<SearchObvoRoCmsData.ObvoRoData> subCategories = textAdapter.getCategories();
            if (subCategories.get(0).showThirdCategoryArrow) {
                List<SearchObvoRoCmsData.ObvoRoData> categories = textAdapter.getCategories();
                for (int i = 0; i < categories.size(); i++) {
                    SearchObvoRoCmsData.ObvoRoData data = categories.get(i);
                    int thirdIndex = data.useThirdCategoryIndex;
                    if (thirdIndex >= 0) {
                        if (TextUtils.isEmpty(wordTitle)) {
                            wordTitle = data.title;
                        } else {
                            wordTitle = wordTitle + "^" + data.title;
                        }
                    }
                }
            }
        }
        // Image and document counts, types and source for the event come from the same status
        // config that produced the materials parameter.
        MaterialsHelper.StatInfo res = MaterialsHelper.INSTANCE.buildStatInfo(imgHolder);
        SearchStatReporter.statObvoRoGenerate(eventWordId, destinationTitle, wordTitle, getOriginEntrance(), title,
                getSearchSource(), res.getImageCount(), res.getDocCount(), res.getImageType(), res.getDocType(), res.getMaterialSource());
        // Logs the destination, or an empty string when it is null.
        Logger2.log("QkObvoRoPresenter", "generate：" + (destination == null ? "" : destination));
    }

    /**
     * Reloads the word categories. It rebinds only when the list is not equal to the last one
     * shown; otherwise it just redraws the existing items.
     */
    private void refreshTextList() {
        List<SearchObvoRoCmsData.ObvoRoData> latestTextCategories = SearchObvoRoConfigManager.getInstance().getWordCategories();
        if (!Objects.equals(lastTextList, latestTextCategories)) {
            textAdapter.setCategories(latestTextCategories);
            lastTextList = latestTextCategories;
            textAdapter.notifyDataSetChanged();
        } else {
            textAdapter.notifyAllItemsChanged();
        }
    }

    /**
     * Marks the panel visible and, on first call, builds all three adapters with their click
     * listeners. Each call re-applies the CMS lists, rebuilds the text row for the selected
     * category, restores the row selections and scrolls, and sets banner mode.
     */
    @Override
    public void refreshView() {
        this.visible = true;
        if (categoryAdapter == null) {
            categoryAdapter = new ObvoRoCategoryAdapter();
            // Both category rows share onCategorySelected; only the row flag passed differs.
            view.getCategoryRv().setAdapter(categoryAdapter);
            categoryAdapter.setClickListener(
                    (data, key, index) -> onCategorySelected(true, data, key, index)
            );
        }
        if (secondCategoryAdapter == null) {
            secondCategoryAdapter = new ObvoRoCategoryAdapter();
            view.getSecondCategoryRv().setAdapter(secondCategoryAdapter);
            secondCategoryAdapter.setClickListener(
                    (data, key, index) -> onCategorySelected(false, data, key, index)
            );
        }
        if (textAdapter == null) {
            textAdapter = new ObvoRoCategoryAdapter();
            view.getTextRv().setAdapter(textAdapter);
            // The index is recorded first, so any text chip click moves the selection. Arrow chips
            // whose sub-attribute exists also open the third-category dialog anchored near the
            // chip.
            textAdapter.setClickListener((data, key, index) -> {
                selectedTextIndex = index;
                if (data != null && data.showThirdCategoryArrow) {
                    // The size check keeps subAttrDataList.get(selectedTextIndex) in range when
                    // the dialog is built below.
                    if (view.getSearchPageFunctionLayer() != null && selectedCategory != null && selectedCategory.otherCategoryConfig != null && (selectedCategory.otherCategoryConfig.subAttrDataList != null && selectedCategory.otherCategoryConfig.subAttrDataList.size() > selectedTextIndex)) {
                        // Marks the chip open while the dialog shows. Both listener callbacks
                        // clear it again.
                        data.openThirdCategory = true;

                        int anchorX = 0;
                        int anchorY = 0;

                        // anchorX is the chip's left edge minus the row's scroll, clamped to 0.
                        // findViewByPosition returns null for a chip with no attached view, and
                        // requireNonNull then throws NullPointerException.
                        if (view.getTextRv().getLayoutManager() != null) {
                            View itemView = view.getTextRv().getLayoutManager().findViewByPosition(selectedTextIndex);
                            Objects.requireNonNull(itemView);
                            anchorX = itemView.getLeft() - view.getTextRv().getScrollX();
                            anchorX = Math.max(anchorX, 0);
                        }

                        View thisView = (View) view;

                        // anchorY counts up from the bottom of the parent to 55dp above the
                        // panel's bottom. For example, a parent 2000px tall, a panel at y 1200
                        // that is 400px high, and 55dp of 165px give 2000 - (1600 - 165) = 565.
                        int screenHeight = ((ViewGroup) thisView.getParent()).getHeight();
                        float thisViewBottom = thisView.getY() + thisView.getHeight();
                        anchorY = screenHeight - (int) (thisViewBottom - DimenUtil.dpToPx(55.0F));

                        int anchorH = thisView.getMeasuredHeight();

                        ObvoRoThirdCategoryDialog dialog = new ObvoRoThirdCategoryDialog(AppEnvironment.getContext(), view.getSearchPageFunctionLayer(), selectedCategory.otherCategoryConfig.subAttrDataList.get(selectedTextIndex).thirdCategoryDataList, key, anchorX, anchorY, anchorH);
                        dialog.setThirdCategoryListener(new ObvoRoThirdCategoryDialog.ThirdCategoryListener() {
                            @Override
                            public void onThirdCategoryClick(String categoryId, SearchObvoRoCmsData.ThirdCategoryData thirdCategoryData, int index) {
                                data.openThirdCategory = false;
                                data.useThirdCategoryIndex = index;
                                data.selectedThirdTitle = thirdCategoryData.title;
                                textAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onThirdCategoryClose() {
                                data.openThirdCategory = false;
                                textAdapter.notifyDataSetChanged();
                            }
                        });
                        WeakReference<ObvoRoThirdCategoryDialog> thirdCategoryDialogRef = new WeakReference<>(dialog);

                        dialog.show();
                    }
                }
            });
        }

        // Puts the previously shown text list back before the rebuild below may replace it.
        if (lastTextList != null) {
            textAdapter.setCategories(lastTextList);
        }

        // The header shows the deep-think icon and title when enabled; otherwise the optional
        // views are hidden.
        if (SearchObvoRoConfigManager.getInstance().isDeepThinkEnabled()) {
            String deepThinkIconPath = SearchObvoRoConfigManager.getInstance().getDeepThinkIconPath();
            String deepThinkTitle = SearchObvoRoConfigManager.getInstance().getDeepThinkTitle();
            ((QkEvoSearchObvoRoView) view).setHeaderInfo(deepThinkIconPath, deepThinkTitle);
        } else {
            ((QkEvoSearchObvoRoView) view).hideOptionalViews();
        }

        List<SearchObvoRoCmsData.ObvoRoData> latestCategories = SearchObvoRoConfigManager.getInstance().getWriteCategories();
        // Objects.equals compares the lists element by element, so an equal but newly fetched list
        // only triggers a redraw.
        if (!Objects.equals(latestCategories, lastCategoryList)) {
            categoryAdapter.setCategories(latestCategories);
            lastCategoryList = latestCategories;
            categoryAdapter.notifyDataSetChanged();
        } else {
            categoryAdapter.notifyAllItemsChanged();
        }

        List<SearchObvoRoCmsData.ObvoRoData> latestSecondCategories = SearchObvoRoConfigManager.getInstance().getSecondCategories();
        // An empty or missing second-row list hides that row and leaves its adapter holding the
        // previous list.
        if (CollectionUtils.isEmpty(latestSecondCategories)) {
            view.getSecondCategoryRv().setVisibility(View.GONE);
        } else {
            view.getSecondCategoryRv().setVisibility(View.VISIBLE);
            if (!Objects.equals(latestSecondCategories, lastSecondCategoryList)) {
                secondCategoryAdapter.setCategories(latestSecondCategories);
                lastSecondCategoryList = latestSecondCategories;
                secondCategoryAdapter.notifyDataSetChanged();
            } else {
                secondCategoryAdapter.notifyAllItemsChanged();
            }
        }

        // When the selected category has sub-attributes, fresh chip objects are built for the text
        // row. Any third-category choice made on earlier chips is therefore not carried over.
        // Chips with third-category lists show the first entry's id and title with an arrow.
        // Otherwise the plain word list is refreshed.
        if (selectedCategory != null && selectedCategory.otherCategoryConfig != null && !CollectionUtils.isEmpty(selectedCategory.otherCategoryConfig.subAttrDataList)) {
            if (!CollectionUtils.isEmpty(selectedCategory.otherCategoryConfig.subAttrDataList)) {
                List<ObvoRoData> newTextList = new ArrayList<>();
                for (SearchObvoRoCmsData.OtherCategoryData otherCategoryData : selectedCategory.otherCategoryConfig.subAttrDataList) {
                    if (otherCategoryData.thirdCategoryDataList != null && otherCategoryData.thirdCategoryDataList.size() > 0) {
                        SearchObvoRoCmsData.ObvoRoData obvoRoData = new SearchObvoRoCmsData.ObvoRoData();
                        obvoRoData.id = otherCategoryData.thirdCategoryDataList.get(0).id;
                        obvoRoData.title = otherCategoryData.thirdCategoryDataList.get(0).title;

                        obvoRoData.showThirdCategoryArrow = true;
                        obvoRoData.openThirdCategory = false;
                        newTextList.add(obvoRoData);
                    } else {
                        SearchObvoRoCmsData.ObvoRoData obvoRoData = new SearchObvoRoCmsData.ObvoRoData();
                        obvoRoData.id = otherCategoryData.id;
                        obvoRoData.title = otherCategoryData.title;

                        obvoRoData.showThirdCategoryArrow = false;
                        obvoRoData.openThirdCategory = false;
                        newTextList.add(obvoRoData);
                    }
                }

                // Stored as lastTextList so the next refreshView starts from this row.
                lastTextList = newTextList;
                textAdapter.setCategories(newTextList);
                textAdapter.notifyDataSetChanged();
            }
        } else {
            refreshTextList();
        }

        // A saved position beyond the row's size falls back to 0; for example, position 7 in a
        // five-chip row selects chip 0. The other row's highlight is cleared.
        if (selectionState.getSelectFirstRow()) {
            int i = selectionState.getSelectPosition() < latestCategories.size() ? selectionState.getSelectPosition() : 0;
            categoryAdapter.setSelectedIndex(i);
            secondCategoryAdapter.setSelectedIndex(-1);
            view.getCategoryRv().scrollToPosition(i);
        } else {
            int i = selectionState.getSelectPosition() < latestSecondCategories.size() ? selectionState.getSelectPosition() : 0;
            secondCategoryAdapter.setSelectedIndex(i);
            categoryAdapter.setSelectedIndex(-1);
            view.getSecondCategoryRv().scrollToPosition(i);
        }
        // Re-applies the text chip selection and scrolls it into view.
        textAdapter.setSelectedIndex(selectedTextIndex);
        view.getTextRv().scrollToPosition(selectedTextIndex);

        // Banner mode follows whether the banner manager currently has any items.
        boolean hasBanner = !CollectionUtils.isEmpty(ObvoRoBannerManager.getInstance().getBannerItems());
        ((QkEvoSearchObvoRoView) view).setBannerMode(hasBanner);
    }

    public SearchObvoRoCmsData.ObvoRoData getSelectedCategory() {
        return selectedCategory;
    }

    /**
     * Called on edit-box input. The first call after a preset write only clears presetTextApplied;
     * any later call marks the user as typing, which stops preset replacement until reset.
     */
    public void markUserInput() {
        if (presetTextApplied) {
            presetTextApplied = false;
            return;
        }
        userTyped = true;
    }

    /**
     * Opens the writing-history page in a web window, hides the soft keyboard and records a click
     * event. The URL comes from remote param config, with the built-in default used when it is not
     * set.
     */
    public void openWriteHistory() {
        WebWindowParams params = new WebWindowParams();
        params.progressStyle = 1;
        String defaultUrl = "https://vt.docs.example/blm/doc-ssr-293/manage?tab=writeHistory&webCompassApp=true&fp_form=aiwriterbannerpc&uc_biz_str=OPT%3ABACK_BTN_STYLE%400|qk_enable_gesture%3Afalse|OPT%3ATOOLBAR_STYLE%400|OPT%3Aqk_long_clk%400|OPT%3AW_PAGE_REFRESH%400|OPT%3ASAREA%401|OPT%3AW_ENTER_ANI%401|OPT%3ANIGHT_MODE_MASK%400|OPT%3AIMMERSIVE%400";
        // The remote value under "cms_aiwriter_history_url" takes precedence over defaultUrl.
        params.channel = PelreTo.getParamConfig("cms_aiwriter_history_url", defaultUrl);
        openWebWindow(params);
        SystemUtil.hideSoftInput(AppEnvironment.getContext(), (View) baseView);
        StatAgent.onEvent(SearchStatKeys.AI_WRITE_HISTORY_CLICK);
    }

    @Override
    public void onSearchAction(AbsWindow window, SearchPageController.SearchActionParam searchActionParam) {
        // Stored for canHandleSearch and for the default_show pass below.
        this.searchActionParam = searchActionParam;

        if (window instanceof WebWindow) {
            currentUrl = window.getUrl();
            // On a page recognised as this tool's URL, the category and text-count titles cached
            // for that window are used to restore the selection.
            if (SearchAiToolConfigManager.getInstance().isObvoRoUrl(currentUrl)) {
                int categoryIndex = ObvoRoWindowCache.DEFAULT_INDEX;
                String categoryParamsTitle = ObvoRoWindowCache.getInstance().getCategory(window);
                String textParamsTitle = ObvoRoWindowCache.getInstance().getTextCount(window);

                LinearLayoutManager layoutManager = null;
                int selectPosition = 0;
                if (categoryAdapter != null) {
                    // The first row is searched first. Because selectPosition starts at 0, the
                    // second row is searched only when the first adapter exists and returned
                    // exactly -1.
                    selectPosition = categoryAdapter.findCategoryIndex(categoryParamsTitle);
                    if (selectPosition >= 0) {
                        selectedCategory = categoryAdapter.getCategory(selectPosition);
                        selectionState.setSelectPosition(selectPosition);
                        selectionState.setSelectFirstRow(true);
                        // findTextIndex reads selectedCategory, so it must run after the
                        // assignment above.
                        selectedTextIndex = findTextIndex(textParamsTitle);
                        layoutManager = (LinearLayoutManager) view.getCategoryRv().getLayoutManager();
                    }
                }
                if (selectPosition == -1) {
                    if (secondCategoryAdapter != null) {
                        selectPosition = secondCategoryAdapter.findCategoryIndex(categoryParamsTitle);
                        if (selectPosition >= 0) {
                            selectedCategory = secondCategoryAdapter.getCategory(selectPosition);
                            layoutManager = (LinearLayoutManager) view.getSecondCategoryRv().getLayoutManager();
                            selectionState.setSelectPosition(selectPosition);
                            selectionState.setSelectFirstRow(false);
                            selectedTextIndex = findTextIndex(textParamsTitle);
                        }
                    }
                }
                // Scrolls the horizontal container so the selected chip's x position sits at its
                // left edge. This happens only when the chip has an attached view.
                if (layoutManager != null) {
                    // This local view shadows the field; this.view refers to the panel.
                    View view = layoutManager.findViewByPosition(selectPosition);
                    if (view != null) {
                        int x = (int) view.getX();
                        this.view.getScrollView().scrollTo(x, 0);
                    }
                }
            } else {
                // Any other web page resets the selection to the first row, position 0, and the
                // first text chip.
                selectionState.setSelectPosition(0);
                selectionState.setSelectFirstRow(true);
                selectedTextIndex = 0;
            }
        } else {
            // Without a web window the URL is cleared, so canHandleSearch falls back to the action
            // params.
            currentUrl = "";
            selectionState.setSelectPosition(0);
            selectionState.setSelectFirstRow(true);
            selectedTextIndex = 0;
        }

        if (this.searchActionParam != null && this.searchActionParam.params != null) {
            // Action params override the cached selection only on this tool's URL and when
            // default_show is "1".
            if (SearchAiToolConfigManager.getInstance().isObvoRoUrl(currentUrl) && TextUtils.equals(this.searchActionParam.params.get("default_show"), "1")) {
                String categoryParamsTitle = this.searchActionParam.params.get("category");
                String textParamsTitle = this.searchActionParam.params.get("text_count");
                // An empty category parameter keeps whatever the first pass selected.
                if (!TextUtils.isEmpty(categoryParamsTitle)) {
                    // Starts at 0, so, as in the first pass, the second row is searched only after
                    // the first adapter returned -1.
                    int categoryIndex = 0;
                    LinearLayoutManager layoutManager = null;
                    if (categoryAdapter != null) {
                        categoryIndex = categoryAdapter.findCategoryIndex(categoryParamsTitle);
                        if (categoryIndex >= 0) {
                            selectedCategory = categoryAdapter.getCategory(categoryIndex);
                            selectionState.setSelectPosition(categoryIndex);
                            selectionState.setSelectFirstRow(true);
                            layoutManager = (LinearLayoutManager) view.getCategoryRv().getLayoutManager();
                            selectedTextIndex = findTextIndex(textParamsTitle);
                        }
                    }
                    if (categoryIndex == -1) {
                        if (secondCategoryAdapter != null) {
                            categoryIndex = secondCategoryAdapter.findCategoryIndex(categoryParamsTitle);
                            if (categoryIndex >= 0) {
                                selectedCategory = secondCategoryAdapter.getCategory(categoryIndex);
                                layoutManager = (LinearLayoutManager) view.getSecondCategoryRv().getLayoutManager();
                                selectionState.setSelectPosition(categoryIndex);
                                selectionState.setSelectFirstRow(false);
                                selectedTextIndex = findTextIndex(textParamsTitle);
                            }
                        }
                    }
                    if (layoutManager != null) {
                        View view = layoutManager.findViewByPosition(categoryIndex);
                        if (view != null) {
                            int x = (int) view.getX();
                            this.view.getScrollView().scrollTo(x, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns every row and the horizontal scroll to the start, resets the text index, removes all
     * views from the function layer and drops the action param. selectedCategory is left
     * unchanged.
     */
    @Override
    public void resetScroll() {
        selectionState.setSelectPosition(0);
        selectionState.setSelectFirstRow(true);
        view.getCategoryRv().scrollToPosition(0);
        view.getSecondCategoryRv().scrollToPosition(0);
        view.getScrollView().fullScroll(View.FOCUS_LEFT);
        selectedTextIndex = 0;
        view.getTextRv().scrollToPosition(selectedTextIndex);
        if (view.getBannerRv() != null) {
            view.getBannerRv().scrollToPosition(0);
        }
        if (view.getSearchPageFunctionLayer() != null) {
            view.getSearchPageFunctionLayer().removeAllViews();
        }
        searchActionParam = null;
    }

    /**
     * Reads the chip at the saved position from the row named by selectionState. The first-row
     * branch needs categoryAdapter, which exists only after refreshView.
     */
    public ObvoRoData getCurrentCategory() {
        if (selectionState.getSelectFirstRow()) {
            return categoryAdapter.getCategory(selectionState.getSelectPosition());
        } else if (secondCategoryAdapter != null) {
            return secondCategoryAdapter.getCategory(selectionState.getSelectPosition());
        }
        return null;
    }

    /**
     * True on this tool's URL. Otherwise it is true only when the action params name the AI_WRITE
     * tool and default_show is "1".
     */
    @Override
    public boolean canHandleSearch() {
        if (SearchAiToolConfigManager.getInstance().isObvoRoUrl(currentUrl)) {
            return true;
        } else if (searchActionParam != null && searchActionParam.params != null && StringUtils2.equalsNullSafe(searchActionParam.params.get("tool_id"), QkEvoSearchAiConfig.AI_WRITE.getKey())) {
            return TextUtils.equals(searchActionParam.params.get("default_show"), "1");
        }
        return false;
    }

    /**
     * With sub-attributes on the selected category, returns the first sub-attribute whose id or
     * title equals the given text; otherwise it asks the text adapter. For example, ids [a, b, c]
     * with "b" give 1. A miss in either case gives 0.
     */
    public int findTextIndex(String textParamsTitle) {
        int secondCategoryIndex = 0;
        if (selectedCategory != null && selectedCategory.otherCategoryConfig != null && !CollectionUtils.isEmpty(selectedCategory.otherCategoryConfig.subAttrDataList)) {
            if (!CollectionUtils.isEmpty(selectedCategory.otherCategoryConfig.subAttrDataList)) {
                for (int i = 0; i < selectedCategory.otherCategoryConfig.subAttrDataList.size(); i++) {
                    OtherCategoryData otherCategoryData = selectedCategory.otherCategoryConfig.subAttrDataList.get(i);
                    if (otherCategoryData != null && (TextUtils.equals(otherCategoryData.id, textParamsTitle)
                            || TextUtils.equals(otherCategoryData.title, textParamsTitle))) {
                        secondCategoryIndex = i;
                        break;
                    }
                }
            }
        } else {
            if (textAdapter != null) {
                secondCategoryIndex = textAdapter.findCategoryIndex(textParamsTitle);
            }
        }
        // Negative indexes from the adapter lookup are mapped to 0, so callers always get a usable
        // position.
        return secondCategoryIndex >= 0 ? secondCategoryIndex : 0;
    }
}
