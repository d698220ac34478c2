/*
 * Drives the splice editor's layout choices. buildDefaultLayouts computes two stitching layouts, a
 * column and a row, from the clips' resolutions. filterTemplates loads JSON layout templates from
 * assets once for the current clip count, then shows those matching a ratio. applySpliceInfo
 * applies a layout to the current SpliceEditor: it repositions every child editor and rescales
 * captions to the new image size. It then seeks to time 0, saves an undo record, refreshes the
 * view and tracks a "layout" event. templatesLoaded gates filtering until the scan's final
 * callback reruns filterTemplates.
 */
package com.veltatix.editor.splice.presenter;

import android.text.TextUtils;

import cb.EditorIdentity;
import editor.splice.SpliceEditorView;
import com.veltatix.base.utils.AppContext;
import com.veltatix.base.utils.AssetImageLoader;
import com.veltatix.base.utils.JsonUtils;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.editor.EditManager;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.bean.SpliceImageInfo;
import com.veltatix.editor.common.mvp.UndoRedoPresenter;
import com.veltatix.engine.bean.EditorExtras;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.bean.PositionInfo;
import com.veltatix.engine.bean.SpliceInfo;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.SpliceEditor;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.core.data.Render;
import com.veltatix.engine.effect.fx.ContainerFx;
import com.veltatix.engine.effect.fx.EffectContainer;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.utils.BitmapLoader;
import com.veltatix.engine.utils.ImageLoadUtil;

import java.util.ArrayList;

import render.FrameSource;
import java.util.HashMap;
import java.util.List;

public class SplicePresenter extends UndoRedoPresenter<SpliceEditorView> {
    /**
     * Templates read from assets: null until the first filterTemplates call creates it. It is
     * filled by the scanning Runnable and holds only templates whose slot count matched the clip
     * count at that moment.
     */
    private List<SpliceImageInfo> spliceInfos;
    /**
     * Set false when the scan starts and true by the callback at its end; while false,
     * filterTemplates shows nothing.
     */
    boolean templatesLoaded;

    static void addTemplate(SplicePresenter presenter, String parent, String name, int clipCount) {
        SpliceImageInfo spliceInfo = JsonUtils.fromJson(AssetImageLoader.readAssetString(parent + "/" + name, null), SpliceImageInfo.class);
        if (spliceInfo != null) {
            List<PositionInfo> imageInfoList = spliceInfo.getImageInfoList();
            if (imageInfoList != null && imageInfoList.size() == clipCount) {
                spliceInfo.setDefaultCover("file:///android_asset/" + parent + "/" + spliceInfo.getDefaultCover());
                presenter.spliceInfos.add(spliceInfo);
            }
        }
    }

    @Override
    public void onUndoRedoApplied(Object buriedPointParam) {
        // After undo or redo, hands the restored layout id to the view's showError, or null when
        // there is no splice editor or no splice info.
        SpliceEditor spliceEditor = getCurrentEffect();
        String spliceId = null;
        if (spliceEditor != null) {
            SpliceInfo spliceInfo = spliceEditor.getSpliceInfo();
            if (spliceInfo != null) {
                spliceId = spliceInfo.getId();
            }
        }
        getView().showError(spliceId);
    }

