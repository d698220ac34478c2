/*
 * Coordinates a picture editor: it keeps a list of container effect editors with one current
 * editor, and moves data between the engine, the undo store, the report helpers and the view.
 * loadParams fills the list, either from the edit manager's handed-over editors or from the
 * engine's splice editor. loadCurrentEditor or a selection then calls setCurrentEditor, which
 * notifies the view, seeds an undo baseline and either seeks the preview or starts prepareEditor's
 * bitmap load on the I/O pool, returning to the UI thread through showPreview. Splice gestures
 * edit a "splice_transform" Transform 2D effect on the current editor and then seek to zero to
 * redraw it. Undo and redo state is keyed by the editor key, or by the fallback key when that is
 * empty. The loadingBitmap flag and the pendingImages list are shared between the load paths and
 * the picker round trip that ends in handleSelection.
 */
package com.veltatix.editor;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.FileUtils2;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.editor.bean.EditParams;
import com.veltatix.editor.bean.ImageInfo;
import com.veltatix.editor.bean.PictureSelectionParam;
import com.veltatix.editor.common.mvp.Presenter;
import com.veltatix.editor.utils.CaptionEventHelper;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.bean.OperatorInfo;
import com.veltatix.engine.bean.PositionInfo;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.SpliceEditor;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.ContainerFx;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.veltatix.engine.effect.fx.EffectContainer;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.utils.BitmapLoader;
import com.veltatix.engine.utils.DraftPaths;

import cache.ExtrasCache;
import app.draft.DraftStore;
import app.tortarel.EditAnalytics;
import app.tortarel.EditorReport;
import app.undo.EffectUndoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Presenter for PictureEditorView; most UI callbacks check getView() for null before use, because
 * the view can be absent when a posted task or callback runs.
 */
public class PictureEditorPresenter extends Presenter<PictureEditorView> {
    /**
     * The editor list
     */
    private final List<ContainerEffectEditor> editorList = new ArrayList<>();
    /**
     * The current editor
     */
    ContainerEffectEditor currentEditor;
    /**
     * The editor params
     */
    private EditParams editParams;
    /**
     * Whether the render core has been destroyed
     */
    private boolean renderCoreDestroyed;
    /**
     * The pending images waiting for replacement
     */
    private List<ImageInfo> pendingImages;
    /**
     * Whether the bitmap loading
     */
    boolean loadingBitmap;


    /**
     * The editor effect has been updated
     *
     * @param editor The editor
     */
    final void showPreview(ContainerEffectEditor editor) {
        // The preview is only refreshed while the engine still holds at least one editor; with a
        // count of zero nothing is seeked or posted.
        if (EffectEditorManager.getInstance().getEditorCount() > 0) {
            // The seek happens only when the loaded editor is still the current one, so a load
            // that finishes after the user switched editors does not move the other editor's
            // playback.
            if (currentEditor == editor) {
                EffectEditorManager.getInstance().seekEditor(currentEditor, 0L);
            }
            // Panel visibility and the ready notification are posted to the view, so they run
            // after the current UI work instead of inside it.
            getView().postTask(new Runnable() {
                @Override
                public void run() {
                    // The panel height is 110 dp in pixels for the device density; for example, at
                    // density 3 it is 330 px.
                    int height = DensityUtils.dp2px(110.0F);
                    if (getView() != null) {
                        getView().setPanelVisible(height, true);
                    }
                    getView().onEffectUpdated(editor, true);
                }
            });
        }
    }

