/*
 * Decides which kind of activation request to send, builds it, and submits it to the single
 * ServerRequestHandler owned by this manager. It also runs a two-step multi-segment flow. An
 * activation response hands back a session token through onReceiveSessionToken. An additional-info
 * request goes out only once that token is present and onReadyToSendAdditionInfoRequest has
 * flagged readiness, whichever of the two happens first. The pending token is kept either in a
 * field or in shared preferences, depending on whether cacheSessionToken was called. The static
 * sent-flags are shared by all instances, so activation and reactivation are each attempted at
 * most once while the class stays loaded.
 */
package com.uc.channelsdk.activation.business.reqeust;

import android.content.Context;

import com.uc.channelsdk.activation.business.ActivationContextManager;
import com.uc.channelsdk.activation.business.back.UCLinkProcessWrapper;
import com.uc.channelsdk.activation.export.Bridge;
import com.uc.channelsdk.activation.util.PkgVersionHelper;
import com.uc.channelsdk.activation.util.UserTagManager;
import com.uc.channelsdk.base.business.BaseContextManager;
import com.uc.channelsdk.base.business.ProtocolField;
import com.uc.channelsdk.base.business.ServerRequestHandler;
import com.uc.channelsdk.base.util.SPrefHelper;
import com.uc.channelsdk.base.util.StringUtils;

/**
 * Implements the multi-segment callback so that every activation request it creates reports its
 * multi-segment setting and session token back to this manager.
 */
public class ActivationRequestManager implements ActivationServerRequest.IMultiSegmentHandler {
    /**
     * Static and never reset in this class, so after the first call to sendActivationRequestIfNeed
     * on any instance, every later call returns false.
     */
    private static boolean activationRequestSent;
    private static boolean reActivationRequestSent;
    private final Context context;
    private final PkgVersionHelper pkgVersionHelper;
    private Bridge.ChannelMatchHandler channelMatchHandler;
    private Bridge.DisagreeHandler disagreeHandler;
    private Bridge.QueryDeviceInfoHandler queryDeviceInfoHandler;
    private Bridge.ChannelPostInfoHandler channelPostInfoHandler;
    private UCLinkProcessWrapper ucLinkProcessWrapper;

    /**
     * Set only by onReadyToSendAdditionInfoRequest in multi-segment mode and never cleared, so
     * once true every later non-empty token triggers another additional-info request.
     */
    private boolean additionalInfoReady = false;
    /**
     * In-memory token store, used only while cacheSessionTokenEnabled is false; an empty string
     * means no token is pending.
     */
    private String pendingSessionToken;
    /**
     * Chooses the token store read and written by onReceiveSessionToken and
     * submitAdditionalInfoRequestIfReady; both must agree, so it should be set before any token
     * arrives.
     */
    private boolean cacheSessionTokenEnabled;

    /**
     * Every request this manager creates is submitted to this one handler.
     */
    private final ServerRequestHandler serverRequestHandler = new ServerRequestHandler(0);

    public ActivationRequestManager(Context context) {
        this.context = context;
        pkgVersionHelper = new PkgVersionHelper(context);
    }

    @Override
    public boolean isMultiSegmentRequest() {
        return ActivationContextManager.getInstance().getConfig().isRequestMultiSegment();
    }

    /**
     * Checks the same four conditions as sendActivationRequestIfNeed but sets no flag, so it can
     * be called any number of times without using up the single activation attempt.
     */
    public boolean needSendActivationRequest() {
        return pkgVersionHelper.isNewInstall()
                || pkgVersionHelper.isRetryRequest()
                || pkgVersionHelper.isReplaceInstall()
                || UserTagManager.isReticentUser(context);
    }

