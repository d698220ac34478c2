/*
 * Singleton that loads the image-search sample config through the base class and exposes its
 * sample list. Each apply prefixes every sample image with the save path and replaces the contents
 * of the shared list. getSamples starts loading on first use and returns that shared list. The
 * list stays empty until data arrives on a worker thread.
 */
package com.alrivik.feature.searchpage.cms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ShareStatsTracker extends AbstractPelreToCache<ImageSearchSampleConfig> {

    @NotNull
    public static final ShareStatsTracker INSTANCE;

    @NotNull
    private static final List<ImageSearchSampleConfig.SampleItem> samples;

    private ShareStatsTracker() {
        super(ImageSearchSampleConfig.class, "cms_image_search_sample_config");
    }

    @Override
    protected void onDataApplied() {
        final ImageSearchSampleConfig config = data;
        if (config != null) {
            final List<ImageSearchSampleConfig.SampleItem> list = config.getSamples();
            if (list != null) {
                // A null or empty sample list keeps the previous samples.
                if (list.isEmpty()) {
                    return;
                }
                for (final ImageSearchSampleConfig.SampleItem mSampleItem : list) {
                    // Prefixes each image name with the pack path, e.g. "a.png" becomes
                    // torleNiaSavePath + "/a.png" on Android.
                    mSampleItem.setImage(torleNiaSavePath + File.separator + mSampleItem.getImage());
                }
                // Clearing and refilling, rather than reassigning, means callers holding the list
                // from getSamples see the new items.
                samples.clear();
                samples.addAll(list);
            }
        }
    }

    @NotNull
    public final List<ImageSearchSampleConfig.SampleItem> getSamples() {
        // start is idempotent, so after the first call this only returns the list.
        this.start();
        return samples;
    }

    static {
        // The constructor only records the class and key and does not start loading, so building
        // INSTANCE before samples exists never touches the list.
        ShareStatsTracker mShareStatsTracker = new ShareStatsTracker();
        INSTANCE = mShareStatsTracker;
        samples = new ArrayList<>();
    }
}
