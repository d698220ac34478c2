/*
 * Drives the filter panel against the current effect editor, working on the single effect tagged
 * "filter". Choosing an asset removes that effect and adds a package effect in its place,
 * applyIntensity changes its strength, and cancelling re-creates the filter captured when the
 * presenter was built. filterFx holds that captured filter, while filterCommand tracks the live
 * filter; it is refreshed after undo/redo and looked up lazily when intensity changes. Analytics
 * events are sent on save, close, undo, redo and on every filter change.
 */
package com.veltatix.editor.filter.presenter;

import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.common.asset.AssetsManager;
import com.veltatix.editor.common.asset.bean.AssetInfo;
import com.veltatix.editor.filter.interf.FilterContract;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.VideoFxCommand;

import app.tortarel.EditAnalytics;
import app.editor.filter.FilterParam;

import java.util.HashMap;

public class FilterPresenter extends FilterContract.FilterPresenter {
    // Filter that was applied when the presenter was created, restored on cancel
    private EffectFx filterFx = findFilterFx();
    private boolean svip;
    private VideoFxCommand filterCommand;


    private EffectFx findFilterFx() {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor == null) {
            return null;
        }

        return editor.getEffectByTag("filter");
    }

    @Override
    public void onUndoRedoApplied(Object undoRedoTag) {
        if (EffectEditorManager.getInstance().getCurrentEditor() == null) {
            return;
        }

        // After undo/redo the tagged effect may be a different object or gone, so the cached
        // command is replaced; it becomes null when no filter remains, and the view is given a
        // null name with intensity 0.
        EffectFx effectFx = findFilterFx();
        filterCommand = (VideoFxCommand) effectFx;
        if (effectFx != null) {
            getView().setFloatParam(effectFx.getEffectName(), effectFx.getFilterIntensity());
        } else {
            getView().setFloatParam(null, 0);
        }
    }

    @Override
    public void cacheProject(boolean cache) {
        // Cancel path: the current filter is dropped and the one captured at construction is
        // re-added by effect name.
        if (!cache) {


            ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
            // Returning here skips both the close report and super.cacheProject.
            if (editor == null) {

                return;
            }

            EffectFx effectFx = findFilterFx();
            if (effectFx != null) {
                editor.removeEffect(effectFx);
            }

            if (filterFx != null) {
                NvSize size = editor.getCanvasSize();
                if (null == size) {

                    // With no canvas size the captured filter cannot be re-added, so the method
                    // leaves before anything else runs.
                    return;
                }

                EffectFx e = editor.addPackageEffect(filterFx.getEffectName(), new EffectRational(size.getWidth(), size.getHeight()));
                if (e != null) {
                    // Intensity and tag are copied so the re-added effect matches the captured one
                    // and is found again by the "filter" tag.
                    e.setFilterIntensity(filterFx.getFilterIntensity());
                    e.setTag(filterFx.getTag());
                }

                // Cleared so a second cancel cannot add the same filter again.
                filterFx = null;
            }

            if (isCacheMode()) {
                EffectEditorManager.getInstance().seekEditor(editor, 0L);
            }
            EditAnalytics.reportClose("filter");
        } else {

            EditAnalytics.reportSave("filter");
        }

        super.cacheProject(cache);
    }

    @Override
    public void undo() {
        super.undo();
        EditAnalytics.reportRedo("filter");
    }

    @Override
    public void redo() {
        super.redo();
        EditAnalytics.reportUndo("filter");
    }

    /**
     * Sends the effect name and intensity as strings; with no command it sends id "" and value
     * "0". For example, an intensity of 0.8 is sent as "0.8".
     */
    public void reportFilter(VideoFxCommand filterCommand) {
        HashMap<String, String> map = new HashMap<>();
        String id = "";
        String value = "0";
        if (filterCommand != null) {
            id = filterCommand.getEffectName();
            value = filterCommand.getFilterIntensity() + "";
        }
        map.put("id", id);
        map.put("value", value);
        EditorBridgeManager.getInstance().trackEventMap("filter", map);
    }

    public void applyIntensity(float intenity) {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor == null) {
            return;
        }

        // Looked up lazily only when nothing is cached, and adopted only if the tagged effect is a
        // VideoFxCommand; otherwise the intensity change is skipped.
        if (filterCommand == null) {
            EffectFx effectFx = editor.getEffectByTag("filter");
            if (effectFx instanceof VideoFxCommand) {
                filterCommand = (VideoFxCommand) effectFx;
            }
        }

        if (filterCommand != null) {
            filterCommand.setFilterIntensityCmd(intenity);
        }

        // Re-seeks to position 0 after the change, as the other editing methods in this presenter
        // do.
        EffectEditorManager.getInstance().seekEditor(editor, 0L);
    }

    public void downloadAsset(AssetInfo asset, int index) {
        // The index is stored as the callback's tag, and each callback casts it back to Integer
        // before passing it to the view.
        AssetsManager.getInstance().downloadAsset(asset, true, new AssetsManager.DownloadCallback(index) {
            @Override
            public void onError(String errorMsg) {
                FilterPresenter.this.getView().setCategory((Integer) tag);
            }

            @Override
            public void onDownloaded(AssetInfo asset) {
                FilterPresenter.this.getView().setLevel((Integer) tag);
            }

            @Override
            public void onFinished() {
                FilterPresenter.this.getView().setSelectedIndex((Integer) tag);
            }
        });
    }

    public void showFilterInfo() {
        if (EffectEditorManager.getInstance().getCurrentEditor() == null) {
            return;
        }

        FilterParam filterParam = null;
        // This local shadows the captured filterFx field, so the view sees the filter currently
        // applied, or null if there is none.
        EffectFx filterFx = findFilterFx();
        if (filterFx != null) {
            filterParam = new FilterParam();
            filterParam.strength = filterFx.getFilterIntensity();
            filterParam.label = filterFx.getEffectName();
        }

        getView().setFilterParam(filterParam);
    }

    /**
     * Returns false with no editor, with no canvas size, or when there is no filter to remove and
     * no asset to add. A null asset with an existing filter removes it and counts as success.
     */
    public boolean applyFilter(AssetInfo asset, int categoryIndex, float strength) {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor == null) {
            return false;
        }

        NvSize size = editor.getCanvasSize();
        if (null == size) {
            return false;
        }

        // Removing first keeps at most one effect carrying the "filter" tag, since each new asset
        // adds a fresh effect.
        VideoFxCommand filterCommand = (VideoFxCommand) editor.getEffectByTag("filter");
        if (filterCommand != null) {
            editor.removeEffect(filterCommand);
        } else if (null == asset) {
            return false;
        }

        if (null != asset) {
            // The package effect is sized to the canvas; if the engine returns null, no tag or
            // intensity is set, but the method still seeks, updates the view and returns true.
            filterCommand = (VideoFxCommand) editor.addPackageEffect(asset.getPackageId(),
                    new EffectRational(size.getWidth(), size.getHeight()));
            if (filterCommand != null) {
                // The tag is what findFilterFx, applyIntensity and later calls to this method use
                // to find the filter.
                filterCommand.setTagCmd("filter");
                filterCommand.setFilterIntensityCmd(strength);
                this.filterCommand = filterCommand;

                reportFilter(filterCommand);
            }

            // Taken from the asset even when adding the effect failed.
            this.svip = asset.isSVip();
        } else {
            // Reports the removal as id "" with value "0" and forgets the cached command.
            reportFilter(null);
            this.filterCommand = null;
        }

        EffectEditorManager.getInstance().seekEditor(editor, 0L);
        getView().setAsset(asset);

        return true;
    }

    public void reportCurrentFilter() {
        reportFilter(filterCommand);
    }

    public void setSvip(boolean svip) {
        this.svip = svip;
    }

    public boolean isSvip() {
        return svip;
    }
}
