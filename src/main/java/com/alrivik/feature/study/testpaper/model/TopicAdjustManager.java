/*
 * Collects per-page topic detection models and keeps an ordered set of the boxes selected on them,
 * which it turns into a topic-adjust network request. Pages enter through addPage and are dropped
 * when pages are inserted, replaced or left out of a reorder. Each such change rebuilds the box
 * set in refreshBoxes, writes box and page counts into the TopicStats config, and calls
 * refreshAsync on the CropContext listener. startDetect and stopDetect toggle detection on the
 * pages of the PaperPageManager received in onPageUpdated, so they do nothing before that call.
 * requestAdjust reads pageBoxes, so it reflects the state as of the last refreshBoxes.
 */
package com.alrivik.feature.study.testpaper.model;

import android.graphics.Rect;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import topicdata.TopicBox;

import topicadjust.CropContext;
import topicadjust.TopicAdjustRequest;
import topicadjust.TopicImage;

import com.alrivik.feature.study.edit.topiccrop.TopicCropController;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.edit.result.CyleRioView;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.EditSessionConfig;
import com.alrivik.feature.study.edit.result.domain.PagesManageListener;
import com.alrivik.feature.study.edit.result.domain.PaperPage;
import com.alrivik.feature.study.edit.result.domain.model.PaperPageManager;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;

import app.camera.request.CameraRequestKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import topicstats.TopicStats;

public class TopicAdjustManager implements CyleRioView, TopicPageListener {
    @NonNull
    private final TopicStats adjustConfig;
    /**
     * Keyed by page id in insertion order; that order, which onPagesReordered rewrites, sets the
     * order of boxes and images in a request. Only addPage and removePages lock it.
     */
    private final LinkedHashMap<String, TopicDetectModel> pageStates = new LinkedHashMap<>();
    /**
     * Snapshot of selected boxes across all pages, replaced wholesale by refreshBoxes; PageBoxKey
     * equality collapses duplicates.
     */
    private final LinkedHashSet<PageBoxKey> pageBoxes = new LinkedHashSet<>();
    private PaperPageManager pageModel;
    /**
     * Remembers the last startDetect or stopDetect call so repeating the same call is a no-op.
     */
    private boolean detecting = false;
    private CropContext refreshListener;
    /**
     * Target of the single-page select and deselect methods; each returns immediately while this
     * is null.
     */
    @Nullable
    private TopicDetectModel selectedPage;

    public TopicAdjustManager(@NonNull TopicStats config) {
        adjustConfig = config;
    }

    @NonNull
    private LinkedHashSet<PageBoxKey> refreshBoxes() {
        // pageCount sums getItemCount() over pages rather than counting pages: pages with counts 3
        // and 4 give 7, while boxCount counts only selected boxes. The shared set is cleared and
        // refilled in place, and the local copy is returned.
        LinkedHashSet<PageBoxKey> boxes = new LinkedHashSet<>();
        int pageCount = 0;
        Collection<TopicDetectModel> values = pageStates.values();
        for (TopicDetectModel state : values) {
            pageCount += state.getItemCount();
            List<TopicBox> items = state.getSelectedItems();
            for (TopicBox box : items) {
                PageBoxKey key = new PageBoxKey(state.getPageId(), box);
                boxes.add(key);
            }
        }
        pageBoxes.clear();
        pageBoxes.addAll(boxes);
        int boxCount = pageBoxes.size();
        adjustConfig.setBoxCount(boxCount);
        adjustConfig.setPageCount(pageCount);
        return boxes;
    }

    private void removePages(Collection<String> pageIds) {
        // Only the map removal is synchronized; refreshBoxes and the listener call run outside the
        // lock.
        synchronized (pageStates) {
            for (String id : pageIds) {
                pageStates.remove(id);
            }
        }
        refreshBoxes();
        if (refreshListener != null) {
            refreshListener.refreshAsync();
        }
    }

    @Override
    public void onPagesInserted(@Nullable PagesManageListener.PagesManageEvent event, @NonNull List<PaperPage> models) {
        // Any state already stored under an inserted page's id is dropped, then boxes and the
        // listener are refreshed.
        ArrayList<String> ids = new ArrayList<>();
        for (PaperPage model : models) {
            ids.add(model.getId());
        }
        removePages(ids);
    }

    @Override
    public void onPagesDeleted(PagesManageListener.PagesManageEvent event, List pageIds) {
    }

    @Override
    public void onPagesReordered(@Nullable PagesManageListener.PagesManageEvent event, @NonNull List<PaperPage> pages) {
        // Rebuilds the map in the order of pages, keeping only ids already tracked: tracked A, B,
        // C with pages C, A gives C, A, dropping B and adding no new pages.
        LinkedHashMap<String, TopicDetectModel> newStates = new LinkedHashMap<>(pageStates.size());
        for (PaperPage page : pages) {
            if (!pageStates.containsKey(page.getId())) {
                continue;
            }
            TopicDetectModel detectModel = pageStates.get(page.getId());
            newStates.put(page.getId(), detectModel);
        }
        pageStates.clear();
        pageStates.putAll(newStates);
        refreshBoxes();
        if (refreshListener != null) {
            refreshListener.refreshAsync();
        }
    }

