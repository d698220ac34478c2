/*
 * Declares the view operations the presenter calls on the editor page: toolbar state, refresh,
 * preview and effect callbacks, image loading and replacement, panel visibility, page switching
 * and posting tasks.
 */
package com.veltatix.editor;

import android.graphics.Bitmap;

import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.engine.core.ContainerEffectEditor;

import java.util.List;

import mvp.BaseView;

/**
 * MVP contract interface for PictureEditor.
 * View operations that Presenter can invoke.
 */
public interface PictureEditorView extends BaseView {

    void updateToolbar(boolean undoEnable, boolean saveEnable, boolean secondaryPageEnable);

    void refreshView();

    void onPreviewReady(ContainerEffectEditor container, Bitmap result);

    void onEffectSelected(ContainerEffectEditor container, int index);

    void onImagesLoaded(List<ImageInfo> list, String s);

    void onEffectUpdated(ContainerEffectEditor container, boolean done);

    void replaceImage(ImageInfo info, ImageInfo o);

    void setPanelVisible(int page, boolean visible);

    void postTask(Runnable runnable);

    void setCurrentPage(int page);
}
