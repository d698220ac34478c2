/*
 * Continues a mini-program share once the account info is known. When the CMS switch is on and the
 * account has no bound phone, it opens a phone-binding popup and fails the export with 111.
 * Otherwise it collects the pages that still lack an md5 or thumb path into upload parameters. It
 * then runs OssUploadSubscriber on them, and MiniProgramShareObserver builds and sends the share
 * request from the result. Share data with no page list fails with 109.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.edit.task.process.KeyValueStore;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportData.ExportFileInfo;
import com.alrivik.feature.study.shareexport.ShareExportParams;
import com.ucweb.common.util.thread.ThreadManager;

import account.AccountInfo;
import message.EventDispatcher;
import message.MessageIds;
import rx.schedulers.SchedulerProvider;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShareExportResultCallback implements ValueCallback<AccountInfo> {

    public final PaperLocalExportManager.ShareSocialExporter exportInfo;
    public final ExportCallback callback;
    public final ShareExportData shareData;
    public final List resultList;

    public ShareExportResultCallback(PaperLocalExportManager.ShareSocialExporter exportInfo, ExportCallback callback, ShareExportData shareData, List resultList) {
        this.exportInfo = exportInfo;
        this.callback = callback;
        this.shareData = shareData;
        this.resultList = resultList;
    }

    @Override
    public final void onReceiveValue(AccountInfo accountInfo) {
        AccountInfo accountInfo2 = (AccountInfo) accountInfo;
        PaperLocalExportManager.ShareSocialExporter exportInfo = this.exportInfo;
        ExportCallback callback = this.callback;
        ShareExportData shareData = this.shareData;
        List resultList = this.resultList;
        exportInfo.getClass();
        // 默认开启绑定手机号校验
        String isBindMobileEnable = CMSService.getInstance().getParamConfig("cms_camera_export_mobile_bind_enable", "1");
        // A null account skips the phone check and lets the share go ahead.
        boolean isInterceptBindMobile = ("1".equals(isBindMobileEnable) && accountInfo2 != null && !accountInfo2.isPhoneBound());
        if (isInterceptBindMobile) {
            // 拉起用户绑定手机号
            AccountDefine.LoginEntry loginEntry = new AccountDefine.LoginEntry("camera_share");
            ArrayList params = new ArrayList();
            AccountDefine accountDefine = new AccountDefine(AccountDefine.Style.POPUP, AccountDefine.CallMethod.JS, loginEntry, new AccountDefine.BindEntry("camera_share"));
            params.add(accountDefine);
            params.add("2");
            EventDispatcher.getInstance().dispatch(MessageIds.ACCOUNT_BIND, 0, 0, params);
            if (callback != null) {
                // The description comes first and "no binded phone" follows with no separator, the
                // reverse order of the other messages.
                callback.onError(111, PaperLocalExportManager.describeExportData(shareData) + "no binded phone");
            }
            return;
        }
        final List<ExportFileInfo> pageInfoList = shareData.pageInfos;
        if (pageInfoList != null) {
            final ArrayList arrayList = new ArrayList();
            Iterator<ExportFileInfo> it = pageInfoList.iterator();
            // The loop only ends through the return after the last page, once the upload pipeline
            // has been started.
            while (true) {
                if (it.hasNext()) {
                    ExportFileInfo next = it.next();
                    // 收集需要上传的数据
                    if (TextUtils.isEmpty(next.md5) || TextUtils.isEmpty(next.thumbPath)) {
                        ShareExportParams shareExportParams = new ShareExportParams();
                        // Source url and file name both prefer ossKey. Without it they use the
                        // KeyValueStore-resolved url and filePath. A page with neither keeps both
                        // unset, but it is still added with its raw url as biz name and its file
                        // path.
                        if (!TextUtils.isEmpty(next.ossKey)) {
                            shareExportParams.setSourceUrl(next.ossKey);
                        } else if (!TextUtils.isEmpty(next.url)) {
                            shareExportParams.setSourceUrl(KeyValueStore.getInstance().resolveUrl(next.url));
                        }
                        shareExportParams.setBizName(next.url);
                        if (!TextUtils.isEmpty(next.ossKey)) {
                            shareExportParams.setFileName(next.fileName);
                        } else if (!TextUtils.isEmpty(next.url)) {
                            shareExportParams.setFileName(KeyValueStore.getInstance().resolveUrl(next.filePath));
                        }
                        shareExportParams.setFilePath(next.filePath);
                        arrayList.add(shareExportParams);
                    }
                } else {
                    // There is no subscribeOn, so the upload, including the wait of up to 300 s,
                    // runs on the thread that delivered this callback. observeOn moves only the
                    // result handling onto ThreadManager's executor. An empty list still goes
                    // through and emits TRUE at once.
                    Observable.create(new OssUploadSubscriber(exportInfo, arrayList)).observeOn(SchedulerProvider.scheduler(ThreadManager.getExecutor())).subscribe(new MiniProgramShareObserver(exportInfo, resultList, shareData, callback));
                    return;
                }
            }
        } else if (callback != null) {
            // With no callback, a missing page list ends the share silently.
            callback.onError(109, "share failed shareExportData.mMiniProgramData is null " + PaperLocalExportManager.describeExportData(shareData));
        }
    }
}
