/*
 * Window that hosts the editor view. The constructor shows the status bar, gives it and the
 * background the same fixed color, sets status bar mode 0, turns off swipe gestures and adds the
 * editor view to the layer container. The fixed page name and spm identify the page for stats
 * through PageIdentity.
 */
package com.alrivik.feature.selsara.lorlatro;

import android.content.Context;
import android.graphics.Color;

import com.bririlin.qieditorui.business.asset.AssetEditorView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.stat4.PageIdentity;

public class ImageEditWindow extends AbsWindow implements PageIdentity {

    private final AssetEditorView editorView;

    public ImageEditWindow(Context context, AssetEditorView editorView) {
        super(context);
        this.editorView = editorView;
        setStatusBarShow(true);
        mStatusBarParam.setColor(Color.parseColor("#FFF4F5FA"));
        setWindowStatusBarMode(0);
        setBackgroundColor(Color.parseColor("#FFF4F5FA"));
        setEnableSwipeGesture(false);
        getLayerContainer().addView(editorView);
    }

    public AssetEditorView getEditorView() {
        return editorView;
    }

    @Override
    public String getPageName() {
        return "quark_scan_image_edit";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }
}