    /**
     * Send activation request if requested.
     *
     * @param invokedByUcLink is current request invoked by ucLink
     * @return true if request is sent.
     */
    public boolean sendActivationRequestIfNeed(final boolean invokedByUcLink) {
        if (activationRequestSent) {
            return false;
        }
        // mark as sent up front so the activation request is never checked twice
        activationRequestSent = true;
        // Checks run in priority order and pick the request type: new install or retry gives 0,
        // replace install gives 1, reticent user gives 2. If both new install and replace install
        // are true, type 0 wins, yet the extra info built below still marks isCover as "1".
        if (pkgVersionHelper.isNewInstall()) {
            serverRequestHandler.submit(createActivationRequest(0, invokedByUcLink));
        } else if (pkgVersionHelper.isRetryRequest()) {
            serverRequestHandler.submit(createActivationRequest(0, invokedByUcLink));
        } else if (pkgVersionHelper.isReplaceInstall()) {
            serverRequestHandler.submit(createActivationRequest(1, invokedByUcLink));
        } else if (UserTagManager.isReticentUser(context)) {
            serverRequestHandler.submit(createActivationRequest(2, invokedByUcLink));
        } else {
            // The sent flag is already true here, so a later call will not send even if one of the
            // conditions becomes true afterwards.
            return false;
        }
        return true;
    }

    /**
     * The requestType chosen by the caller picks the server path inside ActivationServerRequest
     * (0, 1 and 2 map to the active, cover and pull-active paths). The handler, wrapper and this
     * manager are attached by reference as they stand now, so setters called later do not reach
     * requests already built.
     */
    private ActivationServerRequest createActivationRequest(int requestType,
                                                            boolean invokedByUcLink) {
        ActivationServerRequest activationServerRequest = new ActivationServerRequest(
                BaseContextManager.getInstance().getAndroidContext(),
                requestType,
                invokedByUcLink);
        activationServerRequest.setChannelMatchHandler(channelMatchHandler);
        activationServerRequest.setUCLinkProcessWrapper(ucLinkProcessWrapper);
        ProtocolField.ActivationExtraInfo extraInfo = new ProtocolField.ActivationExtraInfo();
        // These three flags are computed independently of requestType, so more than one can be "1"
        // at once.
        extraInfo.isCover = pkgVersionHelper.isReplaceInstall() ? "1" : "0";
        extraInfo.isNew = pkgVersionHelper.isNewInstall() ? "1" : "0";
        extraInfo.isEmptyRetry = pkgVersionHelper.isRetryRequest() ? "1" : "0";
        activationServerRequest.setExtraInfo(extraInfo);
        activationServerRequest.setMultiSegmentHandler(this);
        // The ID is the host utdid followed by the current epoch millis, for example "abc" and
        // 12345 give "abc12345"; it ties together the monitoring events of one request.
        activationServerRequest.setRequestID(ActivationContextManager.getInstance().getHostPackageInfo("utdid")
                + System.currentTimeMillis());
        return activationServerRequest;
    }

    public void sendDisagreeRequest() {
        // Takes the disagree handler current at call time, so setDisagreeHandler must come first
        // to receive the callback.
        DisagreeServerRequest disagreeServerRequest = new DisagreeServerRequest(context, disagreeHandler);
        serverRequestHandler.submit(disagreeServerRequest);
    }

    public void sendQueryDeviceInfoRequest() {
        QueryDeviceInfoServerRequest queryDeviceInfoServerRequest = new QueryDeviceInfoServerRequest(context, queryDeviceInfoHandler);
        serverRequestHandler.submit(queryDeviceInfoServerRequest);
    }

    /**
     * Send ReActivation request if requested.
     *
     * @param invokedByUcLink is current request invoked by ucLink
     * @return true if request is sent.
     */

    public boolean sendReActivationRequestIfNeed(final boolean invokedByUcLink) {
        if (reActivationRequestSent) {
            return false;
        }
        // Marked before the request is built and never cleared, so reactivation is attempted at
        // most once across all instances.
        reActivationRequestSent = true;
        // Unlike the activation path, no extra info, multi-segment handler or UCLink wrapper is
        // attached here; only the match handler and the request ID are.
        ReActivationServerRequest serverRequest = new ReActivationServerRequest(
                BaseContextManager.getInstance().getAndroidContext()
        );
        serverRequest.setChannelMatchHandler(channelMatchHandler);
        serverRequest.setRequestID(ActivationContextManager.getInstance().getHostPackageInfo("utdid")
                + System.currentTimeMillis());
        serverRequestHandler.submit(serverRequest);
        return true;
    }

