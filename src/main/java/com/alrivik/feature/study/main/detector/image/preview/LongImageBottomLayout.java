/*
 * Bottom action bar of the long-image preview, inflated from a layout. Each tapped entry posts an
 * event on the shared view model for listeners elsewhere to act on, and most entries also log a
 * click statistic through LongImageStat. Which entries show, and which label the main button
 * carries, are set once in the constructor from the preview context. Changing the context
 * afterwards does not update the bar.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class LongImageBottomLayout extends FrameLayout {

    private final LongImagePreviewViewModel viewModel;
    private final LongImagePreviewContext previewContext;

    public LongImageBottomLayout(@NonNull Context context, LongImagePreviewViewModel viewModel, LongImagePreviewContext previewContext) {
        super(context);
        this.previewContext = previewContext;
        this.viewModel = viewModel;
        // Passing this as the root attaches the inflated views to the bar itself, so the lookups
        // below search the bar's own children.
        View contentView = inflate(context, R.layout.layout_long_preview_bottom, this);
        ImageView ivExport = contentView.findViewById(R.id.iv_cloud);
        TextView tvExport = contentView.findViewById(R.id.tv_export);
        View shareView = contentView.findViewById(R.id.ll_share);
        View cloudView = contentView.findViewById(R.id.ll_cloud);
        View assetDetail = contentView.findViewById(R.id.ll_asset_detail);
        View cutView = contentView.findViewById(R.id.ll_crop);
        View downloadView = contentView.findViewById(R.id.ll_download);
        ivExport.setImageDrawable(ResourceUtil.getDrawable("edit_cloud_syn.png"));

        // 12 dp is converted to pixels once and used for all four corners of the share button's
        // blue background.
        int r = DimenUtil.dpToPx(12.0F);
        shareView.setBackground(ResourceUtil.createRoundRectDrawable(r, r, r, r, Color.parseColor("#3B45EF")));
        // The event is posted before the statistic is recorded, and the event carries no payload.
        shareView.setOnClickListener(v -> {
            viewModel.getExportEvent().postEvent(null);
            LongImageStat.statPreviewClick(previewContext, "export");
        });
        cloudView.setOnClickListener(v -> {
            viewModel.getOpenEditEvent().postEvent(null);
            LongImageStat.statPreviewClick(previewContext, "meltabex");
        });
        assetDetail.setOnClickListener(v -> {
            viewModel.getOpenPageEvent().postEvent(null);
            LongImageStat.statPreviewClick(previewContext, "more_edit");
        });
        cutView.setOnClickListener(v -> {
            viewModel.getStatEvent().postEvent(null);
            LongImageStat.statPreviewClick(previewContext, "cut");
        });
        // Download posts the edit event and, unlike the other four entries, records no click
        // statistic.
        downloadView.setOnClickListener(v -> viewModel.getEditEvent().postEvent(null));

        // the result is not used: the asset detail entry is always hidden
        TextUtils.isEmpty(previewContext.getImagePath());
        assetDetail.setVisibility(GONE);
        // Crop follows isShowCut, which defaults to true. Asset detail, download and cloud stay
        // hidden whatever the context holds.
        cutView.setVisibility(previewContext.isShowCut() ? VISIBLE : GONE);
        downloadView.setVisibility(GONE);
        cloudView.setVisibility(GONE);
        // A null button type matches none of the branches, leaving whatever text the layout
        // defines.
        if (previewContext.getBtnType() == LongImagePreviewContext.BtnType.EXPORT) {
            tvExport.setText(ResourceUtil.getString(R.string.LongImageBottomLayout_c4bebe86));
        } else if (previewContext.getBtnType() == LongImagePreviewContext.BtnType.LOCAL) {
            tvExport.setText(ResourceUtil.getString(R.string.LongImageBottomLayout_69368a18));
        } else if (previewContext.getBtnType() == LongImagePreviewContext.BtnType.SHARE) {
            tvExport.setText(ResourceUtil.getString(R.string.LongImageBottomLayout_2a5bdcb0));
        }

    }
}
