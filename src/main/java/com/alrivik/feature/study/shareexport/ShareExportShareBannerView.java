/*
 * Builds one row of share targets on a white rounded card and reports which one was tapped. bind
 * creates an item for the first selected export result, or WeChat when nothing is selected, then
 * optionally a PC-asset item and a share-link item, and always a "more" item. It lays them out
 * with weighted divider cells between them. Each item carries its export type as its tag, and
 * onClick hands that type to the callback as a local export. createExportItem reads the view
 * model, so bind sets the view model before creating any item.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

import java.util.ArrayList;

public class ShareExportShareBannerView extends FrameLayout implements View.OnClickListener, ThemeChangeListener {

    private LinearLayout itemContainer;
    private View firstItemView;
    private View linkItemView;
    private View pcAssetItemView;
    private View moreItemView;

    private ExportViewListener callback;
    private ShareExportConfig exportData;
    private ShareExportViewModel viewModel;
    private LifecycleOwner lifecycleOwner;

    public ShareExportShareBannerView(@NonNull Context context) {
        super(context);
        initViews();
        setBackgroundColor(Color.GREEN);
    }

    public ShareExportShareBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    //在LinearLayout中添加一个占位View，平分剩余空间
    private void addSpacer(ViewGroup container) {
        if (!(container instanceof LinearLayout)) {
            return;
        }
        View spacerView = new View(getContext());
        // Zero width with weight 1 makes the spacer take an equal share of the leftover width, as
        // the divider cells do.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 1);
        layoutParams.weight = 1;
        container.addView(spacerView, layoutParams);
    }

    private View createExportItem(IExportManager.ExportResultType type, ViewGroup parent) {
        // Inflated against the parent without attaching it, so bind can add the item later with
        // its own layout params. The type set as the tag is what onClick reads back.
        View exportItemView = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_recommend_export_item, parent, false);
        exportItemView.setTag(type);
        AppCompatImageView iconView = exportItemView.findViewById(R.id.export_icon);
        if (iconView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) iconView.getLayoutParams()).topMargin = 0;
        }
        TextView textView = exportItemView.findViewById(R.id.export_text);
        textView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));

        // 格式标签
        ExportFormatTagConfig.ExportFormatTagConfigItem item = ShareExportConstants.getExportFormatTagItem(viewModel.getScene(), type);
        // A badge appears only when the format-tag config for this scene and type has non-empty
        // tag text; otherwise the tag view stays as inflated.
        if (item != null && !TextUtils.isEmpty(item.tag)) {
            TextView tagView = exportItemView.findViewById(R.id.export_tag);
            tagView.setTextColor(-1);
            tagView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), 0, DimenUtil.dpToPx(8), 0xFFFF594D));
            tagView.setText(item.tag);
            tagView.setVisibility(VISIBLE);
        }

        switch (type) {
            case SHARE_WX:
            case SHARE_MINIPROGRAM:
                iconView.setImageResource(R.drawable.share_wechat_big);
                // WeChat and mini-program items share one icon; the label changes when the
                // exported data is text.
                if (viewModel.getExportDataType().getValue() == IExportManager.ExportDataType.TEXT) {
                    textView.setText(ResourceUtil.getString(R.string.ShareExportShareBannerView_b4090c60));
                } else {
                    textView.setText(R.string.share_we_chat_friends);
                }
                break;
            case SHARE_LINK:
                iconView.setImageResource(R.drawable.share_link_big);
                textView.setText(R.string.download_share_url);
                break;
            case PC_ASSET:
                iconView.setImageResource(R.drawable.export_asset);
                textView.setText(ResourceUtil.getString(R.string.ShareExportShareBannerView_26bdbb84));
                break;
            case SHARE_MORE:
                iconView.setImageResource(R.drawable.share_more_big);
                textView.setText(R.string.share_more);
                break;
            // Any other type keeps the icon and text of the inflated layout.
            default:
                break;
        }
        return exportItemView;
    }

    private void initViews() {
        itemContainer = new LinearLayout(getContext());
        itemContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = layoutParams.rightMargin = DimenUtil.dpToPx(14);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(itemContainer, layoutParams);
        onThemeChanged();
    }

    /**
     * Each call appends new children to itemContainer without removing earlier ones.
     */
    public void bind(ShareExportViewModel vm, LifecycleOwner owner, @NonNull ShareExportConfig data) {
        viewModel = vm;
        lifecycleOwner = owner;
        exportData = data;
        // The first selected result is cast straight to ExportResultType; with no selection,
        // SHARE_WX is used.
        IExportManager.ExportResultType firstType = exportData.getSelectedResults() != null && exportData.getSelectedResults().size() > 0 ? (IExportManager.ExportResultType) exportData.getSelectedResults().get(0) : IExportManager.ExportResultType.SHARE_WX;
        ArrayList<View> showItems = new ArrayList<>();
        firstItemView = createExportItem(firstType, itemContainer);
        showItems.add(firstItemView);
        // The link and PC-asset items are always created and get click listeners below, but they
        // join the row only when their conditions hold. Both conditions require the cloud to be
        // unavailable.
        linkItemView = createExportItem(IExportManager.ExportResultType.SHARE_LINK, itemContainer);
        pcAssetItemView = createExportItem(IExportManager.ExportResultType.PC_ASSET, itemContainer);
        if (exportData.isLocalExport() && !viewModel.getCloudAvailable().getValue()) {
            showItems.add(pcAssetItemView);
        }
        if (exportData.isShareEnabled() && !viewModel.getCloudAvailable().getValue()) {
            showItems.add(linkItemView);
        }
        moreItemView = createExportItem(IExportManager.ExportResultType.SHARE_MORE, itemContainer);
        showItems.add(moreItemView);      //分享更多
        // With two items (first and more) the order is spacer, first, divider cell, more, spacer.
        // That gives three weight-1 gaps of equal width and centres the pair. With three or four
        // items there are no spacers, so the outer items sit at the container's edges and only the
        // divider cells share the leftover width.
        if (showItems.size() <= 2) {
            addSpacer(itemContainer);       //当可见的ITEM个数小于等于2个的时候，左右都填充一个View，占满左右两边空间，且保证每项间距相同
        }
        int index = 0;
        for (View v : showItems) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            itemContainer.addView(v, lp);
            if (index < showItems.size() - 1) { //除最后一个item外，在每个item右边添加分隔线
                ViewGroup parent = itemContainer;
                if (parent instanceof LinearLayout) {
                    FrameLayout layout = new FrameLayout(getContext());
                    // Each divider cell takes weight 1 and holds a 1dp by 25dp line centred in it,
                    // so these cells set the gaps between items.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    View line = new View(getContext());
                    line.setBackgroundColor(0xfff7f7f7);
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(1), DimenUtil.dpToPx(25));
                    flp.gravity = Gravity.CENTER;
                    layout.addView(line, flp);
                    layoutParams.weight = 1;
                    parent.addView(layout, layoutParams);
                }
            }
            index++;
        }

        if (showItems.size() <= 2) {
            addSpacer(itemContainer);
        }
        firstItemView.setOnClickListener(this);
        linkItemView.setOnClickListener(this);
        pcAssetItemView.setOnClickListener(this);
        moreItemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setCallback are dropped.
        if (callback == null) return;
        if (v.getTag() instanceof IExportManager.ExportResultType) {
            callback.onResult(false, true, new Pair<>((IExportManager.ExportResultType) v.getTag(), IExportManager.ExportType.LOCAL));
        }
    }

    @Override
    public void onThemeChanged() {
        // On each theme change the background is replaced with a white drawable rounded by 6dp.
        RoundRectDrawable drawable = new RoundRectDrawable(DimenUtil.dpToPx(6), Color.WHITE);
        setBackgroundDrawable(drawable);
    }

    public void setCallback(ExportViewListener callback) {
        this.callback = callback;
    }
}
