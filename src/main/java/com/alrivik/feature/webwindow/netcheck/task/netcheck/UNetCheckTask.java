/*
 * Checks a page's host for operator blocking or DNS hijacking. runTask starts a diagnosis of the
 * start URL and posts a 2000 ms timeout, and whichever of the diagnosis callback or the timeout
 * reaches handleDiagnosisResult first decides the outcome. A finding is stored as the task's
 * NetCheckResult and reported through notifyListenersFinished(3). With no finding, listeners get
 * onTaskCompleted and no result is set.
 */
package com.alrivik.feature.webwindow.netcheck.task.netcheck;

import android.text.TextUtils;

import com.uc.base.net.unet.diag.UNetDiagnostic;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.webwindow.netcheck.NetCheckResult;
import com.alrivik.feature.webwindow.netcheck.WebReloadHelper;
import com.alrivik.util.IpAddressChecker;

import java.util.HashMap;

import urlutil.UrlUtils;

/**
 * 基于unet诊断的域名劫持与运营商封禁检测
 */
public class UNetCheckTask extends BaseNetCheckTask {

    /**
     * Set by the first handleDiagnosisResult call and never reset, so each instance reports only
     * once.
     */
    private boolean diagnosed;
    /**
     * Passes a null result, which can only lead to the operator-blocking outcome or plain
     * completion.
     */
    private ThreadManager.RunnableEx timeoutRunnable = new ThreadManager.RunnableEx(){

        @Override
        public void run() {
            handleDiagnosisResult(UNetCheckTask.this, null, getStartDataString());
        }
    };

    public UNetCheckTask(String taskId, String taskName) {
        super(taskId, taskName);
    }

    static ThreadManager.RunnableEx getTimeoutRunnable(UNetCheckTask task) {
        return task.timeoutRunnable;
    }

    @Override
    protected void runTask() {
        final String url = getStartDataString();
        try {
            UNetDiagnostic.diagnostic(url, new DiagnosisCallback(this, url));
            ThreadManager.postDelayed(2, timeoutRunnable, 2000);
        } catch (Throwable e){
            // If starting the diagnosis throws, the task completes with no result and no timeout
            // left pending.
            ThreadManager.removeRunnable(timeoutRunnable);
            notifyListenersCompleted();
        }
    }

    /**
     * 诊断结果与超时共用，只处理第一次调用
     */
    static void handleDiagnosisResult(UNetCheckTask task, UNetDiagnostic.DiagnosticResult result, String url){
        if(task.diagnosed){
            return;
        }
        task.diagnosed = true;
        if (result != null && result.getDnsResultFromLocal() != null && result.getDnsResultFromHttps() != null) {
            result.getDnsResultFromHttps().toString();
            result.getDnsResultFromLocal().toString();

        }
        String host = UrlUtils.getHost(url);

        boolean needNotify = false;
        NetCheckResult netCheckResult = null;
        // Operator blocking is checked first, by host, and wins even when the DNS answers
        // disagree. Its trace_id is empty when no result arrived.
        if (WebReloadHelper.isOperatorForbidden(host)) {
            needNotify = true;
            netCheckResult = new NetCheckResult(-5, "运营商封禁", "检测到你的运营商服务有异常");
            String traceId = result == null ? "" : result.getTraceId();
            if (netCheckResult.extras == null) {
                netCheckResult.extras = new HashMap<>();
            }
            netCheckResult.extras.put("trace_id", traceId);
        } else if (result != null && result.getDnsResultFromLocal() != null && result.getDnsResultFromHttps() != null && !result.getDnsResultFromLocal().isEmpty() && !result.getDnsResultFromHttps().isEmpty()) {
            String localIP = (String) result.getDnsResultFromLocal().get(0);
            String httpsIP = (String) result.getDnsResultFromHttps().get(0);
            if (!TextUtils.isEmpty(localIP) && !TextUtils.isEmpty(httpsIP) && !TextUtils.equals(localIP, httpsIP)) {
                if (!IpAddressChecker.isPublicIp(localIP)) {
                    needNotify = true;
                    netCheckResult = new NetCheckResult(-4, "DNS劫持", "检测到你的运营商服务有异常");
                    String traceId = result.getTraceId();
                    if (netCheckResult.extras == null) {
                        netCheckResult.extras = new HashMap<>();
                    }
                    netCheckResult.extras.put("trace_id", traceId);
                }
            }
        }
        // Status 3 goes out through notifyListenersFinished, which keeps currentState as it is,
        // while the no-finding path sets it to 2.
        if (needNotify) {
            task.setResult(netCheckResult);
            task.notifyListenersFinished(3);
        } else {
            task.notifyListenersCompleted();
        }

    }


}
