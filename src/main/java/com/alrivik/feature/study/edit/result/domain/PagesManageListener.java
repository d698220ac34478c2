/*
 * Callbacks for page insertion, deletion, reordering and replacement, each with an optional event
 * that names the scene that caused the change. PagesManageEvent holds that scene, which is fixed
 * at construction, plus a position and a name that can be changed.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface PagesManageListener {
    void onPagesInserted(@Nullable PagesManageEvent event, @NonNull List<PaperPage> pages);
    void onPagesDeleted(@Nullable PagesManageEvent event, @NonNull List<PaperPage> pages);
    void onPagesReordered(@Nullable PagesManageEvent event, @NonNull List<PaperPage> pages);
    void onPageReplaced(@Nullable PagesManageEvent event, @NonNull PaperPage oldPage, @NonNull PaperPage newPage);

    class PagesManageEvent{
        public final SCENE scene;
        public int position;
        public String name;

        /**
         * Only scene is stored here, so name stays null until it is assigned directly.
         */
        public PagesManageEvent(String name, SCENE scene) {
            this.scene = scene;
        }
    }

    /**
     * SPLIT is the only scene defined.
     */
    enum SCENE {
        SPLIT
    }
}
