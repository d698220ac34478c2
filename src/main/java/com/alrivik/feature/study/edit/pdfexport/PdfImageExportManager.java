/*
 * Runs an export of PDF page images once the user is logged in and holds the needed right, then
 * either saves each image locally or hands them to an upload-and-share handler. exportPdfImages
 * stores the request and either proceeds or opens the login window. The account-state event from
 * EventCenter resumes the flow, and the product-right request or the VIP purchase panel, through
 * UnionRightCallback, leads to doExport. mIsLoginOnExport tracks which stage is pending, and
 * mHasExportSuccess lets each request export once. The static accessors let the helper callbacks
 * and the anonymous classes read the stored request.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.bririlin.scank.feature.asset.upload.AssetIncreaseTaskRecord;
import com.bririlin.scank.feature.asset.upload.AssetsPictureRecord;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.productright.CameraProductRightRequestHelper;
import com.alrivik.feature.study.main.weblongpic.LongPicSave;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import app.quanovel.share.ExportDataProvider;
import app.quanovel.share.ExportDataSource;
import app.quanovel.share.QuanoVelHandler;
import app.quanovel.share.PhotoShareHandler;

import java.util.ArrayList;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

import event.EventCenter;
import event.EventListener2;
import login.LoginListener;
import login.LoginManager;

public class PdfImageExportManager implements EventListener2 {

    private static final String PAY_TYPE = "pdf_pic";
    private static final String PAY_SOURCE = "PDF";

    /**
     * Fixed at construction: true saves each image through LongPicSave, false uploads them as an
     * asset and opens sharing.
     */
    private final boolean mSaveImageLocal;
    private final String mFileName;
    /**
     * null 表示没有待处理的导出
     * false 等待登录完成
     * true 已发起导出
     */
    private Boolean mIsLoginOnExport;
    private List<String> mExportFilePaths;
    private ValueCallback<Boolean> mAddCallBack;
    private List<String> mHasExportFilePaths;
    private boolean mCantAddAsset;
    private QuanoVelHandler mExportHandler;
    /**
     * Guards doExport so that the several paths into it (account event, right callback, pay dialog
     * dismissal) export once per exportPdfImages call; reset at the start of that call.
     */
    private boolean mHasExportSuccess;

    public PdfImageExportManager(boolean saveImageLocal, String fileName) {
        this.mSaveImageLocal = saveImageLocal;
        this.mFileName = fileName;
        // Registration lets onEvent receive the account-state change that follows the login
        // window.
        EventCenter.getInstance().register(this);
    }

    /**
     * Called when the VIP purchase panel closes: a now-valid membership runs the export, otherwise
     * the pending state is cleared so a later account event does not resume this request.
     */
    public static void onPayDialogDismissed(PdfImageExportManager manager, DialogInterface dialog) {
        if (CameraMemberHelper.isMemberValid()) {
            manager.doExport();
        } else {
            manager.mIsLoginOnExport = null;
        }
    }

    static ValueCallback getAddCallBack(PdfImageExportManager manager) {
        return manager.mAddCallBack;
    }

    static boolean isCantAddAsset(PdfImageExportManager manager) {
        return manager.mCantAddAsset;
    }

    static List getExportFilePaths(PdfImageExportManager manager) {
        return manager.mExportFilePaths;
    }

    static String getFileName(PdfImageExportManager manager) {
        return manager.mFileName;
    }

    static void performExport(PdfImageExportManager manager) {
        manager.doExport();
    }

    public void exportPdfImages(List<String> exportFilePaths, boolean cantAddAsset, ValueCallback<Boolean> addCallBack) {
        // Resetting the guard and replacing the stored paths and callbacks lets a new call export
        // again, dropping any earlier request's data.
        mHasExportSuccess = false;
        mExportFilePaths = exportFilePaths;
        mCantAddAsset = cantAddAsset;
        mAddCallBack = addCallBack;

        // Any state other than UNLOGGED counts as logged in; otherwise the state is set to false
        // before the login window opens so onEvent knows to continue after login.
        if (CameraAccountManager.getInstance().getLoginState() != CameraAccountManager.LoginState.UNLOGGED) {
            requestLoginAndExport();
        } else {
            mIsLoginOnExport = Boolean.FALSE;
            // No login listener is passed, so the flow continues only through the account-state
            // event.
            PdfImageExportManager.startLogin(null);
        }
    }

    private void requestLoginAndExport() {
        // Marks the export as started so a later account event only checks membership instead of
        // repeating the right request.
        mIsLoginOnExport = Boolean.TRUE;
        if (!CameraMemberHelper.isMemberValid()) {
            // Without a valid membership, the union right for photo_scan and pdf_union_common is
            // requested; UnionRightCallback exports when it is granted and otherwise opens the
            // purchase panel.
            CameraProductRightRequestHelper helper = new CameraProductRightRequestHelper(new UnionRightCallback(this));
            helper.requestProductRight("photo_scan", "pdf_union_common", false);
        } else {
            doExport();
        }
    }

    public static void startLogin(LoginListener listener) {
        // The message payload is a three-entry list: a false flag, the account definition for the
        // scan-export login entry, and the string 2, in that order.
        List<Object> list = new ArrayList<>();
        list.add(Boolean.FALSE);
        list.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.SCAN_EXPORT, AccountDefine.BindEntry.OTHERS));
        list.add("2");
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN_WINDOW, 0, 0, list);
        if (null != listener) {
            LoginManager.getInstance().addLoginListener(listener);
        }
    }

    @Override
    public void onEvent(int eventType, Object event) {
        if (eventType != NotificationIds.ACCOUNT_STATE_CHANGED) {
            return;
        }
        // Identity comparison with the Boolean constants works because this field is only ever
        // assigned Boolean.FALSE, Boolean.TRUE or null. False means the login window was opened
        // for this request, so the change is taken as login completing and the right check
        // proceeds.
        if (mIsLoginOnExport == Boolean.FALSE) {
            mIsLoginOnExport = Boolean.TRUE;
            requestLoginAndExport();
        }
        else if (mIsLoginOnExport == Boolean.TRUE) {
            // True means a right request or purchase was under way; a valid membership now
            // exports, otherwise the request is dropped by clearing the state.
            if (CameraMemberHelper.isMemberValid()) {
                doExport();
                return;
            }
            mIsLoginOnExport = null;
        }
    }

    private void doExport() {
        if (mHasExportSuccess) {
            return;
        }
        mHasExportSuccess = true;
        // Clearing the state stops later account events from re-entering this request.
        mIsLoginOnExport = null;

        if (mSaveImageLocal) {
            // One flag array shared by every ImageExportCallback of this batch, so only one toast
            // appears.
            final boolean[] exportFlag = {false};
            int index = 1;
            for (String imgPath : mExportFilePaths) {
                // Each name is the prefix string, an underscore, the current time in milliseconds
                // and the 1-based index appended as digits: time 5000 and index 2 give
                // prefix_50002. The time is read per image.
                LongPicSave.saveLongPicture(
                        imgPath,
                        ResourceUtil.getString(R.string.sk_pdf_export_filename_prefix) + "_" + System.currentTimeMillis() + (index++),
                        new ImageExportCallback(this, exportFlag));
            }
        } else {
            mExportHandler = new QuanoVelHandler("pdf_image") {
                @Override
                protected boolean interceptAssetUpload() {
                    // True is returned when the request was marked cantAddAsset, without calling
                    // the add callback; otherwise the add callback, if any, receives true and
                    // false is returned.
                    if (isCantAddAsset(PdfImageExportManager.this)) {
                        return true;
                    }
                    if (getAddCallBack(PdfImageExportManager.this) != null) {
                        getAddCallBack(PdfImageExportManager.this).onReceiveValue(true);
                    }
                    return false;
                }

                @Override
                public void onFilesReady(String[] files, ExportCallback.ExportParams params) {
                    super.onFilesReady(files, params);
                }
            };
            ExportDataSource exportDataSource = new ExportDataSource() {
                @Override
                @NonNull
                public ShareExportData getExportParams() {
                    // Each stored path is registered in the cache manager as a FileCache and its
                    // key added to pairs, while pageInfos gets the path as both url and filePath,
                    // in list order.
                    ShareExportData shareExportData = new ShareExportData();
                    for (String filePath : (List<String>) getExportFilePaths(PdfImageExportManager.this)) {
                        CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
                        fileCache.setFilePath(filePath);
                        CacheManager.getInstance().getCacher().add(fileCache);
                        shareExportData.pairs.add(new Pair(fileCache.getKey(), null));
                        ShareExportData.ExportFileInfo exportFileInfo = new ShareExportData.ExportFileInfo();
                        exportFileInfo.url = filePath;
                        exportFileInfo.filePath = filePath;
                        shareExportData.pageInfos.add(exportFileInfo);
                    }
                    return shareExportData;
                }

                @Override
                public AssetIncreaseTaskRecord getAssetIncreaseTaskRecord() {
                    String fileName = getFileName(PdfImageExportManager.this);
                    List filePaths = getExportFilePaths(PdfImageExportManager.this);
                    AssetIncreaseTaskRecord record = new AssetIncreaseTaskRecord("assets_scan");
                    record.setParentId("0");
                    // Names of 30 or more characters are cut to their first 29: a 35-character
                    // name keeps 29, a 29-character name is kept whole.
                    record.setFileName(!TextUtils.isEmpty(fileName) && fileName.length() >= 30 ? fileName.substring(0, 29) : fileName);
                    // A null or empty path list yields a null record instead of one without
                    // pictures.
                    if (filePaths != null && !filePaths.isEmpty()) {
                        ArrayList<AssetsPictureRecord> pictureRecords = new ArrayList<>();
                        int order = 1;
                        for (String path : (List<String>) filePaths) {
                            AssetsPictureRecord pictureRecord = new AssetsPictureRecord();
                            pictureRecord.setOriginPath(path);
                            pictureRecord.setResultPath(path);
                            // Order starts at 1 and follows the order of the stored paths.
                            pictureRecord.setOrder(order);
                            pictureRecords.add(pictureRecord);
                            order++;
                        }
                        record.setPicList(pictureRecords);
                    } else {
                        record = null;
                    }
                    return record;
                }

                @Override
                public boolean hasPendingFutures() {
                    return true;
                }

                @Override
                public List getPendingFutures() {
                    return null;
                }

                @Override
                public String getCoverPath() {
                    return ExportDataProvider.getFirstImagePath(this);
                }

                @Override
                public boolean hasExportResult(String exportTo, IExportManager.ExportResultType resultType) {
                    return ExportDataProvider.isDataModified(this, exportTo, resultType);
                }

                /** Whether the data changed since it was last exported to exportTo (as the other export sources). */
                @Override
                public boolean isDataModified(String exportTo, IExportManager.ExportResultType resultType) {
                    return ExportDataProvider.isDataModified(this, exportTo, resultType);
                }
            };
            // The builder ties the data source, login entry and title into a PhotoShareHandler.
            PhotoShareHandler.PhotoShareHandlerBuilder photoShareHandlerBuilder = new PhotoShareHandler.PhotoShareHandlerBuilder();
            photoShareHandlerBuilder.setDataSource(exportDataSource);
            photoShareHandlerBuilder.setLoginEntry(AccountDefine.LoginEntry.OTHERS);
            photoShareHandlerBuilder.setTitle(mFileName);
            PhotoShareHandler fileShareHandler = photoShareHandlerBuilder.build();
            // bindViewModel runs before checkNetworkAndUpload, so the handler already holds the
            // share handler when the upload begins.
            mExportHandler.bindViewModel(fileShareHandler);
            mExportHandler.checkNetworkAndUpload();
        }
    }
}
