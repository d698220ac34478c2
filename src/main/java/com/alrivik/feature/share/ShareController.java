/*
 * Routes share requests that arrive as messages to the share dialog, the clipboard, a share-more
 * dialog or a direct platform share, and reports the result of each direct share. onMessage is the
 * entry point. Plain ShareParams are dispatched at once. JsShareData first opens the dialog when
 * no platform is set, then fetches the share image from an inline data string, Glide or the
 * downloader, and finally onShareExecuted routes it. The last dialog's presenter and main view are
 * held in weak and soft references, so later image results, file progress and login notifications
 * can reach them. One FileShareAction is reused for consecutive PDF or WORD shares.
 */
package com.alrivik.feature.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.uc.quark.DownloadTask2;
import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.model.Priority;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.share.data.JsShareData;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.share.inter.SharePlatform;

import app.download3.TaskStateListener;
import app.share2.LongPicSharer;
import app.share2.ShareHelper;
import app.share2.ShareMoreDialog;
import app.share5.ShareParams;
import app.share5.DownloadInfo;
import app.fileio2.FileUtils2;
import app.region.BuildFlavor;
import app.context2.ActivityTracker;
import clipboard.ClipboardManager2;
import fileshare.FileShareAction;
import sharelauncher.ShareLauncher;
import message.EventDispatcher;
import message.MessageIds;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享入口控制器
 */
public class ShareController extends BaseController {
    /**
     * 文件分享实例
     */
    private FileShareAction mShare;
    /**
     * The platform mShare was built for; sharePlatForm compares against it to decide whether to
     * rebuild the action.
     */
    private SharePlatform mSharePlatform;

    /**
     * Presenter of the most recent dialog. It is used to update that dialog with a fetched image,
     * to dismiss it and to forward file progress. Held weakly, so the controller does not keep it
     * alive.
     */
    private WeakReference<LongPicSharer> mSharePresenterWeakReference;
    /**
     * Main view of the most recent dialog; onNotification passes login results to it.
     */
    private SoftReference<ShareViewHelper> mShareViewSoftReference;

    /**
     * Drops the view reference and the file action. The presenter reference and mSharePlatform are
     * left as they are; mSharePlatform is harmless because a null mShare forces a rebuild on the
     * next PDF or WORD share.
     */
    private void clearWeakReference() {
        if (mShareViewSoftReference != null && mShareViewSoftReference.get() != null) {
            mShareViewSoftReference.clear();
        }
        mShareViewSoftReference = null;
        mShare = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearWeakReference();
    }

    /**
     * Forwards every notification type and message to the main share view as a login result, but
     * only while that view is still reachable.
     */
    @Override
    public void onNotification(int type, @Nullable Message message) {
        if (mShareViewSoftReference != null && mShareViewSoftReference.get() != null) {
            mShareViewSoftReference.get().onLoginResult(type, message);
        }
    }

    @Override
    public void onMessage(int type, Message message) {
        if (MessageIds.MSG_SHARE == type && message.obj instanceof ShareParams) {
            ShareParams shareParams = (ShareParams) message.obj;
            // In non-Chinese locales, every request goes through sharePlatForm with SHARE_MORE,
            // whatever its platform. Otherwise, CLIPBOARD copies, SHARE_MORE opens the share-more
            // dialog, any other platform shares directly, and no platform opens the share dialog
            // with enabled as its only-text flag.
            if (BuildFlavor.isNonChineseLocale()) {
                sharePlatForm(shareParams, SharePlatform.SHARE_MORE);
            }
            else {
                if (shareParams.platform == SharePlatform.CLIPBOARD) {
                    copyShare(shareParams);
                } else if (shareParams.platform == SharePlatform.SHARE_MORE) {
                    shareMorePlatForm(shareParams);
                } else if (shareParams.platform != null) {
                    sharePlatForm(shareParams, shareParams.platform);
                } else {
                    showShare(shareParams, shareParams.enabled, true);
                }
            }
            // Requested after every ShareParams message, whichever route was taken above.
            DynamicAssetsLoader.getInstance().installModule(null, true);
            return;
        }

        if (MessageIds.MSG_SHARE == type && message.obj instanceof JsShareData) {
            JsShareData data = (JsShareData) message.obj;
            // The dialog opens before the image work starts, so onShareExecuted can later update
            // it with the fetched image. When a platform is set, or in non-Chinese locales, no
            // dialog appears and the image goes straight to sharing.
            if (isShareDialogVisibility(data.getShareData())) {
                showShare(data.getShareData(), false, false);
            }
            handleShareForJsEvent(data);
            return;
        }

        // An empty array throws on the index below; only String arrays reach it.
        if (MessageIds.COPY_TO_CLIPBOARD == type && message.obj instanceof String[]) {
            // The OCR result's copy: the text is the array's first entry.
            ClipboardManager2.getInstance().setText(((String[]) message.obj)[0]);
            return;
        }

        if (MessageIds.MSG_SHARE_FILE_LOADING == type && message.obj instanceof DownloadInfo) {
            DownloadInfo fileInfo = (DownloadInfo) message.obj;
            updateFileLoadingDialog(fileInfo);
        }
    }

