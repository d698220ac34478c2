/*
 * Popup ready for display: the matched config plus the unique identifier of the CMS data it came
 * from. PopActivityModel.onPopShow compares that id with the current data before counting a show.
 */
package com.meltabex.homepage.model.popactivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PopActivityItem {
    @NonNull
    private final CMSPopActivityData.Config config;

    @NonNull
    private final String id;

    public PopActivityItem(@NonNull String id, @NonNull CMSPopActivityData.Config config, @Nullable ExtendData extendData) {
        this.config = config;
        this.id = id;
        if (extendData == null) {
            new ExtendData();
        }
    }

    @NonNull
    public CMSPopActivityData.Config getConfig() {
        return this.config;
    }

    @NonNull
    public String getId() {
        return this.id;
    }
}