    @Override
    public void onPageReplaced(@Nullable PagesManageListener.PagesManageEvent event, @NonNull PaperPage oldPage, @NonNull PaperPage newPage) {
        // Only the old page's state is removed; the new page is not added here.
        removePages(Collections.singletonList(oldPage.getId()));
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onPageUpdated(EditSessionConfig sessionConfig, PaperPageManager pageModel) {
        this.pageModel = pageModel;
    }

    @Override
    public void onUpdate(EditRequest request) {
    }

    @Override
    public void onExport(long exportId) {

    }

    @Override
    public void onPageRemoved(EditSessionConfig sessionConfig) {

    }

    @Override
    public void onPageTagChanged(String pageId, Tag tag) {
        // Tags other than DISABLE_DETECT and ENABLE_DETECT, such as DEFAULT_UPDATE, rebuild boxes
        // and notify the listener; the two detect tags do neither here.
        if (tag != Tag.DISABLE_DETECT && tag != Tag.ENABLE_DETECT) {
            refreshBoxes();
            if (refreshListener != null) {
                refreshListener.refreshAsync();
            }
        }
    }

    public void addPage(TopicDetectModel model) {
        synchronized (pageStates) {
            // Subscribes this manager to the page's tag changes; putting an existing page id
            // replaces its model but keeps its original position in the map.
            model.addListener(this);
            pageStates.put(model.getPageId(), model);
        }
        refreshBoxes();
        if (refreshListener != null) {
            refreshListener.refreshAsync();
        }
    }

    public void requestAdjust(ValueCallback<TopicAdjustApi.Response> callback) {
        // returnCroppedUrls is forced on, so the resCroppedUrls flag is always put into the
        // payload.
        TopicAdjustRequest data = buildRequestData();
        data.returnCroppedUrls = true;
        List<TopicImage> images = data.images;
        // With no selected box that has a result image, no request is made and the callback gets
        // null synchronously.
        if (images.isEmpty()) {
            callback.onReceiveValue(null);
            return;
        }
        // The caller sees one ValueCallback: null for any error, the Response on success, both
        // delivered through MainThreadCallback.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onError(int errorCode, String message) {
                callback.onReceiveValue(null);
            }

            @Override
            public void onSuccess(Object result) {
                TopicAdjustApi.Response response = (TopicAdjustApi.Response) result;
                callback.onReceiveValue(response);
            }
        };
        resultCallback = new MainThreadCallback(resultCallback);
        // imgList holds each image id and boxes a parallel array of [left, top, right, bottom]
        // lists per image; one image with one box gives imgList [id] and boxes [[[l, t, r, b]]].
        JSONObject payload = new JSONObject();
        try {
            JSONArray imgList = new JSONArray();
            JSONArray boxes = new JSONArray();
            for (TopicImage topicImage : images) {
                JSONArray pageBoxes = new JSONArray();
                for (Rect box : topicImage.boxes) {
                    JSONArray boxPos = new JSONArray();
                    boxPos.add(box.left);
                    boxPos.add(box.top);
                    boxPos.add(box.right);
                    boxPos.add(box.bottom);
                    pageBoxes.add(boxPos);
                }
                imgList.add(topicImage.id);
                boxes.add(pageBoxes);
            }
            payload.put("imgList", imgList);
            payload.put("boxes", boxes);
            payload.put("mode", data.mode.getValue());
            if (data.returnCroppedUrls) {
                payload.put("resCroppedUrls", "true");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        String path = "/api/GLp05Afas6YHnYm/L7fej67Kvh8HJ8Pa";
        // Sent with the request's requestTag and a 25 * 1000 = 25000 timeout value.
        CameraRequestKt.requestInternal(path, payload,
                TopicAdjustApi.Response.class, resultCallback, data.requestTag, true, false, 25 * 1000, null, true);
    }

    @NonNull
    public TopicAdjustRequest buildRequestData() {
        // Groups consecutive keys sharing a result image into one TopicImage and skips boxes whose
        // page has no result image. Only the previous image is compared: images X, X, Y give two
        // images with 2 and 1 boxes, while X, Y, X gives three.
        TopicAdjustRequest ret = new TopicAdjustRequest();
        TopicImage currImage = null;
        for (PageBoxKey key : pageBoxes) {
            TopicBox box = key.box;
            String imgKey = box.getPageInfo().getResultImage();
            if (TextUtils.isEmpty(imgKey)) {
                continue;
            }
            TopicDetectModel pageState = pageStates.get(key.pageId);
            if (currImage == null || !TextUtils.equals(imgKey, currImage.id)) {
                currImage = new TopicImage(key.pageId, imgKey, null);
                List<TopicImage> images = ret.images;
                images.add(currImage);

                // pageNumber and pageCount keep their defaults when the key's page id is no longer
                // in pageStates.
                if (pageState != null) {
                    currImage.pageNumber = pageState.getPageNumber();
                    currImage.pageCount = pageState.getPageCount();
                }
            }
            Rect rect = box.getRect();
            currImage.boxes.add(rect);
        }
        return ret;
    }

    public void stopDetect() {
        // Needs the page manager from onPageUpdated; the detecting flag makes a second stop call
        // return early.
        if (pageModel == null) {
            return;
        }
        if (!detecting) {
            return;
        }
        detecting = false;
        List<PaperPageModelInternal> pageModels = pageModel.getPageModels();
        boolean updated = false;
        // The loop variable shadows the pageModel field; the non-short-circuit |= still calls
        // disableDetect on every page after one reports a change.
        for (PaperPageModelInternal pageModel : pageModels) {
            TopicDetectModel detectModel = pageModel.getModel(TopicDetectModel.class);
            updated |= detectModel.disableDetect();
        }
        // Boxes and the listener refresh only when at least one page reported a change.
        if (updated) {
            refreshBoxes();
            if (refreshListener != null) {
                refreshListener.refreshAsync();
            }
        }
    }

    public void startDetect() {
        // Mirrors stopDetect: detecting is set before the pages are enabled, so a repeated call
        // returns early.
        if (pageModel == null) {
            return;
        }
        if (detecting) {
            return;
        }
        detecting = true;
        List<PaperPageModelInternal> pageModels = pageModel.getPageModels();
        boolean updated = false;
        for (PaperPageModelInternal pageModel : pageModels) {
            TopicDetectModel detectModel = pageModel.getModel(TopicDetectModel.class);
            updated |= detectModel.enableDetect();
        }
        if (updated) {
            refreshBoxes();
            if (refreshListener != null) {
                refreshListener.refreshAsync();
            }
        }
    }

    public Set<String> getPageKeys() {
        // Returns the live key view, so later page changes show through it and removing a key from
        // it deletes that page's state.
        return pageStates.keySet();
    }

    public int getBoxCount() {
        // Counts selected boxes as of the last refreshBoxes, not the pages' current selections.
        return pageBoxes.size();
    }

    public void refreshSelectedPage() {
        if (selectedPage == null) {
            return;
        }
        // Selects everything on the selected page without rebuilding pageBoxes or notifying the
        // listener here.
        selectedPage.selectAll();
    }

    public void updateSelectedDetect(String boxKey) {
        if (selectedPage == null) {
            return;
        }
        // Notifies the listener only when selectItem reports a change; pageBoxes is not rebuilt
        // here.
        boolean updated = selectedPage.selectItem(boxKey);
        if (refreshListener != null) {
            if (updated) {
                refreshListener.refreshAsync();
            }
        }
    }

    public void setListener(CropContext listener) {
        this.refreshListener = listener;
    }

    public void setSelectedPage(@Nullable TopicDetectModel selectedPage) {
        this.selectedPage = selectedPage;
    }

    public void cancelAdjust() {
        // Clears selections on every tracked page, without rebuilding boxes or notifying the
        // listener here.
        for (TopicDetectModel state : pageStates.values()) {
            state.deselectAll();
        }
    }

    public void resetSelectedPage() {
        if (selectedPage == null) {
            return;
        }
        selectedPage.deselectAll();
    }

    public void updateSelectedTag(String boxKey) {
        if (selectedPage == null) {
            return;
        }
        // Removes boxKey from the selected page's selection and notifies the listener only when
        // deselectItem reports a change.
        boolean updated = selectedPage.deselectItem(boxKey);
        if (refreshListener != null) {
            if (updated) {
                refreshListener.refreshAsync();
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {

    }

    /**
     * Identifies a selected box by page id plus TopicBox. Both fields feed equals and hashCode, so
     * the same box under two page ids gives two keys, and TopicBox equality decides duplicates
     * within one page.
     */
    public static class PageBoxKey {
        @NonNull
        public final String pageId;
        @NonNull
        public final TopicBox box;

        public PageBoxKey(@NonNull String pageId, @NonNull TopicBox box) {
            this.pageId = pageId;
            this.box = box;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PageBoxKey)) return false;
            PageBoxKey boxKey = (PageBoxKey) o;
            return Objects.equals(pageId, boxKey.pageId) && Objects.equals(box, boxKey.box);
        }

        @Override
        public int hashCode() {
            return Objects.hash(pageId, box);
        }
    }
}
