/*
 * Continues the print flow after the Taobao bind step. It registers and unregisters itself with
 * TaoBaoBindCallbacks around the bind view. On a successful bind it waits on the image-preparation
 * future of the manager's current source. When a prepared ResourceInfo arrives, it builds the
 * cloud-print page URL from CMS config, the account, the source fields and the member level, asks
 * EventDispatcher to open a web window with it, and reports result 0. A failed preparation reports
 * -3, and a failed bind reports -2 with the bind code and message.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import app.context2.Logger2;

import message.EventDispatcher;
import message.MessageIds;

import printing.PrintCallback;
import printing.PrintResult2;
import printing.PrintTraceHelper;
import printing.ResourceInfo;

import app.support.MainThreadExecutor;

import com.google.common.util.concurrent.ListenableFuture;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.setting.developer.customize.CameraDevSettings;
import com.alrivik.feature.study.main.certificate.taobaoprint.binder.TaoBaoBinder;
import com.alrivik.feature.study.main.certificate.taobaoprint.binder.TaoBaoBindCallbacks;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import account.AccountInfo;

import java.net.URLEncoder;

class CloudPrintManagerImpl$3 implements TaoBaoBinder.BindCallback {
    /**
     * The manager whose current source and preparation future are reused after binding.
     */
    final CloudPrintManagerImpl this$0;
    /**
     * Receives the bind-finish signal and exactly one PrintResult2 per bind result.
     */
    final PrintCallback val$callback;
    final PrintTask val$trace;
    final ResourceInfo val$source;

    CloudPrintManagerImpl$3(CloudPrintManagerImpl this$0, PrintTask trace, PrintCallback callback, ResourceInfo resourceInfo) {
        this.this$0 = this$0;
        this.val$trace = trace;
        this.val$callback = callback;
        this.val$source = resourceInfo;
    }

    @Override
    public void onBindViewShow() {
        // Registration lasts from the moment the bind view is shown until onStart unregisters it.
        TaoBaoBindCallbacks.registerCallback(this);
        PrintTraceHelper.traceBindShow(this.val$trace.getContext());
    }

    @Override
    public void onStart() {
        TaoBaoBindCallbacks.unregisterCallback(this);
    }

    @Override
    public void onReceiveValue(TaoBaoBinder.BindResult res) {
        // Called before the outcome is checked, so the bind is reported as finished for successes
        // and failures alike.
        this.val$callback.onBindFinish();
        if (res.success) {
            // waitIfProcessing is true, so a preparation that already ended in failure is started
            // again instead of being returned. A pending or successful one is reused. The source
            // comes from the manager, not from val$source.
            final ListenableFuture<ResourceInfo> future = CloudPrintManagerImpl.prepareSource(this.this$0, this.val$trace.getContext(), CloudPrintManagerImpl.getSource(this.this$0), true);
            future.addListener(new Runnable() {
                @Override
                public void run() {
                    ResourceInfo resourceInfo;
                    Exception e;
                    try {
                        // The listener runs only after the future is done, so get returns at once
                        // with the result or throws the stored failure.
                        ResourceInfo resourceInfo2 = future.get();
                        resourceInfo = resourceInfo2;
                        e = null;
                    } catch (Exception e2) {
                        ResourceInfo resourceInfo3 = null;
                        e = e2;
                        resourceInfo = resourceInfo3;
                        // On failure resourceInfo stays null and the exception is kept for the -3
                        // message.
                        ULog.e("CertCloudPrint", "prepare source error " + e.getMessage());
                    }
                    // Trace params are refilled from val$source on both success and failure,
                    // before any result is reported.
                    AccessTrace.fillParams(CloudPrintManagerImpl$3.this.val$trace.getContext(), CloudPrintManagerImpl$3.this.val$source);
                    if (resourceInfo != null) {
                        // The CMS parameter overrides the built-in page URL when it is set.
                        String url = CMSService.getInstance().getParamConfig("cd_cert_cloud_print_page_url", "https://vt.host.example/blm/identify-photo-spec-893/cloud-printing?uc_biz_str=OPT%3ABACK_BTN_STYLE%400&x_render_type=stream_ssr");
                        // In the pub environment the host prefix of the URL is swapped, but only
                        // if the URL begins with exactly the built-in host.
                        if (CameraDevSettings.isPubEnv()) {
                            url = url.replace("https://vt.host.example", "https://pre-vt.host.example");
                        }
                        AccountInfo accountInfo = CameraAccountManager.getInstance().getAccountInfo();
                        // Each appendParam takes the previous URL, so the parameters appear in
                        // this order. The final true argument is passed the same way to every
                        // call.
                        String url2 = URLUtil.appendParam(url, "userid", accountInfo.getUserId(), true);
                        String url3 = URLUtil.appendParam(url2, "imageUrl", CloudPrintManagerImpl$3.this.val$source.imageUrl, true);
                        String url4 = URLUtil.appendParam(url3, "quarkCacheId", CloudPrintManagerImpl$3.this.val$source.cacheId, true);
                        String url5 = URLUtil.appendParam(url4, "quark_ignore_history", String.valueOf(true), true);
                        // entry, tab_type, sub_type and tab_place are copied from the source's
                        // statParams, and each is passed to appendParam even when the map has no
                        // such key.
                        String url6 = URLUtil.appendParam(url5, "entry", CloudPrintManagerImpl$3.this.val$source.statParams.get("entry"), true);
                        String url7 = URLUtil.appendParam(url6, "tab_type", CloudPrintManagerImpl$3.this.val$source.statParams.get("tab_type"), true);
                        String url8 = URLUtil.appendParam(url7, "sub_type", CloudPrintManagerImpl$3.this.val$source.statParams.get("sub_type"), true);
                        String url9 = URLUtil.appendParam(url8, "tab_place", CloudPrintManagerImpl$3.this.val$source.statParams.get("tab_place"), true);
                        String url10 = URLUtil.appendParam(url9, "camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()), true);
                        try {
                            // uploadedUrl is URL-encoded here before appending. If encoding
                            // throws, for example on a null URL, the error is logged and url10
                            // keeps going without quarkImageUrl.
                            url10 = URLUtil.appendParam(url10, "quarkImageUrl", URLEncoder.encode(CloudPrintManagerImpl$3.this.val$source.uploadedUrl, "utf-8"), true);
                        } catch (Exception e3) {
                            Logger2.logError();
                        }
                        ULog.i("CertPrint", "open print page : " + url10);
                        WebWindowParams params = new WebWindowParams();
                        params.progressStyle = 1;
                        params.sourceUrl = "cert_print";
                        // The full page URL travels in the channel field, while sourceUrl only
                        // tags the request as cert_print.
                        params.channel = url10;
                        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                        // Success is reported as soon as the open message is sent, not when the
                        // page finishes loading.
                        CloudPrintManagerImpl$3.this.val$callback.onResult(new PrintResult2(0, "success"));
                        return;
                    }
                    // -3 carries the exception message. When the future completed with null and no
                    // exception, it carries prepare_fail instead.
                    CloudPrintManagerImpl$3.this.val$callback.onResult(new PrintResult2(-3, e != null ? e.getMessage() : "prepare_fail"));
                }
            }, MainThreadExecutor.getInstance());
            return;
        }
        // Example: a failed bind with code 1001 and message cancel gives -2 with the text
        // 1001_cancel.
        this.val$callback.onResult(new PrintResult2(-2, res.code + "_" + res.message));
    }
}
