/*
 * Handles the "camera.topicAdjust" JS call. It parses the first usable page of the request into a
 * CropNodeGroup holding an image source and topic boxes. It then builds a CropUiState whose page
 * type and buttons depend on the mode, and dispatches it with SHOW_TOPIC_CROP. When no page can be
 * built, the callback is answered at once with INVALID_PARAM. Otherwise replyWithPages answers it
 * later from the state's listener, serialising the crop result with topicsToJson. Other api names
 * are ignored, and execute always returns null.
 */
package jsapi2;

import android.graphics.Rect;
import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.topiccrop.CropStatTracker;
import com.alrivik.feature.study.edit.topiccrop.CropUiState;

import app.context2.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.jssdk.ResultCallback;

import app.jsapi.JsApiExecutor;

import app.quabetor.CropNodeGroup;
import app.quabetor.CropNode;
import app.quabetor.CropResultData;
import app.quabetor.CropResultHolder;
import app.quabetor.ImageSource;

import account.ids.ToolbarItemIds;

import message.EventDispatcher;

/**
 * 拍题裁剪 JsApi
 */
public class TopicCropJsApi implements JsApiExecutor {
    /**
     * 判断 api 是否需要在主线程执行
     *
     * @param api api name
     */
    @Override
    public boolean shouldInvokeInMainThread(String api) {
        // Every api runs on the main thread.
        return true;
    }

    /**
     * 判断 api 是否需要执行校验
     *
     * @param api    api name
     */
    @Override
    public boolean checkAuth(String api, String cate, String webUrl) {
        // No api is checked; every call passes.
        return true;
    }

    /**
     * execute js api
     *
     * @param api      api name
     * @param param    js invoke param ，json 格式
     * @param callback result callback
     */
    @Override
    public String execute(String api, JSONObject param, int callbackId, String url, ResultCallback callback) {
        // Any other api name falls through and returns null without calling the callback.
        if (TextUtils.equals(api, "camera.topicAdjust")) {
            // A missing mode defaults to "add", which takes the final else branch; an explicitly
            // empty mode is rejected below.
            String mode = param.optString("mode", "add");
            String extra = param.optString("title", null);
            String entryExtra = param.optString("entry", null);
            String tabType = param.optString("tab_type", null);
            String subTab = param.optString("sub_tab", null);
            CropNodeGroup data = null;
            JSONArray pages = param.optJSONArray("pages");
            if (pages != null) {
                // Every page is parsed, but only the first page that gets collected is used.
                ArrayList<CropNodeGroup> allPages = new ArrayList<>();
                for (int p = 0; p < pages.length(); p++) {
                    JSONObject page = pages.optJSONObject(p);
                    if (page == null) {
                        continue;
                    }
                    String name = page.optString("");
                    String cachePath = page.optString("cache_id");
                    String cropPath = page.optString("url");
                    int selectIndex = page.optInt("select_index");
                    // A page with neither a crop URL nor a cache id is skipped, so a request whose
                    // pages all lack both is rejected as invalid.
                    if (!TextUtils.isEmpty(cropPath) || !TextUtils.isEmpty(cachePath)) {
                        ImageSource source = new ImageSource();
                        source.setCropPath(cropPath);
                        source.setPath(cachePath);
                        JSONArray topics = page.optJSONArray("topics");
                        ArrayList<CropNode> nodes = new ArrayList<>();
                        if (topics != null) {
                            for (int i = 0; i < topics.length(); i++) {
                                JSONObject topic = topics.optJSONObject(i);
                                if (topic == null) {
                                    continue;
                                }
                                String id = topic.optString("");
                                JSONArray box = topic.optJSONArray("box");
                                boolean detected = topic.optBoolean("detected");
                                Rect bounds = new Rect();
                                // The box is read as left, top, right, bottom, so [10, 20, 110,
                                // 80] gives a 100 by 60 rectangle; with fewer than four entries
                                // the Rect stays all zeros.
                                if (box != null && box.length() >= 4) {
                                    bounds.set(box.optInt(0), box.optInt(1), box.optInt(2), box.optInt(3));
                                }
                                nodes.add(new CropNode(id, bounds, detected, false));
                            }
                        }
                        allPages.add(new CropNodeGroup(name, source, nodes, selectIndex));
                    }
                }
                // For example, if the first page has neither path and the second has a url, the
                // second page becomes data.
                data = allPages.isEmpty() ? null : allPages.get(0);
            }
            // Null data covers a missing pages array, an empty one, and one with no usable page.
            if (data == null || TextUtils.isEmpty(mode)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
                return null;
            }
            CropUiState state = new CropUiState();
            state.setExtraTag(extra);
            // An empty or missing entry becomes "default".
            state.setEntry(TextUtils.isEmpty(entryExtra) ? "default" : entryExtra);
            state.setTabType(tabType);
            state.setSubTab(subTab);
            // Modes match without regard to case. "crop" and "change" both turn off cutting and
            // the one-more option and turn on manual editing; they differ only in page type and
            // the back button. Any other mode, "add" included, turns on cutting and one-more and
            // turns off manual editing.
            if (mode.equalsIgnoreCase("crop")) {
                state.setPageType(CropStatTracker.cutPage);
                state.setCutEnabled(false);
                state.setShowOneMore(false);
                state.setManualEnabled(true);
                state.setShowBack(false);
            } else if (mode.equalsIgnoreCase("change")) {
                state.setPageType(CropStatTracker.adjustPage);
                state.setCutEnabled(false);
                state.setShowOneMore(false);
                state.setManualEnabled(true);
                state.setShowBack(true);
            } else {
                state.setPageType(CropStatTracker.manualPage);
                state.setCutEnabled(true);
                state.setShowOneMore(true);
                state.setManualEnabled(false);
                state.setShowBack(false);
            }
            state.setCropConfig(data);
            // The callback is answered only through this listener, after execute has returned.
            state.setListener((result, resultHolder) -> replyWithPages(callback, result, resultHolder));
            // Both int arguments are zero; the state travels as the message object.
            EventDispatcher.getInstance().sendMessage(ToolbarItemIds.SHOW_TOPIC_CROP, 0, 0, state);
        }
        return null;
    }

