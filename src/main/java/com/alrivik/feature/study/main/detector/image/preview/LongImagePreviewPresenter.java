/*
 * Drives the long-image preview window. The constructor subscribes to the view model's one-shot
 * events, and each event opens the save page, the editor or a home page, or starts an export.
 * Export goes through saveOrShareImage, which picks an upload task or a local save by button type.
 * When login or membership is needed first, pendingAction records the step to resume, and onEvent,
 * called by EventCenter, resumes it. updateImageUrl tracks content changes and scroll offsets, and
 * on exit a changed image shows a confirmation dialog before the window closes. Package-level
 * static methods expose private state and steps to other classes in this package.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.pdfexport.PdfImageExportManager;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.productright.CameraProductRightRequestHelper;
import com.alrivik.feature.study.main.weblongpic.LongPicSave;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import app.context2.AppContextHolder;
import assetsave.AssetSaveRequest;
import crop.CropRequest;
import message.EventDispatcher;
import message.MessageIds;
import event.EventCenter;
import event.EventListener2;
import app.asset.upload.FlutterUrlBuilder;
import app.quanovel.share.QuanoVelHandler;
import app.quanovel.share.PhotoShareHandler;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

/**
 * Registered with EventCenter in the constructor; both exit paths unregister it before calling the
 * superclass exit.
 */
public class LongImagePreviewPresenter extends CyleRioWindow2 implements EventListener2 {
    private final LongImagePreviewViewModel viewModel;
    /**
     * Created lazily by getExportTask and reused for every later EXPORT, so it keeps the file name
     * and entry seen on first use.
     */
    private QuanoVelHandler exportTask;
    /**
     * Set when updateImageUrl receives a url that differs from the current one; nothing in this
     * class clears it, so once it is set every back press shows the confirmation dialog.
     */
    private boolean contentChanged;
    /**
     * Last scroll offsets from updateImageUrl, handed to the editor so it reopens at the same
     * position.
     */
    private float scrollX = 0, scrollY = 0;
    /**
     * 等待登录或会员流程结束后继续导出：false 表示等待登录，true 表示等待开通会员，null 表示无待处理操作
     */
    private Boolean pendingAction;
    private final LongImagePreviewContext previewContext;
    private final HashMap<String, Boolean> checkedMap = new HashMap<>();
    /**
     * Maps an image path to the cache key that getCachedImageUrl produced for it.
     */
    private final HashMap<String, String> urlCache = new HashMap<>();
    /**
     * True from the local save's progress dialog until the save guide reports completion.
     */
    private boolean exporting;
    private CameraLoadingView progressDialog;

    public LongImagePreviewPresenter(@NonNull WindowManager2 windowManager, LongImagePreviewViewModel viewModel, LongImagePreviewContext context) {
        super(windowManager);
        this.previewContext = context;
        this.viewModel = viewModel;
        // Every subscription is bound to the window lifecycle owner, so the observers stop with
        // the window; the init event goes to a WindowExitObserver that holds this presenter.
        viewModel.getInitEvent().observeEvent(getWindowLifeCycleOwner2(), new WindowExitObserver(this));
        viewModel.getOpenPageEvent().observeEvent(getWindowLifeCycleOwner2(), (ActionContract.ActionParams2 params) -> {
            // Web long-photo sessions reach the save page under the "pre_preview_longpic" entry;
            // any other entry passes through unchanged.
            String entry = "web_longphoto".equals(previewContext.getEntry()) ? "pre_preview_longpic" : previewContext.getEntry();
            AssetSaveRequest.AssetSaveRequestBuilder builder = new AssetSaveRequest.AssetSaveRequestBuilder();
            builder.setImagePath(previewContext.getImagePath());
            builder.setSaveType("0");
            builder.setFileName(previewContext.getFileName());
            builder.setEntry(entry);
            builder.setSubtitle(previewContext.getSubtitle());
            builder.setAutoShare(true);
            builder.setMemberLevel(String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
            AssetSaveRequest.save(builder);
        });
        viewModel.getOpenEditEvent().observeEvent(getWindowLifeCycleOwner2(), this::openPreviewPage);
        viewModel.getExportEvent().observeEvent(getWindowLifeCycleOwner2(), (ActionContract.ActionParams2 params) -> {
            // Skip-confirm mode gates the export on login and then membership; otherwise the
            // export runs at once with no checks.
            if (previewContext.isSkipConfirm()) {
                if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
                    // false marks "waiting for login": the next EventCenter call to onEvent
                    // continues with checkMemberThenExport.
                    pendingAction = false;
                    PdfImageExportManager.startLogin(null);
                } else {
                    checkMemberThenExport();
                }
            } else {
                saveOrShareImage();
            }
        });
        viewModel.getEditEvent().observeEvent(getWindowLifeCycleOwner2(), new NameUpdateObserver(this));
        // Stat events are routed to openEditPage, which opens the long-image editor.
        viewModel.getStatEvent().observeEvent(getWindowLifeCycleOwner2(), this::openEditPage);
        // Pairs with the unregister calls in onWindowExitEvent and callSuperOnWindowExitEvent.
        EventCenter.getInstance().register(this);
    }

