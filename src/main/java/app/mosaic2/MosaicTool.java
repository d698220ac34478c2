/*
 * Creates and updates mosaic overlay layers in the editor's root composition, and builds the base
 * image that a mosaic is drawn from. addOrUpdate updates an existing image layer whose tag matches
 * and records a RestoreMosaicAction holding the old and new state. Otherwise it calls addMosaic,
 * which inserts a new layer above the top image or main layer and records an ApplyMosaicAction.
 * buildBaseImage flattens the main layer and every mosaic layer into a fresh bitmap through a
 * separate Editor. It returns that bitmap with a tag naming the merged layers.
 */
package app.mosaic2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import common.util.Assertions2;
import common.util.LogFacade;
import common.util.MatrixPool;

import com.bririlin.lorlatro.layers.ImageLayer2;
import com.bririlin.lorlatro.layers.LGLayer;
import com.bririlin.lorlatro.layers.MainLayer;
import com.bririlin.lorlatro.layers.PreComposeLayer;
import com.bririlin.lorlatro.platform.android.canvas.BitmapCanvasModel;
import com.bririlin.lorlatro.platform.android.canvas.QIView;

import java.util.ArrayList;
import java.util.List;

import layer.action.ActionRecorder;

import editor.Editor;
import editor.EditorContext;

import lorlatro.layer.LayerBinding;
import lorlatro.layer.RefCountedBitmap;
import lorlatro.layer.Releasable;

public class MosaicTool implements Releasable {
    /**
     * Result of buildBaseImage. image is the bitmap to paint over, and tag joins the main source
     * id with merged mosaic tags using ';'. layers and scale are set only when the top mosaic's
     * tag matches; sourceImage is set only when that mosaic also has draw params.
     */
    public static class MosaicBase {
        public RefCountedBitmap image;
        public RefCountedBitmap sourceImage;
        public String tag;
        public List<LayerRef> layers;
        public float scale;
    }

    private final Editor editor;
    private final QIView view;
    private final ActionRecorder actionStack;
    private final EditorContext context;

    public MosaicTool(QIView view, Editor editor, EditorContext context, ActionRecorder actionStack) {
        this.editor = editor;
        this.view = view;
        this.actionStack = actionStack;
        this.context = context;
    }


    private boolean addMosaic(LayerBinding binding, RectF displayRect, RefCountedBitmap mosiacBitmap, List<LayerRef> layers, float mosaicScale, Object tag) {
        ImageLayer2 layer = new ImageLayer2();


        layer.setImage(binding, layers, displayRect, mosaicScale, tag);
        PreComposeLayer composition = editor.getRootComposition();
        if (composition == null) {
            Assertions2.failWithMessage("add mosaic without root composition");
            return false;
        }

        // The mosaic is first offset by displayRect's top-left, then mapped by the main layer's
        // transform. For example, displayRect at (40,20) under a 2x main scale puts the mosaic
        // origin at (80,40).
        LGLayer origin = editor.getMainLayer();
        // model -> display
        Matrix transform = new Matrix();
        transform.postTranslate(displayRect.left, displayRect.top);
        if (origin.getTransform() != null) {
            transform.postConcat(origin.getTransform());
        }
        layer.setTransform(transform, null);

        // The main layer must be a direct child of the root composition; otherwise nothing is
        // added.
        int index = composition.indexOfChild(origin);
        if (index == -1) {
            Assertions2.failWithMessage("add mosaic without valid main composition");
            return false;
        }

        // Scans from the top for the highest image or main layer and inserts just above it. For
        // example, children [main, image, other] give topIndex 1, so the new layer goes at 2,
        // below the other child. If neither kind is found, -1 is passed to addChild unchanged.
        int topIndex = -1;
        for (int i = composition.getChildCount() - 1; i >= 0; i--) {
            LGLayer child = composition.getChild(i);
            if (child instanceof ImageLayer2 || child instanceof MainLayer) {
                topIndex = i;
                break;
            }
        }

        if (topIndex >= 0) {
            topIndex++;
        }

        composition.addChild(layer, topIndex);
        // Stored under the id of the binding's filter recorder, which also becomes the action's
        // source.
        editor.putBitmap(binding.getLayer().getId(), mosiacBitmap);

        // The index is read back after insertion, so redo reinserts at the real position even when
        // topIndex was -1.
        ApplyMosaicAction action = new ApplyMosaicAction(layer, composition.getUniqueId(), composition.indexOfChild(layer), binding.getLayer());

        actionStack.recordAction(action);
        view.invalidate();
        return true;
    }

    @Override
    public void release() {

    }


    public boolean addOrUpdate(LayerBinding binding, RectF displayRect, RefCountedBitmap mosiacBitmap, List<LayerRef> layers, float mosaicScale, String tag) {
        // Missing inputs are rejected before the composition or the action stack is touched.
        if (binding == null || displayRect == null || mosiacBitmap == null || layers == null) {
            return false;
        }

        PreComposeLayer composition = editor.getRootComposition();
        // The list is null only when there is no root composition, and addMosaic then fails its
        // assertion.
        List<ImageLayer2> mosaics = collectMosaicLayers(composition);

        if (mosaics == null) {
            return addMosaic(binding, displayRect, mosiacBitmap, layers, mosaicScale, tag);
        }

        for (ImageLayer2 mosaicLayer : mosaics) {
            // The first layer whose non-null tag equals the given tag is updated in place instead
            // of adding another layer.
            String mosaicTag = (String) mosaicLayer.getTag();
            if (mosaicTag != null && TextUtils.equals(mosaicTag, tag)) {
                // change transform
                Matrix transform = new Matrix();
                LGLayer origin = editor.getMainLayer();
                transform.postTranslate(displayRect.left, displayRect.top);

                if (origin.getTransform() != null) {
                    transform.postConcat(origin.getTransform());
                }

                // The action is built before the layer changes, so the layer's current transform,
                // tiles and bounds become the overlay state that undo restores.
                RestoreMosaicAction action = new RestoreMosaicAction(mosaicLayer.getUniqueId(), transform, layers, displayRect,
                        mosaicLayer.getTransform(), mosaicLayer.getTiles(), mosaicLayer.getOriginalBounds());
                mosaicLayer.setTransform(transform, null);
                mosaicLayer.updateTiles(layers, displayRect);
                actionStack.recordAction(action);
                return true;
            }
        }

        // not found , new
        return addMosaic(binding, displayRect, mosiacBitmap, layers, mosaicScale, tag);
    }