    /**
     * Loading Bitmap asynchronously
     *
     * @param editor The image editor
     */
    private void prepareEditor(ContainerEffectEditor editor) {
        // The method returns early when the bitmap is already loaded or any load is running.
        // loadingBitmap is one flag for the whole presenter, so a second request during a load is
        // dropped rather than queued.
        if (editor == null || editor.isBitmapReady() || loadingBitmap) {
            return;
        }
        EditorExtras extras = editor.getEditorExtras();
        if (extras == null || TextUtils.isEmpty(extras.getFilePath())) {
            return;
        }
        // Cached extras for this file are merged into the editor's extras and then evicted, so
        // each cache entry is consumed once.
        extras.copyValue(ExtrasCache.getInstance().get(extras.getFilePath()));
        ExtrasCache.getInstance().remove(extras.getFilePath());
        // The path is read again after copyValue, because the merged values may have replaced it.
        String filePath = extras.getFilePath();
        // When the file is missing, the view is still told the editor is ready (true), so it does
        // not stay in a loading state, and the flag is cleared.
        if (TextUtils.isEmpty(filePath) || !FileUtils2.exists(filePath)) {
            getView().onEffectUpdated(editor, true);
            loadingBitmap = false;
            return;
        }
        // If a live, non-recycled bitmap is already attached, the load runs synchronously on the
        // calling thread and the preview is shown at once.
        if (extras.getBitmap() != null && !extras.getBitmap().isRecycled()) {
            BitmapLoader.loadBitmap(editor);
            loadingBitmap = false;
            showPreview(editor);
        } else {
            // The flag is set before the I/O task is queued and cleared only on the UI thread
            // after loading, and the view shows the not-ready state (false) in between.
            loadingBitmap = true;
            getView().onEffectUpdated(editor, false);
            ThreadUtils.getIoPool().execute(new Runnable() {
                @Override
                public void run() {
                    BitmapLoader.loadBitmap(editor);
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingBitmap = false;
                            showPreview(editor);
                        }
                    });
                }
            });
        }
    }

    /**
     * Obtains the used filter list
     *
     * @return The filter strings
     */
    public String getFilterNames() {
        // An empty list returns an empty string without touching EditorReport.
        if (editorList.isEmpty()) {
            return "";
        }
        // checkList holds every top-level editor plus the children of the first SpliceEditor
        // found; the break means children of any later splice editor are not added.
        List<ContainerEffectEditor> checkList = new ArrayList<>();
        checkList.addAll(editorList);
        for (ContainerEffectEditor editor : editorList) {
            if (editor instanceof SpliceEditor) {
                SpliceEditor spliceEditor = (SpliceEditor) editor;
                int childCount = spliceEditor.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    checkList.add(spliceEditor.getChildEditor(i));
                }
                break;
            }
        }
        // Only effects tagged "filter" that are not built in and have a non-empty name are added;
        // the result is whatever EditorReport.getFormats returns after these additions.
        for (ContainerEffectEditor item : checkList) {
            List<EffectFx> list = item.getEffectsByTag("filter");
            if (list != null && !list.isEmpty()) {
                for (EffectFx effect : list) {
                    if (!effect.isBuiltIn()) {
                        String name = effect.getEffectName();
                        if (!TextUtils.isEmpty(name)) {
                            EditorReport.addFormat(name);
                        }
                    }
                }
            }
        }
        return EditorReport.getFormats();
    }

    /**
     * Obtains the used watermark and caption IDs
     *
     * @return The related strings
     */
    public String getWatermarkAndCaptionIds() {
        if (editorList.isEmpty()) {
            return "";
        }
        // Only top-level editors are scanned here, unlike getFilterNames, which also visits splice
        // children.
        for (ContainerEffectEditor item : editorList) {
            List<EffectFx> list = item.getEffectsByTag("workMark");
            if (list != null && !list.isEmpty()) {
                for (EffectFx effect : list) {
                    // A watermark id is recorded only when the attachment is an Integer;
                    // attachments of any other type are ignored.
                    Object obj = effect.getAttachment("water_mark_id");
                    if (obj instanceof Integer) {
                        EditorReport.addSource(String.valueOf(obj));
                    }
                }
            }
            list = item.getEffectsByTag("caption");
            if (list != null && !list.isEmpty()) {
                for (EffectFx effect : list) {
                    // Only EffectCaption instances among the "caption"-tagged effects contribute,
                    // and only when their style id is non-empty.
                    if (effect instanceof EffectCaption) {
                        String id = ((EffectCaption) effect).getStyleId();
                        if (!TextUtils.isEmpty(id)) {
                            EditorReport.addSource(String.valueOf(id));
                        }
                    }
                }
            }
        }
        return EditorReport.getSources();
    }

    /**
     * Obtains the parent editor
     *
     * @return The parent editor
     */
    public SpliceEditor getParentEditor() {
        // The lookup order is: the current editor if it is a splice; else the first list entry if
        // it is a splice; else the engine editor found by the current editor's key. It returns
        // null if none of these is a SpliceEditor.
        SpliceEditor spliceEditor = null;
        if (currentEditor instanceof SpliceEditor) {
            spliceEditor = (SpliceEditor) currentEditor;
        } else {
            if (!editorList.isEmpty()) {
                ContainerEffectEditor editor = editorList.get(0);
                if (editor instanceof SpliceEditor) {
                    spliceEditor = (SpliceEditor) editor;
                }
            }
            if (spliceEditor == null && currentEditor != null) {
                // This engine lookup runs only when the first list entry was not a splice, and it
                // resolves the parent through the current child's editor key.
                ContainerEffectEditor editor = EffectEditorManager.getInstance()
                        .findEditorById(currentEditor.getEditorKey());
                if (editor instanceof SpliceEditor) {
                    spliceEditor = (SpliceEditor) editor;
                }
            }
        }
        return spliceEditor;
    }

    /**
     * Start editing
     */
    public void startEditing(List<ImageInfo> list, int mode) {
        // Engine editors are stopped and the render core marked destroyed, so the next onResume
        // rebinds every editor's effects and reloads bitmaps. The batch then goes to the bridge
        // with an empty extra map.
        EffectEditorManager.getInstance().stopAllEditors();
        renderCoreDestroyed = true;
        EditorBridgeManager.SingletonHolder.INSTANCE.applyBatch(list, mode, new HashMap<>());
    }

    /**
     * Opens the picture picker to replace the image being edited: every image is passed on, the
     * current one as the image to replace (handle type 1). The pick comes back through
     * handleSelection. requestCode names the request only.
     */
    public void pickImage(int requestCode) {
        // Without a current editor there is nothing to replace, so no request is sent.
        if (currentEditor == null) {
            return;
        }
        // images is a snapshot of every editor in list order; replaceImages holds only the current
        // one.
        List<ImageInfo> images = new ArrayList<>();
        for (ContainerEffectEditor editor : editorList) {
            images.add(ImageInfo.copyFromExtra(editor.getEditorExtras()));
        }
        List<ImageInfo> replaceImages = new ArrayList<>();
        replaceImages.add(ImageInfo.copyFromExtra(currentEditor.getEditorExtras()));
        // With sort 1 and entry 0, updateImages stores replaceImages as pendingImages, so
        // handleSelection finds the image being replaced at index 0.
        updateImages(images, replaceImages, 1, 0);
    }

    /**
     * Update images
     *
     * @param images The images
     */
    public void updateImages(List<ImageInfo> images, List<ImageInfo> selectImages, int sort, int entry) {
        // pendingImages is set only for entry 0: with sort 1 it holds the selected images,
        // otherwise all images, which handleSelection type 0 compares against the new pick. Other
        // entries leave it unchanged.
        if (entry == 0) {
            if (sort == 1) {
                pendingImages = selectImages;
            } else {
                pendingImages = images;
            }
        }
        // The request goes to the bridge for every entry value, whether or not pendingImages was
        // changed.
        EditorBridgeManager.SingletonHolder.INSTANCE.exportImages(images, selectImages, sort, entry);
    }

    /**
     * Clear all images
     */
    public void clearImages(int entry) {
        // pendingImages becomes an empty list, and updateImages with entry 1 does not overwrite
        // it. A later type 0 selection then matches nothing, so every picked image gets a new
        // editor and no existing editor is removed.
        pendingImages = new ArrayList<>();
        updateImages(new ArrayList<>(), new ArrayList<>(), 1, 1);
    }

    /**
     * Has editable content
     *
     * @return If true it has
     */
    public boolean hasEditableContent() {
        // More than one editor counts as editable content whatever the undo history holds.
        if (editorList.size() > 1) {
            return true;
        }
        if (currentEditor == null) {
            return false;
        }
        // The undo key is the editor key, or the fallback key when that is empty; the undo, redo
        // and record methods here use the same key.
        String backupId = currentEditor.getEditorKey();
        if (TextUtils.isEmpty(backupId)) {
            backupId = currentEditor.getFallbackKey();
        }
        // If both keys are empty there is no draft to query, so false is returned.
        if (TextUtils.isEmpty(backupId)) {
            return false;
        }
        // History in either direction counts, so a fully undone editor with redo steps still has
        // content.
        return EffectUndoManager.getInstance().canUndoDraft(backupId)
                || EffectUndoManager.getInstance().canRedoDraft(backupId);
    }

    /**
     * Load the current editor by default
     *
     * @return If true it is loading the current editor
     */
    public boolean loadCurrentEditor() {
        // In single mode the first editor, even null, becomes current and true is returned. In
        // multi mode the first editor must have extras pointing at an existing file.
        boolean canEdit = true;
        ContainerEffectEditor editor = editorList.isEmpty() ? null : editorList.get(0);
        if (isSingleMode()) {
            setCurrentEditor(editor);
        } else {
            if (editor == null || editor.getEditorExtras() == null
                    || !FileUtils2.exists(editor.getEditorExtras().getFilePath())) {
                canEdit = false;
            } else {
                setCurrentEditor(editor);
            }
            // If the first image's file is missing, the view is refreshed and false is returned
            // without selecting anything.
            if (!canEdit) {
                getView().refreshView();
                return false;
            }
            if (editParams != null) {
                List<ImageInfo> images = null;
                // For a draft, the image list is rebuilt from the loaded editors' extras;
                // otherwise the images from the params are used. The first image's file id becomes
                // the selected one.
                if (editParams.isLoadDraft()) {
                    images = new ArrayList<>();
                    for (ContainerEffectEditor item : editorList) {
                        images.add(ImageInfo.copyFromExtra(item.getEditorExtras()));
                    }
                } else {
                    images = editParams.getImages();
                }
                if (getView() != null && images != null && !images.isEmpty()) {
                    getView().onImagesLoaded(images, images.get(0).getFileId());
                }
            } else {
                // Without params the view is refreshed and false is returned, even though
                // setCurrentEditor has already run.
                getView().refreshView();
                return false;
            }
        }
        return canEdit;
    }

    /**
     * Whether the current mode is single image mode
     */
    public boolean isSingleMode() {
        // && binds tighter than ||, so the result is true when params exist with edit mode 1, or
        // when the first editor is a SpliceEditor whatever the params. For example, null params
        // with a splice first editor gives true.
        ContainerEffectEditor editor = editorList.isEmpty() ? null : editorList.get(0);
        return editParams != null && editParams.getEditMode() == 1
                || editor instanceof SpliceEditor;
    }

    /**
     * Obtains the bitmap of the current editor without its transform effects
     */
    public void resetTransform() {
        if (currentEditor != null) {
            // Transform 2D effects are disabled only for the capture and re-enabled in the
            // callback, so the bitmap shows the image without transforms while the editor's
            // effects end up unchanged.
            final List<EffectFx> transformEffects = currentEditor.getEffectListByName("Transform 2D");
            if (transformEffects != null) {
                for (EffectFx effectFx : transformEffects) {
                    effectFx.setEnable(false);
                }
            }
            // The view call is posted to the UI thread from the callback; the callback first
            // restores the effects, clears the handled flag and reseeks.
            EffectEditorManager.getInstance().getEditorBitmap(currentEditor, new ValueCallback<Bitmap>() {
                @Override
                public void onReceiveValue(Bitmap bitmap) {
                    new StringBuilder("bitmap=").append(bitmap);
                    if (transformEffects != null) {
                        for (EffectFx effectFx : transformEffects) {
                            effectFx.setEnable(true);
                        }
                    }
                    currentEditor.setHandled(false);
                    resetPlayback();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // currentEditor is read when the runnable runs, not when the capture
                            // was requested.
                            getView().onPreviewReady(currentEditor, bitmap);
                        }
                    });
                }
            });
        }
    }

    /**
     * Redo the last change of the current editor
     */
    public void addFavorite() {
        // This redoes one draft step for the current editor, then refreshes the toolbar, reseeks
        // the preview and reports a redo.
        if (currentEditor != null) {
            String backupId = currentEditor.getEditorKey();
            if (TextUtils.isEmpty(backupId)) {
                backupId = currentEditor.getFallbackKey();
            }
            EffectUndoManager.getInstance().redoDraft(backupId);
            // Undo and redo availability are read after the redo, so the buttons reflect the new
            // state.
            boolean canUndo = EffectUndoManager.getInstance().canUndoDraft(backupId);
            boolean canRedo = EffectUndoManager.getInstance().canRedoDraft(backupId);
            if (getView() != null) {
                getView().updateToolbar(false, canUndo, canRedo);
            }
            resetPlayback();
            EditAnalytics.reportRedo("common");
        }
    }

    /**
     * Remove the image
     *
     * @param image The image
     * @return The removed editor, null if not found
     */
    public ContainerEffectEditor removeImage(ImageInfo image) {
        // The list is walked backwards, so removing by index cannot shift entries still to be
        // visited; only the last editor whose id matches is removed.
        for (int i = editorList.size() - 1; i >= 0; i--) {
            ContainerEffectEditor editor = editorList.get(i);
            EditorExtras extras = editor.getEditorExtras();
            if (extras != null && TextUtils.equals(extras.getId(), image.getFileId())) {
                ContainerEffectEditor effectEditor = editorList.remove(i);
                // The editor leaves both the presenter list and the engine, and its draft
                // directory is deleted by fallback key, even when an editor key is set.
                EffectEditorManager.getInstance().removeEditor(effectEditor);
                // drop the saved draft of this editor
                DraftStore.getInstance();
                FileUtils2.delete(DraftPaths.getDraftDir(editor.getFallbackKey()));
                return effectEditor;
            }
        }
        return null;
    }

    /**
     * Reset the playback progress to beginning
     */
    public void resetPlayback() {
        // Seeking to time 0 makes the engine render the current editor's frame again, which is how
        // every transform change here becomes visible.
        if (currentEditor != null) {
            EffectEditorManager.getInstance().seekEditor(currentEditor, 0L);
        }
    }

    /**
     * End of a splice touch gesture: the undo and redo buttons follow the draft state again
     */
    public void endEdit() {
        // With default status false, the buttons show the current editor's undo and redo
        // availability.
        updateButtons(false);
    }

    /**
     * The drag preview was hidden without a drop: the preview is redrawn from the current editor
     */
    public void cancelEdit() {
        resetPlayback();
    }

    /**
     * Set the transform
     *
     * @param types  The key
     * @param values The values
     */
    public void setSpliceTransform(String[] types, float[] values) {
        // types and values are paired by index, so values must be at least as long as types. If
        // the effect does not exist, nothing is created or changed.
        if (currentEditor != null) {
            EffectFx effect = currentEditor.getEffectByTag("splice_transform");
            if (effect != null) {
                for (int i = 0; i < types.length; i++) {
                    effect.setFloatValue(types[i], values[i]);
                }
            }
        }
    }

    /**
     * Swap the position
     *
     * @param toInfo   Drag position.
     * @param dropInfo Drop position.
     * @return False if the positions are the same or the drag position does not match the current editor
     */
    public boolean swapPosition(PositionInfo toInfo, PositionInfo dropInfo) {
        // When there is no current editor or either position is null, the method falls through and
        // returns true without changes.
        if (currentEditor != null && toInfo != null && dropInfo != null) {
            // The handled flag is set before any check, so even a drop on the same cell leaves the
            // editor marked handled.
            currentEditor.setHandled(true);
            if (toInfo.getIndex() == dropInfo.getIndex()) {
                resetPlayback();
                return false;
            }
            EditorExtras extras = currentEditor.getEditorExtras();
            if (extras != null) {
                PositionInfo position = extras.getPositionInfo();
                // The drag must start at the current editor's own cell; a mismatch returns false.
                if (position != null && position.getIndex() == toInfo.getIndex()) {
                    SpliceEditor parent = getParentEditor();
                    if (parent != null) {
                        int count = parent.getChildCount();
                        EditorExtras swapExtras = null;
                        ContainerEffectEditor swapEditor = null;
                        // Children of the parent are searched for the one at the drop index;
                        // swapEditor is used only when swapExtras was found.
                        for (int i = 0; i < count; i++) {
                            swapEditor = parent.getChildEditor(i);
                            if (swapEditor != null) {
                                EditorExtras childExtras = swapEditor.getEditorExtras();
                                if (childExtras != null) {
                                    PositionInfo childPosition = childExtras.getPositionInfo();
                                    if (childPosition != null && childPosition.getIndex() == dropInfo.getIndex()) {
                                        swapExtras = childExtras;
                                        break;
                                    }
                                }
                            }
                        }
                        if (swapExtras != null) {
                            // The two PositionInfo objects are exchanged, and both editors get the
                            // default transform again for their new cells.
                            extras.setPositionInfo(swapExtras.getPositionInfo());
                            swapExtras.setPositionInfo(position);
                            EditManager.applyDefaultTransform(swapEditor);
                            EditManager.applyDefaultTransform(currentEditor);
                            resetPlayback();
                        }
                        // Once a parent exists, true is returned even if no child sat at the drop
                        // index and nothing was swapped.
                        return true;
                    }
                } else {
                    new StringBuilder("An Error Occurred! ").append(position)
                            .append(",index=").append(toInfo.getIndex());
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Undo the last change of the current editor
     */
    public void removeFavorite() {
        // This undoes one draft step, mirroring the redo path: state is queried after the undo,
        // then the toolbar, preview and analytics follow.
        if (currentEditor != null) {
            String backupId = currentEditor.getEditorKey();
            if (TextUtils.isEmpty(backupId)) {
                backupId = currentEditor.getFallbackKey();
            }
            EffectUndoManager.getInstance().undoDraft(backupId);
            boolean canUndo = EffectUndoManager.getInstance().canUndoDraft(backupId);
            boolean canRedo = EffectUndoManager.getInstance().canRedoDraft(backupId);
            if (getView() != null) {
                getView().updateToolbar(false, canUndo, canRedo);
            }
            resetPlayback();
            EditAnalytics.reportUndo("common");
        }
    }

    /**
     * Load editor params
     *
     * @param editParams The editor params
     */
    public void loadParams(EditParams editParams) {
        // The list is cleared on every call; a null argument keeps the stored params, so calling
        // with null reloads from them.
        editorList.clear();
        if (editParams != null) {
            this.editParams = editParams;
        }
        if (this.editParams == null) {
            return;
        }
        // Cost time is measured from "startTime" in the stat params when present, otherwise from
        // now, which gives about 0.
        long startTime = System.currentTimeMillis();
        if (this.editParams.getStatParams() != null && this.editParams.getStatParams().getJSONObject() != null) {
            JSONObject statJO = this.editParams.getStatParams().getJSONObject();
            if (statJO != null) {
                startTime = statJO.optLong("startTime", System.currentTimeMillis());
            }
        }
        boolean loadDraft = this.editParams.isLoadDraft();
        List<ImageInfo> imageInfoList = this.editParams.getImages();
        // Image info is sent as JSON of the image list, or "{}" when the list is null.
        String key = "{}";
        if (imageInfoList != null) {
            key = JsonUtils.toJson(imageInfoList);
        }
        HashMap<String, String> enterMap = new HashMap<>();
        enterMap.put("hasDraft", loadDraft ? "true" : "false");
        enterMap.put("imageInfo", key);
        // Elapsed time in milliseconds: for example, start 1000 and now 1250 give "250", used in
        // both the enter map and the cost map.
        String costTime = String.valueOf(System.currentTimeMillis() - startTime);
        enterMap.put("indavg_0", costTime);
        HashMap<String, String> costMap = new HashMap<>();
        costMap.put("totalCostTime", costTime);
        EditorBridgeManager.getInstance()
                .trackEvent(EditorReport.getPageName(), "a2s0k.img_editor.0.0",
                        "totalCostTime", costMap);
        EditorBridgeManager.getInstance().trackEventMap("enter", enterMap);
        // For a draft, the editors are taken from EditManager and then cleared there, so this list
        // holds them; report extras are filled from them.
        if (this.editParams.isLoadDraft()) {
            List<ContainerEffectEditor> list = EditManager.getInstance().getEffects();
            if (list != null) {
                this.editorList.addAll(list);
                EditManager.getInstance().clearEffects();
                EditorReport.fillExtras(editorList);
            }
        } else {
            // The list was just cleared, so isSingleMode here depends only on edit mode 1 in the
            // params.
            if (isSingleMode()) {
                // The engine's current editor is used if it is a splice; otherwise the first
                // splice among the engine's editors is used. At most one editor is added.
                ContainerEffectEditor effectEditor = EffectEditorManager.getInstance().getCurrentEditor();
                if (!(effectEditor instanceof SpliceEditor)) {
                    int count = EffectEditorManager.getInstance().getEditorCount();
                    for (int i = 0; i < count; i++) {
                        effectEditor = EffectEditorManager.getInstance().getEditor(i);
                        if (effectEditor instanceof SpliceEditor) {
                            editorList.add(effectEditor);
                            break;
                        }
                    }
                } else {
                    editorList.add(effectEditor);
                }
            } else {
                // In multi mode, the handed-over editors are taken and cleared from EditManager,
                // and report image info comes from the params.
                List<ContainerEffectEditor> list = EditManager.getInstance().getEffects();
                if (list != null) {
                    editorList.addAll(list);
                    EditManager.getInstance().clearEffects();
                }
                EditorReport.fillImageInfo(this.editParams.getImages());
            }
        }
    }

    /**
     * Record the current status
     */
    public void saveRecord() {
        // This records the current editor's state under its undo key with no attachment.
        if (currentEditor != null) {
            String backupId = currentEditor.getEditorKey();
            if (TextUtils.isEmpty(backupId)) {
                backupId = currentEditor.getFallbackKey();
            }
            putRecord(backupId, null);
        }
    }

    /**
     * Record the current status
     *
     * @param backupId The back up id
     * @param obj      The attachment
     */
    public void putRecord(String backupId, Object obj) {
        EffectUndoManager.getInstance().recordDraft(backupId, obj);
    }

    /**
     * Flip the scale
     *
     * @param isHorizontal Indicates if the flip is horizontal
     */
    public void flipScale(boolean isHorizontal) {
        if (currentEditor != null) {
            // The splice_transform effect is created on demand, so the first flip on an editor
            // adds it.
            EffectFx effect = currentEditor.getEffectByTag("splice_transform");
            if (effect == null) {
                effect = currentEditor.addBuiltInEffectWithTag("Transform 2D",
                        "splice_transform", new EffectRational(9, 16));
            }
            if (effect != null) {
                // A flip negates one scale axis, so flipping twice restores it: 1.0 becomes -1.0,
                // then 1.0 again. A missing value defaults to 1.
                if (isHorizontal) {
                    float scaleX = effect.getFloatValue("Scale X", 1f);
                    effect.setFloatValue("Scale X", -scaleX);
                } else {
                    float scaleY = effect.getFloatValue("Scale Y", 1f);
                    effect.setFloatValue("Scale Y", -scaleY);
                }
                resetPlayback();
            }
        }
    }

    /**
     * Scale the item
     *
     * @param ratio       The ratio
     * @param deltaDegree The degree
     */
    public void scaleAndRotate(float ratio, float deltaDegree) {
        if (currentEditor != null) {
            EffectFx effect = currentEditor.getEffectByTag("splice_transform");
            if (effect == null) {
                effect = currentEditor.addBuiltInEffectWithTag("Transform 2D",
                        "splice_transform", new EffectRational(9, 16));
            }
            if (effect != null) {
                float scaleX = effect.getFloatValue("Scale X", 1f);
                float scaleY = effect.getFloatValue("Scale Y", 1f);
                float rotation = effect.getFloatValue("Rotation", 0f);
                // Both axes are multiplied by the same ratio, so their proportion and signs are
                // kept.
                scaleX = scaleX * ratio;
                scaleY = scaleY * ratio;
                // The clamp checks the magnitude of X only, limiting it to 0.2..4 with its sign
                // kept, and Y is set to the same limit with its own sign. For example, X 3 with
                // ratio 2 gives 6, which is clamped to 4, and a flipped X of -0.1 becomes -0.2.
                if (Math.abs(scaleX) < 0.2f) {
                    scaleX = scaleX / Math.abs(scaleX) * 0.2f;
                    scaleY = scaleY / Math.abs(scaleY) * 0.2f;
                } else if (Math.abs(scaleX) > 4f) {
                    scaleX = scaleX / Math.abs(scaleX) * 4f;
                    scaleY = scaleY / Math.abs(scaleY) * 4f;
                }
                // Rotation accumulates in degrees with no wrapping, so repeated turns can exceed
                // 360.
                rotation += deltaDegree;
                effect.setFloatValue("Scale X", scaleX);
                effect.setFloatValue("Scale Y", scaleY);
                effect.setFloatValue("Rotation", rotation);
                resetPlayback();
            }
        }
    }

    /** Same as scaleAndRotate. */
    public void rotate(float ratio, float deltaDegree) {
        scaleAndRotate(ratio, deltaDegree);
    }

    /** Same as flipScale. */
    public void flip(boolean isHorizontal) {
        flipScale(isHorizontal);
    }

    /** Records the applied transform as one undo step; same as saveRecord. */
    public void commitTransform() {
        saveRecord();
    }

    /**
     * Synchronize with the attach operator effects
     *
     * @param editor The first editor
     */
    public void syncOperator(ContainerEffectEditor editor) {
        if (editor == null) {
            return;
        }
        // Propagates the first editor's container to the others when its operator info is new or
        // newly completed; an editor with a null container makes contain.getOperatorInfo throw.
        EffectContainer contain = editor.getContainer();
        OperatorInfo operatorInfo = contain.getOperatorInfo();
        // When there is no operator info, a new one is stamped with the attach editor id and the
        // current time and saved to drafts. A cut-out info without an id is completed the same
        // way. Any other existing info returns without propagation.
        if (operatorInfo == null) {
            operatorInfo = new OperatorInfo();
            operatorInfo.setId(contain.getAttachEditorId());
            operatorInfo.setTimestamp("" + System.currentTimeMillis());
            operatorInfo.setFirstTimes(false);
            contain.setOperatorInfo(operatorInfo);
            EffectUndoManager.getInstance().saveDrafts(editor.getFallbackKey());
        } else if (operatorInfo.isFromCutOut() && TextUtils.isEmpty(operatorInfo.getId())) {
            operatorInfo.setId(contain.getAttachEditorId());
            operatorInfo.setTimestamp("" + System.currentTimeMillis());
            EffectUndoManager.getInstance().saveDrafts(editor.getFallbackKey());
        } else {
            return;
        }
        for (ContainerEffectEditor item : editorList) {
            // Every other editor is updated unless its container already carries the same
            // operator.
            if (item != editor) {
                ContainerFx itemContainer = item.getContainer();

                if (itemContainer == null || !operatorInfo.sameOperator(itemContainer.getOperatorInfo())) {
                    // A baseline is recorded first when the item has no history, and another after
                    // the copy, so the sync forms one undoable step.
                    if (!EffectUndoManager.getInstance().hasHistory(item.getFallbackKey())) {
                        putRecord(item.getFallbackKey(), null);
                    }
                    // The copy drops Crop and Transform 2D, so each image keeps its own geometry
                    // and receives only the other effects.
                    EffectContainer copy = contain.copy();
                    copy.removeEffect("Crop");
                    copy.removeEffect("Transform 2D");
                    // Caption font size is reset to the target item's default before positions are
                    // rescaled.
                    float fontSize = CaptionEventHelper.getDefaultFontSize(item);
                    for (EffectFx effectFx : copy.getEffectList()) {
                        if (effectFx instanceof EffectCaption) {
                            ((EffectCaption) effectFx).setFontSize(fontSize);
                            int imageWidth = 0;
                            int imageHeight = 0;
                            // The target size is the item's render resolution, falling back to the
                            // editor size when either dimension is 0. Captions are skipped when
                            // the size is still non-positive or already matches.
                            EffectVideoResolution effectResolution = item.getRenderEffectResolution();
                            if (effectResolution != null) {
                                imageWidth = effectResolution.getWidth();
                                imageHeight = effectResolution.getHeight();
                            }
                            if (imageWidth == 0 || imageHeight == 0) {
                                NvSize editorSize = item.getEditorSize();
                                imageWidth = editorSize.getWidth();
                                imageHeight = editorSize.getHeight();
                            }
                            if (imageWidth <= 0 || imageHeight <= 0) {
                                continue;
                            }
                            EffectVideoResolution resolution = ((EffectCaption) effectFx).getVideoResolution();
                            int oldImageWidth = resolution.getWidth();
                            int oldImageHeight = resolution.getHeight();
                            if (oldImageWidth == imageWidth && oldImageHeight == imageHeight) {
                                continue;
                            }
                            float transX = ((EffectCaption) effectFx).getTransX();
                            float transY = ((EffectCaption) effectFx).getTransY();
                            resolution.imageWidth = imageWidth;
                            resolution.imageHeight = imageHeight;
                            ((EffectCaption) effectFx).setVideoResolution(resolution);
                            // Translation is scaled by the size change on each axis: for example,
                            // transX 100 on an old width of 1000 moved to width 500 becomes 50.
                            float trans_x = transX / oldImageWidth * imageWidth;
                            float trans_y = transY / oldImageHeight * imageHeight;
                            ((EffectCaption) effectFx).setCaptionTranslation(trans_x, trans_y);
                        }
                    }
                    // The stripped copy is handed to the engine for the item; the item's container
                    // then gets a copy of the operator info with firstTimes true.
                    EffectEditorManager.getInstance().detachContainer(item, copy);
                    itemContainer = item.getContainer();
                    if (itemContainer != null) {
                        OperatorInfo copyInfo = operatorInfo.copy();
                        copyInfo.setFirstTimes(true);
                        itemContainer.setOperatorInfo(copyInfo);
                    }
                    // A record after applying captures the synced state as the item's newest draft
                    // step.
                    putRecord(item.getFallbackKey(), null);
                }
            }
        }
    }

    /**
     * Move the splice transform
     *
     * @param moveX      The translate X
     * @param moveY      The translate Y
     * @param spliceInfo The splice info
     * @param size       The view size
     */
    public void moveSpliceTransform(float moveX, float moveY, SpliceInfo spliceInfo, NvSize size) {
        if (currentEditor != null) {
            EditorExtras extras = currentEditor.getEditorExtras();
            PositionInfo info = null;
            if (extras != null) {
                info = extras.getPositionInfo();
            }
            ContainerEffectEditor parentEditor = getParentEditor();
            // Moving needs both the current cell's position and a parent splice; otherwise the
            // drag is ignored.
            if (info != null && parentEditor != null) {
                EffectVideoResolution parentResolution = parentEditor.getRenderEffectResolution();
                EffectVideoResolution editorResolution = currentEditor.getRenderEffectResolution();
                // The display size is the editor's render resolution times its proxy scale.
                NvSize displaySize = new NvSize(
                        editorResolution.getWidth() * editorResolution.proxyScale,
                        editorResolution.getHeight() * editorResolution.proxyScale);
                int horizontalPadding = spliceInfo.getWidth();
                int verticalPadding = spliceInfo.getHeight();
                // The ratio is the fraction of the splice size left after the margin on both
                // sides: for example, margin 20 and width 1000 give 0.96.
                float widthRatio = 1f - (spliceInfo.getMargin() * 2 * 1.0f / horizontalPadding);
                float heightRatio = 1f - (spliceInfo.getMargin() * 2 * 1.0f / verticalPadding);
                // Half the padding is the inset applied to each inner edge of a cell.
                int nowPadding = spliceInfo.getPadding() / 2;
                int itemLeft = info.getLeft();
                int itemTop = info.getTop();
                int itemRight = info.getRight();
                int itemBottom = info.getBottom();
                // Each edge is scaled by the ratio, then inset by half the padding unless it lies
                // within 5 units of the outer boundary. For example, left -500 in width 1000 is an
                // outer edge and gets no inset.
                if (Math.abs(info.getLeft() + (horizontalPadding / 2)) > 5) {
                    itemLeft = (int) (itemLeft * widthRatio) + nowPadding;
                } else {
                    itemLeft = (int) (itemLeft * widthRatio);
                }
                if (Math.abs(info.getRight() - (horizontalPadding / 2)) > 5) {
                    itemRight = (int) (itemRight * widthRatio) - nowPadding;
                } else {
                    itemRight = (int) (itemRight * widthRatio);
                }
                if (Math.abs(info.getTop() - (verticalPadding / 2)) > 5) {
                    itemTop = (int) (itemTop * heightRatio) - nowPadding;
                } else {
                    itemTop = (int) (itemTop * heightRatio);
                }
                if (Math.abs(info.getBottom() + (verticalPadding / 2)) > 5) {
                    itemBottom = (int) (itemBottom * heightRatio) + nowPadding;
                } else {
                    itemBottom = (int) (itemBottom * heightRatio);
                }
                // The cell size is the distance between the adjusted edges, rounded up.
                int width = (int) Math.ceil(Math.abs(itemRight - itemLeft) * 1.0f / 1);
                int height = (int) Math.ceil(Math.abs(itemBottom - itemTop) * 1.0f / 1);
                float scale = 1f;
                // Aspect ratios are compared: a wider display scales by height, a narrower one by
                // width, and an equal one keeps 1. For example, a 1600x900 display with a 400x400
                // cell gives 900/400 = 2.25.
                float t = (displaySize.getWidth() * 1.0f / displaySize.getHeight()) - (width * 1.0f / height);
                if (t > 0) {
                    scale = displaySize.getHeight() * 1.0f / height;
                } else if (t < 0) {
                    scale = displaySize.getWidth() * 1.0f / width;
                }
                // The view-to-render ratio is the parent's render width times its proxy scale over
                // the view width: for example, 1080 over 540 gives 2.
                float source = parentResolution.getWidth() * 1.0f * parentResolution.proxyScale;
                float target = size.getWidth();
                float ratio = source / target;
                // The drag in view pixels becomes image units: for example, 10 px times 2 times
                // 2.25 gives 45.
                moveX = moveX * ratio * scale;
                moveY = moveY * ratio * scale;
                EffectFx effect = currentEditor.getEffectByTag("splice_transform");
                if (effect == null) {
                    effect = currentEditor.addBuiltInEffectWithTag("Transform 2D",
                            "splice_transform", new EffectRational(9, 16));
                }
                if (effect != null) {
                    // The move is added to the existing translation, so successive drag events
                    // accumulate.
                    float transX = effect.getFloatValue("Trans X", 0f);
                    float transY = effect.getFloatValue("Trans Y", 0f);
                    transX = transX + moveX;
                    transY = transY + moveY;
                    effect.setFloatValue("Trans X", transX);
                    effect.setFloatValue("Trans Y", transY);
                    resetPlayback();
                }
            }
        }
    }

    /**
     * Obtain the splices transform
     *
     * @param types  The key
     * @param values The values
     */
    public void getSpliceTransform(String[] types, float[] values) {
        // values is in and out: each entry passed in is the default, overwritten by the effect's
        // value. Without a current editor or the effect, values stays untouched.
        if (currentEditor == null) {
            return;
        }
        EffectFx effect = currentEditor.getEffectByTag("splice_transform");
        if (effect == null) {
            return;
        }
        for (int i = 0; i < types.length; i++) {
            values[i] = effect.getFloatValue(types[i], values[i]);
        }
    }

    /**
     * Select an image
     *
     * @param image The image
     * @return The selected editor, null if not found
     */
    public ContainerEffectEditor selectImage(ImageInfo image) {
        if (image != null) {
            // Selecting the current image again returns at once without calling setCurrentEditor,
            // so no view callbacks or undo seeding happen.
            if (currentEditor != null) {
                EditorExtras extras = currentEditor.getEditorExtras();
                if (extras != null && TextUtils.equals(extras.getId(), image.getFileId())) {
                    return currentEditor;
                }
            }
            // The first matching editor becomes current; null is returned for a null image or when
            // no id matches.
            for (ContainerEffectEditor editor : editorList) {
                EditorExtras extras = editor.getEditorExtras();
                if (extras != null && TextUtils.equals(extras.getId(), image.getFileId())) {
                    setCurrentEditor(editor);
                    return editor;
                }
            }
        }
        return null;
    }

    /**
     * Called when the activity will start interacting with the user
     */
    @Override
    public void onResume() {
        new StringBuilder("mDestroyRenderCore=").append(renderCoreDestroyed);
        // This runs only after startEditing marked the render core destroyed; effects are rebound
        // for every editor before any bitmap reload.
        if (renderCoreDestroyed) {
            for (ContainerEffectEditor editor : editorList) {
                editor.bindEffects();
            }
            renderCoreDestroyed = false;
            // In single mode the parent and each non-null child load on the I/O pool under the
            // shared loadingBitmap flag, and the view is told only if the engine still has
            // editors.
            if (isSingleMode()) {
                SpliceEditor parent = getParentEditor();
                if (parent != null && !loadingBitmap) {
                    loadingBitmap = true;
                    getView().onEffectUpdated(parent, false);
                    ThreadUtils.getIoPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            BitmapLoader.loadBitmap(parent);
                            int childCount = parent.getChildCount();
                            ContainerEffectEditor childEditor;
                            for (int i = 0; i < childCount; i++) {
                                childEditor = parent.getChildEditor(i);
                                if (childEditor != null) {
                                    BitmapLoader.loadBitmap(childEditor);
                                }
                            }
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingBitmap = false;
                                    if (EffectEditorManager.getInstance().getEditorCount() > 0) {
                                        getView().onEffectUpdated(parent, true);
                                        resetPlayback();
                                    }
                                }
                            });
                        }
                    });
                }
            } else {
                // In multi mode only the current editor's bitmap is reloaded, through
                // prepareEditor's own guards.
                prepareEditor(currentEditor);
            }
        }
    }

    /**
     * Set the current editor
     *
     * @param editor The current editor
     * @return The current editor
     */
    public ContainerEffectEditor setCurrentEditor(ContainerEffectEditor editor) {
        // The field is assigned even for null, but all other work needs a non-null editor and
        // stored params, because editParams is read directly.
        currentEditor = editor;
        if (editor != null) {
            int mode = editParams.getEditMode();
            if (getView() != null) {
                getView().onEffectSelected(editor, mode);
            }
            EffectEditorManager.getInstance().setCurrentEditor(editor);
            // In mode 1 the view is told the editor is ready at once. Otherwise a missing bitmap
            // starts prepareEditor, and a ready one only reseeks.
            if (mode == 1) {
                if (editor.isBitmapReady()) {
                    resetPlayback();
                }
                getView().onEffectUpdated(editor, true);
            } else {
                if (editor.isBitmapReady()) {
                    resetPlayback();
                } else {
                    prepareEditor(editor);
                }
            }
            // Finds the undo key to seed. With an empty editor key it is the fallback key, and the
            // editor itself counts as the splice if it is one. With a key set, the parent splice
            // is used.
            if (currentEditor != null) {
                String backupId = currentEditor.getEditorKey();
                SpliceEditor spliceCopy = null;
                if (TextUtils.isEmpty(backupId)) {
                    backupId = currentEditor.getFallbackKey();
                    if (currentEditor instanceof SpliceEditor) {
                        spliceCopy = (SpliceEditor) currentEditor;
                    }
                } else {
                    spliceCopy = getParentEditor();
                }
                // A splice without splice info blanks the key, so no baseline is recorded for it.
                if (spliceCopy != null && spliceCopy.getSpliceInfo() == null) {
                    backupId = "";
                }
                // With no history, the draft owner is cleared and history checked again; only if
                // it is still empty is a baseline recorded, so the first edit can be undone.
                if (!TextUtils.isEmpty(backupId) && !EffectUndoManager.getInstance().hasHistory(backupId)) {
                    EffectUndoManager.getInstance().clearDraftOwner(backupId);
                    if (!EffectUndoManager.getInstance().hasHistory(backupId)) {
                        new StringBuilder("Not find the record from editor = ").append(backupId);
                        putRecord(backupId, null);
                    }
                }
            }
            // The toolbar is refreshed after seeding, so it shows the editor's real undo and redo
            // state.
            updateButtons(false);
        }
        return editor;
    }

    /**
     * Select a position
     *
     * @param info The position info
     */
    public void selectPosition(PositionInfo info) {
        if (currentEditor != null) {
            SpliceEditor parent = getParentEditor();
            if (parent == null) {
                return;
            }
            // A null position selects the parent splice, unless it is already current.
            if (info == null) {
                if (currentEditor == parent) {
                    return;
                } else {
                    setCurrentEditor(parent);
                }
            } else {
                // Otherwise the child whose cell index matches becomes current; a match that is
                // already current returns with no change.
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    ContainerEffectEditor child = parent.getChildEditor(i);
                    EditorExtras extras = child.getEditorExtras();
                    if (extras != null) {
                        PositionInfo position = extras.getPositionInfo();
                        if (position != null && info.getIndex() == position.getIndex()) {
                            if (currentEditor == child) {
                                return;
                            }
                            setCurrentEditor(child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mark the handled to true
     */
    public void markHandled() {
        if (currentEditor != null) {
            // For a splice, every unhandled child is marked handled, and the preview is reseeked
            // once if any changed.
            if (currentEditor instanceof SpliceEditor) {
                SpliceEditor spliceEditor = (SpliceEditor) currentEditor;
                boolean resize = false;
                ContainerEffectEditor child = null;
                int count = spliceEditor.getChildCount();
                for (int i = 0; i < count; i++) {
                    child = spliceEditor.getChildEditor(i);
                    if (child != null) {
                        if (!child.isHandled()) {
                            child.setHandled(true);
                            resize = true;
                        }
                    }
                }
                if (resize) {
                    resetPlayback();
                }
            } else {
                // A single editor is marked and reseeked only when it was not handled yet, so
                // repeated calls do not redraw.
                if (!currentEditor.isHandled()) {
                    currentEditor.setHandled(true);
                    resetPlayback();
                }
            }
        }
    }

    /**
     * Update the buttons
     *
     * @param defaultStatus The default status
     */
    public void updateButtons(boolean defaultStatus) {
        if (currentEditor != null) {
            String backupId;
            if (TextUtils.isEmpty(currentEditor.getEditorKey())) {
                backupId = currentEditor.getFallbackKey();
            } else {
                backupId = currentEditor.getEditorKey();
            }
            // canFavorite is undo availability and cancelFavorite is redo availability, passed to
            // the toolbar in that order.
            boolean canFavorite = EffectUndoManager.getInstance().canUndoDraft(backupId);
            boolean cancelFavorite = EffectUndoManager.getInstance().canRedoDraft(backupId);
            if (getView() != null) {
                getView().updateToolbar(defaultStatus, canFavorite, cancelFavorite);
            }
        }
    }

    /**
     * Handle the user selected results
     *
     * @param selectionParam The selection params
     */
    public void handleSelection(PictureSelectionParam selectionParam) {
        if (selectionParam != null) {
            List<ImageInfo> images = selectionParam.getImages();
            if (images != null && images.size() > 0) {
                // Type 1 is a replacement: pendingImages holds the image being replaced at index
                // 0, and the pick's first image replaces it.
                if (selectionParam.getHandleType() == 1) {
                    if (pendingImages != null) {
                        // In multi mode the view swaps the image, and the editor with the old id
                        // takes the new file's cached extras, loses its effects and draft, and
                        // gets a fresh undo baseline.
                        if (!isSingleMode()) {
                            ImageInfo oldInfo = pendingImages.get(0);
                            ImageInfo newInfo = images.get(0);
                            if (getView() != null) {
                                getView().replaceImage(newInfo, oldInfo);
                            }
                            for (ContainerEffectEditor editor : editorList) {
                                EditorExtras extras = editor.getEditorExtras();
                                if (extras != null && TextUtils.equals(extras.getId(), oldInfo.getFileId())) {
                                    String path = newInfo.getFilePath();
                                    extras.copyValue(ExtrasCache.getInstance().get(path));
                                    editor.disposeEffects(false);
                                    // drop the saved draft of this editor
                                    DraftStore.getInstance();
                                    FileUtils2.delete(DraftPaths.getDraftDir(editor.getFallbackKey()));
                                    EffectUndoManager.getInstance().clearDraftOwner(editor.getFallbackKey());
                                    putRecord(editor.getFallbackKey(), null);
                                    if (getView() != null) {
                                        // The undo history was just reset to one baseline, so both
                                        // toolbar buttons are disabled.
                                        getView().updateToolbar(false, false, false);
                                    }
                                    // If the replaced editor is current, its render is cancelled
                                    // and its bitmap reloaded from the new file.
                                    if (currentEditor == editor) {
                                        currentEditor.cancelRender();
                                        prepareEditor(currentEditor);
                                    }
                                    ExtrasCache.getInstance().remove(path);
                                    break;
                                }
                            }
                            pendingImages = null;
                        } else {
                            // In single mode nothing is swapped here; the preview is reseeked and
                            // the state recorded as a draft step.
                            resetPlayback();
                            saveRecord();
                        }
                    }
                } else if (selectionParam.getHandleType() == 0) {
                    // Type 0 compares the pick with pendingImages: picked ids already pending are
                    // taken out of the list and kept, and new ids get editors.
                    if (pendingImages != null) {
                        for (ImageInfo image : images) {
                            boolean added = false;
                            for (int i = 0; i < pendingImages.size(); i++) {
                                ImageInfo imageInfo = pendingImages.get(i);
                                if (TextUtils.equals(image.getFileId(), imageInfo.getFileId())) {
                                    pendingImages.remove(i);
                                    added = true;
                                    break;
                                }
                            }
                            if (!added) {
                                String path = image.getFilePath();
                                EditorExtras extras = ExtrasCache.getInstance().get(path);
                                ContainerEffectEditor addEditor = null;
                                if (extras != null) {
                                    // An editor is created only when the cache has extras for the
                                    // path; it is set to player mode 2 and appended. The cache
                                    // entry is evicted either way.
                                    addEditor = EffectEditorManager.getInstance().createEditor(1, extras);
                                }
                                if (addEditor != null) {
                                    addEditor.getPlayer().setMode(2);
                                    editorList.add(addEditor);
                                }
                                ExtrasCache.getInstance().remove(path);
                            }
                        }
                        boolean currentEditorHasDeleted = false;
                        // Pending images left after matching were deselected, so their editors are
                        // removed; the flag notes whether the current one went.
                        if (pendingImages.size() > 0) {
                            for (ImageInfo imageInfo : pendingImages) {
                                if (removeImage(imageInfo) == currentEditor) {
                                    currentEditorHasDeleted = true;
                                }
                            }
                        }
                        String selectFileId = "";
                        // If the current editor was removed, the first picked image is selected;
                        // otherwise the current editor, which must be non-null here, keeps the
                        // selection.
                        if (currentEditorHasDeleted) {
                            ImageInfo selectFileInfo = images.get(0);
                            selectFileId = selectFileInfo.getFileId();
                            selectImage(selectFileInfo);
                        } else {
                            EditorExtras extras = currentEditor.getEditorExtras();
                            if (extras != null) {
                                selectFileId = extras.getId();
                            }
                        }
                        if (getView() != null) {
                            getView().onImagesLoaded(images, selectFileId);
                        }

                    }
                }
            }
        }
        // pendingImages is cleared on every exit, including a null selection, an empty pick or an
        // unknown handle type.
        pendingImages = null;
    }

    /**
     * Obtain the edit params
     *
     * @return The edit params
     */
    public EditParams getEditParams() {
        return editParams;
    }

    /**
     * Obtain the current editor
     */
    public ContainerEffectEditor getCurrentEditor() {
        return currentEditor;
    }

    /**
     * Obtains the size of editor
     *
     * @return The size of editor
     */
    public NvSize getEditorSize() {
        if (currentEditor == null) {
            return null;
        }
        return currentEditor.getEditorSize();
    }

    /**
     * Obtains the typeNames
     *
     * @return The typeNames
     */
    public String getTypeNames() {
        // Each effect of every top-level editor, and of the first splice's non-null children, adds
        // at most one usage tag.
        if (editorList.isEmpty()) {
            return "";
        }
        List<ContainerEffectEditor> checkList = new ArrayList<>();
        checkList.addAll(editorList);
        for (ContainerEffectEditor editor : editorList) {
            if (editor instanceof SpliceEditor) {
                SpliceEditor spliceEditor = (SpliceEditor) editor;
                int childCount = spliceEditor.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    checkList.add(spliceEditor.getChildEditor(i));
                }
                break;
            }
        }
        for (ContainerEffectEditor item : checkList) {
            if (item == null) {
                continue;
            }
            List<EffectFx> effectList = item.getContainer().getEffectList();
            for (EffectFx effectFx : effectList) {
                // Branches are tried in order and the first match wins, matching either the effect
                // name or its tag, so an effect matching several gets only the first tag.
                if (effectFx instanceof CaptionCommand) {
                    EditorReport.addTag("text");
                } else if ("Painting Effect".equals(effectFx.getEffectName())
                        || "Painting Effect".equals(effectFx.getTag())) {
                    EditorReport.addTag("brush");
                } else if ("Mosaic".equals(effectFx.getEffectName())
                        || "Mosaic".equals(effectFx.getTag())) {
                    EditorReport.addTag("mosaic");
                } else if ("BasicImageAdjust".equals(effectFx.getEffectName())
                        || "BasicImageAdjust".equals(effectFx.getTag())
                        || "Sharpen".equals(effectFx.getEffectName())
                        || "Sharpen".equals(effectFx.getTag())) {
                    EditorReport.addTag("adjust");
                } else if ("Gaussian Blur".equals(effectFx.getEffectName())
                        || "Gaussian Blur".equals(effectFx.getTag())) {
                    EditorReport.addTag("blurry");
                } else if ("workMark".equals(effectFx.getTag())) {
                    EditorReport.addTag("watermark");
                } else if ("filter".equals(effectFx.getTag())) {
                    EditorReport.addTag("filter");
                } else if ("cropper".equals(effectFx.getTag())) {
                    EditorReport.addTag("cropping");
                }
            }
        }
        return EditorReport.getTags();
    }

    /**
     * Find the image editor
     *
     * @param image The image
     * @return The editor, null if not find
     */
    public ContainerEffectEditor findEditor(ImageInfo image) {
        // The image must be non-null; the first editor whose extras id equals the file id is
        // returned.
        for (ContainerEffectEditor editor : editorList) {
            EditorExtras extras = editor.getEditorExtras();
            if (extras != null && TextUtils.equals(extras.getId(), image.getFileId())) {
                return editor;
            }
        }
        return null;
    }

    /**
     * Find the image editor by the image's file ID
     *
     * @param fileId The file ID
     * @return The editor, null if not find
     */
    public ContainerEffectEditor findEditor(String fileId) {
        // TextUtils.equals treats two nulls as equal, so a null fileId matches an editor whose
        // extras id is null.
        for (ContainerEffectEditor editor : editorList) {
            EditorExtras extras = editor.getEditorExtras();
            if (extras != null && TextUtils.equals(extras.getId(), fileId)) {
                return editor;
            }
        }
        return null;
    }

    /**
     * Has unsaved changes: the current editor has a draft change that can be undone
     *
     * @return If true there are changes to save
     */
    public boolean hasUnsavedChanges() {
        // Unlike hasEditableContent, only undo history counts, and the number of editors is
        // ignored.
        if (currentEditor == null) {
            return false;
        }
        String backupId = currentEditor.getEditorKey();
        if (TextUtils.isEmpty(backupId)) {
            backupId = currentEditor.getFallbackKey();
        }
        return EffectUndoManager.getInstance().canUndoDraft(backupId);
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
    }
}
