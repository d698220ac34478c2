/*
 * Drives the template recommendation area under an upload widget, with an image layout stacked
 * above the text layout. Its state is derived from the files held by the upload widget.
 * refreshStatus runs on each upload listener change and picks the state. State 1 applies while
 * type-1 files exist. State 0 applies when there are no type-3 files or the remote switch is off.
 * State 3 applies when a cached result exists. Otherwise it moves to state 2 while recommendations
 * are requested, at most once at a time per cache key. onRecoLoaded ends the request and, if the
 * files still match the key, shows state 3 or 4. The widget is also the ActionHandler of both
 * child layouts and passes their actions to its observer.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.wellevex2.tab.common.template.reco.WelleVex2TemplateRecoModel;
import com.talvovex.wellevex2.tab.common.template.reco.TemplateRecoResult;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.talvovex.wellevex2.tab.common.upload.UploadListener;
import com.talvovex.wellevex2.tab.common.upload.UploadListenerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mellazo.upload.MellaZoTask;
import collection.CollectionUtils;
import cms.PelreTo;
import action.ActionHandler;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import app.view2.ViewUtilsKt;

public class WelleVex2TemplateWidget extends LinearLayout implements ActionHandler {
    @Nullable
    private WelleVex2UploadWidget uploadWidget;
    private ActionHandler observer;
    /**
     * Cache keys mapped to TRUE while a request is running and FALSE once it returns. Only the
     * Boolean constants are stored, so the identity test in refreshStatus holds.
     */
    private Map<String, Boolean> loadingStates = new HashMap();
    private WelleVex2TemplateImageLayout imageLayout;
    private WelleVex2TemplateTextLayout textLayout;
    private String panelType;
    private UploadListener uploadListener = new UploadListenerAdapter() {
        @Override
        public void onItemChanged(MellaZoTask mellaZoTask, int position, int size) {
            // A change at position 1 while more than one item exists is ignored. Every other item
            // change and every count change reruns refreshStatus.
            if(1 == position && size > 1) {
                return;
            }
            refreshStatus(WelleVex2TemplateWidget.this);
        }

        @Override
        public void onCountChanged(int i) {
            refreshStatus(WelleVex2TemplateWidget.this);
        }
    };

    public WelleVex2TemplateWidget(@NonNull Context context, ActionHandler observer, String panelType) {
        super(context);
        this.observer = observer;
        this.panelType = panelType;
        setPadding(0, DimenUtil.dp(8F), 0, 0);
        // 1 is LinearLayout.VERTICAL, so the image layout sits above the text layout.
        setOrientation(1);

        imageLayout = new WelleVex2TemplateImageLayout(getContext(), this, panelType);
        // -1 is MATCH_PARENT width, and each child's height comes from its own getDefaultHeight.
        addView(imageLayout, -1, getImageLayoutHeight());

        textLayout = new WelleVex2TemplateTextLayout(getContext(), this, panelType);
        addView(textLayout, -1, getTextLayoutHeight());

        // Starts in state 0. uploadWidget is still null here, so go-edit is hidden too.
        showState(0, null);
    }

    public static void applyStatus(WelleVex2TemplateWidget templateWidget, TemplateRecoResult result, Boolean showByLoading) {
        templateWidget.updateStatus(result, showByLoading);
    }

    static void refreshStatus(WelleVex2TemplateWidget templateWidget) {
        // Without an upload widget there are no files to judge, so the current display stays.
        if (templateWidget.uploadWidget == null) {
            return;
        }

        List<MellaZoTask> firstFileItems = templateWidget.uploadWidget.getFileItemsByType(1);
        //有类型1的文件，则显示上传状态
        if (firstFileItems.size() > 0) {
            templateWidget.showState(1, null);
            return;
        }
        List<MellaZoTask> secondFileItems = templateWidget.uploadWidget.getFileItemsByType(3);
        // 无图片，则显示隐藏状态
        if (secondFileItems.isEmpty()) {
            templateWidget.showState(0, null);
            return;
        }
        WelleVex2TemplateRecoModel recoModel = WelleVex2TemplateRecoModel.INSTANCE;
        // The key covers the panel type and the current type-3 files. onRecoLoaded rebuilds it to
        // detect a changed file set.
        String cacheKey = recoModel.buildCacheKey(templateWidget.panelType, secondFileItems);
        TemplateRecoResult recoResult = recoModel.getRecoResult(templateWidget.panelType, secondFileItems);
        //结果有缓存，直接显示
        if (recoResult != null) {
            templateWidget.showState(3, recoResult);
            return;
        }
        //开关是否打开
        boolean sw = PelreTo.getInt("as_create_panel_reco_template", 1) == 1;
        if (!sw) {
            templateWidget.showState(0, null);
            return;
        }

        // A request for this exact file set is already running, so the analyze state set by that
        // earlier call stays.
        if(Boolean.TRUE == templateWidget.loadingStates.get(cacheKey)) {
            return;
        }

        templateWidget.loadingStates.put(cacheKey, Boolean.TRUE);

        //一直loading
        templateWidget.showState(2, null);

        //没有结果，则发起请求
        recoModel.requestRecoList(templateWidget.panelType, secondFileItems, new TemplateRequestCallback(templateWidget, cacheKey));
    }

    static void onRecoLoaded(WelleVex2TemplateWidget templateWidget, boolean success, TemplateRecoResult result, String cacheKey) {
        // The running mark is cleared first, even if the result is then dropped, so a later
        // refresh for the same key can ask again.
        templateWidget.loadingStates.put(cacheKey, Boolean.FALSE);
        if (templateWidget.uploadWidget == null) {
            return;
        }
        //有类型1的文件，则显示上传状态
        List<MellaZoTask> firstFileItems = templateWidget.uploadWidget.getFileItemsByType(1);
        if (firstFileItems.size() > 0) {
            templateWidget.showState(1, null);
            return;
        }

        List<MellaZoTask> secondFileItems = templateWidget.uploadWidget.getFileItemsByType(3);
        //比较缓存key
        String nowCacheKey = WelleVex2TemplateRecoModel.INSTANCE.buildCacheKey(templateWidget.panelType, secondFileItems);
        // If the files changed during the request, this answer is stale and dropped. For example,
        // a request for files A and B is ignored after B is removed, because the key now differs.
        if (!StringUtils2.equalsNullSafe(cacheKey, nowCacheKey)) {
            return;
        }

        if (success && result != null) {
            templateWidget.showState(3, result);
        } else {
            templateWidget.showState(4, null);
        }
    }

    /**
     * Callers use states 0 hidden, 1 uploading, 2 analyzing, 3 result and 4 failed. Go-edit shows
     * only for an ai_image upload widget with exactly one type-3 file, and not in state 1. The
     * image layout always gets the result. The text layout is cleared on null but not given a
     * non-null result here.
     */
    private void showState(int recoState, TemplateRecoResult result) {
        boolean visible = isShown();
        boolean showGoEdit = uploadWidget != null && "ai_image".equals(uploadWidget.getPanelType())
                && (uploadWidget.getFileItemsByType(3)).size() == 1 && recoState != 1;
        ViewUtilsKt.setViewVisibleAnimated(textLayout.getGoEditView(), showGoEdit, visible, 0L, null);

        imageLayout.setData(result);
        if (result == null) {
            textLayout.setData(null);
        }

        WidgetValueCallback valueCallback = new WidgetValueCallback(this, result);
        // Each branch decides which of the two overlapping animations is shown, and all but the
        // last hand valueCallback to the analyze animation's change.
        if (recoState == 0) {
            ViewUtilsKt.setViewVisibleAnimated(textLayout.getUploadLottie(), false, visible, 0L, null);
            ViewUtilsKt.setViewVisibleAnimated(textLayout.getAnalyzeLottie(), false, visible, 10L, valueCallback);
        } else if (recoState == 1) {
            ViewUtilsKt.setViewVisibleAnimated(textLayout.getUploadLottie(), true, visible, 0L, null);
            ViewUtilsKt.setViewVisibleAnimated(textLayout.getAnalyzeLottie(), false, visible, 0L, valueCallback);
        } else if (recoState == 2) {
            ViewUtilsKt.setViewVisibleAnimated(textLayout.getUploadLottie(), false, visible, 0L, null);
            ViewUtilsKt.setViewVisibleAnimated(textLayout.getAnalyzeLottie(), true, visible, 150L, valueCallback);
        } else if (recoState == 3 || recoState == 4) {
            ViewUtilsKt.setViewVisibleAnimated(textLayout.getUploadLottie(), false, visible, 0L, null);
            //有结果，则多显示一会
            boolean other = recoState == 3 && result != null && !CollectionUtils.isEmpty(result.getSecondaryList());
            // When a result has secondary entries, the analyze animation is hidden with 500
            // instead of 10 for the numeric argument.
            ViewUtilsKt.setViewVisibleAnimated(textLayout.getAnalyzeLottie(), false, visible, other ? 500L : 10L, valueCallback);
        } else {
            // Any other state skips the animations and calls the callback directly with true.
            valueCallback.onReceiveValue(true);
        }
    }

    private void updateStatus(TemplateRecoResult result, Boolean showByLoading) {
        if (result != null) {
            textLayout.setData(result);
        }
        //重新刷新视图
        if (uploadWidget != null) {
            // The transition is told whether the upload widget is visible and has already been
            // measured with a width.
            boolean isVisible = uploadWidget.getVisibility() == View.VISIBLE && uploadWidget.getMeasuredWidth() > 0;
            uploadWidget.tabViewAnimator.startTransition(uploadWidget.panelMode, isVisible);
        }
    }

    public void setTextActive(boolean isActived) {
        // Both layouts get the same flag: true schedules exposure checks, and false resets their
        // exposure and scroll position.
        textLayout.resetExposure(isActived);
        imageLayout.resetExposure(isActived);
    }

    public void setTextActiveWithScroll(boolean isActived) {
        textLayout.scrollToStart(isActived);
        imageLayout.scrollToTop(isActived);
    }

    public WelleVex2TemplateImageLayout getImageLayout() {
        return imageLayout;
    }

    public int getImageLayoutHeight() {
        return imageLayout.getDefaultHeight();
    }

    public int getItemCount() {
        return textLayout.getItemCount();
    }

    public String getPanelType() {
        return panelType;
    }

    public WelleVex2TemplateTextLayout getTextLayout() {
        return textLayout;
    }

    public int getTextLayoutHeight() {
        return textLayout.getDefaultHeight();
    }

    @Override
    public boolean handleAction(int i, Map<Object, Object> map, Map<Object, Object> map2) {
        ActionHandler actionHandler = observer;
        // With no observer, every action is reported as unhandled.
        return actionHandler != null && actionHandler.handleAction(i, map, map2);
    }

    @Override
    public void setAlpha(float alpha) {
        if (getAlpha() == 1.0f || alpha != 1.0f) {
            getAlpha();
        }
        super.setAlpha(alpha);
    }

    /**
     * One listener serves both the chips and the image layout, so it receives clicks from either.
     */
    public void setItemClickListener(WelleVex2TemplateItemClickListener clickListener) {
        textLayout.setItemClickListener(clickListener);
        imageLayout.setItemClickListener(clickListener);
    }

    public void setObserver(ActionHandler observer) {
        this.observer = observer;
    }

    public void setUploadWidget(WelleVex2UploadWidget uploadWidget) {
        this.uploadWidget = uploadWidget;
        if (this.uploadWidget != null) {
            // No refresh runs here; the display changes on the listener's next callback.
            this.uploadWidget.addListener(uploadListener);
        }
    }
}
