/*
 * Factory that builds a page view for a given page view model; neither argument nor result may be
 * null.
 */
package com.alrivik.feature.bradavan.view;

import com.alrivik.feature.bradavan.model.PageVModel;

import org.jetbrains.annotations.NotNull;

public interface PageViewCreator {
    @NotNull
    PageView createView(@NotNull PageVModel pageVModel);
}
