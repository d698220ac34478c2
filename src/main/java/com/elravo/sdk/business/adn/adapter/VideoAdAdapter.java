/*
 * Adapts an AdnCallback to the base adapter for ad type 1, forwarding nearly every view, playback
 * and interaction call to the callback with this adapter as the first argument. It also keeps some
 * state of its own. This covers the media view info and a flag that registerViewForInteraction
 * sets and that is cleared once friendly obstructions are calculated successfully. It also covers
 * the session's preloaded flag, which onVisibilityChanged sets, onResume clears and isPreloaded
 * falls back to. customClick and customImpression are forwarded only when the product's request
 * info enables them.
 */
package com.elravo.sdk.business.adn.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.MediaViewInfo;
import com.elravo.api.delegate.IVideoLifeCallback;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.AdnCallback;
import com.elravo.sdk.business.cache.SessionInfo;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.common.model.AdCallback;
import com.elravo.sdk.constant.AdCallerTypes;

import java.util.List;

import org.json.JSONObject;

public class VideoAdAdapter extends AdnAdapter {

    @Nullable
    protected MediaViewInfo mMediaViewInfo;

    /**
     * Set by registerViewForInteraction and cleared only when calculateFriendlyObstructions gets a
     * true result from the callback.
     */
    protected boolean interactionRegistered = false;
    protected AdnCallback delegate;

    public VideoAdAdapter(@NonNull AdProduct product, AdnCallback adnCallback,
                          @NonNull AdRequest adTask) {
        super(product, adTask);
        delegate = adnCallback;
    }

    public void bindMediaView(View view) {
        delegate.setNativeAdToMediaView(this, view);
    }

    public void bindAdIconView(View view) {
        delegate.setNativeAdToAdIconView(this, view);
    }

    public void bindChoiceView(View view){
        delegate.setNativeAdToChoiceView(this, view);
    }

    /**
     * Clears the stored media view info after the callback tears down the view, so
     * getMediaViewInfo returns null until setMediaViewInfo is called again.
     */
    public void unbindMediaView(View view) {
        delegate.destroyMediaView(this, view);
        mMediaViewInfo = null;
    }

    public void destroyAdIconView(View view) {
        delegate.destroyAdIconView(this, view);
    }

    public boolean playVideo(View view) {
        return delegate.play(this, view);
    }

    public void startAutoPlay(View view) {
        delegate.autoPlay(this, view);
    }

    public void pauseVideo(View view) {
        delegate.pause(this, view);
    }

    public void replayVideo(View view) {
        delegate.replay(this, view);
    }

    @Override
    public @AdCallerTypes.AdType final
    int getAdType() {
        return 1;
    }

    @Override
    public boolean isReadyForShow() {
        return delegate.isReadyForShow(this);
    }

    public void onAdDataUpdate(AdCallback callback) {
    }

    @Override
    public void onShow() {
        super.onShow();
        delegate.onShowFromSdk(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without session info nothing changes; otherwise resuming clears the preloaded mark that
        // onVisibilityChanged sets.
        SessionInfo sessionInfo = getAdTask().getSessionInfo();
        if (sessionInfo != null){
            sessionInfo.preloaded = false;
        }
    }

    public void setVideoMute(View view, boolean mute) {
        delegate.setMute(this, view, mute);
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        super.onVisibilityChanged(visibility);
        // Any visibility change, whatever its value, marks the session preloaded.
        SessionInfo sessionInfo = getAdTask().getSessionInfo();
        if (sessionInfo != null){
            sessionInfo.preloaded = true;
        }
    }

    @Override
    public boolean isPreloaded() {
        // The base result wins when true; otherwise the session flag decides, and with no session
        // the false base result is returned. Example: base false with the session marked preloaded
        // after a visibility change gives true.
        boolean preload = super.isPreloaded();
        if (!preload){
            SessionInfo sessionInfo = getAdTask().getSessionInfo();
            if (sessionInfo != null){
                return sessionInfo.preloaded;
            }
        }
        return preload;
    }

    public void onViewLayout(View view, int width, int height) {
    }

    @Nullable
    public MediaViewInfo getMediaViewInfo() {
        return mMediaViewInfo;
    }

    public View getAdChoicesView() {
        return delegate.getAdChoicesView(this);
    }

    public View getAdIconView() {
        return delegate.getAdIconView(this);
    }

    public View getShakeView() {
        return delegate.getShakeView(this);
    }

    public View getSlideView() {
        return delegate.getSlideView(this);
    }

    public boolean isClickCta() {
        // True only when the recorded click type is 600.
        return mClickType == 600;
    }

    public void notifyAdClosed() {
        if (mInteractionListener != null) {
            // Reports the close with this object's hashCode as the id; nothing happens if no
            // interaction listener is set.
            mInteractionListener.onAdClosed(hashCode());
        }
    }

    @Nullable
    public View getWinNoticeWarningView() {
        return delegate.getWinNoticeWarningView(this);
    }

    public void calculateFriendlyObstructions(View adContainer){
        if (interactionRegistered){
            // Clears the flag only when the callback reports success, so a false result lets a
            // later call try again; without a prior registerViewForInteraction it does nothing.
            interactionRegistered = !delegate.calculateFriendlyObstructions(this, adContainer);
        }
    }

    public void customClick(){
        // Logged and dropped unless the request info enables customClick; customImpression below
        // follows the same rule with its own key.
        if (!getAdProduct().getRequestInfo().customClick) {
            RunLog.e("Noah-Core", "customClick ignore, key = false");
            return;
        }
        delegate.customClick(this);
    }

    public void customImpression(){
        if (!getAdProduct().getRequestInfo().customImpression) {
            RunLog.e("Noah-Core", "customImpression ignore, key = false");
            return;
        }
        delegate.customImpression(this);
    }

    @Nullable
    public ViewGroup getContainerView() {
        // Returns null at this level; there is no container view to report.
        return null;
    }

    public void notifyNativeAd(JSONObject jsonObject) {
        delegate.notifyNativeAd(this, jsonObject);
    }

    public void remove() {
        delegate.deleteLocal(this);
    }

    public void registerViewForInteraction(ViewGroup viewGroup, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable List<View> mediaDetailViews) {
        // Marks the adapter as registered, which enables calculateFriendlyObstructions, before
        // handing the views to the callback.
        interactionRegistered = true;
        delegate.registerViewForInteractionPost(this, viewGroup, clickViews, creativeViews, mediaDetailViews);
    }

    public View getMediaView() {
        return delegate.getMediaViewPost(this);
    }

    public void unregister() {
        delegate.unregister(this);
    }

    public void setMediaViewInfo(@Nullable MediaViewInfo mediaViewInfo) {
        mMediaViewInfo = mediaViewInfo;
    }

    public void pauseIfNeeded(View view, boolean b) {
        delegate.pauseIfNeed(this, view, b);
    }

    @Override
    @CallSuper
    public void setVideoLifeCallback(@Nullable IVideoLifeCallback videoLifeCallback) {
        // The base class and the callback both receive the listener; @CallSuper requires
        // overriders to keep the super call.
        super.setVideoLifeCallback(videoLifeCallback);
        delegate.setVideoLifeCallback(this, videoLifeCallback);
    }

    @Override
    public void destroy() {
        // The callback releases its resources for this adapter first, then the media info is
        // dropped, then the base adapter is torn down.
        delegate.destroy(this);
        mMediaViewInfo = null;
        super.destroy();
    }
}