    /**
     * 返回页面信息给 js
     */
    private void replyWithPages(ResultCallback callback, boolean command, CropResultHolder holder) {
        // The status is OK even if building the JSON fails partway, in which case the callback
        // gets whatever fields were added before the exception.
        JSApiResult.JsResultStatus status = JSApiResult.JsResultStatus.OK;
        JSONObject externData = new JSONObject();
        try {
            externData.put("change", command ? "1" : "0");
            // A null holder gives only the change field, with no pages.
            if (holder != null) {
                CropResultData data = holder.getResult();
                JSONArray array = new JSONArray();
                JSONObject pageObj = new JSONObject();
                pageObj.put("", data.getName());
                pageObj.put("change", data.isModified() ? "1" : "0");
                pageObj.put("cache_id", data.getSource().getPath());
                pageObj.put("url", data.getSource().getCropPath());
                // delete_topics comes from getNodes and topics from getSelectedNodes. topicsToJson
                // returns null for an empty list, and org.json's put with a null value removes the
                // key, so an empty list leaves its field out.
                JSONArray deleteArray = topicsToJson(data.getNodes());
                pageObj.put("delete_topics", deleteArray);
                JSONArray topicArray = topicsToJson(data.getSelectedNodes());
                pageObj.put("topics", topicArray);
                array.put(pageObj);
                externData.put("pages", array);
            }
        } catch (Exception ex) {
            Logger2.f("", ex);
        }
        callback.onResult(new JSApiResult(status, externData));
    }

    /**
     * Null or empty input gives null, not an empty array. Each node becomes an object with its id,
     * a change flag, its box as [left, top, right, bottom] and two 1/0 flags; a node that fails to
     * serialise is logged and left out.
     */
    private JSONArray topicsToJson(List<CropNode> source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        JSONArray resultArray = new JSONArray();
        for (CropNode node : source) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("", node.getId());
                obj.put("change", node.isChanged() ? "1" : "0");
                JSONArray rect = new JSONArray();
                rect.put(node.getBounds().left);
                rect.put(node.getBounds().top);
                rect.put(node.getBounds().right);
                rect.put(node.getBounds().bottom);
                obj.put("box", rect);
                // "detect" is taken from isLocked and "new_add" from isPrimary.
                obj.put("detect", node.isLocked() ? "1" : "0");
                obj.put("new_add", node.isPrimary() ? "1" : "0");
                resultArray.put(obj);
            } catch (Exception ex) {
                Logger2.f("", ex);
            }
        }
        return resultArray;
    }
}