    /**
     * Opens the share-more dialog on whichever activity is currently on top; no reference to it is
     * kept afterwards.
     */
    private void shareMorePlatForm(ShareParams shareParams) {
        final ShareMoreDialog shareMoreDialog = new ShareMoreDialog(ActivityTracker.getInstance().getTopActivity(), shareParams);
        shareMoreDialog.show();
    }

    /**
     * Turns the JS share's image into a local file and hands it to onShareExecuted. Every failure
     * path shows a toast, and some also close the dialog opened in onMessage. Data sources other
     * than LOCAL and NETWORK do nothing.
     */
    private void handleShareForJsEvent(final JsShareData jsJsData) {
        ShareParams shareData = jsJsData.getShareData();
        final String imageUrl = shareData.imageUrl;

        if (jsJsData.getJsDataSource() == JsShareData.DataSource.LOCAL) {
            // imageUrl is read as a prefix, a comma and base64 data, for example "prefix,AAAA",
            // and only the text after the first comma is decoded. Without a comma the index throws
            // and the catch shows the failure toast.
            try {
                // 本地 后面的图片分享不需要后面的64数据
                byte[] decode = Base64.decode(imageUrl.split(",")[1], Base64.DEFAULT);
                Bitmap decodeToBitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                // The callback receives the saved file's path; an empty path or a missing file
                // counts as failure. On success, imageUrl and description are both overwritten
                // with that path before routing.
                ShareSnapshot.saveBitmap(decodeToBitmap, path -> {
                    if (!TextUtils.isEmpty(path) && FileUtils2.isFileExists(path)) {

                        ShareParams shareParams = jsJsData.getShareData();
                        shareParams.imageUrl = path;
                        shareParams.description = path;
                        onShareExecuted(shareParams);
                    } else {
                        dismissDialogWhenDialogShowing(jsJsData.getShareData());
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail_for_resource), 1);
                    }
                });
            } catch (Exception e) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail_for_resource), 1);
            }
        } else if (jsJsData.getJsDataSource() == JsShareData.DataSource.NETWORK) {
            final String saveDir = ShareSnapshot.getShareImageDir();
            // 删除前一次存储一张图片的缓存
            ShareSnapshot.clearDir(saveDir);
            // Glide is used only when there is no header info and the CMS switch reads "1", which
            // is also its value when unset. Otherwise the downloader is used, which can send
            // Cookie and Referer headers.
            if (jsJsData.getHeaderInfo() == null
                    && "1".equals(CMSService.getInstance().getParamConfig("cms_gilde_for_shareicon", "1"))) {
                Glide.with(getContext()).asFile().load(imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(new SimpleTarget() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail_for_resource), 1);
                    }

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        File path = (File) resource;
                        boolean download_path = false;
                        if (path != null) {
                            // Glide delivers its own cached file, which is copied into saveDir
                            // under the same name. Copy errors are swallowed, so success depends
                            // only on whether the copy exists afterwards.
                            final String downloadPath = saveDir + File.separator + path.getName();
                            try {
                                FileUtils2.copyFile(path.getPath(), downloadPath);
                            } catch (Exception ignored) {
                            }
                            if (FileUtils2.isFileExists(downloadPath)) {
                                download_path = true;
                                ShareParams shareParams = jsJsData.getShareData();
                                shareParams.imageUrl = downloadPath;
                                shareParams.description = downloadPath;
                                onShareExecuted(shareParams);
                            }
                        }
                        if (!download_path) {
                            dismissDialogWhenDialogShowing(jsJsData.getShareData());
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail_for_resource), 1);
                        }
                    }
                });
            } else {
                // optString gives an empty string for a missing key, so both headers are present
                // whenever header info exists; without header info the map stays empty.
                HashMap<String, String> header = new HashMap<>();
                if (jsJsData.getHeaderInfo() != null) {
                    header.put("Cookie", jsJsData.getHeaderInfo().optString("Cookie"));
                    header.put("Referer", jsJsData.getHeaderInfo().optString("Referer"));
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("biz_type", "web_page");
                params.put("biz_stype", "share_img");
                DownloadTask2.Builder2 builder = new DownloadTask2.Builder2();
                builder.setBaseUrl(imageUrl);
                builder.setFileName(null);
                builder.setContentType(imageUrl);
                builder.setFilePath(saveDir);
                builder.setAllowResume(true);
                builder.setSupportRange(false);
                builder.setParams(params);
                builder.setHeaders(header);
                builder.setPriority(Priority.URGENT);
                DownloadTask2 downloadTask = builder.build();
                if (downloadTask == null) {
                    dismissDialogWhenDialogShowing(jsJsData.getShareData());
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail), 1);
                    return;
                }
                app.download3.DownloadTask2 quarkDownloadTask = QuarkDownloader.getInstance().createTask(downloadTask);
                quarkDownloadTask.setStateListener(new TaskStateListener() {
                    @Override
                    public void onStateChange(app.download3.DownloadTask2 downloadTask, int state, long wroteSize, long totalSize) {
                        // -3: download finished, -1: download failed
                        if (state == -3 || state == -1) {
                            // Both terminal states remove the task before its result is used.
                            // Every other state returns early, so progress updates have no effect.
                            QuarkDownloader.getInstance().removeTask(downloadTask.getId(), downloadTask.getNotificationTitle(), downloadTask.getTempFilePath(), false);
                        } else {
                            return;
                        }
                        if (state == -3) {
                            ShareParams shareParams = jsJsData.getShareData();
                            // The task's notification title serves as the downloaded file's path
                            // for both imageUrl and description.
                            shareParams.imageUrl = downloadTask.getNotificationTitle();
                            shareParams.description = downloadTask.getNotificationTitle();
                            onShareExecuted(shareParams);
                        } else if (state == -1) {
                            // A failure with a default icon URL retries once with that URL. The
                            // retry has no fallback of its own, so at most two downloads run for
                            // one JS share.
                            if (!TextUtils.isEmpty(jsJsData.getDefaultIconUrl())) {
                                //如果有兜底地址，重新下载
                                onRetryDownloadShare(jsJsData);
                            } else {
                                dismissDialogWhenDialogShowing(jsJsData.getShareData());
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail), 1);
                            }
                        }
                    }
                });
                quarkDownloadTask.reset();
            }
        }
    }

    /**
     * Repeats the network download with the default icon URL, using the same headers, params and
     * directory. The directory is not cleared again, because it was cleared before the first
     * attempt.
     */
    private void onRetryDownloadShare(final JsShareData jsJsData) {
        final String imageUrl = jsJsData.getDefaultIconUrl();

        final String saveDir = ShareSnapshot.getShareImageDir();
        HashMap<String, String> header = new HashMap<>();
        if (jsJsData.getHeaderInfo() != null) {
            header.put("Cookie", jsJsData.getHeaderInfo().optString("Cookie"));
            header.put("Referer", jsJsData.getHeaderInfo().optString("Referer"));
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_type", "web_page");
        params.put("biz_stype", "share_img");
        DownloadTask2.Builder2 builder = new DownloadTask2.Builder2();
        builder.setBaseUrl(imageUrl);
        builder.setFileName(null);
        builder.setContentType(imageUrl);
        builder.setFilePath(saveDir);
        builder.setAllowResume(true);
        builder.setSupportRange(false);
        builder.setParams(params);
        builder.setHeaders(header);
        builder.setPriority(Priority.URGENT);
        DownloadTask2 downloadTask = builder.build();
        if (downloadTask == null) {
            dismissDialogWhenDialogShowing(jsJsData.getShareData());
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail), 1);
            return;
        }
        app.download3.DownloadTask2 quarkDownloadTask = QuarkDownloader.getInstance().createTask(downloadTask);
        quarkDownloadTask.setStateListener(new TaskStateListener() {
            @Override
            public void onStateChange(app.download3.DownloadTask2 downloadTask, int state, long wroteSize, long totalSize) {
                // -3: download finished, -1: download failed
                if (state == -3 || state == -1) {
                    QuarkDownloader.getInstance().removeTask(downloadTask.getId(), downloadTask.getNotificationTitle(), downloadTask.getTempFilePath(), false);
                } else {
                    return;
                }
                if (state == -3) {
                    ShareParams shareParams = jsJsData.getShareData();
                    shareParams.imageUrl = downloadTask.getNotificationTitle();
                    shareParams.description = downloadTask.getNotificationTitle();
                    onShareExecuted(shareParams);
                } else if (state == -1) {
                    dismissDialogWhenDialogShowing(jsJsData.getShareData());
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.js_sdk_biz_share_fail), 1);
                }
            }
        });
        quarkDownloadTask.reset();
    }

    /**
     * Routes a share whose image is ready, in the same order as onMessage, with two differences.
     * SHARE_MORE goes to sharePlatForm instead of the share-more dialog. When no platform is set,
     * the dialog already open is updated with updateUrl true instead of a new one being opened.
     */
    private void onShareExecuted(ShareParams shareParams) {
        if (BuildFlavor.isNonChineseLocale()) {
            sharePlatForm(shareParams, SharePlatform.SHARE_MORE);
        } else if (shareParams.platform == SharePlatform.CLIPBOARD) {
            copyShare(shareParams);
        } else if (shareParams.platform != null) {
            sharePlatForm(shareParams, shareParams.platform);
        } else {
            updateDialog(shareParams, true);
        }
    }

    private void dismissDialogWhenDialogShowing(final ShareParams shareData) {
        if (isShareDialogVisibility(shareData)) {
            onDismissShareDialog();
        }
    }

    /**
     * Does nothing when no dialog was shown or its presenter is no longer reachable.
     */
    private void onDismissShareDialog() {
        if (mSharePresenterWeakReference != null && mSharePresenterWeakReference.get() != null) {
            mSharePresenterWeakReference.get().dismissShare();
        }
    }

    /**
     * True only when the platform is null and the locale check is false. Those are exactly the
     * cases in which onMessage and onShareExecuted fall through to the dialog.
     */
    private boolean isShareDialogVisibility(ShareParams shareData) {
        return shareData.platform != SharePlatform.CLIPBOARD
                && shareData.platform == null
                && !BuildFlavor.isNonChineseLocale();
    }

    /**
     * An exception from the mini-program share counts as failure. PDF/WORD count as success once
     * handed off. FileShareAction is rebuilt when the platform differs from the one it was built
     * with.
     */
    private void sharePlatForm(final ShareParams shareParams, final SharePlatform platform) {
        boolean isSharedSuccess = false;
        if (ShareHelper.isMiniProgramShare(platform, shareParams)) {
            try {
                isSharedSuccess = ShareHelper.shareMiniProgram(shareParams);
            } catch (Exception ignored) {
            }
        } else if (platform == SharePlatform.PDF || platform == SharePlatform.WORD) {
            isSharedSuccess = true;
            // For example, a PDF share followed by a WORD share builds a new action, while two PDF
            // shares in a row reuse one. mShare is also null after clearWeakReference, which
            // forces a rebuild.
            if (mShare == null || mSharePlatform != platform) {
                mShare = new FileShareAction(platform, getContext(), getWindowManager());
                mSharePlatform = platform;
            }
            mShare.share(shareParams);
        } else {
            isSharedSuccess = ShareLauncher.share(getActivity(), shareParams, platform, ShareHelper.buildWechatContent());
        }
        // Reported for every branch; the value is false when the mini-program share threw or
        // returned false.
        ShareHelper.reportShareSuccess(shareParams, platform, isSharedSuccess);
    }


    /**
     * A summary of "clouddrive" with non-empty content copies that content; any other request
     * copies the url. The toast and a success report follow in every case.
     */
    private void copyShare(ShareParams shareParams) {
        if ("clouddrive".equals(shareParams.summary) && !TextUtils.isEmpty(shareParams.content)) {
            ClipboardManager2.getInstance().setText(shareParams.content);
        } else {
            ClipboardManager2.getInstance().setText(shareParams.url);
        }
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.share_copy_sucess), 1);
        ShareHelper.reportShareSuccess(shareParams, SharePlatform.CLIPBOARD, true);
    }


    /**
     * Clears the previous view and file action first, so login results and PDF or WORD shares
     * cannot reach an earlier dialog. A new dialog is then built and wired to a LongPicSharer
     * presenter, which displays it.
     */
    private void showShare(ShareParams shareParams, boolean isOnlyText, boolean isMainShare) {
        clearWeakReference();

        final ShareDialog shareDialog = new ShareDialog(ActivityTracker.getInstance().getTopActivity(), shareParams, isOnlyText,
                isMainShare, getWindowManager());

        // On dismissal, a JS event named UCEVT_Global_ShareWindowDidDismiss with empty params is
        // dispatched first, and then the caller's own listener runs if it is still referenced.
        shareDialog.setOnDismissListener(dialog -> {
        	Map<String, Object> ucParams = new HashMap<String, Object>();
        	ucParams.put("event_name", "UCEVT_Global_ShareWindowDidDismiss");
        
            JSONObject jsonObject = new JSONObject();
        	ucParams.put("event_params", jsonObject);
        	
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_DISPATCH_JS_EVENT, 0, 0, ucParams);
            
            if (shareParams.dismissListener != null && shareParams.dismissListener.get() != null) {
                shareParams.dismissListener.get().onDismiss(dialog);
            }
        });
        mShareViewSoftReference = new SoftReference<>(shareDialog.getMainShareView());
        final LongPicSharer longPicSharer = new LongPicSharer(shareDialog, getWindowManager());

        shareDialog.setPresenter(longPicSharer);
        longPicSharer.showShare(shareParams, ActivityTracker.getInstance().getTopActivity(), isMainShare);
        // Stored after the presenter has shown the dialog; until this line, updateDialog and
        // dismissal still target the previous presenter.
        mSharePresenterWeakReference = new WeakReference<>(longPicSharer);
    }

    /**
     * Skipped silently when the presenter is no longer reachable, so a late image result then has
     * no effect.
     */
    private void updateDialog(ShareParams shareParams, boolean updateUrl) {
        if (mSharePresenterWeakReference != null && mSharePresenterWeakReference.get() != null) {
            mSharePresenterWeakReference.get().updateShare(shareParams, updateUrl);
        }
    }

    /**
     * Progress goes to the file share action and to the dialog presenter independently; either one
     * may be absent without affecting the other.
     */
    private void updateFileLoadingDialog(DownloadInfo fileInfo) {
        if (mShare != null) {
            mShare.updateDialog(fileInfo);
        }

        if (mSharePresenterWeakReference == null) {
            return;
        }
        LongPicSharer presenter = mSharePresenterWeakReference.get();
        if (presenter == null) {
            return;
        }
        presenter.updateShareInfo(fileInfo);
    }
}
