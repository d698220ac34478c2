/*
 * Builds one card of a video flow by stacking four layers in a FrameLayout: a no-network hint, a
 * cover image, a video player and a web page on top. Most calls go straight to the player, and the
 * getters return defaults while no player is attached. bind attaches an article: it rebuilds the
 * player and web layer if recycle removed them, sets the play URL, prepares the page's injected
 * script and then loads the page. recycle removes both layers from the card, while release only
 * destroys them and keeps the references and views.
 */
package com.alrivik.feature.solvirex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;
import com.alrivik.feature.solvirex.stat.MiniSeriesKeyPointTracer;
import com.alrivik.feature.solvirex.view.interact.QkVFWebViewContainer;
import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer;
import com.alrivik.ui.resource.ResourceUtil;

import app.player.PlayerCallback;
import app.player.PlayerDisplayConfig;

import app.sysinfo.DimenUtil;

import org.json.JSONObject;

import solvirex.preload.PendingPlayer;

import app.glide.GlideApp;

public class QkSolviRexSingleCard extends FrameLayout {

    private FrameLayout noNetworkLayer;
    private QkVFVideoPlayer player;
    private QkVFWebViewContainer webViewContainer;
    /**
     * Scale mode and index used to lay out the cover and any player this card builds.
     */
    private final PlayerDisplayConfig videoScaleConfig;
    /**
     * Set from this view's hashCode() and handed to the web container as its callback id.
     */
    private int cardId;
    private QkVideoPlayArticle article;
    /**
     * Starts true; while false, handleTouchEvent drops every gesture.
     */
    private boolean onScreen = true;
    /**
     * Mirrors the last flag given to setFullScreen while a player existed; gestures are dropped
     * while it is true.
     */
    private boolean touchBlocked = false;
    private boolean showing = false;
    /**
     * Remembered so that a player built later in bind or bindPlayer starts with the same mute
     * state.
     */
    private boolean muted = false;
    private ImageView coverView;

