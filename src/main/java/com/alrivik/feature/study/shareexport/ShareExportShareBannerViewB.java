/*
 * Builds a rounded banner row of export and share entries from a ShareExportConfig and the view
 * model, and reports taps to an ExportViewListener. bind stores its inputs and asks getItemViews
 * which entries apply. It then turns each entry into a view through createItemView and bindItem,
 * and adds them with equal weight to a horizontal LinearLayout made in initView. A single entry
 * becomes a 44dp full-width row with a trailing arrow, while several become inflated tiles in a
 * 68dp row. bind must run before any item is created, because item setup reads the view model and
 * the config.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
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

import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

public class ShareExportShareBannerViewB extends FrameLayout implements ThemeChangeListener {

    /**
     * Set only in bind; createItemView and bindItem read the scene, the export data type and the
     * cloud flag from it, so neither may run before bind.
     */
    private ShareExportViewModel viewModel;
    private LifecycleOwner lifecycleOwner;

    /**
     * Horizontal row that receives every item view in bind; it is created in initView and fills
     * this frame.
     */
    private LinearLayout itemContainer;

    /**
     * Receives a LOCAL result for the tapped entry; while it is null, taps are ignored.
     */
    private ExportViewListener listener;

    /**
     * Decides which entries getItemViews returns; set only in bind.
     */
    private ShareExportConfig exportData;

    public ShareExportShareBannerViewB(@NonNull Context context) {
        super(context);
        initView();
        setBackgroundColor(Color.GREEN);
    }

    public ShareExportShareBannerViewB(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Builds one entry for type and tags the view with that type, which the click handler reads
     * back. With isOneItem it builds a full-width row in code. Otherwise it inflates the tile
     * layout, passing container only so matching layout params are made without attaching, because
     * bind adds the view later with its own params.
     */
    private View createItemView(IExportManager.ExportResultType type, ViewGroup container, boolean isOneItem) {

        View view;
        if (isOneItem) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            view = frameLayout;
            view.setTag(type);

            AppCompatImageView imageView = new AppCompatImageView(getContext());
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
            imageParams.leftMargin = DimenUtil.dp(16);
            imageParams.gravity = Gravity.CENTER_VERTICAL;
            frameLayout.addView(imageView, imageParams);

            TextView textView = new TextView(getContext());
            textView.setTextSize(12);
            textView.setTextColor(0XFF222222);

            // Weighted typefaces such as weight 500 need API 28; older releases fall back to plain
            // bold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                textView.setTypeface(Typeface.create(Typeface.DEFAULT, 500, false));
            } else {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }

            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The icon spans 16 to 40dp from the left edge, so a 46dp text margin leaves a 6dp
            // gap; the 42dp right margin clears the 16dp arrow that sits 18dp from the right
            // (34dp), with 8dp to spare.
            textParams.leftMargin = DimenUtil.dp(46);
            textParams.rightMargin = DimenUtil.dp(42);
            textParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            frameLayout.addView(textView, textParams);


            AppCompatImageView imageView1 = new AppCompatImageView(getContext());
            imageView1.setImageResource(R.drawable.share_link_right_arrow);
            FrameLayout.LayoutParams imageParams1 = new FrameLayout.LayoutParams(DimenUtil.dp(16), DimenUtil.dp(16));
            imageParams1.rightMargin = DimenUtil.dp(18);
            imageParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            frameLayout.addView(imageView1, imageParams1);

            bindItem(type, imageView, textView);

        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_recommend_export_item_b, container, false);
            view.setTag(type);

            AppCompatImageView imageView = view.findViewById(R.id.export_icon);
            TextView textView = view.findViewById(R.id.export_text);
            textView.setTextColor(0xFF222222);
            textView.setSingleLine(true);
            // The extra label appears only when the scene has a tag entry for this type with
            // non-empty text; otherwise export_tag keeps the visibility it has in the layout.
            ExportFormatTagConfig.ExportFormatTagConfigItem tagItem = ShareExportConstants.getExportFormatTagItem(viewModel.getScene(), type);
            if (tagItem != null && !TextUtils.isEmpty(tagItem.tag)) {
                TextView tagView = view.findViewById(R.id.export_tag);
                tagView.setTextColor(Color.WHITE);
                tagView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dp(8), DimenUtil.dp(8), 0, DimenUtil.dp(8), 0xFFFF594D));
                tagView.setText(tagItem.tag);
                tagView.setVisibility(View.VISIBLE);
            }

            bindItem(type, imageView, textView);

        }

        // The type is read from the view tag, not from the captured parameter, and is always sent
        // with ExportType.LOCAL and the flags false, true.
        view.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (v.getTag() instanceof IExportManager.ExportResultType) {
                listener.onResult(false, true, new Pair<>((IExportManager.ExportResultType) v.getTag(), IExportManager.ExportType.LOCAL));
            }
        });

        return view;
    }

    private void initView() {
        // Runs from both constructors. The row fills this frame so that bind only has to add
        // children, and the rounded background is then applied through onThemeChanged.
        itemContainer = new LinearLayout(getContext());
        itemContainer.setGravity(Gravity.CENTER_VERTICAL);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.CENTER_VERTICAL;
        addView(itemContainer, params2);

        onThemeChanged();

    }

    /**
     * Entries that getItemViews can pick; bind maps each one to a concrete ExportResultType.
     */
    enum ViewType {WX, LINK, SEND_ASSET_TO_PC, MORE, PRINT}

    /**
     * Sets the icon and label for the types this banner knows; any other type leaves both views as
     * created. WeChat entries switch their label when the view model's export data type is TEXT.
     */
    private void bindItem(IExportManager.ExportResultType type, AppCompatImageView imageView, TextView textView) {
        switch (type) {
            case SHARE_WX:
            case SHARE_MINIPROGRAM:
                imageView.setImageResource(R.drawable.share_wechat_big_line_icon);
                if (viewModel.getExportDataType().getValue() == IExportManager.ExportDataType.TEXT) {
                    textView.setText(ResourceUtil.getString(R.string.ShareExportShareBannerView_b4090c60));
                } else {
                    textView.setText(R.string.share_we_chat_friends);
                }
                break;
            case SHARE_LINK:
                imageView.setImageResource(R.drawable.share_link_big_line_icon);
                textView.setText(R.string.download_share_url);
                break;
            case PC_ASSET:
                imageView.setImageResource(R.drawable.export_asset_line_icon);
                textView.setText(ResourceUtil.getString(R.string.ShareExportShareBannerView_26bdbb84));
                break;
            case SHARE_MORE:
                imageView.setImageResource(R.drawable.share_more_big_line_icon);
                textView.setText(R.string.share_more);
                break;
            case PRINT:
            case PRINT_STANDARD_PDF:
                imageView.setImageResource(R.drawable.share_banner_print_line_icon);
                textView.setText(R.string.share_banner_print);
                break;
        }
    }

    /**
     * Collects entries in the fixed order WX, SEND_ASSET_TO_PC, LINK, PRINT, MORE, each gated by
     * its own config flag; the asset and link entries also need the view model's cloud flag to be
     * false.
     */
    private List<ViewType> getItemViews() {
        final ArrayList<ViewType> result = new ArrayList<>();
        if (exportData.isShowTitle()) {
            result.add(ViewType.WX);
        }
        if (exportData.isLocalExport()) {
            Boolean cloudAvailable = viewModel.getCloudAvailable().getValue();
            if (!cloudAvailable) {
                result.add(ViewType.SEND_ASSET_TO_PC);
            }
        }
        if (exportData.isShareEnabled()) {
            Boolean cloudAvailable = viewModel.getCloudAvailable().getValue();
            if (!cloudAvailable) {
                result.add(ViewType.LINK);
            }
        }

        if (exportData.getAvailableResults() != null
                && (exportData.getAvailableResults().contains(IExportManager.ExportResultType.PRINT)
                || exportData.getAvailableResults().contains(IExportManager.ExportResultType.PRINT_STANDARD_PDF))) {
            // One PRINT entry covers either print type; bind decides which type it uses.
            result.add(ViewType.PRINT);
        }

        // MORE is only appended after another entry, so it never stands alone. Example: show-title
        // on, share enabled with cloud unavailable, and agreement on give WX, LINK, MORE.
        if (!result.isEmpty() && exportData.isShowAgreement()) {
            result.add(ViewType.MORE);
        }
        return result;
    }

    /**
     * True for the WORD, EXCEL, PDF and PPT file types only.
     */
    private boolean isDocStyle() {
        IExportManager.ExportFileType fileType = exportData.getFileType();
        return fileType == IExportManager.ExportFileType.WORD || fileType == IExportManager.ExportFileType.EXCEL || fileType == IExportManager.ExportFileType.PDF || fileType == IExportManager.ExportFileType.PPT;
    }

    /**
     * Stores the inputs and builds the items once. This view must already have layout params,
     * because their height is written here.
     */
    public void bind(ShareExportViewModel viewModel, LifecycleOwner lifecycleOwner, @NonNull ShareExportConfig exportData) {
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        this.exportData = exportData;

        // The WX entry takes the first selected result when there is one, so it may carry
        // SHARE_MINIPROGRAM or another type instead of SHARE_WX.
        IExportManager.ExportResultType type = IExportManager.ExportResultType.SHARE_WX;
        if (exportData.getSelectedResults() != null && exportData.getSelectedResults().size() > 0) {
            type = exportData.getSelectedResults().get(0);
        }

        List<View> views = new ArrayList<>();
        List<ViewType> viewTypeList = getItemViews();
        // With no entries the banner hides and nothing is added.
        if (viewTypeList.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            boolean isOneItem = viewTypeList.size() == 1;
            for (ViewType viewType : viewTypeList) {
                View itemView = null;
                switch (viewType) {
                    case WX:
                        itemView = createItemView(type, itemContainer, isOneItem);
                        break;
                    case PRINT:
                        // Uses PRINT_STANDARD_PDF whenever the config offers it, and PRINT
                        // otherwise.
                        itemView = createItemView(exportData.getAvailableResults().contains(IExportManager.ExportResultType.PRINT_STANDARD_PDF)
                                ? IExportManager.ExportResultType.PRINT_STANDARD_PDF : IExportManager.ExportResultType.PRINT, itemContainer, isOneItem);
                        break;
                    case LINK:
                        itemView = createItemView(IExportManager.ExportResultType.SHARE_LINK, itemContainer, isOneItem);
                        break;
                    case MORE:
                        itemView = createItemView(IExportManager.ExportResultType.SHARE_MORE, itemContainer, isOneItem);
                        break;
                    case SEND_ASSET_TO_PC:
                        itemView = createItemView(IExportManager.ExportResultType.PC_ASSET, itemContainer, isOneItem);
                        break;
                }
                if (itemView != null) {
                    views.add(itemView);
                }
            }

            // The new height takes effect at the next layout: one item gives a 44dp row, and two
            // or more give 68dp.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (isOneItem) {
                layoutParams.height = DimenUtil.dp(44);
            } else {
                layoutParams.height = DimenUtil.dp(68);
            }
            for (View itemView : views) {
                // Every item gets weight 1 with the same width spec, so three items each take a
                // third of the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                itemContainer.addView(itemView, params);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        int raduis = DimenUtil.dp(12);
        // Radius of 12dp; -1 as an ARGB int is opaque white.
        setBackgroundDrawable(new RoundRectDrawable(raduis, -1));
    }

    /**
     * May be set before or after bind, because the click handler reads the field at tap time.
     */
    public void setCallback(ExportViewListener listener) {
        this.listener = listener;
    }
}
