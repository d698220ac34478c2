package com.veltatix.editor.caption.presenter;

import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.caption.bean.CaptionData;
import com.veltatix.editor.caption.bean.WaterMarkData;
import com.veltatix.editor.common.asset.AssetsManager;
import com.veltatix.editor.common.asset.bean.AssetInfo;
import com.veltatix.editor.common.mvp.Presenter;
import com.veltatix.editor.utils.CaptionEventHelper;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.core.data.WorkMarkData;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.effect.fx.Fx;
import com.veltatix.engine.impl.IBaseInfo;
import com.veltatix.engine.operation.command.CaptionCommand;
import com.veltatix.engine.operation.command.VideoFxCommand;

import app.tortarel.StoryboardXmlBuilder;
import doodle.view.AssetPickView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the caption material tab: lists the bridge's caption styles (asset type 3) or
 * watermarks (type 24), downloads a style that needs it and applies the chosen one. List position
 * 0 is the "original" entry (no style, no watermark); watermark position i is layout i - 1 of
 * WorkMarkData.setDefault.
 */
public class CaptionMaterialPresenter extends Presenter<AssetPickView> {
    private boolean eventReportEnabled;

    /** Whether applying a material sends the add-text or watermark event. */
    public void setEventReportEnabled(boolean enabled) {
        this.eventReportEnabled = enabled;
    }

    /** Lists the caption styles; the view puts the "original" entry in front. */
    public void loadCaptionStyles() {
        List<IBaseInfo> infos = new ArrayList<>();
        for (CaptionData data : EditorBridgeManager.getInstance().getCaptions()) {
            infos.add(CaptionAssetInfo.fromCaption(data));
        }
        AssetsManager.getInstance().loadAssets(infos, 2, new AssetsManager.AssetListCallback() {
            @Override
            public void onSuccess(List<AssetInfo> data) {
                getView().showAssets(data != null ? data : new ArrayList<AssetInfo>());
            }
        });
    }

    /**
     * Lists the watermarks after an "original" entry of its own, as the view adds none on this
     * path, and selects the current one (getWaterMarkIndex).
     */
    public void installWaterMarkPackages() {
        List<IBaseInfo> infos = new ArrayList<>();
        List<WaterMarkData> waterMarks = EditorBridgeManager.getInstance().getWaterMarks();
        for (int i = 0; i < waterMarks.size(); i++) {
            infos.add(CaptionAssetInfo.fromWaterMark(waterMarks.get(i), i));
        }
        AssetsManager.getInstance().loadAssets(infos, 3, new AssetsManager.AssetListCallback() {
            @Override
            public void onSuccess(List<AssetInfo> data) {
                List<AssetInfo> list = new ArrayList<>();
                AssetInfo original = new AssetInfo();
                original.setType(24);
                original.setHadDownloaded(true);
                list.add(original);
                if (data != null) {
                    for (AssetInfo info : data) {
                        // A watermark is drawn from its layout, so there is nothing to download.
                        info.setHadDownloaded(true);
                        list.add(info);
                    }
                }
                getView().appendAssets(list);
            }
        });
    }

    /** List position of the current watermark: its layout + 1, or 0 without a watermark. */
    public int getWaterMarkIndex() {
        WorkMarkData wd = CaptionBasePresenter.getWorkMarkData(CaptionBasePresenter.getWaterMarkFx());
        return wd == null ? 0 : wd.index + 1;
    }

    /**
     * Downloads the asset's package: the view shows the progress at the position, then the result
     * (setProgress on success, setTabIndex on failure), and applies it itself when done.
     */
    public void downloadAsset(AssetInfo asset, final int position) {
        getView().setSelectedIndex(position);
        AssetsManager.getInstance().downloadAsset(asset, false, new AssetsManager.DownloadCallback(position) {
            @Override
            public void onError(String err) {
                getView().setTabIndex(position);
            }

            @Override
            public void onDownloaded(AssetInfo info) {
                getView().setProgress(position);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Applies the material at the position: a watermark layout (position 0 removes the watermark)
     * or the selected caption's style (position 0 clears it). The panel is then told through
     * updateAssetAt.
     */
    public void applyAsset(AssetInfo asset, int position) {
        ContainerEffectEditor editor = EffectEditorManager.getInstance().getEditor();
        if (editor == null || asset == null) {
            return;
        }
        if (asset.getType() == 24) {
            applyWaterMark(editor, position);
            if (eventReportEnabled) {
                CaptionEventHelper.reportWatermarkEvent();
            }
        } else {
            CaptionCommand caption = (CaptionCommand) editor.getCaption();
            if (caption != null) {
                caption.setParam(CaptionCommand.PARAM_CAPTION_STYLE, position == 0 ? "" : asset.getPackageId());
            }
            if (eventReportEnabled) {
                CaptionEventHelper.reportCaptionEvent();
            }
        }
        EffectEditorManager.getInstance().refreshEditor(EffectEditorManager.getInstance().getActiveEditor(), false, 0);
        getView().updateAssetAt(asset, position);
    }

    private static void applyWaterMark(ContainerEffectEditor editor, int position) {
        VideoFxCommand watermarkFx = CaptionBasePresenter.getWaterMarkFx();
        if (position == 0) {
            if (watermarkFx != null) {
                editor.removeEffect(watermarkFx);
            }
            return;
        }
        WorkMarkData wd = new WorkMarkData();
        WorkMarkData old = CaptionBasePresenter.getWorkMarkData(watermarkFx);
        if (old != null) {
            // A new layout keeps where the watermark was moved to and its opacity.
            wd.mTransform = old.copy().mTransform;
        }
        wd.setDefault(position - 1);
        if (watermarkFx == null) {
            NvSize size = editor.getCanvasSize();
            EffectRational rational = size != null ? new EffectRational(size.getWidth(), size.getHeight()) : new EffectRational();
            EffectFx fx = editor.addBuiltInEffectWithTag(Fx.FX_STORYBOARD, Fx.TAG_WORK_MARK, rational);
            if (!(fx instanceof VideoFxCommand)) {
                return;
            }
            watermarkFx = (VideoFxCommand) fx;
        }
        watermarkFx.setStringValCmd("Description String", StoryboardXmlBuilder.getInstance().build(wd));
        watermarkFx.setAttachmentCmd("water_mark", wd);
    }
}
