/*
 * Runs the video generation tab on top of the base tab widget and connects its template list,
 * upload widget and function bar to the presenter. generate builds the params, schedules a loading
 * toast 1500 ms later, then asks for the remaining concurrency. GenerateCallBack goes on to the
 * credit check only while concurrency is left, and CreditCheckCallBack hands the map to the
 * caller's callback. Every exit of that chain removes the pending loading runnable and dismisses
 * the toast.
 */
package com.talvovex.wellevex.tab.video;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.wellevex.WelleVexHelper;
import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.tab.WelleVexBaseTabWidget;
import com.talvovex.home.ASHomeModelAdapter;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.credit.ASCreditManager;
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack;
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeData;
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData;
import com.alrivik.feature.searchpage.cms.AiVideoTemplateData;
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager;
import com.alrivik.feature.searchpage.cms.AiVideoTemplateConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;
import mellazo.upload.MellaZoTask;
import collectionutil.CollectionUtils;

import java.util.List;
import java.util.Map;

public class WelleVexVideoTabWidget extends WelleVexBaseTabWidget {
    private WelleVexVideoTabPresenter presenter;

    public WelleVexVideoTabWidget(@NonNull Context context, action.ActionHandler b_) {
        super(context, b_, "ai_video");
        presenter = new WelleVexVideoTabPresenter(this);
    }

    /**
     * Lets the callbacks in the package cancel the delayed loading toast; they must remove the
     * same instance that generate posted.
     */
    static Runnable getLoadingRunnable(WelleVexVideoTabWidget widget) {
        return widget.loadingRunnable;
    }

