package com.talvovex.home.detail.card;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.ASDetailFactory;
import com.talvovex.player.ASMediaPlayer;
import com.talvovex.player.PlayerManager;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;

import action.ActionHandler;
import app.card.factory.CardType;
import app.card.factory.ItemModel;
import app.util5.StringUtils2;

import java.util.HashMap;

/**
 * 详情页面的视频卡片: the cover is shown until the card's own player starts; the player is made
 * on first use and plays while the card is the settled current page.
 */
public class ASDetailVideoCard extends ASDetailBaseCard {

    private ImageView coverView;
    private ASMediaPlayer player;
    private String playUrl;

    public ASDetailVideoCard(@NonNull Context context, ActionHandler actionHandler, ASDetailConfig config) {
        super(context, actionHandler, config);
    }

    @Override
    public int getCardType() {
        return CardType.VIDEO;
    }

    @Override
    protected void initViews() {
        super.initViews();
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mediaContainer.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        if (!(itemModel.getData() instanceof ASHomeIdeaTemplateData)) return;
        templateData = (ASHomeIdeaTemplateData) itemModel.getData();
        String url = ASHomeUtil.getPlayUrl2(templateData);
        // A card bound to another video drops the player of the old one.
        if (player != null && !StringUtils2.equalsString(url, playUrl)) {
            releasePlayer();
        }
        playUrl = url;
        String[] covers = ASDetailFactory.getCoverUrls(templateData, config);
        ASDetailFactory.loadCover(coverView, covers[0], covers[1], false);
        coverView.setVisibility(VISIBLE);
    }

    private ASMediaPlayer ensurePlayer() {
        if (player == null) {
            player = PlayerManager.getInstance().createPlayer(getContext(), null, null, "as_detail");
            player.setVideoLoop(true);
            // Below the cover, which hides it until playback starts.
            mediaContainer.addView(player, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return player;
    }

    /**
     * Prepares the video in this card's player without starting it, so a later start is quick.
     */
    public void preloadVideo() {
        if (StringUtils2.isEmpty(playUrl)) {
            return;
        }
        ensurePlayer().openUrl(playUrl, new HashMap<>(), true);
    }

    public void resumePlayback() {
        if (StringUtils2.isEmpty(playUrl)) {
            return;
        }
        ASMediaPlayer p = ensurePlayer();
        if (p.isPrepared() || p.isPreload()) {
            p.startPlayback();
        } else {
            p.openUrl(playUrl, new HashMap<>(), false);
        }
        coverView.setVisibility(GONE);
    }

    /**
     * Pauses the video; with release set the player is freed and the cover shown again.
     */
    public void pausePlayback(boolean release) {
        if (player == null) {
            return;
        }
        player.pausePlayback();
        if (release) {
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            mediaContainer.removeView(player);
            player = null;
        }
        coverView.setVisibility(VISIBLE);
    }

    @Override
    public void onCardSelected(boolean isReselect, int subPosition) {
        super.onCardSelected(isReselect, subPosition);
        // Playback starts once the pager has settled on the card.
        if (isReselect) {
            resumePlayback();
        }
    }

    @Override
    public void onCardUnselected(byte reason) {
        super.onCardUnselected(reason);
        pausePlayback(false);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        releasePlayer();
    }
}
