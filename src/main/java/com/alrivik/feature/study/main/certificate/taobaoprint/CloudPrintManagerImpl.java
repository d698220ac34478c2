/*
 * Drives cloud printing of a certificate image: login, then Taobao binding, then preparing the
 * image and opening the print page. startPrint records the source, starts image preparation at
 * once, and either continues directly when the user is logged in or shows login and waits for a
 * LoginStateListener. The rest of the flow uses LoginResultCallback and CloudPrintManagerImpl$3.
 * Preparation is cached in prepareFuture for the current source, so the preparation started in
 * startPrint can be picked up again after binding. The chain resolves an uploaded URL, from an
 * existing one, a local path or a cache id, then gets an image URL and completes the future
 * through the success and failure callbacks.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.CyleRioUtils;

import printing.PrintCallback;
import printing.PrintResult2;
import printing.PrintTraceHelper;
import printing.ResourceInfo;

import message.EventDispatcher;
import message.MessageIds;

import app.study.oss.OssUploader;

import login.LoginManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudPrintManagerImpl {
    /**
     * The source of the latest startPrint. prepareImageSource compares against it by identity to
     * decide whether the cached future still applies.
     */
    private ResourceInfo currentSource;
    /**
     * The cached preparation for currentSource. It is null after a source change and is replaced
     * whenever a new preparation starts.
     */
    private ListenableFuture<ResourceInfo> prepareFuture;

    /**
     * Returns the cached future unless it is missing or, when waitIfProcessing is true, already
     * finished with a null result or an exception. In those cases it builds a new future. A done
     * failure is spotted only when waitIfProcessing is true, so with false a failed future is
     * handed back as is.
     */
    private ListenableFuture<ResourceInfo> prepareImageSource(final TraceContext trace, final ResourceInfo source, boolean waitIfProcessing) {
        boolean isLastPrepareFailed = false;
        // Clears the cache only. currentSource itself is not updated here, which is startPrint's
        // job.
        if (this.currentSource != source) {
            ULog.i("CertPrint", "reset print prepare future");
            this.prepareFuture = null;
        }
        ULog.i("CertPrint", "prepare image source " + source);
        // get is called only on a done future, so it never blocks the caller.
        if (this.prepareFuture != null && this.prepareFuture.isDone() && waitIfProcessing) {
            try {
                // Trace flags record whether a finished preparation was found and whether it had
                // failed, before a retry decision is made.
                trace.params.put("get_done_bef_start", "1");
                ResourceInfo result = this.prepareFuture.get();
                if (result == null) {
                    ULog.i("CertPrint", "prepare image fail before retry ");
                    trace.params.put("get_fail_bef_start", "1");
                    isLastPrepareFailed = true;
                }
            } catch (Exception e) {
                ULog.e("CertPrint", "prepare image fail before retry " + e.getMessage());
                trace.params.put("get_fail_bef_start", "1");
                isLastPrepareFailed = true;
            }
        }
        // get_retry is 1 exactly when a finished preparation had failed and a new one is about to
        // start.
        trace.params.put("get_retry", isLastPrepareFailed ? "1" : "0");
        // A pending or successful preparation is reused; a failed one is started again
        if (this.prepareFuture == null || isLastPrepareFailed) {
            // Each new attempt gets its own AccessTrace, started before any upload or request.
            final AccessTrace newTrace = new AccessTrace(trace);
            newTrace.start();
            ULog.i("CertPrint", "final start prepare image source ");
            // CallbackToFutureAdapter runs attachCompleter at once, so the Rx chain is subscribed
            // before getFuture returns.
            ListenableFuture<ResourceInfo> future = CallbackToFutureAdapter.getFuture(new CallbackToFutureAdapter.Resolver<ResourceInfo>() {
                @Override
                @Nullable
                public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<ResourceInfo> completer) throws Exception {
                    Observable chain;
                    // Order of preference: an existing uploadedUrl, then localPath, then a
                    // localPath resolved from cacheId. With none of them the chain fails with
                    // invalid local source.
                    if (!TextUtils.isEmpty(source.uploadedUrl)) {
                        chain = Observable.just(source.uploadedUrl);
                    } else {
                        if (TextUtils.isEmpty(source.localPath) && !TextUtils.isEmpty(source.cacheId)) {
                            // The resolved path is written back into the source, so later attempts
                            // skip the lookup.
                            source.localPath = CyleRioUtils.resolveCacheText(source.cacheId);
                        }
                        if (TextUtils.isEmpty(source.localPath)) {
                            ULog.i("CertPrint", "invalid source path");
                            chain = Observable.error(new Exception("invalid local source"));
                        } else {
                            // OssUploader uploads the single path, and SourcePathExtractFunc takes
                            // the first result and stores it as uploadedUrl.
                            chain = OssUploader.loadAllPaths(Collections.singletonList(source.localPath)).map(new SourcePathExtractFunc(source));
                        }
                    }
                    // SourceUrlFunc turns the uploaded URL into the image URL, or requests an
                    // access key. AccessKeyMapper then maps the result, and the last two callbacks
                    // complete the future with success or failure.
                    chain.flatMap(new SourceUrlFunc(CloudPrintManagerImpl.this, newTrace, source)).map(new AccessKeyMapper(source)).subscribe(new PrintSuccessCallback(newTrace, completer), new PrintFailureCallback(newTrace, source, completer));
                    return null;
                }
            });
            // The future is cached before it is returned, so a later call for the same source
            // reuses it.
            this.prepareFuture = future;
            return future;
        }
        ULog.i("CertPrint", "return processing future");
        return this.prepareFuture;
    }

    /**
     * Accessor used by CloudPrintManagerImpl$3 to reach the private current source.
     */
    static ResourceInfo getSource(CloudPrintManagerImpl instance) {
        return instance.currentSource;
    }

    /**
     * Accessor used by CloudPrintManagerImpl$3 to start or reuse preparation with its own
     * waitIfProcessing value.
     */
    static ListenableFuture<ResourceInfo> prepareSource(CloudPrintManagerImpl instance, TraceContext context, ResourceInfo resourceInfo, boolean z) {
        return instance.prepareImageSource(context, resourceInfo, z);
    }

    public void startPrint(@NonNull final ResourceInfo source, @NonNull final PrintCallback callback) {
        final PrintTask trace = new PrintTask();
        AccessTrace.fillParams(trace.getContext(), source);
        trace.startTrace();
        // Wraps the caller's callback so that every result is reported to the PrintTask trace and
        // every bind finish is flagged in trace params before being passed on.
        PrintCallback wrapper = new PrintCallback() {
            @Override
            public void onResult(PrintResult2 result) {
                trace.reportResult(result);
                callback.onResult(result);
            }

            @Override
            public void onBindFinish() {
                trace.getContext().params.put("bind_finish", "1");
                callback.onBindFinish();
            }
        };
        // Set before preparation, so a new source resets the cached future inside
        // prepareImageSource.
        this.currentSource = source;
        PrintTraceHelper.traceStart(trace.getContext());
        // Preparation starts now with waitIfProcessing false and its future is not kept here.
        // Upload then runs while login and binding happen, and the bind step picks the cached
        // future up later.
        prepareImageSource(trace.getContext(), this.currentSource, false);
        LoginResultCallback loginCallback = new LoginResultCallback(this, trace, wrapper, source);
        CameraAccountManager.LoginState state = CameraAccountManager.getInstance().getLoginState();
        // Only the LOGGED state skips the login prompt. Any other state shows login and waits.
        if (state == CameraAccountManager.LoginState.LOGGED) {
            loginCallback.onReceiveValue(true);
            return;
        }
        // The SHOW_LOGIN message carries this list: false, the login AccountDefine for the
        // scan-export entry, and "2".
        List<Object> params = new ArrayList<>();
        params.add(false);
        AccountDefine.LoginEntry entryName = AccountDefine.LoginEntry.SCAN_EXPORT;
        params.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, entryName, AccountDefine.BindEntry.OTHERS));
        params.add("2");
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_LOGIN, 0, 0, params);
        // The listener removes itself after the first login, cancel or logout, so it answers only
        // once.
        LoginManager.getInstance().addListener(new LoginStateListener(this, loginCallback));
    }
}