    /**
     * Does nothing when no splice editor is found. Otherwise it applies the layout and reloads
     * bitmaps. Each child then gets the slot chosen by findSlot, and its transform is reset to the
     * default.
     */
    public void applySpliceInfo(SpliceImageInfo spliceInfo) {
        SpliceEditor spliceEditor = getCurrentEffect();
        if (spliceEditor != null) {
            spliceEditor.applySpliceInfo(spliceInfo);
            BitmapLoader.loadBitmap(spliceEditor);
            List<PositionInfo> imageInfoList = spliceInfo.getImageInfoList();
            int childCount = spliceEditor.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ContainerEffectEditor editor = spliceEditor.getChildEditor(i);
                EditorExtras extras = editor.getEditorExtras();
                // Children without a slot keep their old position info but still get
                // the default transform.
                PositionInfo info = extras != null ? findSlot(imageInfoList, i, childCount) : null;
                if (info != null) {
                    extras.setPositionInfo(info);
                }
                EditManager.applyDefaultTransform(editor);
            }

            // Captions keep their relative placement: each translation is rescaled from the
            // caption's old resolution to the new image size. For example, transX 100 on a
            // 1000-wide resolution with a new image width of 800 gives 100 / 1000 * 800 = 80,
            // which is passed to translateCaption.
            List<EffectFx> captions = spliceEditor.getEffectsByTag("caption");
            if (captions != null && !captions.isEmpty()) {
                FrameSource player = spliceEditor.getPlayer();
                NvSize imageSize = spliceEditor.getEditorExtras().getSize();
                float liveWindowRatio = player.getScale();

                // The editor's size is divided by the player's scale, so a 2000×1000 size with
                // scale 2 gives a 1000×500 image for the captions.
                int imageWidth = (int) (imageSize.getWidth() / liveWindowRatio);
                int imageHeight = (int) (imageSize.getHeight() / liveWindowRatio);
                for (EffectFx effect : captions) {
                    CaptionCommand captionCommand = (CaptionCommand) effect;
                    // The old caption width and height are read from a copy of the resolution;
                    // that copy then gets the new image size and is set through
                    // setVideoResolutionCmd.
                    EffectVideoResolution captionResolution = captionCommand.getVideoResolution().copy();
                    int captionWidth = captionResolution.getWidth();
                    int captionHeight = captionResolution.getHeight();
                    float captionTransX = captionCommand.getTransX();
                    float captionTransY = captionCommand.getTransY();

                    captionResolution.imageHeight = imageHeight;
                    captionResolution.imageWidth = imageWidth;
                    captionCommand.setVideoResolutionCmd(captionResolution);

                    captionCommand.setParam(3, captionCommand.getStyleId());
                    float xPercent = captionTransX / captionWidth * imageWidth;
                    float yPercent = captionTransY / captionHeight * imageHeight;
                    captionCommand.translateCaption(xPercent, yPercent);
                }
            }

            // Seeks the current editor, which may be a child of the splice editor used above, to
            // time 0. The undo record is saved after the layout, child positions and captions are
            // all updated.
            ContainerEffectEditor rootEditor = EffectEditorManager.getInstance().getCurrentEditor();
            EffectEditorManager.getInstance().seekEditor(rootEditor, 0L);
            saveRecord(null);
            getView().showSpliceInfo(spliceInfo);
            HashMap<String, String> arrayMap = new HashMap<>();
            SpliceInfo spliceInfo1 = null;
            ContainerEffectEditor containerEffectEditor = EffectEditorManager.getInstance().getResolvedEditor();
            if (containerEffectEditor instanceof SpliceEditor) {
                spliceInfo1 = ((SpliceEditor) containerEffectEditor).getSpliceInfo();
            }
            if (spliceInfo1 != null) {
                String layoutId = spliceInfo1.getId();
                // Ids containing the LEFT_RIGHT or UP_DOWN marker come from buildSpliceInfo and
                // report "image_stitching". Other non-empty ids report "puzzle", and an empty id
                // reports an empty type.
                String layoutType = TextUtils.isEmpty(layoutId) ? "" : ((layoutId.contains(SpliceInfo.LEFT_RIGHT) || layoutId.contains(SpliceInfo.UP_DOWN)) ? "image_stitching" : "puzzle");
                arrayMap.put("layout_type", layoutType);
                String puzzleSize = spliceInfo1.getId();
                String size = "";
                if (!TextUtils.isEmpty(puzzleSize)) {
                    if (puzzleSize.contains(SpliceInfo.LEFT_RIGHT) || puzzleSize.contains(SpliceInfo.UP_DOWN)) {
                        // Stitching layouts report their pixel size as width:height, for example
                        // "1024:3000".
                        size = spliceInfo1.getWidth() + ":" + spliceInfo1.getHeight();
                    } else {
                        // Template ids carry the ratio before the first "-", written with "_", so
                        // "3_4-x" yields "3:4". A non-stitching id must contain "-", because
                        // indexOf returns -1 otherwise and substring(0, -1) throws.
                        size = puzzleSize.substring(0, puzzleSize.indexOf("-"));
                        if (!TextUtils.isEmpty(size)) {
                            size = size.replace("_", ":");
                        }
                    }
                }
                arrayMap.put("puzzle_size", size);
                arrayMap.put("puzzle_templet", spliceInfo1.getId());
            }
            // The event is tracked even when no resolved splice info exists, in which case the map
            // is empty.
            EditorBridgeManager.getInstance().trackEventMap("layout", arrayMap);
        }
    }

    /**
     * Picks the slot for child i. When the template has at least as many slots as there are
     * children, slots match by list order; otherwise the slot whose index equals i is used, and
     * null means no slot. With 3 slots and 3 children, child 1 gets the second slot. With slots
     * indexed 0 and 2 for 3 children, child 1 gets null.
     */
    private static PositionInfo findSlot(List<PositionInfo> list, int i, int childCount) {
        if (list.size() >= childCount) {
            return i < list.size() ? list.get(i) : null;
        }
        for (PositionInfo p : list) {
            if (p.getIndex() == i) {
                return p;
            }
        }
        return null;
    }

    /**
     * Builds a column (UP_DOWN) layout and a row (LEFT_RIGHT) layout and shows both with the
     * editor's current layout. Each is first built with a fixed side of 1024. When the side that
     * grows with the clips exceeds the editor's max size, the dimensions are fitted into maxSize -
     * 256 and the layout is rebuilt.
     */
    public void buildDefaultLayouts() {
        List<SpliceImageInfo> splices = new ArrayList<>();
        SpliceEditor spliceEditor = getCurrentEffect();
        if (spliceEditor != null) {
            int maxSize = spliceEditor.getMaxSize();
            SpliceImageInfo tmpSpliceInfo = buildSpliceInfo(true, 1024, spliceEditor.getContainer());
            int bestHeight = tmpSpliceInfo.getHeight();
            // Shrink the layout when it does not fit into the maximum texture size
            if (bestHeight > maxSize) {
                // For the column, the fitted width becomes the new fixed side, so every clip
                // height in the rebuilt layout shrinks with it through the clip ratios.
                NvSize size = new NvSize(tmpSpliceInfo.getWidth(), tmpSpliceInfo.getHeight());
                ImageLoadUtil.fitSize(size, maxSize - 256);
                tmpSpliceInfo = buildSpliceInfo(true, size.getWidth(), spliceEditor.getContainer());
            }
            new StringBuilder("v,maxTextureSize=").append(maxSize).append(",w=").append(tmpSpliceInfo.getWidth()).append(",h=")
                    .append(tmpSpliceInfo.getHeight());
            splices.add(tmpSpliceInfo);
            tmpSpliceInfo = buildSpliceInfo(false, 1024, spliceEditor.getContainer());
            int bestWidth = tmpSpliceInfo.getWidth();
            if (bestWidth > maxSize) {
                NvSize size = new NvSize(tmpSpliceInfo.getWidth(), tmpSpliceInfo.getHeight());
                ImageLoadUtil.fitSize(size, maxSize - 256);
                // For the row, the fitted height becomes the new fixed side, and the clip widths
                // are derived again from it.
                tmpSpliceInfo = buildSpliceInfo(false, size.getHeight(), spliceEditor.getContainer());
            }
            new StringBuilder("h,maxTextureSize=").append(maxSize).append(",w=").append(tmpSpliceInfo.getWidth()).append(",h=")
                    .append(tmpSpliceInfo.getHeight());
            splices.add(tmpSpliceInfo);
            getView().showSpliceImages(splices, spliceEditor.getSpliceInfo());
        }
    }

    /**
     * Lays the containers out in one column (top true) or one row. The fixed side is size; each
     * clip with a known resolution gets the other side from its aspect ratio, added to the
     * layout's total. Clips without a resolution get no slot, and each slot's index records its
     * container position. The padding, margin and corner radius limits are set to 200, 200 and
     * 100.
     */
    private SpliceImageInfo buildSpliceInfo(boolean top, int size, EffectContainer container) {
        int childCount = container.getContainerCount();
        SpliceImageInfo spliceInfo = new SpliceImageInfo();
        if (top) {
            spliceInfo.setId(SpliceInfo.UP_DOWN + childCount);
            spliceInfo.setWidth(size);
            spliceInfo.setRatio(SpliceInfo.UP_DOWN);
            spliceInfo.setDefaultCover("file:///android_asset/splice_template/up_down_cover.png");
        } else {
            spliceInfo.setId(SpliceInfo.LEFT_RIGHT + childCount);
            spliceInfo.setHeight(size);
            spliceInfo.setRatio(SpliceInfo.LEFT_RIGHT);
            spliceInfo.setDefaultCover("file:///android_asset/splice_template/left_right_cover.png");
        }
        spliceInfo.setMaxPadding(200);
        spliceInfo.setMaxMargin(200);
        spliceInfo.setMaxCornerRadius(100);
        List<PositionInfo> imageInfoList = new ArrayList<>();
        spliceInfo.setImageInfoList(imageInfoList);
        int width = spliceInfo.getWidth();
        int height = spliceInfo.getHeight();
        for (int i = 0; i < childCount; i++) {
            ContainerFx editor = container.getContainer(i);
            NvSize f = editor.getResourceResolution();
            if (f != null) {
                // A 1000×500 clip has ratio 2.0; in a column of width 1024 its slot height is
                // (int) (1024 / 2.0) = 512.
                float ratio = f.getWidth() * 1.0f / f.getHeight();
                PositionInfo p = new PositionInfo();
                if (top) {
                    height = (int) (width / ratio);
                    // Every column slot gets x = -width / 2; y is set in the second pass once the
                    // total height is known.
                    p.setX(-spliceInfo.getWidth() / 2);
                    spliceInfo.setHeight(spliceInfo.getHeight() + height);
                } else {
                    width = (int) (height * ratio);
                    // In a row, height never changes from the fixed size, so every slot gets the
                    // same y of half that height.
                    p.setY(spliceInfo.getHeight() / 2);
                    spliceInfo.setWidth(spliceInfo.getWidth() + width);
                }
                p.setIndex(i);
                p.setWidth(width);
                p.setHeight(height);
                imageInfoList.add(p);
            }
        }
        // The second pass runs once the total is known. Column slots start at y = height / 2 and
        // step down by each slot height; row slots start at x = -width / 2 and step right by each
        // width. Heights 512 and 300 give a total of 812 and y values 406 and -106.
        if (top) {
            int y = spliceInfo.getHeight() / 2;
            for (int i = 0; i < imageInfoList.size(); i++) {
                PositionInfo p = imageInfoList.get(i);
                p.setY(y);
                y -= p.getHeight();
            }
        } else {
            int x = -spliceInfo.getWidth() / 2;
            for (int i = 0; i < imageInfoList.size(); i++) {
                PositionInfo p = imageInfoList.get(i);
                p.setX(x);
                x += p.getWidth();
            }
        }
        return spliceInfo;
    }

    /**
     * Returns the current editor if it is a SpliceEditor, else its direct parent if that is one,
     * else null.
     */
    public SpliceEditor getCurrentEffect() {
        Object editor = EffectEditorManager.getInstance().getCurrentEditor();
        if (editor instanceof SpliceEditor) {
            return ((SpliceEditor) editor);
        } else if (editor != null) {
            String parentId = ((EditorIdentity) editor).getParentId();
            editor = EffectEditorManager.getInstance().findEditorById(parentId);
            if (editor instanceof SpliceEditor) {
                return ((SpliceEditor) editor);
            }
        }
        return null;
    }

    /**
     * Shows the loaded templates whose ratio equals the argument and applies the first match when
     * the editor has no layout yet. The first call only starts the asset scan and shows nothing.
     * The scan's final callback reruns this method, and calls made while the scan is running also
     * show nothing.
     */
    public void filterTemplates(String ratio) {
        SpliceEditor spliceEditor = getCurrentEffect();
        if (spliceEditor == null) {
            return;
        }
        final int childCount = spliceEditor.getChildCount();
        if (spliceInfos == null) {
            spliceInfos = new ArrayList<>();
            templatesLoaded = false;
            // Scan the asset templates for the current clip count in the background
            ThreadUtils.c().execute(new Runnable() {
                @Override
                public void run() {
                    // Templates sit under splice_template/<clip count>, either directly or one
                    // folder deeper. Any entry not ending in .json is listed as a folder, deeper
                    // levels are not scanned, and listing or parsing failures skip that entry.
                    String parent = "splice_template/" + childCount;
                    String[] dirList = null;
                    try {
                        dirList = AppContext.getApp().getResources().getAssets().list(parent);
                    } catch (Exception e) {
                    }
                    if (dirList != null) {
                        for (String fileName : dirList) {
                            try {
                                if (fileName.endsWith(".json")) {
                                    addTemplate(SplicePresenter.this, parent, fileName, childCount);
                                } else {
                                    String subParent = parent + "/" + fileName;
                                    String[] subList = null;
                                    try {
                                        subList = AppContext.getApp().getResources().getAssets().list(subParent);
                                    } catch (Exception e) {
                                    }
                                    if (subList != null) {
                                        for (String subName : subList) {
                                            if (subName.endsWith(".json")) {
                                                addTemplate(SplicePresenter.this, subParent, subName, childCount);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }


                    // After the flag is set, the rerun takes the filtering branch, because
                    // spliceInfos is no longer null. It uses the ratio from the call that started
                    // the scan.
                    ThreadUtils.e(new Runnable() {
                        @Override
                        public void run() {
                            templatesLoaded = true;
                            filterTemplates(ratio);
                        }
                    });
                }
            });

        }
        if (templatesLoaded) {
            List<SpliceImageInfo> infos = new ArrayList<>();
            for (SpliceImageInfo info : spliceInfos) {
                if (TextUtils.equals(ratio, info.getRatio())) {
                    infos.add(info);
                }
            }

            // Only an editor without a layout gets a template applied automatically. The list is
            // then shown with whatever layout the editor holds after that.
            if (spliceEditor.getSpliceInfo() == null && infos.size() > 0) {
                applySpliceInfo(infos.get(0));
            }
            getView().showSpliceImages(infos, spliceEditor.getSpliceInfo());
        }
    }
}