    /**
     * Closes any open size popup when input begins and clears the presenter's reference to it.
     */
    @Override
    public void onBeforeInput() {
        if (presenter.popup != null) {
            presenter.popup.dismiss();
            presenter.popup = null;
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        templateWidget.setSelectChangeListener((item, position) -> {
            if (item instanceof AiVideoTemplateData) {
                AiVideoTemplateData data = (AiVideoTemplateData) item;
                presenter.applyTemplate(data);
            }
        });

        // Receives whether the upload now follows the reference image's ratio. True sets size
        // "origin" and forces polish to "disableAutoPolish", which is not saved to preferences.
        // False resets the size to the config default and leaves polish unchanged.
        uploadWidget.setListener(originSize -> {
            String sizeId = originSize ? "origin" : AiVideoConfigManager.getInstance().getDefaultSizeId();
            presenter.ensureTemplate();
            presenter.originSize = TextUtils.equals("origin", sizeId);
            presenter.templateData.sizeId = sizeId;
            if (originSize) {
                presenter.ensureTemplate();
                presenter.templateData.polishId = "disableAutoPolish";
            }
            presenter.refreshFuncList();
        });

        funcListWidget.setSelectChangeListener((view, item, position) -> {
            presenter.onFuncClick(view, item);
        });
    }

    @Override
    protected void buildViews() {
        super.buildViews();
        // Credit cost of "txtImageToVideo"; the credit label is shown only when the cost is
        // positive, so a zero or negative cost hides it.
        long value = ASCreditManager.INSTANCE.getCreditCost("txtImageToVideo");
        if (value > 0) {
            setCreditValue(value);
            setCreditVisible(true);
        } else {
            setCreditVisible(false);
        }
    }

    /**
     * Shows a loading toast with duration -1. It is posted with a 1500 ms delay and removed at
     * each callback exit, so a reply that arrives sooner never shows it.
     */
    private final Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            ToastManager.getInstance().showLoadingToast("加载中", -1);
        }
    };

    @Override
    public void generate(String query, ValueCallback<Map<String, Object>> callback) {
        // Passes 3 to getUploadedItems; buildGenerateParams reads only the first two items.
        List<MellaZoTask> uploadedImages = getUploadWidget().getUploadedItems(3);
        Map<String, Object> originalMap = presenter.buildGenerateParams(query, uploadedImages);
        if (originalMap == null) {
            return;
        }
        // Removing before posting leaves a single pending loading runnable when generate is called
        // again before a reply.
        ThreadManager.removeRunnable(loadingRunnable);
        ThreadManager.postDelayed(2, loadingRunnable, 1500);
        ASHomeModelAdapter.queryRemain(new GenerateCallBack(this, callback, originalMap));
    }

    @Override
    public void refresh() {
        updateSendButtonState();
        List<AiVideoTemplateData> configList = AiVideoTemplateConfig.getInstance().getVideoTemplates();
        AiVideoConfigManager config = AiVideoConfigManager.getInstance();
        // Templates are set only when the list is non-empty and the config enables them; otherwise
        // the template widget keeps its earlier data.
        if (!CollectionUtils.isEmpty(configList) && config.isTemplateEnabled()) {
            templateWidget.setData(configList);
        }
        presenter.refreshFuncList();
        getEditView().setHintText(config.getPlaceholder());
    }

    @Override
    public void clearInput() {
        super.clearInput();
        presenter.setTemplate(null, null);
    }

    @Override
    public void setOpenParams(WelleVexOpenParams params) {
        super.setOpenParams(params);
        // Jump data is applied only when the tab's display type matches the requested one. It then
        // replaces the query, images, template and size settings of the tab.
        if (tabItem.getDisplayType() != params.getGenDisplayType()) {
            return;
        }
        // showReferImg is true unless the jump data sets showReferImage to a value other than 1.
        boolean showReferImg = params == null || params.getJumpData() == null || params.getJumpData().showReferImage == 1;
        presenter.ensureTemplate();
        MellaZoJumpData jumpData = params.getJumpData();
        WelleVexHelper.applyJumpToPicTemplate(jumpData, presenter.templateData);

        getEditView().setContent(jumpData.q, true);

        List<MellaZoTask> fileList = params.buildImageItems();
        uploadWidget.setFileItems(fileList, true);
        // The mask is replaced only in lite mode with at least one image.
        boolean replaceMask = params.shouldUseLessMode() && !fileList.isEmpty();
        uploadWidget.setRefImgPublic(showReferImg);
        uploadWidget.setReplaceMask(replaceMask);
        presenter.setTemplate(jumpData.templateId, jumpData.templateName);
        presenter.refreshFuncList();
    }

    // checks the remaining concurrency before the credit check
    static class GenerateCallBack implements RequestCallBack {
        /**
         * Carries what the credit step needs later: the widget for the loading runnable and
         * action, the caller's callback, and the prepared map.
         */
        final WelleVexVideoTabWidget widget;
        final ValueCallback<Map<String, Object>> callback;
        final Map<String, Object> map;

        GenerateCallBack(WelleVexVideoTabWidget widget, ValueCallback<Map<String, Object>> callback,
                Map<String, Object> map) {
            this.widget = widget;
            this.callback = callback;
            this.map = map;
        }

        @Override
        public void onFailure(int i, @Nullable String s) {
            ThreadManager.removeRunnable(WelleVexVideoTabWidget.getLoadingRunnable(widget));
            ToastManager.getInstance().dismiss();
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ai_studio_request_fail), 0);
        }

        @Override
        public void onSuccess(Object o) {
            SpecialEffectConsumeData result = (SpecialEffectConsumeData) o;
            if (result != null) {
                // A null concurrency value counts as available and moves on to the credit check;
                // only a non-null value of 0 or less stops the flow with a toast. The loading
                // toast stays pending while the credit check runs.
                if (result.getLeftConcurrency() != null && result.getLeftConcurrency().intValue() <= 0) {
                    ThreadManager.removeRunnable(WelleVexVideoTabWidget.getLoadingRunnable(widget));
                    ToastManager.getInstance().dismiss();
                    ToastManager.getInstance()
                            .showToast(ResourceUtil.getString(R.string.ai_studio_video_not_remain_concurrency), 0);
                } else {
                    ASHomeModelAdapter.queryCreditCheckBalance("txtImageToVideo", new CreditCheckCallBack(this));
                }
            } else {
                ThreadManager.removeRunnable(WelleVexVideoTabWidget.getLoadingRunnable(widget));
                ToastManager.getInstance().dismiss();
            }
        }
    }

}
