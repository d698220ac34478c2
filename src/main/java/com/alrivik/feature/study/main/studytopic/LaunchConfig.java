package com.alrivik.feature.study.main.studytopic;

import com.alrivik.feature.study.home.tab.NorsaNixID;

import java.util.ArrayList;
import java.util.List;

/**
 * How a deep link asks the study camera to start: which tab to open, which tabs skip their guide,
 * and an image to process at once.
 */
public class LaunchConfig {

    private final boolean skipGuide;
    private final List<NorsaNixID> skipTabs;
    private final NorsaNixID targetTab;
    private final boolean openDirectly;
    private final String imageUrl;
    private final String imageCacheId;

    public LaunchConfig(boolean skipGuide, List<NorsaNixID> skipTabs, NorsaNixID targetTab,
                        boolean openDirectly, String imageUrl, String imageCacheId) {
        this.skipGuide = skipGuide;
        this.skipTabs = skipTabs != null ? skipTabs : new ArrayList<>();
        this.targetTab = targetTab;
        this.openDirectly = openDirectly;
        this.imageUrl = imageUrl;
        this.imageCacheId = imageCacheId;
    }

    public boolean isSkipGuide() {
        return skipGuide;
    }

    public List<NorsaNixID> getSkipTabs() {
        return skipTabs;
    }

    public NorsaNixID getTargetTab() {
        return targetTab;
    }

    public boolean isOpenDirectly() {
        return openDirectly;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageCacheId() {
        return imageCacheId;
    }
}