    /**
     * 跳转编辑
     */
    public void openEditPage(ActionContract.ActionParams2 params) {
        CropRequest cropRequest = new CropRequest();
        cropRequest.setPageId(previewContext.getPageId());
        cropRequest.setFileName(previewContext.getFileName());
        cropRequest.setScrollX(scrollX);
        cropRequest.setScrollY(scrollY);
        cropRequest.setPreviewContext(previewContext);
        // The editor reaches this presenter again through a PresenterHolder.
        cropRequest.setCallback(new PresenterHolder(this));
        // Sent as a message rather than a direct call, so the handler of MSG_OPEN_LONG_IMAGE_EDIT
        // builds the editor window.
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_LONG_IMAGE_EDIT, 0, 0, cropRequest);
    }

    /**
     * 跳转预览页面
     */
    public void openPreviewPage(ActionContract.ActionParams2 params) {
        // Uses the same entry mapping as the open-page handler, so both flows report
        // "pre_preview_longpic" for web long photos.
        String entry = "web_longphoto".equals(previewContext.getEntry()) ? "pre_preview_longpic" : previewContext.getEntry();
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, FlutterUrlBuilder.buildHomeUrl(entry));
    }

    public void updateImageUrl(String url, float scrollX, float scrollY) {
        // TextUtils.equals treats two nulls as equal, so only a real change of url marks the
        // content as changed and republishes it.
        if (!TextUtils.equals(url, viewModel.getImageUrl().getValue())) {
            contentChanged = true;
            // postValue delivers on the main thread later, so a getValue call right after this may
            // still return the previous url.
            viewModel.getImageUrl().postValue(url);
        }
        // The offsets are stored even when the url is unchanged, so a scroll alone still moves
        // where the editor reopens.
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    /**
     * 为当前图片路径生成缓存 key，同一路径只生成一次
     */
    private String getCachedImageUrl() {
        String imagePath = viewModel.getImageUrl().getValue();
        String url = urlCache.get(imagePath);
        // The first call for a path registers a file cache item with CacheManager and remembers
        // its key. Later calls for the same path return that key without registering again, so two
        // calls for one path give one cache entry and equal keys.
        if (url == null) {
            CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
            fileCache.setFilePath(imagePath);
            CacheManager.getInstance().getCacher().put(fileCache);
            urlCache.put(imagePath, fileCache.getKey());
            url = fileCache.getKey();
        }
        return url;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        if (contentChanged) {
            // The show statistic is sent on a background thread, so reporting does not delay the
            // dialog.
            ThreadManager.execute(() -> reportBackConfirmShowAsync(this));
            ProDialog3 dialog = new ProDialog3(AppContextHolder.getContext(), false, false);
            dialog.setTitleText(ResourceUtil.getString(R.string.LongImagePreviewPresenter_378820a2));
            dialog.setMessageText(ResourceUtil.getString(R.string.LongImagePreviewPresenter_b3cbfdfd));
            dialog.setContentGravity(3);
            dialog.setDialogType(1);
            dialog.setButtonTexts(ResourceUtil.getString(R.string.LongImagePreviewPresenter_61b0f034), ResourceUtil.getString(R.string.LongImagePreviewPresenter_75f1a008));
            dialog.show();
            dialog.setOnClickListener((dialog1, which, extra) -> {
                // Only the confirm button leaves the window; any other button keeps it open and
                // reports a cancel.
                if (which == ProDialog4.ID_BUTTON_YES) {
                    callSuperOnWindowExitEvent(immediately);
                    ThreadManager.execute(() -> LongImageStat.statBackConfirmClick(previewContext, "back"));
                } else {
                    ThreadManager.execute(() -> LongImageStat.statBackConfirmClick(previewContext, "cancel"));
                }
                return false;
            });
        } else {
            // Unregistering before the superclass exit stops EventCenter from calling onEvent on a
            // closed window.
            EventCenter.getInstance().unregister(this);
            super.onWindowExitEvent(immediately);
        }
    }

    /**
     * Runs the same unregister-then-exit sequence as the unchanged path, for the dialog's confirm
     * button.
     */
    private void callSuperOnWindowExitEvent(boolean immediately) {
        EventCenter.getInstance().unregister(this);
        super.onWindowExitEvent(immediately);
    }

    private QuanoVelHandler getExportTask() {
        if (exportTask == null) {
            String name = previewContext.getFileName();
            exportTask = new ExportOnceGuard(this, "long_preview");
            // The callback receives the original file name, taken before punctuation is stripped
            // for the title.
            AssetIncreaseSource source = new AssetIncreaseSource(this, name);
            HashMap<String, String> params = new HashMap<>();
            params.put("entry", previewContext.getEntry());
            PhotoShareHandler.PhotoShareHandlerBuilder builder = new PhotoShareHandler.PhotoShareHandlerBuilder();
            builder.setParams(params);
            builder.setCallback(source);
            builder.setLoginEntry(AccountDefine.LoginEntry.OTHERS);
            try {
                // 去掉文件名中的标点和特殊符号
                name = name.replaceAll("[\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c \u3001\uff1f-]",
                        "");
            } catch (Exception e) {
            }
            // If the file name is null, replaceAll throws and the catch absorbs it, so the title
            // set here is null.
            builder.setTitle(name);
            // The handler is bound only on this first build; later calls return the same task
            // without rebuilding it.
            exportTask.bindViewModel(builder.build());
        }
        return exportTask;
    }

    /**
     * 保存/分享
     */
    private void saveOrShareImage() {
        // Cleared first, so an EventCenter event that arrives after this point does not resume the
        // flow a second time.
        pendingAction = null;
        // Three button types are handled here; any other type does nothing.
        if (previewContext.getBtnType() == LongImagePreviewContext.BtnType.EXPORT) {
            getExportTask().checkNetworkAndUpload();
        } else if (previewContext.getBtnType() == LongImagePreviewContext.BtnType.LOCAL) {
            // Appending the current time in milliseconds gives each local save a distinct file
            // name, so repeated saves do not collide.
            LongPicSave.saveLongPicture(viewModel.getImageUrl().getValue(), previewContext.getFileName() + System.currentTimeMillis(), new ShareExportCallback(this));
        } else if (previewContext.getBtnType() == LongImagePreviewContext.BtnType.SHARE) {
            // Sharing saves under the plain file name.
            LongPicSave.saveLongPicture(viewModel.getImageUrl().getValue(), previewContext.getFileName(), new ShareExportCallback(this));
        }
    }

    /**
     * 下载长图
     */
    private void downloadLongImage(String url, String name) {
        // Uses the same save-and-callback path as the LOCAL and SHARE buttons, but with a
        // caller-given url and name.
        LongPicSave.saveLongPicture(url, name, new ShareExportCallback(this));
    }

    @Override
    public void onEvent(int i, Object o) {
        // The event id and payload are ignored: any EventCenter event advances the pending step.
        if (pendingAction == Boolean.FALSE) {
            // After login, membership is checked next, which may wait again with pendingAction set
            // to true.
            checkMemberThenExport();
        } else if (pendingAction == Boolean.TRUE) {
            // On return from the membership flow, the export runs if membership is now valid;
            // otherwise the pending action is dropped, so later events do nothing.
            if (CameraMemberHelper.isMemberValid()) {
                saveOrShareImage();
            } else {
                pendingAction = null;
            }
        }
    }

    private void checkMemberThenExport() {
        // Set before the checks, so that if the purchase or right flow ends with an EventCenter
        // event, onEvent checks membership again and exports.
        pendingAction = true;
        if (CameraMemberHelper.isMemberValid()) {
            saveOrShareImage();
        } else if (previewContext.isExportDone()) {
            //没会员，触发联合权益弹窗
            CameraProductRightRequestHelper helper = new CameraProductRightRequestHelper(new UnionRightCallback(this));
            helper.requestProductRight(
                    "photo_scan",
                    "pdf_union_common",
                    true);
        } else {
            // Without the export-done flag, the purchase panel opens, and its dismiss callback
            // exports only if membership became valid.
            CameraMemberHelper.openVipPurchasePanel(AppContextHolder.getContext(),
                    "pdf_longpic", "PDF", dialog -> {
                        if (CameraMemberHelper.isMemberValid()) {
                            saveOrShareImage();
                        }
                    });
        }
    }

    private void checkPdfExportRight() {
        // Unlike checkMemberThenExport, this leaves pendingAction unchanged, so only the panel's
        // dismiss callback can continue the export.
        CameraMemberHelper.openVipPurchasePanel(AppContextHolder.getContext(), "pdf_longpic", "PDF", dialog -> {
            if (CameraMemberHelper.isMemberValid()) {
                saveOrShareImage();
            }
        });
    }

    public static void reportBackConfirmShow(LongImagePreviewPresenter presenter) {
        LongImagePreviewContext previewContext = presenter.previewContext;
        // Statistic params are built from the preview context through LongImageStat.
        HashMap<String, String> params = LongImageStat.buildStatParams(previewContext);
        StatAgent.trackEvent(StatEvent.build(
                "page_visual_webphoto",
                "longpic_back_confirm_show",
                SpmUtils.joinWithDots("visual", "webphoto", "longpic_back_confirm", "show"), "visual"), params);
    }

    /**
     * Called through ThreadManager.execute when the exit confirmation is shown.
     */
    public static void reportBackConfirmShowAsync(LongImagePreviewPresenter presenter) {
        LongImagePreviewContext previewContext = presenter.previewContext;
        HashMap<String, String> params = LongImageStat.buildStatParams(previewContext);
        StatAgent.trackEvent(StatEvent.build(
                "page_visual_webphoto",
                "longpic_back_confirm_show",
                SpmUtils.joinWithDots("visual", "webphoto", "longpic_back_confirm", "show"), "visual"), params);
    }

    /**
     * These package-private static bridges let other classes in this package reach this
     * presenter's private state and steps.
     */
    static LongImagePreviewViewModel getViewModel(LongImagePreviewPresenter presenter) {
        return presenter.viewModel;
    }

    static String getCachedImageUrl(LongImagePreviewPresenter presenter) {
        return presenter.getCachedImageUrl();
    }

    static LongImagePreviewContext getContext(LongImagePreviewPresenter presenter) {
        return presenter.previewContext;
    }

    static HashMap<String, Boolean> getCheckedMap(LongImagePreviewPresenter presenter) {
        return presenter.checkedMap;
    }

    /**
     * Runs the same flow as the export button's unchecked path.
     */
    static void continueExport(LongImagePreviewPresenter presenter) {
        presenter.saveOrShareImage();
    }

    static void checkPdfExportRight(LongImagePreviewPresenter presenter) {
        presenter.checkPdfExportRight();
    }

    public static void updateImageUrl(LongImagePreviewPresenter presenter, String url, float scrollX, float scrollY) {
        presenter.updateImageUrl(url, scrollX, scrollY);
    }

    static void downloadLongImage(LongImagePreviewPresenter presenter, String url, String name) {
        presenter.downloadLongImage(url, name);
    }

    /**
     * Shows the progress dialog of a local save and marks the export as running; callable from a
     * worker thread (the view work is posted to the UI thread).
     */
    static void showProgressDialog(LongImagePreviewPresenter presenter) {
        // The flag is set at once on the caller's thread, while creating and showing the dialog is
        // posted, so exporting can be true before the dialog is visible.
        presenter.exporting = true;
        ThreadManager.runOnUiThread(() -> {
            // The loading view is created once and reused by later saves.
            if (presenter.progressDialog == null) {
                presenter.progressDialog = new CameraLoadingView(AppContextHolder.getContext());
            }
            presenter.progressDialog.show();
        });
    }

    /**
     * Marks the export as running or done; done also hides the progress dialog.
     */
    static void setExporting(LongImagePreviewPresenter presenter, boolean exporting) {
        presenter.exporting = exporting;
        // Only finishing hides the dialog; passing true sets the flag without showing anything.
        if (!exporting) {
            ThreadManager.runOnUiThread(() -> {
                // Covers the case where no save has shown a dialog yet.
                if (presenter.progressDialog != null) {
                    presenter.progressDialog.hide();
                }
            });
        }
    }
}
