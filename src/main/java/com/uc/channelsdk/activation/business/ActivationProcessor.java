/*
 * Turns incoming intents into UCLinks and drives the activation requests that follow. initSession
 * and processIntent both go through resolveIntent, which parses the intent data and passes any
 * link to the UCLinkProcessWrapper. It then either reports the link's stat at once or caches it as
 * pendingLink. The first resolution also records whether a link was found, and the manual send
 * methods reuse that flag later. Whether requests go out automatically or manually is chosen by
 * the shared ActivationContextManager config, and most other methods forward to
 * ActivationRequestManager.
 */
package com.uc.channelsdk.activation.business;

import android.content.Context;
import android.content.Intent;

import com.uc.channelsdk.activation.business.back.BackViewManager;
import com.uc.channelsdk.activation.business.back.UCLinkProcessWrapper;
import com.uc.channelsdk.activation.business.reqeust.ActivationRequestManager;
import com.uc.channelsdk.activation.export.ActivationConfig;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.export.CommonReferrerInfo;
import com.uc.channelsdk.activation.export.UCLink;
import com.uc.channelsdk.activation.export.UCLinkParser;
import com.uc.channelsdk.base.util.Logger;

import java.util.HashMap;
import java.util.Objects;

public class ActivationProcessor  {

    private ActivationRequestManager requestManager;
    private UCLinkProcessWrapper linkProcessWrapper;
    private Context context;

    /**
     * firstResolved and firstLinkFound are set once, by whichever of initSession or processIntent
     * resolves first; later calls never change them.
     */
    private boolean firstResolved;
    private boolean firstLinkFound;

    /**
     * Only one link is cached: a later non-first processIntent overwrites it, and
     * sendReActivationRequest reports and clears it.
     */
    private UCLink pendingLink = null;


    public ActivationProcessor(Context context, BackViewManager backViewManager) {
        this.context = context;
        requestManager = new ActivationRequestManager(context);
        linkProcessWrapper = new UCLinkProcessWrapper(backViewManager);
    }




    /**
     * 解析uclink
     * @param delayStat  传给UCLinkProcessWrapper.processUCLink
     * @param isFirst 是否是第一次, 否则缓存link等待后续上报
     */
    private UCLink resolveIntent(Intent intent,boolean delayStat,boolean isFirst){
        UCLink ucLink = parseUCLink(intent);
        boolean isUclinkFound = ucLink != null ? true:false;
        if(isUclinkFound){
            Objects.toString(ucLink);
            ucLink.setLinkSource(0);
            linkProcessWrapper.processUCLink(ucLink,delayStat);
            // When isFirst is false the stat is held back, not dropped; it is reported only if
            // sendReActivationRequest later runs under manual config.
            if(isFirst){
                reportStat(ucLink);
            }else {
                pendingLink = ucLink;
            }
        }
        return ucLink;
    }

    private void reportStat(UCLink ucLink){
        // A null link or a missing origin URI gives an empty string here, so the check below
        // passes and the stat still goes out with whatever createStatInfo builds.
        String uri = ucLink != null && ucLink.getOriginUri() != null ?ucLink.getOriginUri().toString():"";
        // Links whose URI contains pre_action=bw_sync are never reported; this is a plain
        // substring match anywhere in the URI.
        if(uri.contains("pre_action=bw_sync")){
            return;
        }
        HashMap<String,String> statParams = ActivationStatHelper.createStatInfo(ucLink);
        CommonReferrerInfo commonReferrerInfo = ActivationContextManager.getInstance().getCommonReferrerInfo();
        // Referrer fields are put after createStatInfo has run, so they replace any keys of the
        // same name already in the map.
        if(commonReferrerInfo != null){
            statParams.put("callerPackage",commonReferrerInfo.getCallerPackage());
            statParams.put("firstInstallTime",commonReferrerInfo.getFirstInstallTime());
            statParams.put("installPackage",commonReferrerInfo.getInstallPackage());
            statParams.put("lastUpdateTime",commonReferrerInfo.getLastUpdateTime());
        }
        ActivationContextManager.getEventHelper().onEvent("a_st_ap", statParams);
    }


    public void cacheSessionToken(){
        requestManager.cacheSessionToken();
    }

