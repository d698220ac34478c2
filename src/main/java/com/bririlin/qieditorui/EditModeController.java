/*
 * Creates the editor object for an edit mode and builds the main layer composition for an image.
 * createEditor picks an editor by mode, binding it to the asset editor's QIView and the given
 * loader. Only the graffiti branch uses the per-mode cache, so reopening graffiti reuses the same
 * brush config. updateComposition makes sure the transform state has a mask image, then replaces
 * the stored composition with one that holds a single main layer. getComposition returns null
 * until that has succeeded once.
 */
package com.bririlin.qieditorui;

import android.app.Activity;
import android.content.Context;

import com.bririlin.lorlatro.layers.MainLayer;
import com.bririlin.lorlatro.layers.PreComposeLayer;
import com.bririlin.lorlatro.platform.android.canvas.QIView;
import com.bririlin.qieditorui.business.asset.AssetEditorView;
import com.bririlin.qieditorui.business.asset.AssetLoader;
import com.bririlin.qieditorui.docfilter.DocFilterLayer;
import com.bririlin.qieditorui.graffiti.BrushConfig2;
import com.bririlin.qieditorui.graffiti.GraffitiController;
import com.bririlin.qieditorui.mosaic.MosaicEditModule;
import com.bririlin.qieditorui.txtedit.QITextModeEditor;

import app.lorlatro.crop.CropEditLayer;
import app.imagecache.TransformState;
import lorlatro.layer.LayerBinding;
import lorlatro.layer.LayerConstants;
import app.editor3.LayerListenerHost;
import common.util.Assertions2;

import java.util.HashMap;

public class EditModeController {

    /**
     * Gets a key for every mode requested. Only GRAFFITI ever holds a value; the other modes store
     * null.
     */
    private final HashMap<QIEditUIMode, LayerConstants> editorCache = new HashMap<>();
    private final Context context;
    private final AssetEditorView assetEditor;
    private PreComposeLayer composition;

    public EditModeController(Context context, AssetEditorView assetEditor) {
        this.context = context;
        this.assetEditor = assetEditor;
    }

    public LayerListenerHost createEditor(Activity activity, QIEditUIMode mode, EditorContext session,
                           AssetLoader loader) {
        HashMap<QIEditUIMode, LayerConstants> cache = editorCache;
        LayerConstants obj = cache.get(mode);
        LayerListenerHost modeEditor;
        // The cast to BrushConfig2 relies on the graffiti entry being written only by this branch.
        if (mode == QIEditUIMode.GRAFFITI) {
            if (obj == null) {
                obj = new BrushConfig2();
            }
            AssetEditorView editor = this.assetEditor;
            QIView view = editor.getQIView();
            modeEditor = new GraffitiController(context, view, loader, (BrushConfig2) obj);
        } else if (mode == QIEditUIMode.TEXT) {
            AssetEditorView editor = this.assetEditor;
            QIView view = editor.getQIView();
            modeEditor = new QITextModeEditor(activity, view, loader);
        } else if (mode == QIEditUIMode.MOSAIC) {
            AssetEditorView editor = this.assetEditor;
            QIView view = editor.getQIView();
            modeEditor = new MosaicEditModule(view, loader);
        } else if (mode == QIEditUIMode.DOC_FILTER) {
            AssetEditorView editor = this.assetEditor;
            QIView view = editor.getQIView();
            modeEditor = new DocFilterLayer(view, loader, session);
        } else if (mode == QIEditUIMode.CROP) {
            AssetEditorView editor = this.assetEditor;
            QIView view = editor.getQIView();
            modeEditor = new CropEditLayer(view, loader, session);
        } else {
            modeEditor = null;
        }
        // Stores even when obj is null, which is how non-graffiti modes end up with null entries.
        cache.put(mode, obj);
        return modeEditor;
    }

    public PreComposeLayer getComposition() {
        return composition;
    }

    public void updateComposition(TransformState state, LayerBinding imageSource) {
        // Falls back in order: the existing mask, then the result image, then the main image. For
        // example, with no mask and no result but a main image, the main image becomes the mask.
        if (state.getMaskImage() == null) {
            state.setMaskImage(state.getResultImage());
        }
        if (state.getMaskImage() == null) {
            state.setMaskImage(state.getMainImage());
        }
        // If all three are null, the assertion helper reports it and the previous composition is
        // kept.
        if (state.getMaskImage() == null) {
            Assertions2.failWithMessage("update main composition but main source has not valid showing image");
            return;
        }

        // The size comes from the binding's getIndex and getCount values.
        int w = imageSource.getIndex();
        int h = imageSource.getCount();
        PreComposeLayer composition = new PreComposeLayer();
        composition.setSize(w, h);
        MainLayer mainLayer = new MainLayer();
        mainLayer.setSource(imageSource);
        composition.addChild(mainLayer, -1);
        // Assigned only after the layer is built and added, so getComposition never returns a
        // partly built composition.
        this.composition = composition;
    }
}
