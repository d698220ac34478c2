/*
 * Keeps one shared list of per-image editors, a lazily created compile editor and a preview
 * bitmap, reached through a holder-based singleton. loadParams or loadDrafts rebuild the editor
 * list from cached extras or stored drafts. compileImages runs the compile editor and hands the
 * collected frames to a callback. release and clearEffects drop the compile editor and the list.
 */
package com.veltatix.editor;

import android.graphics.Bitmap;

import com.veltatix.editor.bean.EditParams;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.core.CompileEditor;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.SpliceEditor;
import com.veltatix.engine.draft.bean.Draft;
import com.veltatix.engine.effect.fx.EffectFx;

import app.draft.DraftStore;
import cache.ExtrasCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the editors created for the images being edited, the compile editor
 * and the preview bitmap.
 */
public class EditManager {
    private CompileEditor compileEditor;
    private Bitmap previewBitmap;
    private List<ContainerEffectEditor> effects;

    private EditManager() {
    }

    public static EditManager getInstance() {
        return EditManagerHolder.INSTANCE;
    }

    /**
     * Resets the splice transform fx of the editor to its default values.
     */
    public static void applyDefaultTransform(ContainerEffectEditor editor) {
        // The two arrays are parallel, so the name at index i gets the value at index i: both
        // scales become 1, and rotation and both translations become 0.
        String[] methods = {
                "Scale X", "Scale Y", "Rotation", "Trans X", "Trans Y"
        };
        float[] defaultValues = {1.0f, 1.0f, 0.0f, 0.0f, 0.0f};

        // A null editor, or an editor with no fx tagged "splice_transform", is left untouched.
        if (editor != null) {
            EffectFx transformFx = editor.getEffectByTag("splice_transform");
            if (transformFx != null) {
                for (int i = 0; i < methods.length; i++) {
                    transformFx.setFloatValue(methods[i], defaultValues[i]);
                }
            }
        }
    }

    /**
     * Creates an editor for every image of the params that has cached extras,
     * and removes those extras from the cache.
     */
    public void loadParams(EditParams params) {
        List<ImageInfo> imagePaths = params.getImages();
        // The existing list is cleared rather than replaced, so a list returned earlier by
        // getEffects sees the new contents.
        if (effects == null) {
            effects = new ArrayList<>();
        } else {
            effects.clear();
        }

        for (ImageInfo path : imagePaths) {
            String imagePath = path.getFilePath();
            ContainerEffectEditor editor = null;
            EditorExtras extras = ExtrasCache.getInstance().getExtras(imagePath);
            // Images without cached extras get no editor, so the list can be shorter than the
            // image list and indexes need not line up.
            if (extras != null) {
                editor = EffectEditorManager.getInstance().createEditor(1, extras);
            }
            if (editor != null) {
                editor.getPlayer().setMode(2);
                effects.add(editor);
            }
            // Extras are removed for every image, whether or not an editor was built, so a second
            // call with the same params finds none and yields an empty list.
            ExtrasCache.getInstance().removeExtras(imagePath);
        }
    }

    public void release() {
        // previewBitmap is cleared only together with an existing compile editor; when there is
        // none, the bitmap stays.
        if (compileEditor != null) {
            compileEditor.release();
            compileEditor = null;
            previewBitmap = null;
        }
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public List<ContainerEffectEditor> getEffects() {
        return effects;
    }

    /**
     * Compiles the images and passes the resulting bitmaps and extras to the callback.
     */
    public void compileImages(CompileCallback callback) {
        List<Bitmap> bitmaps = new ArrayList<>();
        List<EditorExtras> extraList = new ArrayList<>();
        // The compile editor is created once and reused across calls until release.
        if (compileEditor == null) {
            compileEditor = EffectEditorManager.getInstance().createCompileEditor();
        }
        compileEditor.setListener(new CompileEditor.EditorListener() {
            @Override
            public void onFrame(Bitmap bitmap, EditorExtras editorExtras, boolean b) {
                // Frames and extras are appended in pairs, so index i of both lists belongs to the
                // same frame.
                bitmaps.add(bitmap);
                extraList.add(editorExtras);
            }

            @Override
            public void onComplete() {
                // The callback gets the lists filled for this call, because each call builds fresh
                // lists.
                callback.onCompiled(bitmaps, extraList);
            }
        });
        compileEditor.startCompress();
    }

    /**
     * Load draft data
     */
    public void loadDrafts() {
        if (effects == null) {
            effects = new ArrayList<>();
        } else {
            effects.clear();
        }
        List<Draft> drafts = DraftStore.getInstance().loadDrafts();
        for (Draft draft : drafts) {
            // Drafts use the same mode 1 as loadParams, and drafts whose container yields no
            // editor are skipped.
            ContainerEffectEditor editor = EffectEditorManager.getInstance().createEditorForContainer(1, draft.getEffectContainer());
            if (editor != null) {
                effects.add(editor);
            }
            // instanceof is false for null, so only editors that were built are enabled here.
            if (editor instanceof SpliceEditor) {
                ((SpliceEditor) editor).setEnabled(true);
            }
        }
    }

    public void clearEffects() {
        // After this, getEffects returns null until the next load.
        if (effects != null) {
            effects.clear();
            effects = null;
        }
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public interface CompileCallback {
        void onCompiled(List<Bitmap> bitmaps, List<EditorExtras> extras);
    }

    /**
     * The holder class delays creating the instance until getInstance first touches it, through
     * class initialization.
     */
    private static class EditManagerHolder {
        private static final EditManager INSTANCE = new EditManager();
    }
}
