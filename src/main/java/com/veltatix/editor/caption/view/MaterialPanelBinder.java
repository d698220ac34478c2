/*
 * Handles asset updates from the material grid for CaptionFragment. It records SVip package ids,
 * stores the asset as the watermark or text asset, reports taps on position 0, and refreshes the
 * style tab before re-rendering the caption.
 */
package com.veltatix.editor.caption.view;

import com.veltatix.editor.common.asset.bean.AssetInfo;

import app.tortarel.EditorReport;

import java.util.HashSet;

class MaterialPanelBinder implements CaptionMaterialFragment.MaterialPanelListener {
    final CaptionFragment panel;

    MaterialPanelBinder(CaptionFragment panel) {
        this.panel = panel;
    }

    @Override
    public void updateAssetAt(AssetInfo asset, int position) {
        if (asset.isSVip()) {
            // The set is created when the first SVip asset arrives.
            if (panel.styleIds == null) {
                panel.styleIds = new HashSet<>();
            }
            panel.styleIds.add(asset.getPackageId());
        }
        if (panel.listener != null) {
            // Type 24 goes to watermarkAsset and resets the seek bar to 100; any other type goes
            // to textAsset. Neither is stored when no listener is set.
            if (asset.getType() == 24) {
                panel.listener.onStateChanged(true);
                panel.watermarkAsset = asset;
                panel.operationLayout.setSeekBarProgress(100);
            } else {
                panel.textAsset = asset;
                panel.listener.onStateChanged(false);
            }
        }
        if (position == 0) {
            if (panel.isWaterCaption) {
                EditorReport.reportClick("watermark", "original");
            } else {
                EditorReport.reportClick("text", "original");
            }
        }
        // The style tab at index 1 is touched only when it exists: first its editable flag is set,
        // then its data is reloaded.
        if (panel.fragments.size() > 1) {
            ((CaptionStyleFragment) panel.fragments.get(1)).setEditable(panel.presenter.hasWorkMark(panel.isWaterCaption));
            ((CaptionStyleFragment) panel.fragments.get(1)).initData();
        }
        panel.presenter.refreshCaption();
    }
}