    /**
     * Every direct ImageLayer2 child counts as a mosaic, in bottom-to-top order. An empty
     * composition gives an empty list; only a null composition gives null.
     */
    public List<ImageLayer2> collectMosaicLayers(PreComposeLayer composition) {
        if (composition == null) {
            return null;
        }

        List<ImageLayer2> mosaics = new ArrayList<>();
        for (int i = 0; i < composition.getChildCount(); i++) {
            LGLayer child = composition.getChild(i);
            if (child instanceof ImageLayer2) {
                mosaics.add((ImageLayer2) child);
            }
        }
        return mosaics;
    }

    public MosaicBase buildBaseImage() {
        PreComposeLayer composition = editor.getRootComposition();
        MosaicBase ret = new MosaicBase();
        List<ImageLayer2> mosaics = collectMosaicLayers(composition);
        LayerBinding binding = null;
        MainLayer main = editor.getMainLayer();
        if (main != null) {
            binding = main.getSource();
        }

        // Requires a main layer with a source; the tag and the base bitmap both come from its
        // binding.
        String rawTag = binding.getLayer().getId();
        // Each merged mosaic appends ';' and its tag. With source id A and mosaics tagged B then
        // C, B gives 'A;B', and the top mosaic C differs, so the tag becomes 'A;B;C'. A top mosaic
        // tagged 'A;B' would instead match and be reported as existing.
        StringBuilder targetTag = new StringBuilder(rawTag);

        RefCountedBitmap baseImage = editor.getBitmap(binding.getLayer());
        if (baseImage == null) {
            Assertions2.failWithMessage("main layer without valid qi bitmap");
            return null;
        }

        String title = "Mosaic";

        mosaics = collectMosaicLayers(composition);
        // Without a root composition the main bitmap itself is the base.
        if (mosaics == null) {
            ret.tag = rawTag;
            ret.image = baseImage;
            LogFacade.logInfo(title, "use main image as mosaic base : " + targetTag);
            return ret;
        }

        boolean findExist = false;
        int index = 0;
        for (ImageLayer2 layer : mosaics) {
            String tag = (String) layer.getTag();
            // Only the top-most mosaic can match; lower ones are always appended to the tag.
            if (index == mosaics.size() - 1) {
                // top mosaic
                if (tag != null && TextUtils.equals(tag, targetTag.toString())) {
                    findExist = true;
                    LogFacade.logInfo(title, "find match exist mosaic layer with tag : " + targetTag);
                    // On a match the caller gets that layer's tiles, scale and source bitmap back.
                    ret.layers = layer.getTiles();
                    ret.scale = layer.getScale();
                    if (layer.getDrawParams() != null) {
                        ret.sourceImage = editor.getBitmap(layer.getDrawParams().getLayer());
                    }
                } else {
                    targetTag.append(";");
                    targetTag.append(tag);
                }

            } else {
                // merge to base
                targetTag.append(";");
                targetTag.append(tag);
            }
            index++;
        }


        LGLayer origin = editor.getMainLayer();

        // create new base image with mosaic layers
        // copy current composition
        PreComposeLayer newComposition = new PreComposeLayer();
        // add main layer
        MainLayer newLayer = new MainLayer();
        newLayer.setSource(binding);
        newLayer.setTransform(origin.getTransform(), null);
        newComposition.addChild(newLayer, -1);
        // add mosaics

        Matrix transform = MatrixPool.obtain();
        if (origin.getTransform() != null) {
            transform.postConcat(origin.getTransform());
        }

        // Every mosaic, including a matched top one, is copied into the new composition and so
        // drawn into the base.
        for (ImageLayer2 layer : mosaics) {
            ImageLayer2 newChild = new ImageLayer2();
            newChild.setTransform(layer.getTransform(), null);
            newChild.setImage(layer.getDrawParams(), layer.getTiles(), layer.getOriginalBounds(), layer.getScale(), null);
            newComposition.addChild(newChild, -1);
        }

        // The binding's index and count serve as the bitmap's width and height.
        Bitmap out = Bitmap.createBitmap(binding.getIndex(), binding.getCount(), Bitmap.Config.ARGB_8888);

        // A separate Editor renders the copied composition into the new bitmap, so no layers are
        // added to the live composition.
        Editor newEditor = new Editor(context, null);
        newEditor.setResources(editor.getResources());
        newEditor.setRootComposition(newComposition);
        newEditor.setCanvasModel(new BitmapCanvasModel(out));
        newEditor.prepare();
        newEditor.render();

        RefCountedBitmap newBase = new RefCountedBitmap(out);
        // Retained once before being handed to the caller as ret.image.
        newBase.retain();

        // return the new base image and tag
        ret.tag = targetTag.toString();

        if (findExist) {
            LogFacade.logInfo(title, "generate mosaic base image with exist mosaic layer update tag : " + targetTag);
        } else {
            LogFacade.logInfo(title, "generate mosaic base image with new tag : " + targetTag);
        }

        ret.image = newBase;
        return ret;
    }
}