    /**
     * 初始化session
     */
    public boolean initSession(Intent intent) {
        boolean hasResolved;
        // The extra written into the intent marks it as handled, so passing the same Intent object
        // again skips parsing and requests; a null intent is treated as already handled.
        if (intent != null) {
            if (!intent.getBooleanExtra("flag_uclink_resolved", false)) {
                intent.putExtra("flag_uclink_resolved", true);
                hasResolved = false;
            } else {
                Logger.e("ChannelSDK", "intent has be resolved");
                hasResolved = true;
            }
        } else {
            hasResolved = true;
        }
        UCLink ucLink = null;
        if (!hasResolved) {
            ucLink = resolveIntent(intent,true,true);
            final boolean isUCLinkFound = ucLink != null;
            if (!firstResolved) {
                firstLinkFound = isUCLinkFound;
                firstResolved = true;
            }
            sendActivationRequestAuto(isUCLinkFound);
        }
        // Returns false both when no link was found and when the intent was skipped as already
        // handled.
        return ucLink != null;
    }

    public boolean needSendActivationRequest() {
        return requestManager.needSendActivationRequest();
    }

    public boolean onReadyToSendAdditionInfoRequest() {
        // Addition-info requests are attempted only when the config enables multi-segment
        // requests; otherwise false is returned without calling the request manager.
        if (ActivationContextManager.getInstance().getConfig().isRequestMultiSegment()) {
            return requestManager.onReadyToSendAdditionInfoRequest();
        }
        return false;
    }

    /**
     * 解析intent里面的uclink
     */
    public UCLink parseUCLink(Intent intent) {
        if (intent == null) {
            return null;
        }
        UCLink ucLink = UCLinkParser.parseUCLink(intent.getData());
        return ucLink;
    }

    /**
     * 处理uclink
     * @param isFirst 是否是第一次
     */
    public UCLink processIntent(Intent intent,boolean isFirst) {
        // Unlike initSession, this passes delayStat false, sends no activation request and ignores
        // the resolved-flag extra, so the same intent can be parsed again.
        UCLink ucLink = resolveIntent(intent,false,isFirst);
        boolean isUCLinkFound = ucLink != null;
        if (!firstResolved) {
            firstLinkFound = isUCLinkFound;
            firstResolved = true;
        }
        return ucLink;
    }

    /**
     * 自动发送激活信息
     */
    public boolean sendActivationRequestAuto(boolean isUCLinkFound) {
        final ActivationConfig config = ActivationContextManager.getInstance().getConfig();
        // Automatic sending applies only when the config is not manual; in manual mode the caller
        // must use sendActivationRequestManual instead.
        if (!config.isActivationRequestManual()) {
            return requestManager.sendActivationRequestIfNeed(isUCLinkFound);
        }
        return false;
    }

    public boolean sendActivationRequestManual() {
        final ActivationConfig config = ActivationContextManager.getInstance().getConfig();
        if (config.isActivationRequestManual()) {
            // Uses the flag recorded at first resolution, not the current intent; it stays false
            // if no intent was resolved before this call.
            return requestManager.sendActivationRequestIfNeed(firstLinkFound);
        } else {
            Logger.e("ChannelSDK", "can't send activation request manually , sdk config not support");
        }
        return false;
    }



    public void sendAdditionalInfoRequestNoSession() {
        requestManager.sendAdditionalInfoRequestNoSession();
    }

    public void sendDisagreeRequest() {
        requestManager.sendDisagreeRequest();
    }

    public void sendQueryDeviceInfoRequest() {
        requestManager.sendQueryDeviceInfoRequest();
    }

    public boolean sendReActivationRequest() {
        final ActivationConfig config = ActivationContextManager.getInstance().getConfig();
        if (config.isActivationRequestManual()) {
            if(pendingLink != null){ //发送激活信息之前 先上报缓存的uclink
                reportStat(pendingLink);
                pendingLink = null;
            }
            return requestManager.sendReActivationRequestIfNeed(firstLinkFound);
        }else {
            Logger.e("ChannelSDK", "can't send activation request manually , sdk config not support");
        }
        return false;
    }

    public void setChannelMatchHandler(Bridge.ChannelMatchHandler handler) {
        requestManager.setChannelMatchHandler(handler);
    }

    public void setChannelPostInfoHandler(Bridge.ChannelPostInfoHandler handler) {
        requestManager.setChannelPostInfoHandler(handler);
    }

    public void setDisagreeHandler(Bridge.DisagreeHandler handler) {
        requestManager.setDisagreeHandler(handler);
    }

    public void setQueryDeviceInfoHandler(Bridge.QueryDeviceInfoHandler handler) {
        requestManager.setQueryDeviceInfoHandler(handler);
    }


    /**
     * 设置解析结果监听器
     */
    public void setUCLinkProcessor(Bridge.UCLinkParseListener ucLinkParseListener) {
        // The wrapper that resolveIntent uses is also handed to the request manager, so both share
        // this one listener.
        linkProcessWrapper.setUCLinkParseListener(ucLinkParseListener);
        requestManager.setUCLinkProcessWrapper(linkProcessWrapper);
    }


}
