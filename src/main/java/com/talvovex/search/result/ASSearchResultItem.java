/*
 * Holds the title, subtitle and image URL of one search result tab, along with an
 * XChannelListResponse that the constructor creates empty and getResponse exposes.
 */
package com.talvovex.search.result;

import com.talvovex.xchannel.XChannelListResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ASSearchResultItem {
    @NotNull
    private final XChannelListResponse response;
    @Nullable
    private String imageUrl;
    @Nullable
    private String title;
    @Nullable
    private String subtitle;

    /**
     * All three strings may be null, and no setter exists, so they stay as given.
     */
    public ASSearchResultItem(@Nullable String title, @Nullable String subtitle, @Nullable String imageUrl) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.response = new XChannelListResponse();
    }

    @NotNull
    public final XChannelListResponse getResponse() {
        return this.response;
    }

    @Nullable
    public final String getImageUrl() {
        return this.imageUrl;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final String getSubtitle() {
        return this.subtitle;
    }
}