    public void setChannelMatchHandler(Bridge.ChannelMatchHandler channelMatchHandler) {
        this.channelMatchHandler = channelMatchHandler;
    }

    public void setDisagreeHandler(Bridge.DisagreeHandler disagreeHandler) {
        this.disagreeHandler = disagreeHandler;
    }

    public void setQueryDeviceInfoHandler(Bridge.QueryDeviceInfoHandler queryDeviceInfoHandler) {
        this.queryDeviceInfoHandler = queryDeviceInfoHandler;
    }

    public void setChannelPostInfoHandler(Bridge.ChannelPostInfoHandler channelPostInfoHandler) {
        this.channelPostInfoHandler = channelPostInfoHandler;
    }

    public void setUCLinkProcessWrapper(UCLinkProcessWrapper ucLinkProcessWrapper) {
        this.ucLinkProcessWrapper = ucLinkProcessWrapper;
    }

    /**
     * Keep received session tokens in shared preferences instead of memory.
     */
    public void cacheSessionToken() {
        // Switches storage for future tokens only; a token already held in pendingSessionToken is
        // no longer read afterwards, because submitAdditionalInfoRequestIfReady then reads shared
        // preferences.
        this.cacheSessionTokenEnabled = true;
    }

    /**
     * notify ActivationRequestManager that additional info may be sent now, and if sessionToken is
     * available, send additional info request.
     *
     * @return true when additional info request is actually sent
     */
    public boolean onReadyToSendAdditionInfoRequest() {
        // In single-segment mode readiness is not recorded, so a token that arrives later will not
        // trigger the additional-info request either.
        if (!isMultiSegmentRequest()) {
            return false;
        }
        additionalInfoReady = true;
        return submitAdditionalInfoRequestIfReady();
    }

    public void sendAdditionalInfoRequestNoSession() {
        // Sent without a session token or post-info handler, and it bypasses the readiness flag
        // and the token store completely.
        final AdditionalServerRequest additionalServerRequest = new AdditionalServerRequest(context);
        serverRequestHandler.submit(additionalServerRequest);
    }

    @Override
    public boolean onReceiveSessionToken(String sessionToken) {
        // Empty or null tokens are rejected with false and leave any token already stored
        // untouched.
        if (StringUtils.isEmpty(sessionToken)) {
            return false;
        }
        if (cacheSessionTokenEnabled) {
            SPrefHelper.getInstance(context).putString("session_token", sessionToken);
        } else {
            pendingSessionToken = sessionToken;
        }
        // The submit result is ignored; returning true means only that the token was stored, not
        // that a request went out.
        submitAdditionalInfoRequestIfReady();
        return true;
    }

    private boolean submitAdditionalInfoRequestIfReady() {
        // Reads from the same store onReceiveSessionToken writes to, so a token and the readiness
        // flag can arrive in either order.
        String sessionToken = cacheSessionTokenEnabled
                ? SPrefHelper.getInstance(context).getString("session_token", "")
                : pendingSessionToken;
        if (StringUtils.isEmpty(sessionToken) || !additionalInfoReady) {
            return false;
        }

        // Reads the token a second time from the store instead of reusing the local variable; both
        // reads come from the same source.
        final AdditionalServerRequest additionalServerRequest = new AdditionalServerRequest(context,
                cacheSessionTokenEnabled
                        ? SPrefHelper.getInstance(context).getString("session_token", "") : pendingSessionToken,
                channelPostInfoHandler);
        serverRequestHandler.submit(additionalServerRequest);
        // Clears the consumed token after submitting, so each token feeds at most one
        // additional-info request and the next one needs a fresh token.
        if (cacheSessionTokenEnabled) {
            SPrefHelper.getInstance(context).putString("session_token", "");
        } else {
            pendingSessionToken = "";
        }

        return true;
    }


}
