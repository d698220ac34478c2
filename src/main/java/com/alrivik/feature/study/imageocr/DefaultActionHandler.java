/*
 * Abstract base for the OCR image-edit handler: it turns taps and presses into click requests,
 * watches view-model events for the replies, and drives the pop menu and interaction dispatch. A
 * tap or press stores lastClickPos, schedules a delayed loading popup and sends a click request.
 * ClickResponseObserver, bound in bindObservers, matches the reply against lastClickPos, publishes
 * edit data and calls handleClickResult, which may ask for local and global tokens. Requests leave
 * through the abstract recognize and report methods, reached by casting this to
 * StatefulPageOCREditActionHandler. A handler of another type throws ClassCastException, and each
 * enclosing catch block drops the request.
 */
package com.alrivik.feature.study.imageocr;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.imageocr.ImageOCRCacheManager;
import com.alrivik.feature.study.edit.imageocr.TransformTask;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageOCREditActionHandler;
import com.alrivik.feature.study.imageocr.interact.IInteractHandler;
import com.alrivik.feature.study.imageocr.interact.InteractHandlerManager;
import com.alrivik.feature.study.imageocr.popmenu.OCRPopLayerManager;
import com.alrivik.feature.study.imageocr.view.OcrElement;
import com.alrivik.feature.study.imageocr.viewmodel.ClickResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.ElementData;
import com.alrivik.feature.study.imageocr.viewmodel.GetGlobalTokensResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.GetInstanceResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.GetLocalTokensResponseData;
import com.alrivik.feature.study.imageocr.viewmodel.OCREditData;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;
import app.ocr.OcrConfig;
import app.study.ocreditor.OcrEditorActionHandler;
import app.study.ocreditor.OcrEditorController;
import app.study.ocreditor.OcrAttachViewInfo;
import app.study.ocreditor.OcrDataProvider;
import app.study.ocreditor.OcrViewMarker;
import app.study.ocreditor.ToastRunnable;
import app.study.ocreditor.RequestParams2;
import app.study.ocreditor.ValueHolder;
import s41.OcrEditViewModel;
import s41.PopMenuItem;
import imageedit.stat.OcrCreditTrace;
import imageedit.stat.OcrEditStats;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DefaultActionHandler implements OcrEditorActionHandler, OcrViewMarker {

    protected final OcrEditorController host;
    protected final LifecycleOwner lifecycleOwner;
    protected OcrEditViewModel viewModel;
    /**
     * Image coordinates of the latest tap, press or rect update. ClickResponseObserver compares
     * replies against this to discard stale ones, so it must be written before the matching
     * request is sent.
     */
    protected final int[] lastClickPos = {0, 0};

    /**
     * Set to "click" for taps and "press" for presses in handleTapOrPress. It is added to stats
     * and used as the interaction label, and it stays null until the first tap or press.
     */
    protected String actionMode;

    /**
     * Field initializers, including the four observer fields and the loading runnable, run before
     * this body, so bindObservers sees them set. Fields of a subclass are not yet initialized when
     * bindObservers runs here.
     */
    public DefaultActionHandler(@NonNull OcrEditorController host) {
        Logger2.i(host);
        this.host = host;
        this.viewModel = host.getViewModel();
        this.lifecycleOwner = host.getLifecycleOwner();
        bindObservers();
    }

    /**
     * A click reply that arrives sooner than this delay cancels the popup through
     * clearClickLoading, so fast replies never show a loading indicator.
     */
    protected long loadingDelayMs = 500L;

    /**
     * Shows the loading popup at loadingX and loadingY and hides any open menu. The fields must be
     * set before the runnable is posted.
     */
    public class ShowClickLoadingRunnable implements Runnable {
        public int loadingX;
        public int loadingY;

        protected ShowClickLoadingRunnable() {
        }

        @Override
        public void run() {
            if (viewModel.getEnabled().getValue() == Boolean.FALSE) {
                return;
            }
            FrameLayout popLayer = null;
            // Without a controller the pop layer stays null and is passed to showPopup as is.
            if (viewModel.getController().getValue() != null) {
                popLayer = viewModel.getController().getValue().getPopLayer();
            }
            OCRPopLayerManager.getInstance().showPopup(popLayer, loadingX, loadingY);
            OCRPopLayerManager.getInstance().hideMenu();
        }
    }

    /**
     * A single shared instance lets removeRunnable cancel whichever show is still pending.
     */
    protected final ShowClickLoadingRunnable showClickLoadingRunnable =
            new ShowClickLoadingRunnable();

    /**
     * Shared path for taps and presses. Both image coordinates must be positive and the host must
     * have an image URL, otherwise nothing is sent. actionMode is still updated in that case. For
     * example, a tap at image (0, 45) sets actionMode to "click" and returns.
     */
    private void handleTapOrPress(boolean isTap, int[] imagePos, final int[] loadingPos) {
        actionMode = isTap ? "click" : "press";
        if (imagePos[0] <= 0 || imagePos[1] <= 0) {
            return;
        }
        String imageUrl = host.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        showClickLoadingRunnable.loadingX = loadingPos[0];
        showClickLoadingRunnable.loadingY = loadingPos[1];
        // Removing the pending runnable first keeps at most one delayed show queued, at the
        // position of the newest touch.
        ThreadManager.removeRunnable(showClickLoadingRunnable);
        // show the loading only if the click response takes longer than the delay
        ThreadManager.postDelayed(2, showClickLoadingRunnable, loadingDelayMs);
        // lastClickPos is updated before the request so that the reply's position can match it.
        lastClickPos[0] = imagePos[0];
        lastClickPos[1] = imagePos[1];
        requestLocalClick(imagePos[0], imagePos[1]);

        // When the stat map is non-null, the mode, server session id and click coordinates are
        // written into it before the click is tracked.
        final Map<String, String> xss =
                viewModel.getTool().getValue().getDataSource().getStatParams();
        final String mode = actionMode;
        final String sessionId = ImageOCRCacheManager.getInstance().getSessionId(imageUrl);
        if (xss != null) {
            xss.put("mode", mode);
            xss.put("server_session_id", sessionId);
            xss.put("click_x", String.valueOf(imagePos[0]));
            xss.put("click_y", String.valueOf(imagePos[1]));
        }

        final StatEvent evHandle = StatEvent.of(
                "quark_scan_king",
                "file_edit_picture_click",
                SpmUtils.joinWithDots(
                        "visual",
                        "scan_king",
                        "file_edit_picture",
                        "click")
        );
        ThreadManager.post(
                2,
                () -> StatAgent.trackClick(evHandle, xss)
        );

        // Credit tracing runs only when the host has a session id. A tap reports onDragEnd and a
        // press reports onDragMove, both with the image coordinates.
        if (!TextUtils.isEmpty(host.getSessionId())) {
            if (isTap) {
                OcrCreditTrace.getInstance(host.getSessionId()).onDragEnd(imagePos[0], imagePos[1]);
            } else {
                OcrCreditTrace.getInstance(host.getSessionId()).onDragMove(imagePos[0], imagePos[1]);
            }
        }
    }

    /** Recognition requests; the page-bound subclass sends them through its OCR service. */
    public abstract void recognizeText(ValueHolder<RequestParams2> callback);

    /**
     * handleClickResult sends get_local_tokens requests through this method.
     */
    public abstract void recognizeTable(ValueHolder<RequestParams2> callback);

    public abstract void recognizeFormula(ValueHolder<RequestParams2> callback);

    /**
     * setEditMode sends adjust requests through this method, with an InstanceValueCallback
     * attached.
     */
    public abstract void recognizeDocument(ValueHolder<RequestParams2> callback);

    /**
     * requestLocalClick sends the "click" request through this method. Its reply is expected to
     * arrive as a click-response event.
     */
    public abstract void reportOcrStats(ValueHolder<RequestParams2> requestParams);

    public abstract void recognizeHandwriting(ValueHolder<RequestParams2> callback);

    /**
     * requestGlobalTokens sends get_global_tokens requests through this method.
     */
    public abstract void recognizeSimple(ValueHolder<RequestParams2> callback);

    /**
     * A tap. Only imagePos and loadingPos are passed on to handleTapOrPress.
     */
    @Override
    public void highlightRegions(float[] clickRectF, int[] imagePos, int[] loadingPos) {
        handleTapOrPress(true, imagePos, loadingPos);
    }

    /**
     * A press, handled the same way as a tap but with actionMode set to "press".
     */
    @Override
    public void updateSelectedRegions(float[] clickRectF, int[] imagePos, int[] loadingPos) {
        handleTapOrPress(false, imagePos, loadingPos);
    }

    /**
     * Only a long press inside the content hides the menu and cancels the loading popup.
     */
    @Override
    public void onLongPress(float x, float y, boolean inside) {
        if (inside) {
            OCRPopLayerManager.getInstance().hideMenu();
            clearClickLoading();
        }
    }

    /**
     * Hides the menu and any loading, then moves the shadow layer to the touch point.
     */
    @Override
    public void onTouchMove(float x, float y) {
        OCRPopLayerManager.getInstance().hideMenu();
        clearClickLoading();
        OCRPopLayerManager.getInstance().positionShadowLayer(x, y);
    }

    @Override
    public void onTouchUp() {
        OCRPopLayerManager.getInstance().hideMenu();
        clearClickLoading();
    }

    /**
     * Shows the pop menu for the recognized elements. It needs a non-empty element list, current
     * edit data and a non-empty menu list.
     */
    @Override
    public void showElements(List<ElementData> list, RectF rectF) {
        // prepare data & view
        if (list == null || list.isEmpty()) {
            return;
        }
        OCREditData oCREditData = viewModel.getEditData().getValue();
        if (oCREditData == null) {
            return;
        }
        List<PopMenuItem> popMenuItems = oCREditData.getMenuList();
        if (popMenuItems == null || popMenuItems.isEmpty()) {
            return;
        }
        FrameLayout parentView = null;
        if (viewModel.getController().getValue() != null) {
            parentView = viewModel.getController().getValue().getPopLayer();
        }
        // The content box is the host view's window rectangle. For example, a view at window
        // position (0, 200) measured 1080 by 1600 gives Rect(0, 200, 1080, 1800).
        if (this.host.getView() != null) {
            View view1 = this.host.getView();
            int[] position = new int[2];
            view1.getLocationInWindow(position);
            Rect rect = new Rect(
                    position[0],
                    position[1],
                    position[0] + view1.getMeasuredWidth(),
                    position[1] + view1.getMeasuredHeight()
            );
            OCRPopLayerManager.getInstance().setContentBox(rect);
        }
        // show
        OCRPopLayerManager.getInstance().setCallback(this);
        // The first element decides the content type, with TEXT as the default. The menu is told
        // whether that type is TEXT.
        ElementData.Type contentType = getFirstElementType(list);
        final Map<String, String> xss =
                viewModel.getTool().getValue().getDataSource().getStatParams();
        OcrEditStats.reportToolPaletteShow(xss, actionMode, contentType.name(), oCREditData);
        OCRPopLayerManager.getInstance().showMenuWithData(parentView, popMenuItems, rectF,
                ElementData.Type.TEXT.equals(contentType));

        // Loading is cleared only after the menu is shown, so the indicator covers the gap until
        // the menu appears.
        clearClickLoading();

        OcrCreditTrace.getInstance(host.getSessionId())
                .onResultsReady(popMenuItems, contentType.name().toLowerCase());
    }

    /**
     * Both steps are needed: removeRunnable stops a show that is still pending, and hidePopup
     * hides one that has already run.
     */
    protected void clearClickLoading() {
        ThreadManager.removeRunnable(showClickLoadingRunnable);
        OCRPopLayerManager.getInstance().hidePopup();
    }

    @Override
    public void onOutsideTouch() {
        // The null refresh event reaches the ResetObserver bound in bindObservers.
        viewModel.getRefreshEvent().sendEvent(null);
    }

    @Override
    public void dismissPopMenu() {
        if (!TextUtils.isEmpty(host.getSessionId())) {
            // The count is -1 when there is no element list, which tells that apart from an empty
            // list (0).
            List<ElementData> elementDataList =
                    (List) viewModel.getElements().getValue();
            int itemCount = elementDataList != null ? elementDataList.size() : -1;
            OcrCreditTrace.getInstance(host.getSessionId()).onPageSelected(itemCount);
        }
    }

    /**
     * Re-sends a click for the new position without scheduling a loading popup or tracking a click
     * stat.
     */
    @Override
    public void updateRects(float[] clickRect, int[] imagePos, int[] imageSize) {
        lastClickPos[0] = imagePos[0];
        lastClickPos[1] = imagePos[1];
        requestLocalClick(imagePos[0], imagePos[1]);
    }

    @Override
    public void clearSelection() {
        OCRPopLayerManager.getInstance().dismissWithDelay();
    }

    @Override
    public void resetSelection() {
        if (!TextUtils.isEmpty(host.getSessionId())) {
            OcrCreditTrace.getInstance(host.getSessionId()).onDismiss();
        }
    }

    /**
     * Hides only the shadow layer and leaves the pop menu as it is.
     */
    @Override
    public void hideMenu() {
        OCRPopLayerManager.getInstance().hideShadowLayer();
    }

    /**
     * Hides the pop menu and cancels any loading popup.
     */
    @Override
    public void showMenu() {
        OCRPopLayerManager.getInstance().hideMenu();
        clearClickLoading();
    }

    /**
     * Only automatic or long-press menus are tracked. A plain tap returns without a stat.
     */
    @Override
    public void showPopMenu(OcrElement ocrElement, boolean isAuto, boolean isLongPress) {
        if (!isAuto && !isLongPress) {
            return;
        }
        final Map<String, String> xss =
                viewModel.getTool().getValue().getDataSource().getStatParams();
        final String mode = actionMode;
        if (xss != null) {
            xss.put("mode", mode);
        }
        final StatEvent evHandle =
                StatEvent.of(
                        "quark_scan_king",
                        "picture_cursor_click",
                        SpmUtils.joinWithDots(
                                "visual",
                                "scan_king",
                                "picture_cursor",
                                "click"
                        )
                );
        ThreadManager.execute(
                () -> StatAgent.trackClick(evHandle, xss)
        );
    }

    /**
     * Builds the interaction request for a chosen menu item from the current edit data and hands
     * it to InteractHandlerManager. Nothing happens without an item or edit data.
     */
    @Override
    public void onItemSelected(PopMenuItem popMenuItem) {
        IInteractHandler.InteractInfo params = null;
        if (popMenuItem == null) {
            return;
        }

        OCREditData oCREditData = viewModel.getEditData().getValue();
        if (oCREditData == null) {
            return;
        }

        params = new IInteractHandler.InteractInfo();
        params.editPage = viewModel.getTool().getValue().getDataSource();
        params.sessionId = oCREditData.getSessionId();
        params.actionId = oCREditData.getActionId();
        String itemAction = popMenuItem.getAction();
        IInteractHandler.InteractionType type = null;
        // The action string selects the enum constant whose name matches it in any letter case.
        // With no match the type stays null, the request is still dispatched, and the
        // palette-click stat is skipped.
        for (IInteractHandler.InteractionType t : IInteractHandler.InteractionType.values()) {
            if (t.name().equalsIgnoreCase(itemAction)) {
                type = t;
                break;
            }
        }
        params.interactionType = type;
        params.extra = popMenuItem.getLabel();

        List<ElementData> elements =
                (List) viewModel.getElements().getValue();
        List<Integer> targetIndexList = new ArrayList<>();
        if (elements != null) {
            for (ElementData element : elements) {
                if (element != null &&
                        element.getTargetIndex() >= 0 &&
                        !targetIndexList.contains(element.getTargetIndex())) {
                    targetIndexList.add(element.getTargetIndex());
                }
            }
        }

        // Uses the first element's type, or TEXT when there is no usable first element.
        params.elementType =
                getFirstElementType(
                        (List) viewModel.getElements().getValue()
                );
        params.location = oCREditData.getClickPos();
        params.label = actionMode;
        params.targetKey = host.getSessionId();

        if (params != null) {
            InteractHandlerManager.getInstance().handle(params, viewModel, this, lifecycleOwner);

            if (params.interactionType != null) {
                OcrEditStats.reportToolPaletteClick(
                        viewModel.getTool().getValue().getDataSource().getStatParams(),
                        params
                );
            }
        }
    }

    /**
     * Sends an adjust request for the current instance after a transform edit. Offline it only
     * posts a toast. It also returns early when the state, edit data, instance info or image URL
     * is missing.
     */
    @Override
    public void setEditMode(TransformTask.TransformState state) {
        OcrEditorController ctl = host;
        // 非网络连接中
        if (!NetworkUtil.isNetworkConnected()) {
            ThreadManager.postToMain(new ToastRunnable());
            return;
        }
        if (state == null) {
            return;
        }
        OCREditData editData = viewModel.getEditData().getValue();
        if (editData == null) {
            return;
        }
        GetInstanceResponseData.GetInstanceInfo instanceInfo = editData.getInstanceInfo();
        if (instanceInfo == null) {
            return;
        }
        try {
            String imageUrl = ctl.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }

            // The method header is the instance's action. The JSON body, serialized into the data
            // header, repeats that action together with the image URL, the original click location
            // and the highlight type.
            Map<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("method", instanceInfo.mAction);
            requestHeaders.put("session_id", editData.getSessionId());
            requestHeaders.put("action_id", editData.getActionId());

            JSONObject requestBody = new JSONObject();
            requestBody.put("img_url", imageUrl);

            // index_list is sent only when the instance has one.
            if (instanceInfo.mIndexList != null) {
                requestBody.put("index_list", instanceInfo.mIndexList);
            }

            JSONArray locationArray = new JSONArray();
            locationArray.add(editData.getClickPos()[0]);
            locationArray.add(editData.getClickPos()[1]);
            requestBody.put("location", locationArray);
            requestBody.put("action_type", instanceInfo.mAction);
            requestBody.put("highlight_type", instanceInfo.mHighlightType);

            // The edited rect is truncated to ints. For example, a rect from (10.7, 20.2) to
            // (110.9, 70.5) gives new_location [10, 20], width 100 and height 50. Rotate is always
            // sent as 0.
            JSONObject locationConfig = new JSONObject();
            JSONArray newLocationArray = new JSONArray();
            newLocationArray.add((int) state.editedRect.left);
            newLocationArray.add((int) state.editedRect.top);
            locationConfig.put("new_location", newLocationArray);

            JSONObject transformConfig = new JSONObject();
            transformConfig.put("flip_horizontal", state.isRotated);
            transformConfig.put("flip_vertical", state.isScaled);
            transformConfig.put("width", (int) state.editedRect.width());
            transformConfig.put("height", (int) state.editedRect.height());
            transformConfig.put("rotate", 0);
            locationConfig.put("transform_info", transformConfig);
            requestBody.put("transform_config", locationConfig);
            requestHeaders.put("data", requestBody.toJSONString());

            ValueHolder<RequestParams2> imgHolder = new ValueHolder<>();
            imgHolder.headers = requestHeaders;
            // The callback receives the edit data, instance info and transform state that the
            // request was built from.
            imgHolder.callback = new InstanceValueCallback(this, editData, instanceInfo, state);
            ((StatefulPageOCREditActionHandler) this).recognizeDocument(imgHolder);

            final Map<String, String> xss =
                    viewModel.getTool().getValue().getDataSource().getStatParams();
            // Stats and the credit trace are recorded after the request is handed off, and only if
            // no exception was thrown before this point.
            OcrEditStats.reportEditAdjustClick(xss, actionMode, editData, instanceInfo, state);
            // 记录实例操作
            if (!TextUtils.isEmpty(ctl.getSessionId())) {
                OcrCreditTrace.getInstance(ctl.getSessionId()).onAdjustChanged(state);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each of these four observers holds this handler, and bindObservers subscribes them to their
     * response events.
     */
    public Observer<ClickResponseData> clickResponseObserver =
            new ClickResponseObserver(this);

    public final Observer<GetLocalTokensResponseData> localTokensObserver =
            new LocalTokensObserver(this);

    public final Observer<GetGlobalTokensResponseData> globalTokensObserver =
            new GlobalTokensObserver(this);

    public final Observer<GetInstanceResponseData> instanceObserver =
            new InstanceObserver(this);

    /**
     * Returns TEXT for a null list, an empty list or a null first element.
     */
    private ElementData.Type getFirstElementType(List<ElementData> dataList) {
        if (dataList != null && !dataList.isEmpty() && dataList.get(0) != null) {
            return dataList.get(0).getType();
        }
        return ElementData.Type.TEXT;
    }

    /**
     * Edit data is observed with observe, while the click, token, instance and refresh streams use
     * observeEvent. All of them are bound to lifecycleOwner.
     */
    protected void bindObservers() {
        viewModel.getEditData()
                .observe(lifecycleOwner, new EditDataObserver(this));
        viewModel.getClickResponse()
                .observeEvent(lifecycleOwner, clickResponseObserver);
        viewModel.getLocalTokensResponse()
                .observeEvent(lifecycleOwner, localTokensObserver);
        viewModel.getGlobalTokensResponse()
                .observeEvent(lifecycleOwner, globalTokensObserver);
        viewModel.getInstanceResponse()
                .observeEvent(lifecycleOwner, instanceObserver);
        viewModel.getRefreshEvent()
                .observeEvent(lifecycleOwner, new ResetObserver(this));
    }

    /**
     * Sends the "click" request for an image point, along with the session and action ids cached
     * for the image URL.
     */
    protected void requestLocalClick(int x, int y) {
        try {
            String imageUrl = host.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }

            Map<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("method", "click");

            JSONObject requestBody = new JSONObject();
            JSONArray locationArray = new JSONArray();
            locationArray.add(x);
            locationArray.add(y);
            requestBody.put("location", locationArray);
            requestBody.put("img_url", imageUrl);
            requestHeaders.put("data", requestBody.toJSONString());
            requestHeaders.put("session_id", ImageOCRCacheManager.getInstance().getSessionId(imageUrl));
            requestHeaders.put("action_id", ImageOCRCacheManager.getInstance().getActionId(imageUrl));
            requestHeaders.put("click_x", String.valueOf(x));
            requestHeaders.put("click_y", String.valueOf(y));
            // first_click is the negation of isDone, read before markDone is called for the same
            // URL.
            requestHeaders.put("first_click", String.valueOf(!ImageOCRCacheManager.getInstance().isDone(imageUrl)));
            requestHeaders.put("img_url", imageUrl);
            ImageOCRCacheManager.getInstance().markDone(imageUrl);
            ValueHolder<RequestParams2> imgHolder = new ValueHolder<>();
            imgHolder.headers = requestHeaders;
            ((StatefulPageOCREditActionHandler) this).reportOcrStats(imgHolder);
        } catch (Exception e) {
        }
    }

    /**
     * Same request shape as requestLocalClick but with method get_global_tokens, no first_click
     * header, and no markDone call.
     */
    private void requestGlobalTokens(int x, int y) {
        try {
            String imageUrl = host.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }

            Map<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("method", "get_global_tokens");

            JSONObject requestBody = new JSONObject();
            JSONArray locationArray = new JSONArray();
            locationArray.add(x);
            locationArray.add(y);
            requestBody.put("location", locationArray);
            requestBody.put("img_url", imageUrl);
            requestHeaders.put("data", requestBody.toJSONString());
            requestHeaders.put("session_id", ImageOCRCacheManager.getInstance().getSessionId(imageUrl));
            requestHeaders.put("action_id", ImageOCRCacheManager.getInstance().getActionId(imageUrl));
            requestHeaders.put("click_x", String.valueOf(x));
            requestHeaders.put("click_y", String.valueOf(y));
            ValueHolder<RequestParams2> imgHolder = new ValueHolder<>();
            imgHolder.headers = requestHeaders;
            ((StatefulPageOCREditActionHandler) this).recognizeSimple(imgHolder);
        } catch (Exception e) {
        }
    }

    /**
     * Runs token follow-ups for a matched click reply, only when the highlight type is "txt" and
     * clickPos has exactly two values. If the cache already holds text for the image, only global
     * tokens are requested.
     */
    public static void handleClickResult(DefaultActionHandler defaultActionHandler, ClickResponseData clickResponseData) {
        int[] clickPos = clickResponseData.getClickPos();
        if ("txt".equals(clickResponseData.getHighlightType()) &&
                clickPos != null &&
                clickPos.length == 2) {
            if (ImageOCRCacheManager.getInstance().hasText(clickResponseData.getImageUrl())) {
                defaultActionHandler.requestGlobalTokens(clickPos[0], clickPos[1]);
                return;
            }
            List<ElementData> elements =
                    clickResponseData.transToElementList();
            // When the first element is TEXT, local tokens are requested through recognizeTable if
            // OcrConfig.isPartTxtEnabled(), and global tokens are requested either way. An empty
            // list or a non-text first element sends nothing.
            if (!elements.isEmpty() &&
                    elements.get(0).getType() == ElementData.Type.TEXT) {
                if (OcrConfig.isPartTxtEnabled()) {
                    int x = clickPos[0];
                    int y = clickPos[1];
                    try {
                        String imageUrl = defaultActionHandler.host.getImageUrl();
                        if (!TextUtils.isEmpty(imageUrl)) {
                            Map<String, String> requestHeaders = new HashMap<>();
                            requestHeaders.put("method", "get_local_tokens");
                            JSONObject requestBody = new JSONObject();
                            JSONArray locationArray = new JSONArray();
                            locationArray.add(x);
                            locationArray.add(y);
                            requestBody.put("location", locationArray);
                            requestBody.put("img_url", imageUrl);

                            requestHeaders.put("data", requestBody.toJSONString());
                            requestHeaders.put("session_id", ImageOCRCacheManager.getInstance().getSessionId(imageUrl));
                            requestHeaders.put("action_id", ImageOCRCacheManager.getInstance().getActionId(imageUrl));
                            requestHeaders.put("click_x", String.valueOf(x));
                            requestHeaders.put("click_y", String.valueOf(y));
                            ValueHolder<RequestParams2> imgHolder = new ValueHolder<>();
                            imgHolder.headers = requestHeaders;
                            ((StatefulPageOCREditActionHandler) defaultActionHandler).recognizeTable(imgHolder);
                        }
                    } catch (Exception e) {
                    }
                }
                defaultActionHandler.requestGlobalTokens(
                        clickPos[0],
                        clickPos[1]
                );
            }
        }
    }

}
