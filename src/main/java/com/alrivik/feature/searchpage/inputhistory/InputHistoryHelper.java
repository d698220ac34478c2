/*
 * Turns a stored history item into navigation. openHistoryItem picks a target and dispatches one
 * message through EventDispatcher, and buildHistoryRequest builds the WebWindowParams for the
 * search-type opens. The order of checks decides the target: a stored page url opens that page,
 * and a tool key opens an AI search, using the academic deeplink when configured. Otherwise a
 * query that resolves to a URL opens directly, and anything else opens a search. Search requests
 * carry the query, modality, optional subtitle and description, attached image files and the
 * content url.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.text.TextUtils;

import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager;
import com.alrivik.feature.searchpage.main.SearchFeatureSwitch;
import com.alrivik.feature.searchpage.searchbar.file.SearchFileHistoryItem;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.data.SearchImg;
import com.alrivik.util.UrlTypeResolver;
import com.ucweb.common.util.network.URLUtil;

import search.aitool.AiToolHelper;
import collection.CollectionUtils;
import app.history.HistoryItem;
import ai.search.SearchImgHolder;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import searchrecord.HistoryJumpInfo;
import app.util5.StringUtils2;
import tracing.ItemLogger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class InputHistoryHelper {

    /**
     * Items with neither modality nor subtitle get the plain request; any other item gets a hidden
     * request carrying modality-specific data.
     */
    public static WebWindowParams buildHistoryRequest(HistoryItem historyItem, String text) {
        ItemLogger.info(historyItem);
        String modality = historyItem.getModality();
        String toUrl = historyItem.getSubtitle();
        WebWindowParams request;
        // The plain branch sets no subtitle, description, image data or modality, and leaves
        // isHidden at its default.
        if (TextUtils.isEmpty(modality) && TextUtils.isEmpty(toUrl)) {
            request = new WebWindowParams();
            request.sourceType = WebWindowParams.SOURCE_INPUT_HISTORY;
            request.chapterId = String.valueOf(text);
            request.loadFromWhere = 2;
            request.isCloseable = true;
        } else {
            request = new WebWindowParams();
            request.sourceType = WebWindowParams.SOURCE_INPUT_HISTORY;
            // String.valueOf turns a null text into the four-character string "null" rather than
            // null.
            request.chapterId = String.valueOf(text);
            request.loadFromWhere = 2;
            // With the preference on, subtitle and description are copied only for deep-think
            // modalities; with it off (the default), they are copied for every non-plain item.
            boolean needBzDeepThink = PrefsUtil.getBoolean("cms_search_page_history_new_for_deep_think", false);
            if (needBzDeepThink) {
                // 只有深度思考的历史需要加副文案和描述。
                if(!TextUtils.isEmpty(modality) && AiToolHelper.isDeepThinkKey(modality)){
                    request.subtitle = toUrl;
                    request.description = historyItem.getDescription();
                }
            } else {
                request.subtitle = toUrl;
                request.description = historyItem.getDescription();
            }
            request.isHidden = true;
            request.isCloseable = true;
            if (historyItem.getSearchImg() != null) {
                SearchImg searchImg = historyItem.getSearchImg();
                List<SearchFileHistoryItem> fileList = historyItem.getSearchImg().getMFileInfos();
                // Image data is attached only when there is at least one file; an image with an
                // empty file list adds nothing to the request.
                if (!CollectionUtils.isEmpty(fileList)) {
                    SearchImgHolder searchImgHolder = new SearchImgHolder();
                    // A new SearchImg is filled instead of the stored one, with resource ids and
                    // thumbnails rebuilt from the file list in the same order, so index i in both
                    // lists refers to the same file.
                    SearchImg searchImg2 = new SearchImg();
                    ArrayList<String> resourceIdList = new ArrayList<>();
                    ArrayList<String> thumbnails = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(fileList)) {
                        for (SearchFileHistoryItem searchFileHistoryItem : fileList) {
                            resourceIdList.add(searchFileHistoryItem.getResourceId());
                            thumbnails.add(searchFileHistoryItem.getAccessUrl());
                        }
                    }
                    searchImg2.setMDeleteIndex(searchImg.getMDeleteIndex());
                    searchImg2.setMBatchId(searchImg.getMBatchId());
                    searchImg2.setMResourceId(resourceIdList);
                    searchImg2.setMThumbnail(thumbnails);
                    searchImg2.setImageBase64FileType(searchImg.getImageBase64FileType());
                    searchImg2.setImageBase64(searchImg.getImageBase64());
                    searchImg2.setMFileInfos(fileList);
                    searchImgHolder.setSearchImg(searchImg2);
                    request.statusConfig = searchImgHolder;
                }
            }

            // Modality is applied after subtitle, description and image data are set on the
            // request.
            SearchFeatureSwitch.applyModality(request, modality);
        }

        // Runs for both branches: the content url is added when present, and every returned
        // request is pinned.
        if (!TextUtils.isEmpty(historyItem.getContentUrl())) {
            request.addExtraParam("input_history_content_url", historyItem.getContentUrl());
        }
        request.isPinned = true;
        return request;
    }

    /**
     * Null input is ignored; otherwise one message is dispatched, unless the academic deeplink
     * path throws.
     */
    public static void openHistoryItem(HistoryItem historyItem) {
        if (historyItem == null) {
            return;
        }

        String query2 = historyItem.getText();
        // isUrl is used only after the url and tool-key checks fail, so an item that has a url or
        // tool key never opens its text as a URL.
        boolean isUrl = UrlTypeResolver.resolveInputType(query2) == URLUtil.InputType.URL;
        WebWindowParams request;
        // A stored page url wins over every other field; the jump info also carries the query and
        // stat info.
        if (StringUtils2.isNotBlank(historyItem.getUrl())) {
            //查看历史原网页
            HistoryJumpInfo bean = new HistoryJumpInfo();
            bean.url = historyItem.getUrl();
            bean.query = query2;
            bean.statInfo = historyItem.getStatInfo();
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_URL, 0, WebWindowParams.SOURCE_URL_HISTORY, bean);
        } else if (StringUtils2.isNotBlank(historyItem.getToolKey())) {
            //打开 AI 搜索历史
            if ("academic_search".equals(historyItem.getToolKey()) && "academic".equals(historyItem.getModality())) {
                //学术搜索跳转学术搜索 deeplink
                SearchAiToolCmsData.AiToolData academicTool = SearchAiToolConfigManager.getInstance().findToolByKey(historyItem.getToolKey());
                // The deeplink is used only when the tool key is academic_search, the modality is
                // academic and the configured tool has a non-blank deeplink; other tool-key items
                // open a normal search request.
                if (academicTool != null && StringUtils2.isNotBlank(academicTool.getDeeplink())) {
                    try {
                        request = new WebWindowParams();
                        // The query is URL-encoded as UTF-8 and added as q, and a null or empty
                        // query gives an empty q; any exception here drops the click without
                        // opening anything.
                        request.channel = URLUtil.addParam(academicTool.getDeeplink(),"q", TextUtils.isEmpty(query2) ? "" : URLEncoder.encode(query2,"UTF-8"),true);
                        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_DEEPLINK,0,0,request);
                    } catch (Exception ignored) {

                    }
                } else {
                    request = buildHistoryRequest(historyItem, query2);
                    EventDispatcher.getInstance().dispatch(MessageIds.OPEN_SEARCH,0,0,request);
                }
            } else {
                request = buildHistoryRequest(historyItem, query2);
                EventDispatcher.getInstance().dispatch(MessageIds.OPEN_SEARCH,0,0,request);
            }

        } else if (isUrl) {
            //直接访问 url
            final String urlStr = URLUtil.normalizeUrl(query2);
            // The text is normalized before it is opened as a URL.
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_URL, 0, WebWindowParams.SOURCE_URL_HISTORY, urlStr);
        } else  {
            //打开 搜索历史
            request = buildHistoryRequest(historyItem, query2);
            // Plain text queries open a search request built from the item.
            EventDispatcher.getInstance().dispatch(MessageIds.OPEN_SEARCH,0,0,request);
        }
    }
}
