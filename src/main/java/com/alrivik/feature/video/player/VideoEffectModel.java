package com.alrivik.feature.video.player;

import java.util.List;

import video.effect.EffectItem;
import video.effect.VideoEffectManager;

/**
 * The rows of the video effect panels: the effect list of {@link VideoEffectManager} (the close
 * entry at index 0, then the effects of effect.json), taken again on each {@link #reload()} so the
 * panel shows the latest names and count.
 */
public class VideoEffectModel {
    private static final VideoEffectModel INSTANCE = new VideoEffectModel();

    private List<EffectItem> effects;

    public static VideoEffectModel getInstance() {
        return INSTANCE;
    }

    public void reload() {
        effects = VideoEffectManager.getInstance().getEffects();
    }

    public int getCount() {
        return effects == null ? 0 : effects.size();
    }

    public int count() {
        return getCount();
    }

    public String getName(int index) {
        if (effects == null || index < 0 || index >= effects.size()) {
            return "";
        }
        return effects.get(index).name;
    }
}