    public QkSolviRexSingleCard(@NonNull Context context, boolean showNoNet,
                                 PlayerDisplayConfig videoScaleConfig) {
        super(context);
        this.videoScaleConfig = videoScaleConfig;
        noNetworkLayer = new FrameLayout(getContext());
        {
            LayoutParams frameParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            {
                ImageView topNoNetworkImage = new ImageView(getContext());
                topNoNetworkImage.setImageDrawable(ResourceUtil.getDrawable("qk_vf_no_network.png"));
                topNoNetworkImage.setColorFilter(0xff707070);
                // Both children are centered; the image's bottom margin and the text's top margin
                // push them apart, so the image sits above the center and the text below it.
                LayoutParams params = new LayoutParams(DimenUtil.dpToPx(55), DimenUtil.dpToPx(60));
                params.bottomMargin = DimenUtil.dpToPx(40);
                params.gravity = Gravity.CENTER;
                noNetworkLayer.addView(topNoNetworkImage, params);
            }
            {
                TextView textView = new TextView(getContext());
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setTextColor(0xff707070);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setText(ResourceUtil.getString(R.string.text_qk_vf_no_net_play));
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = DimenUtil.dpToPx(15);
                params.gravity = Gravity.CENTER;
                textView.setGravity(Gravity.CENTER);
                noNetworkLayer.addView(textView, params);
            }

            addView(noNetworkLayer, frameParams);
        }
        noNetworkLayer.setVisibility(showNoNet ? VISIBLE : GONE);

        coverView = new ImageView(getContext());
        coverView.setAdjustViewBounds(true);
        // FIT_WITH_CROPPING fills the card and crops the cover; any other mode stretches it to the
        // width, and with adjustViewBounds the wrapped height follows the image's aspect ratio.
        boolean crop_center = videoScaleConfig.getScaleMode() == VideoConstant.VideoScaleMode.FIT_WITH_CROPPING;
        if (crop_center) {
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        coverView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, crop_center ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the same bottom margin as the player so the cover lines up with the video; the
        // cover is centered only when the index is 0.
        params.bottomMargin = videoScaleConfig.getIndex();
        if (videoScaleConfig.getIndex() == 0) {
            params.gravity = Gravity.CENTER;
        }
        addView(coverView, params);
        // Hidden until loadCover shows it.
        coverView.setVisibility(GONE);

        // May reuse a player that PendingPlayer is holding instead of building a new one.
        player = createPlayer();
        // The player calls this hook to hide the cover; the check skips a visibility change when
        // the cover is already gone.
        player.setShouldDisplayCover(() -> {

            if (coverView.getVisibility() != GONE) {
                coverView.setVisibility(GONE);
            }
        });
        LayoutParams playerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        playerParams.bottomMargin = videoScaleConfig.getIndex();
        // Player above the cover, web layer on top of the player
        addView(player, 2, playerParams);
        cardId = hashCode();
        // The web layer is added at index 3 so it stays above the player at index 2.
        webViewContainer = new QkVFWebViewContainer(getContext(), cardId);
        LayoutParams playerParams2 = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
        addView(webViewContainer, 3, playerParams2);
    }

    /**
     * Returns a player taken from PendingPlayer if one is waiting, otherwise a new one built with
     * this card's scale config; no config is applied to a taken player here.
     */
    private QkVFVideoPlayer createPlayer() {
        QkVFVideoPlayer player = PendingPlayer.getInstance().takePlayer();
        if (player != null) {
            return player;
        }
        return new QkVFVideoPlayer(getContext(), videoScaleConfig);
    }

    /**
     * The listener goes only to the current player; a player that bind or bindPlayer builds after
     * recycle does not get it, so call again after rebinding.
     */
    public void setPlayerCallback(PlayerCallback callback) {
        if (player != null) {
            player.addListener(callback);
        }
    }
    public void setMuted(boolean mute){
        // Stored even with no player, so the next player built gets it.
        muted = mute;
        if(player != null){
            player.setMute(mute);
        }
    }

    /** The last value given to setMuted. */
    public boolean isMuted() {
        return muted;
    }

    public void setNoNetworkVisibility(int visibility) {
        if (noNetworkLayer != null) {
            noNetworkLayer.setVisibility(visibility);
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public QkVideoPlayArticle getArticle() {
        return article;
    }

    public int getCardId() {
        return cardId;
    }

    /**
     * Returns 0 while no player is attached.
     */
    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Returns 1f, normal speed, while no player is attached.
     */
    public float getPlayRate() {
        if (player != null) {
            return player.getPlayRate();
        }
        return 1f;
    }

    public QkVFVideoPlayer getQkVFPlayer() {
        return player;
    }

    /**
     * Returns an empty string while no player is attached.
     */
    public String getVideoUrl() {
        if (player != null) {
            return player.getPlayUrl();
        }
        return "";
    }

    public QkVFWebViewContainer getWebViewContainer() {
        return webViewContainer;
    }

    public void setOnScreen(boolean onScreen) {
        this.onScreen = onScreen;
    }

    public void setPlayerBounds(int left, int top, int right, int bottom) {
        if (player != null) {
            player.setVideoBounds(left, top, right, bottom);
        }
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setSoundEnabled(boolean enabled) {
        if (player != null) {
            player.setMute(!enabled);
        }
    }

    public void bind(String playUrl, String url, String initData, QkVideoPlayArticle article, int flowDataSize, JSONObject relationInflow) {
        this.article = article;
        // Rebuilds the player at child index 2 after recycle, wires the cover hook again and
        // applies the remembered mute state.
        if (player == null) {
            player = createPlayer();
            player.setShouldDisplayCover(() -> {
                if (coverView.getVisibility() != GONE) {
                    coverView.setVisibility(GONE);
                }
            });
            LayoutParams playerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
            playerParams.bottomMargin = videoScaleConfig.getIndex();
            addView(player, 2, playerParams);
            player.setMute(muted);
        }
        player.setArticle(article);
        // The player's layout follows the video size only when the article carries playInfo.
        if (article != null && article.playInfo != null) {
            player.updateLayoutByVideoSize(article.playInfo.videoWidth, article.playInfo.videoHeight);
        }
        // Rebuilds the web layer after recycle with the same hashCode-based id.
        if (webViewContainer == null) {
            cardId = hashCode();
            webViewContainer = new QkVFWebViewContainer(getContext(), cardId);
            LayoutParams playerParams2 = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
            addView(webViewContainer, 3, playerParams2);
        }
        // An empty playUrl keeps whatever URL the player already has.
        if (!TextUtils.isEmpty(playUrl)) {
            player.setUrl(playUrl);
        }
        // The script is prepared before loadUrl so presetJs and the reload flag are set before
        // loading starts; a null url leaves the web layer as it was.
        if (url != null) {
            webViewContainer.presetInjectJs(initData, article, flowDataSize);
            webViewContainer.loadUrl(url);
        }
        player.bindArticle(article, flowDataSize, relationInflow);
    }

    /**
     * Rebuilds only the player; after recycle the web layer stays absent until bind runs.
     */
    public void bindPlayer(String playUrl) {
        if (player == null) {
            player = createPlayer();
            player.setShouldDisplayCover(() -> {
                if (coverView.getVisibility() != GONE) {
                    coverView.setVisibility(GONE);
                }
            });
            LayoutParams playerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
            playerParams.bottomMargin = videoScaleConfig.getIndex();
            addView(player, 2, playerParams);
            player.setMute(muted);
        }

        if (!TextUtils.isEmpty(playUrl)) {
            player.setUrl(playUrl);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        if (player != null) {
            player.setFullScreenLayout(fullScreen);
            // touchBlocked changes only when a player exists, so a call with no player leaves
            // gesture blocking as it was.
            touchBlocked = fullScreen;
        }
    }

    /**
     * Unlike recycle, leaves the views attached and the references set, so bind will not rebuild
     * them.
     */
    public void release() {
        if (player != null) {
            player.destroy();
        }
        if (webViewContainer != null) {
            webViewContainer.destroy();
        }
    }

    /**
     * Gestures reach the player only when it exists, the card is on screen and full-screen layout
     * is off.
     */
    public void handleTouchEvent(MotionEvent event) {
        if (player != null && onScreen) {
            if (touchBlocked) return;
            player.dispatchGestureEvent(event);
        }
    }

    /**
     * Pauses before destroying the player, then removes and clears both layers so the next bind or
     * bindPlayer builds fresh ones; clearing and hiding the cover lets the next loadCover run.
     */
    public void recycle() {
        if (player != null) {
            player.pause();
            player.destroy();
            removeView(player);
            player = null;
        }
        if (webViewContainer != null) {
            webViewContainer.destroy();
            removeView(webViewContainer);
            webViewContainer = null;
        }
        if (coverView != null) {
            coverView.setImageDrawable(null);
            if (coverView.getVisibility() == VISIBLE) {
                coverView.setVisibility(GONE);
            }
        }
    }

    /** Names the flow presenter uses. */
    public void pause() {
        pausePlayer();
    }

    public void play() {
        resumePlayer();
    }

    /** Landscape is the full-screen layout. */
    public void setLandscapeStyle(boolean landscape) {
        setFullScreen(landscape);
    }

    /** The page reports the position (ms) it moved the video to. */
    public void updateProgress(int positionMs) {
        seekTo(positionMs);
    }

    /** The page reports whether its video is playing; the player follows. */
    public void updatePlayStatus(boolean playing) {
        if (playing) {
            resumePlayer();
        } else {
            pausePlayer();
        }
    }

    /** Size and margins are percentages of the card, as the player's small window takes them. */
    public void updateVideoRect(int widthRatio, int heightRatio, int startMarginRatio, int topMarginRatio) {
        if (player != null) {
            player.enterLittleWindow(widthRatio, heightRatio, startMarginRatio, topMarginRatio);
        }
    }

    public void resumePlayer() {
        if (player != null) {
            player.play();
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    public void setCreateQkVfWindowTime(long currentTimeMillis) {
        if (player != null) {
            player.setCreateQkVfWindowTime(currentTimeMillis);
        }
    }

    public void setPlayRate(float playRate) {
        if (player != null) {
            player.setPlayRate(playRate);
        }
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        if (player != null) {
            player.setShowing(showing);
        }
    }

    public void seekTo(int targetTimeMs) {
        if (player != null) {
            player.seekTo(targetTimeMs);
        }
    }

    public void resumeWebView() {
        if (webViewContainer != null) {
            webViewContainer.resumeLoad();
        }
    }

    public void setScaleMode(int scaleMode) {
        if (player != null) {
            player.seekTo(scaleMode);
        }
    }

    /**
     * Runs only while the cover is not visible, so a call while the cover is showing is ignored
     * until recycle or the player's hook hides it.
     */
    public void loadCover(String coverUrl) {
        if (coverView.getVisibility() != VISIBLE) {
            coverView.setVisibility(VISIBLE);
            // Both listener methods return false, so Glide still sets the image or handles the
            // failure itself; a key-point trace is recorded each time a cover image is ready.
            GlideApp.with(getContext()).load(coverUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    MiniSeriesKeyPointTracer.INSTANCE.trace2("vid_cover");
                    return false;
                }
            }).into(coverView);
        }
    }

    public void setTitle(String title) {
        if (player != null) {
            player.setUrl(title);
        }
    }
}
