/*
 * Runs when a channel SDK match result is delivered and passes it on to the rest of the app. A
 * request type of 10 takes a short re-activation path that may save channel info, reports the
 * outcome and returns early. Any other result, including null, is stamped with response times in
 * ChannelStatReporter and handed to ActivationManager. When the result is present, its UCLink is
 * stored on the manager and traced, and it is dispatched right away only if startup has already
 * finished. Every first-activation result, null or not, ends by telling the card, CMS and event
 * listeners that channel matching finished.
 */
package com.alrivik.business.channel;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.uc.channelsdk.activation.export.ActivationServiceResponse;
import com.uc.channelsdk.activation.export.ChannelMatchResult;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.activation.export.UCLinkMonitor;
import com.uc.sdk.ulog.ULog;
import com.alrivik.cms.CMSInitManager;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.trace.StartupTracer;
import com.alrivik.feature.solvirex.stat.MiniSeriesKeyPointTracer;
import com.alrivik.feature.wama.PreDownloadManager;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.alrivik.brivanix.operation.DeepLinkBubbleHandler;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appenv.AppEnvironment;
import buildinfo.BuildFlags;
import deeplink.DeepLinkInfo;
import deeplink.DeepLinkParser;
import event.EventDispatcher2;
import event.NotificationIds;
import app.calveren.FunctionCardManager;
import timeline.KeyPointRecorder;
import app.evrano.EvraNoFacade;
import app.util5.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * A runnable that handles the channel match result delivered by the channel SDK.
 */
public final class ChannelMatchResultHandler implements Runnable {
    /**
     * Zero means success; run() treats any other value as a failed match and skips the
     * success-only steps, such as updating the channel group and saving channel info.
     */
    public final int errorCode;
    public final ChannelMatchResult matchResult;
    /**
     * Supplies, through getOwner(), the ActivationManager that run() reads and updates.
     */
    public final ActivationManager.ActivationCallback callback;

    public ChannelMatchResultHandler(ActivationManager.ActivationCallback callback, int statusCode, int errorCode, ChannelMatchResult channelMatchResult) {
        this.callback = callback;
        this.errorCode = statusCode;
        this.matchResult = channelMatchResult;
    }

