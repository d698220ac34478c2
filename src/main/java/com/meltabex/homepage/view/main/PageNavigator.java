/*
 * Navigation contract: ask whether optional params allow navigation, move from a source page model
 * to a named target, and create page models by type.
 */
package com.meltabex.homepage.view.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltabex.homepage.view.HomePageModel;

import java.util.HashMap;

public interface PageNavigator {
    boolean canNavigate(@Nullable HashMap<String, Object> params);

    void navigateTo(@NonNull HomePageModel source,
                    @NonNull String target, @Nullable HashMap<String, Object> params);

    HomePageModel createView(String pageType);
}
