/*
 * Holds the public fields of the reward-video guide card: texts, timing, progress, a clicked flag
 * and a click listener, which other code fills and reads. Besides the constructor, it only reports
 * the card type "11".
 */
package com.elravo.adn.huichuan.view.rewardvideo.bean;

import android.view.View;

import androidx.annotation.Nullable;

import com.elravo.adn.huichuan.api.AdSlot;
import com.elravo.adn.huichuan.data.AdData;
import com.elravo.adn.huichuan.view.rewardvideo.view.RewardCardView;

/**
 * 激励视频引导卡片数据
 */
public class VideoCardBean extends BaseCardBean {

    public interface ClickListener {

        void onViewClick(int actionType, View view, boolean customize);

        void onCardClick(RewardCardView cardView, boolean isVideoSkipped);
    }

    @Nullable
    public String description;

    @Nullable
    public String subtitle;

    public long startTime;

    public long endTime;

    public String buttonText;
    public int progress;
    public String leftText;
    public String rightText;

    public boolean clicked;

    /**
     * 卡片点击监听器
     */
    public ClickListener listener;

    public VideoCardBean(AdSlot adSlot, AdData adData) {
        super(adSlot, adData);
    }

    @Override
    protected String getCardType() {
        return "11";
    }
}