    @Override
    public void run() {
        // Only a successful response (result 100 with error code 0) updates the pre-download
        // channel group. This happens for both re-activation and first-activation requests.
        if (matchResult != null && matchResult.result == 100 && errorCode == 0) {
            PreDownloadManager.getInstance().setChannelGroup(matchResult.channelGroup);
        }
        ActivationManager manager = callback.getOwner();
        // Request type 10 marks a re-activation. Its path returns early, so none of the
        // first-activation steps below run for it, including the final listener notifications.
        if (matchResult != null && matchResult.requestType == 10) {
            // Re-activation request
            ULog.i("ActivationManager", "handleReActiveChannelResult: " + errorCode + " " + matchResult);
            if (errorCode == 0 && matchResult.result == 100) {
                // Channel info is saved only when the response carries a non-blank channel; a
                // successful but blank response is only logged.
                if (matchResult.requestType == 10 && StringUtils2.isNotBlank(matchResult.ch)) {
                    ChannelInfoSaver.save(matchResult.bid, matchResult.btype, matchResult.ch, matchResult.channelGroup);
                    ULog.i("ActivationManager", "handleReActiveChannelResult: success");
                } else {
                    ULog.i("ActivationManager", "handleReActiveChannelResult: empty");
                }
            }
            // Reporting and the activation-finished trace happen for every re-activation outcome,
            // success or not.
            ChannelStatReporter.reportReactivationResult(matchResult);
            StartupTracer.onActivationFinished(errorCode);
            return;
        }

        // These stamps must be set before the reports below. reportActiveTrace, posted further
        // down, subtracts the start time from responseTime, and responseWallTime feeds
        // ActivePromotionTrace.
        ChannelStatReporter.responseTime = SystemClock.elapsedRealtime();
        ChannelStatReporter.responseWallTime = System.currentTimeMillis();
        ChannelStatReporter.reportRequestResult(matchResult);
        if (matchResult == null) {
            Log.e("ActivationManager", "channel match result is empty");
        } else {
            StringBuffer buffer = new StringBuffer("channel match result\n ERROR_CODE ");
            buffer.append(errorCode);
            buffer.append("\n type   :");
            buffer.append(matchResult.requestType);
            buffer.append("\n result :");
            buffer.append(matchResult.result);
            buffer.append("");
            buffer.append(matchResult.bid);
            buffer.append("");
            buffer.append(matchResult.ch);
            buffer.append("");
            buffer.append(matchResult.channelGroup);
            buffer.append("\n btype  :");
            buffer.append(matchResult.btype);
            buffer.append("\n acttime  :");
            buffer.append(matchResult.activeTimestamp);
            buffer.append("\n pelreTo  :");
            buffer.append(matchResult.pelreTo);
            UCLink ucLink = matchResult.ucLink;
            if (ucLink != null && ucLink.getAction() != null) {
                buffer.append("\n action :");
                buffer.append(matchResult.ucLink.getAction().getActionName());
            }
            if (matchResult.serviceResponses != null) {
                buffer.append("\n Services :");
                for (ActivationServiceResponse response : matchResult.serviceResponses) {
                    buffer.append("\n name   :");
                    buffer.append(response.getServiceName());
                }
            }
        }
        // The manager receives the result even when it is null, so it can handle the failure case
        // itself.
        ActivationManager.handleMatchResult(manager, errorCode, matchResult);
        ChannelTraceHelper.traceActivationResponse(errorCode);
        // The active-trace report is posted to another thread instead of running inline, and it
        // reads the responseTime stamped above.
        ThreadManager.post(0, () -> ChannelStatReporter.reportActiveTrace(matchResult, errorCode));
        RuntimeSettings.isActivationRequestFinish = true;
        // A null result only calls notifyMatchFinished and then drops to the shared tail that
        // notifies listeners.
        if (matchResult == null) {
            ActivationManager.notifyMatchFinished(manager);
        } else {
            StartupTracer.onMatchResultReceived();
            ULog.i("ChannelSDK", "channelMatchResult cid:" + matchResult.cid + "" + matchResult.channelGroup);
            ActivationManager.setUcLink(manager, matchResult.ucLink);
            // Debug-only fallback when the SDK supplied no link: the trimmed first line of a text
            // file in the app's external files directory becomes an open_url action. A missing
            // file, a read error or an empty line leaves testUrl empty, and no link is created.
            if (BuildFlags.isDebug && ActivationManager.getUcLink(manager) == null) {
                // Debug builds may provide a URL to open through a file in the external files dir
                File file = new File(AppEnvironment.getApplication().getExternalFilesDir(null), "test_bu_wang.txt");
                String testUrl = "";
                if (file.exists()) {
                    try (FileInputStream stream = new FileInputStream(file);
                         InputStreamReader reader = new InputStreamReader(stream);
                         BufferedReader bufferedReader = new BufferedReader(reader)) {
                        String line = bufferedReader.readLine();
                        testUrl = line != null ? line.trim() : "";
                    } catch (Exception e) {
                        // ignore
                    }
                }
                if (!TextUtils.isEmpty(testUrl)) {
                    ActivationManager.setUcLink(manager, new UCLink());
                    UCLink.Action action = new UCLink.Action();
                    action.setActionName("open_url");
                    // The origin URI is a query string carrying the URL-encoded target as its url
                    // parameter, while the action parameter keeps the raw URL.
                    String originUrl = URLUtil.appendParam("",
                            "url", URLEncoder.encode(testUrl), true);
                    action.setParameter("url", testUrl);
                    ActivationManager.getUcLink(manager).setAction(action);
                    ActivationManager.getUcLink(manager).setOriginUri(Uri.parse(originUrl));
                    // Writing the synthetic link back into matchResult makes later readers of the
                    // result see it too.
                    matchResult.ucLink = ActivationManager.getUcLink(manager);
                }
            }
            ULog.i("ActivationManager",
                    new StringBuilder("onReceiveMatchResult() mStartupFinished = [")
                    .append(ActivationManager.isStartupFinished(manager)).append("], mUcLink==null?")
                    .append(ActivationManager.getUcLink(manager) == null).toString());
            // SDK-side timings are merged into the manager's map; a key present in both takes the
            // SDK's value.
            Map<String, Long> perfTraceMap = manager.getPerfTraceMap();
            if (matchResult.perfTraceMap != null) {
                perfTraceMap.putAll(matchResult.perfTraceMap);
            }
            ActivePromotionTrace.traceMatchResult(ChannelStatReporter.responseWallTime, ActivationManager.getUcLink(manager), perfTraceMap);
            // In the qklink scene the link is marked handled, which stops the immediate dispatch
            // further down from running.
            if (ActivePromotionTrace.isQkLinkScene()) {
                ULog.i("ActivationManager", "qklink scene, just ignore bw");
                ActivationManager.setUcLinkHandled(manager, true);
            }
            KeyPointRecorder keyPointRecorder = KeyPointRecorder.INSTANCE;
            UCLink link = ActivationManager.getUcLink(manager);
            // When the link's action carries a url parameter, it is parsed as a deep link. It is
            // traced only if UCLinkHelper assigns it a non-zero scene type.
            if (link != null) {
                UCLink.Action action = link.getAction();
                if (action != null) {
                    String url = action.getParameterValue("url");
                    if (url != null) {
                        keyPointRecorder.record("");
                        DeepLinkInfo deepLinkInfo = DeepLinkParser.INSTANCE.parse(url);
                        if (deepLinkInfo != null && UCLinkHelper.getSceneType(deepLinkInfo) != 0) {
                            MiniSeriesKeyPointTracer.INSTANCE.traceDeepLink(deepLinkInfo);
                        }
                    }
                }
            }
            // Waiters are notified before the startup state is sampled for the trace and dispatch
            // below.
            ActivationManager.notifyMatchFinished(manager);
            boolean startupFinished = ActivationManager.isStartupFinished(manager);
            UCLink ucLink = ActivationManager.getUcLink(manager);
            UCLink.Action linkAction = ucLink != null ? ucLink.getAction() : null;
            String actionName = "";
            String actionUrl = "";
            if (linkAction != null) {
                actionName = linkAction.getActionName();
                if ("open_url".equalsIgnoreCase(actionName)) {
                    actionUrl = linkAction.getParameterValue("url");
                }
            }
            // The tracer gets -1 when the link has no action name and 0 otherwise. The URL is
            // passed only for open_url actions and stays empty for any other action.
            StartupTracer.onUcLinkParsed(TextUtils.isEmpty(actionName) ? -1 : 0, startupFinished, actionName, actionUrl);
            UCLinkMonitor.getInstance().onReceiveUCLink(ActivationManager.getUcLink(manager));
            // afterMatchResult runs on a background thread, so it may run before or after the
            // dispatch below.
            ThreadManager.execute(() -> ActivationManager.afterMatchResult(manager));
            // The link is dispatched here only when startup has already finished and nothing has
            // handled it yet. Setting the handled flag right after keeps a later check of that
            // flag from dispatching it again.
            if (ActivationManager.isStartupFinished(manager) && !ActivationManager.isUcLinkHandled(manager)) {
                UCLinkHelper.handleUcLink(ActivationManager.getUcLink(manager), true);
                ActivationManager.setUcLinkHandled(manager, true);
                AppLaunchTraceHelper.traceUcLink(ActivationManager.getUcLink(manager));
            }
            // realtimeConfig is optional JSON. A bubble is shown only when status is 1 and both
            // show_text and data_id are non-empty, while deeplink may be empty. Malformed JSON is
            // logged and otherwise ignored.
            String realtimeConfig = matchResult.realtimeConfig;
            if (!TextUtils.isEmpty(realtimeConfig)) {
                try {
                    JSONObject object = new JSONObject(realtimeConfig);
                    if (object.optInt("status") == 1) {
                        String showText = object.optString("show_text");
                        String dataId = object.optString("data_id");
                        String deeplink = object.optString("deeplink");
                        if (!TextUtils.isEmpty(showText) && !TextUtils.isEmpty(dataId)) {
                            DeepLinkBubbleHandler.showBubble(true, showText, dataId, deeplink);
                        }
                    }
                } catch (Exception e) {
                    Log.e("ActivationManager", "parse real time config error");
                }
            }
        }
        // Shared tail for every first-activation result, whether null or not.
        FunctionCardManager.getInstance().onChannelMatched();
        EvraNoFacade.getInstance().onChannelMatched();
        StartupTracer.onActivationFinished(errorCode);
        // notifyStartTime is stamped just before the broadcast, so reportCmsParsed can report when
        // notification started relative to the start time.
        ChannelStatReporter.notifyStartTime = SystemClock.elapsedRealtime();
        EventDispatcher2.getInstance().sendMessage(NotificationIds.ID_CHANNEL_MATCH_FINISHED);
        CMSInitManager.getInstance().onChannelMatchFinished();
    }
}
