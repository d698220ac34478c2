/*
 * Adds or clears FLAG_SECURE on the activity window according to the page currently selected in a
 * CyleRioViewModel. The constructor registers for lifecycle callbacks and watches the selected
 * index. On each change it moves the single valueObserver from the old page's preview-image
 * LiveData to the new page's, so each new preview image re-runs applySecureFlagIfNeeded. That
 * check sets the flag for image types 64 or 1024, or for pages with handwriting removal or a
 * watermark, unless the setting or membership allows screenshots; otherwise it clears the flag.
 * Pause and destroy clear the flag, and resume runs the check again.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateReader;
import android.app.Activity;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.main.member.CameraMemberHelper;

import app.context2.AppContextHolder;

class CyleRioScreenSnapshotManager implements LifecycleObserver {
    // 截屏开关 CMS 值的全局缓存
    private static String screenshotCmsValue = "";
    private final CyleRioViewModel viewModel;
    // 是否已添加禁止截屏标记
    private boolean secureFlagApplied;

    /**
     * Page whose preview-image LiveData holds valueObserver; it stays null until a selection
     * yields a PagePreviewViewModel.
     */
    private PagePreviewViewModel<PaperPageModel> preview;
    private final Observer<PaperImage> valueObserver = paperImage -> applySecureFlagIfNeeded();

    public CyleRioScreenSnapshotManager(@NonNull CyleRioViewModel viewModel, @NonNull LifecycleOwner lifecycleOwner) {
        this.viewModel = viewModel;
        if (lifecycleOwner.getLifecycle() != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
        viewModel.getSelectedIndexLiveData().observe(lifecycleOwner, paperUiState -> {
            PagePreviewViewModelBase<PaperPageModel> preview = viewModel.getCurrentPage();
            if (preview instanceof PagePreviewViewModel) {
                PagePreviewViewModel<PaperPageModel> preview2 = (PagePreviewViewModel<PaperPageModel>) preview;
                // Reselecting the same page keeps the existing subscription instead of registering
                // the observer a second time.
                if (this.preview == preview2) {
                    return;
                }
                // Detach from the previous page first, so images from a page no longer selected
                // cannot change the flag.
                if (this.preview != null) {
                    this.preview.getPreviewImageLiveData().removeObserver(valueObserver);
                }
                this.preview = preview2;
                this.preview.getPreviewImageLiveData().observe(lifecycleOwner, valueObserver);
            }
        });
    }

    private void clearSecureFlag() {
        if (!secureFlagApplied) {
            return;
        }
        secureFlagApplied = false;
        final Activity activity = (Activity) AppContextHolder.getContext();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 根据cms + 隐私模式 + 会员状态，判断是否应该禁止截屏
     */
    private void applySecureFlagIfNeeded() {
        PaperImage image = preview.getPreviewImageLiveData().getValue();
        final boolean removeHandwriteEnabled = ((ExpectPageStateReader) ((PaperPageModelInternal) preview.getPageModel()).getPageState()).hasRemoveHandwrite();
        // 是否在隐私模式中
        final boolean isInPrivacyMode = removeHandwriteEnabled
                || ((ExpectPageStateReader) ((PaperPageModelInternal) preview.getPageModel()).getPageState()).hasWatermark();
        // The privacy lookups above run even without an image; with no image the flag is left as
        // it is.
        if (image == null) {
            return;
        }
        final int mode = image.getType();
        // For example, type 64 always goes to the else branch, while any other type with neither
        // handwriting removal nor a watermark clears the flag.
        if (mode != 64 && mode != 1024 && !isInPrivacyMode) {
            clearSecureFlag();
        } else {
            // 仅在缓存为空时读取
            if (TextUtils.isEmpty(screenshotCmsValue)) {
                // The developer setting forces "1", which allows screenshots; otherwise the CMS
                // key is read with "1" as its default.
                if (CameraDevSettings.isScreenSnapshotEnabled()) {
                    screenshotCmsValue = "1";
                } else {
                    screenshotCmsValue = CMSService.getInstance().getParamConfig("cms_camera_scan_enable_screenshot", "1");
                }
            }
            // Blocking happens only when the cached value is not "1" and membership is not valid:
            // "0" with a non-member sets the flag. If screenshots are allowed, this branch does
            // not clear an existing flag.
            final boolean disableScreenshot = !("1".equals(screenshotCmsValue)
                    || CameraMemberHelper.isMemberValid());
            if (disableScreenshot) {
                secureFlagApplied = true;
                final Activity activity = (Activity) AppContextHolder.getContext();
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onWindowDestroy() {
        clearSecureFlag();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onWindowPause() {
        clearSecureFlag();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onWindowResume() {
        // Any Throwable from the check is swallowed, for instance when no preview has been
        // attached yet and preview is still null.
        try {
            applySecureFlagIfNeeded();
        } catch (Throwable ignored) {
        }
    }
}
