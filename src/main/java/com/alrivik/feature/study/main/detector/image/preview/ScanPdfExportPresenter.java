/*
 * Combines a list of page images into one long image after the user is logged in and holds the
 * member or product right, then opens a share and upload flow, saves the image locally, or opens
 * the long-image preview. withImages starts the flow; pendingState records what it waits for, and
 * onEvent resumes from that state whenever EventCenter delivers an event. Combining runs on a
 * ThreadManager worker, with progress sent to a ProgressListener or shown in a CameraLoadingView.
 * When combining yields no path, the images go to the PDF picker instead.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.export.ExportNameHelper;
import com.alrivik.feature.study.edit.pdfexport.PdfImageExportManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.detector.image.ImageCombiner;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.productright.CameraProductRightRequestHelper;
import com.alrivik.feature.study.main.weblongpic.LongPicSave;
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickType;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.quanovel.share.QuanoVelHandler;
import app.quanovel.share.PhotoShareHandler;

import pdfpicker.PdfPickLauncher;

import java.util.HashMap;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

import event.EventCenter;
import event.EventListener2;

public class ScanPdfExportPresenter implements EventListener2 {
    private final boolean exportMode;
    /**
     * Exposed to package classes through getFlagMap; this class never reads or writes its entries.
     */
    private final HashMap<String, Boolean> flagMap = new HashMap();
    private List<String> imagePaths;
    private final String entry;
    private final String fileName;
    /**
     * FALSE while waiting for login, TRUE while waiting for the member right, null when nothing is
     * pending and events are ignored.
     */
    private Boolean pendingState;
    private ProgressListener progressListener;
    /**
     * Created on the first openLongPreview call and reused by every later call.
     */
    private QuanoVelHandler previewSession;
    private ValueCallback<Boolean> resultCallback;
    private final String sourceFile;
    private CameraLoadingView loadingView;

    public interface ProgressListener {
        void onProgress(String text);

        void onFinished();
    }

    public ScanPdfExportPresenter(String entry, String fileName, String sourceFile, boolean exportMode) {
        this.exportMode = exportMode;
        this.entry = entry;
        this.sourceFile = sourceFile;
        // Without a given name, the name is derived from sourceFile; if both are missing, the
        // empty or null fileName is kept as given.
        if (TextUtils.isEmpty(fileName) && sourceFile != null) {
            this.fileName = MeltaBexPdfIntentHelper.getFileNameWithoutExtension(sourceFile);
        } else {
            this.fileName = fileName;
        }
        EventCenter.getInstance().register(this);
    }

    public ScanPdfExportPresenter withResultCallback(ValueCallback<Boolean> callback) {
        this.resultCallback = callback;
        return this;
    }

    public ScanPdfExportPresenter withListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * Starts the flow at once, so withListener and withResultCallback must come first: with a
     * valid member, startCombining checks progressListener before returning. Logged-out users are
     * sent to login and the state becomes FALSE.
     */
    public ScanPdfExportPresenter withImages(List<String> images) {
        this.imagePaths = images;
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            this.pendingState = Boolean.TRUE;
            checkMemberAndRequest();
        } else {
            this.pendingState = Boolean.FALSE;
            PdfImageExportManager.startLogin(null);
        }
        return this;
    }

    private void checkMemberAndRequest() {
        this.pendingState = Boolean.TRUE;
        if (CameraMemberHelper.isMemberValid()) {
            startCombining();
        } else {
            new CameraProductRightRequestHelper(new ProductRightCallback(this)).requestProductRight("photo_scan", "pdf_union_common", false);
        }
    }

    private void startCombining() {
        // Clearing the state first means later onEvent calls no longer restart this export.
        this.pendingState = null;
        if (this.progressListener != null) {
            this.progressListener.onProgress(ResourceUtil.getString(R.string.PdfLongImageCombineJumpHelper_a4a57c02));
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    showLoading(ScanPdfExportPresenter.this);
                }
            });
        }
        // Combining is handed to ThreadManager.execute, off the caller's thread.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                combineLongImage(ScanPdfExportPresenter.this);
            }
        });
    }

    // Called when the login or member state changes while an export is pending
    @Override
    public void onEvent(int eventType, Object data) {
        // eventType and data are not inspected; only pendingState decides. Example: logged out
        // gives FALSE, a login event moves it to TRUE and rechecks the member; a following event
        // with TRUE either combines or, without a valid member, drops the pending export.
        if (this.pendingState == Boolean.FALSE) {
            this.pendingState = Boolean.TRUE;
            checkMemberAndRequest();
        } else if (this.pendingState == Boolean.TRUE) {
            if (CameraMemberHelper.isMemberValid()) {
                startCombining();
            } else {
                this.pendingState = null;
            }
        }
    }

    /**
     * Skips the login and member checks and goes straight to building a preview for the given
     * images, with the same progress handling as startCombining.
     */
    public void combineImages(final List<String> images) {
        if (this.progressListener != null) {
            this.progressListener.onProgress(ResourceUtil.getString(R.string.PdfLongImageCombineJumpHelper_07b43cbc));
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    showLoading(ScanPdfExportPresenter.this);
                }
            });
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                openCombinedPreview(ScanPdfExportPresenter.this, images);
            }
        });
    }

    public static void combineLongImage(final ScanPdfExportPresenter presenter) {
        // The prefix string, an underscore and the formatted current time; no extension is added
        // here.
        final String fileName = ResourceUtil.getString(R.string.sk_merge_long_image_filename_prefix) + "_" + ExportNameHelper.formatCurrentTime();
        try {
            final String path = ImageCombiner.INSTANCE.combineImages(presenter.imagePaths, false, 300, 1000, 200, fileName);
            // An empty path hands the images to the PDF picker as LONG_IMAGE picks, shows a toast
            // and reports FALSE.
            if (TextUtils.isEmpty(path)) {
                PdfPickLauncher.launch(presenter.imagePaths, presenter.entry, presenter.fileName, PdfImagePickType.LONG_IMAGE, presenter.sourceFile, false, presenter.exportMode);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfLongImageCombineJumpHelper_b5c7bda4), false, 0);
                if (presenter.resultCallback != null) {
                    presenter.resultCallback.onReceiveValue(Boolean.FALSE);
                }
            } else {
                // exportMode opens the share flow on the UI thread; otherwise the image is saved
                // as fileName plus the current milliseconds, so repeated saves get distinct names.
                if (presenter.exportMode) {
                    ThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openLongPreview(presenter, path, fileName);
                        }
                    });
                } else {
                    LongPicSave.saveLongPicture(path, fileName + System.currentTimeMillis(), new ExportToastCallback(presenter));
                }
                // TRUE is reported once the preview or save has been started, not when it
                // finishes.
                if (presenter.resultCallback != null) {
                    presenter.resultCallback.onReceiveValue(Boolean.TRUE);
                }
            }
        } catch (Exception e) {
            // Any exception from combining shows a hint on the UI thread and reports FALSE.
            ThreadManager.runOnUiThread(new ShowCombineHintRunnable());
            if (presenter.resultCallback != null) {
                presenter.resultCallback.onReceiveValue(Boolean.FALSE);
            }
        }
        // Reached after each outcome of the try block, including caught exceptions, so progress is
        // closed once per call.
        if (presenter.progressListener != null) {
            presenter.progressListener.onFinished();
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    hideLoading(presenter);
                }
            });
        }
    }

    public static void openLongPreview(ScanPdfExportPresenter presenter, String path, String fileName) {
        String shareFileName = fileName;
        // Only the first call builds the share handler; later calls keep the first path and name
        // and only rerun checkNetworkAndUpload.
        if (presenter.previewSession == null) {
            presenter.previewSession = new ExportOnceTask(presenter, "long_preview", path);
            WebLongPicUploadTask dataSource = new WebLongPicUploadTask(presenter, path, fileName);
            HashMap<String, String> shareParams = new HashMap<>();
            String str = presenter.entry;
            if (str != null) {
                shareParams.put("entry", str);
            }
            PhotoShareHandler.PhotoShareHandlerBuilder builder = new PhotoShareHandler.PhotoShareHandlerBuilder();
            builder.setStatParams(shareParams);
            builder.setDataSource(dataSource);
            builder.setLoginEntry(AccountDefine.LoginEntry.OTHERS);
            // If the replacement throws, the title keeps the unstripped fileName.
            try {
                // Strip punctuation from the share title
                shareFileName = shareFileName.replaceAll("[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。， 、？-]", "");
            } catch (Exception e) {
            }
            builder.setTitle(shareFileName);
            PhotoShareHandler handler = builder.build();
            presenter.previewSession.bindViewModel(handler);
        }
        presenter.previewSession.checkNetworkAndUpload();
    }

    public static void openCombinedPreview(final ScanPdfExportPresenter presenter, final List<String> images) {
        final String fileName = ResourceUtil.getString(R.string.sk_merge_long_image_filename_prefix) + "_" + ExportNameHelper.formatCurrentTime();
        try {
            String path = ImageCombiner.INSTANCE.combineImages(images, false, 300, 1000, 200, fileName);
            if (TextUtils.isEmpty(path)) {
                // Same fallback as combineLongImage, but with a different toast and no result
                // callback.
                PdfPickLauncher.launch(images, presenter.entry, presenter.fileName, PdfImagePickType.LONG_IMAGE, presenter.sourceFile, false, presenter.exportMode);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PdfLongImageCombineJumpHelper_b8fa8595), false, 0);
            } else {
                // The context marks the export as done and skips confirmation; the button is
                // EXPORT in exportMode and LOCAL otherwise, and picSelectNumber is the image count
                // as text, e.g. three images give "3".
                LongImagePreviewContext context = new LongImagePreviewContext();
                context.setPageId(path);
                context.setFileName(fileName);
                context.setSkipConfirm(true);
                context.setSubtitle("asset_combine_pic");
                context.setEntry(presenter.entry);
                context.setPageEntry("format_convert");
                context.setSource(MeltaBexPdfIntentHelper.pdfShareInfo.source);
                context.setBtnType(presenter.exportMode ? LongImagePreviewContext.BtnType.EXPORT : LongImagePreviewContext.BtnType.LOCAL);
                context.setPicSelectNumber(String.valueOf(images.size()));
                context.setExportDone(true);
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_LONG_IMAGE_PREVIEW, 0, 0, context);
            }
        } catch (Exception e) {
            ThreadManager.runOnUiThread(new ShowCombineNoticeRunnable());
        }
        if (presenter.progressListener != null) {
            presenter.progressListener.onFinished();
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    hideLoading(presenter);
                }
            });
        }
    }

    /**
     * Runs when the dialog tied to LOADING_VIEW_SHOWN is dismissed: a member that is now valid
     * continues to combine, otherwise the pending export is dropped.
     */
    public static void onMemberDialogDismiss(ScanPdfExportPresenter presenter, DialogInterface dialogInterface) {
        if (CameraMemberHelper.isMemberValid()) {
            presenter.startCombining();
        } else {
            presenter.pendingState = null;
        }
    }

    public static void showLoading(final ScanPdfExportPresenter presenter) {
        // Each call creates a fresh view and replaces the stored one, so hideLoading reaches only
        // the latest view.
        presenter.loadingView = new CameraLoadingView(AppContextHolder.getContext());
        presenter.loadingView.setLoadingText(ResourceUtil.getString(R.string.PdfLongImageCombineJumpHelper_46e79bdd));
        presenter.loadingView.show();
        // The message carries a dismiss listener that routes back into onMemberDialogDismiss.
        EventDispatcher.getInstance().sendMessage(MessageIds.LOADING_VIEW_SHOWN, 0, 0, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onMemberDialogDismiss(presenter, dialogInterface);
            }
        });
    }

    public static void hideLoading(ScanPdfExportPresenter presenter) {
        // loadingView stays null when progress went to a ProgressListener, since only showLoading
        // creates it; after hiding, the view is also detached from a ViewGroup parent.
        if (presenter.loadingView != null) {
            presenter.loadingView.hide();
            if (presenter.loadingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) presenter.loadingView.getParent()).removeView(presenter.loadingView);
            }
        }
    }

    /**
     * These static accessors give other classes in the package the private state and
     * startCombining.
     */
    static HashMap<String, Boolean> getFlagMap(ScanPdfExportPresenter presenter) {
        return presenter.flagMap;
    }

    static CameraLoadingView getLoadingView(ScanPdfExportPresenter presenter) {
        return presenter.loadingView;
    }

    static void beginCombining(ScanPdfExportPresenter presenter) {
        presenter.startCombining();
    }
}
