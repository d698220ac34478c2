/*
 * Grid of caption or watermark style assets in four columns. initData reads the isWaterCaption
 * argument to choose which list the presenter loads. The presenter replies through the
 * AssetPickView methods: showAssets and appendAssets fill the list, and setSelectedIndex,
 * setProgress and setTabIndex report download start, finish and failure by sending a payload
 * string for one item. A tap goes from the adapter through MaterialSelectHandler to
 * selectMaterial, which either applies the asset at once or starts a download and remembers the
 * position so setProgress can apply it when it finishes. Presenter updates reach the host through
 * MaterialPanelListener.updateAssetAt.
 */
package com.veltatix.editor.caption.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.manager.GridLayoutManagerWrapper;
import com.veltatix.base.third.adpater.BaseViewHolder;
import com.veltatix.base.utils.AppContext;
import com.veltatix.base.utils.AssetImageLoader;
import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.ImageLoader;
import com.veltatix.base.utils.ScreenUtils;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.caption.presenter.CaptionMaterialPresenter;
import com.veltatix.editor.common.asset.bean.AssetInfo;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.bririlin.browser.R;

import doodle.view.AssetPickView;
import mvp.BasePresenterFragment;

import java.util.List;

public class CaptionMaterialFragment extends BasePresenterFragment<CaptionMaterialPresenter> implements AssetPickView {
    private RecyclerView listView;
    private MaterialPanelListener panelListener;
    private MaterialAdapter adapter;
    /**
     * Passed to presenter.setEventReportEnabled in initData, so it only has an effect if set
     * before initData runs.
     */
    private boolean forceRefresh = false;
    /**
     * The same list the adapter holds. selectMaterial reads it by adapter position, so the two
     * must stay in step.
     */
    private List<AssetInfo> assets;
    /**
     * Position of the last tapped item, or -1. setProgress applies a finished download only when
     * its position matches, then resets this to -1.
     */
    private int selectedPosition = -1;
    private boolean isWaterCaption = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_caption_material;
    }

    @Override
    protected void initData() {
        final Bundle arguments = getArguments();
        // The field's initial true is always replaced: false without arguments, otherwise the
        // bundle's isWaterCaption value, which is also false when the key is missing.
        isWaterCaption = false;
        if (null != arguments) {
            isWaterCaption = arguments.getBoolean("isWaterCaption");
        }
        presenter.setEventReportEnabled(forceRefresh);
        if (isWaterCaption) {
            presenter.installWaterMarkPackages();
        } else {
            presenter.loadCaptionStyles();
        }
    }

    @Override
    protected void initViews(View contentView) {
        listView = contentView.findViewById(R.id.rv_list);
        final int margin = DensityUtils.dp2px(20);
        final int itemMargin = DensityUtils.dp2px(4.50f);
        final int columnNumber = 4;
        // Splits the screen width between four items after the outer margins and six item gaps.
        // For example, with a margin of 60 px and an itemMargin of 14 px on a 1080 px screen:
        // (1080 - 120 - 84) / 4 = 219 px per item.
        final int itemWidth = (ScreenUtils.getScreenWidth() - margin * 2 - itemMargin * (columnNumber + 2)) / columnNumber;
        adapter = new MaterialAdapter(itemWidth);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new GridLayoutManagerWrapper(getContext(), columnNumber, GridLayoutManager.VERTICAL, false));
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // With 10 items: rows = ceil(10 / 4) = 3, and positions 8 and 9 fall on line
                // floor(8 / 4) = 2 = rows - 1, so only they get the 6 dp bottom offset.
                final int rows = (int) Math.ceil((state.getItemCount() * 1.0f / columnNumber));
                int line = (int) Math.floor(position * 1.0f / columnNumber);
                // 标记最后一行
                if (line == rows - 1) {
                    outRect.bottom = DensityUtils.dp2px(6);
                }
            }
        });
        // Taps are routed through MaterialSelectHandler to the static selectMaterial.
        adapter.setSelectListener(new MaterialSelectHandler(this));
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void showAssets(List<AssetInfo> list) {
        // Inserts a placeholder entry, marked as downloaded, at index 0 of the presenter's own
        // list, shifting every real asset up by one.
        final AssetInfo asset = new AssetInfo();
        asset.setHadDownloaded(true);
        list.add(0, asset);
        assets = list;
        adapter.setAssets(list);
        // Highlights the current caption's style. With no editor, no caption or an empty style id,
        // selectByPackageId selects the placeholder at 0.
        final ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
        EffectCaption caption;
        String styleId;
        if (editor != null && (caption = editor.getCaption()) != null) {
            styleId = caption.getStyleId();
        } else {
            styleId = null;
        }
        adapter.selectByPackageId(styleId);
    }

    @Override
    public void setSelectedIndex(int position) {
        final AssetInfo asset = adapter.getAsset(position);
        if (null != asset) {
            // State 4 makes a full bind show the progress view, and the download_start payload
            // does the same without reloading the cover. The payload is sent even when the asset
            // is null.
            asset.setDownloadState(4);
        }
        adapter.notifyItemChanged(position, "download_start");
    }

    @Override
    public void appendAssets(List<AssetInfo> assets) {
        this.assets = assets;
        adapter.setAssets(assets);
        // Unlike showAssets, this inserts no placeholder and highlights the presenter's watermark
        // index instead of matching a style id.
        adapter.setSelectedPosition(presenter.getWaterMarkIndex());
    }


    @Override
    public void setProgress(int tabIndex) {
        // Skipped while the fragment is not added, so callbacks arriving then leave the adapter
        // alone.
        if (isAdded()) {
            final AssetInfo asset = adapter.getAsset(tabIndex);
            // Download finished: the item is marked downloaded with state 2, and the
            // download_finish payload hides both state icons.
            asset.setHadDownloaded(true);
            asset.setDownloadState(2);
            adapter.notifyItemChanged(tabIndex, "download_finish");
            // Only the item the user last tapped is applied and highlighted. For example, tapping
            // item 5 starts a download and sets selectedPosition to 5; when setProgress(5)
            // arrives, the asset is applied and selectedPosition goes back to -1.
            if (selectedPosition == tabIndex) {
                presenter.applyAsset(asset, tabIndex);
                adapter.setSelectedPosition(tabIndex);
                selectedPosition = -1;
            }
        }
    }

    @Override
    public void setTabIndex(int tabIndex) {
        if (isAdded()) {
            final AssetInfo asset = adapter.getAsset(tabIndex);
            if (null != asset) {
                // Download failed: state 3, the download icon shows again through the payload, and
                // a network-error toast appears. selectedPosition is left unchanged.
                asset.setDownloadState(3);
            }
            adapter.notifyItemChanged(tabIndex, "download_failed");
            EditorBridgeManager.getInstance().showToast(AppContext.getApp().getString(R.string.edit_error_download_net_error));
        }
    }

    public void setPanelListener(MaterialPanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public void setForceRefresh(boolean b) {
        forceRefresh = b;
    }

    /**
     * Re-marks the selected item from current state: the presenter's watermark index in watermark
     * mode, otherwise the current caption's style id. The adapter is skipped while it is still
     * null.
     */
    public void refreshSelection() {
        if (isWaterCaption) {
            final int selection = presenter.getWaterMarkIndex();
            if (null != adapter) {
                adapter.setSelectedPosition(selection);
            }
        } else {
            final ContainerEffectEditor editor = EffectEditorManager.getInstance().getCurrentEditor();
            EffectCaption caption;
            String selection;
            if (editor != null && (caption = editor.getCaption()) != null) {
                selection = caption.getStyleId();
            } else {
                selection = null;
            }
            if (null != adapter) {
                adapter.selectByPackageId(selection);
            }
        }
    }

    @Override
    public void updateAssetAt(AssetInfo asset, int position) {
        // Forwards presenter asset updates to the host; they are dropped when no panel listener is
        // set.
        if (null != panelListener) {
            panelListener.updateAssetAt(asset, position);
        }
    }

    /**
     * Checks needUpdate on the fragment's own list entry, while applyAsset receives the asset
     * passed in. If an update is needed, a download starts and nothing is highlighted yet.
     * Otherwise the asset is applied and highlighted at once. selectedPosition is recorded in both
     * cases.
     */
    public static void selectMaterial(CaptionMaterialFragment fragment, AssetInfo asset, int position) {
        final AssetInfo myAsset = fragment.assets.get(position);
        if (myAsset.needUpdate()) {
            fragment.presenter.downloadAsset(myAsset, position);
        } else {
            fragment.presenter.applyAsset(asset, position);
            fragment.adapter.setSelectedPosition(position);
        }
        fragment.selectedPosition = position;
    }

    interface MaterialSelectListener {

        void onSelect(AssetInfo asset, int position);
    }

    public interface MaterialPanelListener {
        void updateAssetAt(AssetInfo asset, int position);
    }

    /**
     * Holds the list reference it is given. Its selectedPosition is the highlighted item and is
     * separate from the fragment's pending-download position.
     */
    private static class MaterialAdapter extends RecyclerView.Adapter<BaseViewHolder> {

        private List<AssetInfo> assets;
        private MaterialSelectListener selectListener;
        private int selectedPosition = -1;
        private final int itemWidth;
        MaterialAdapter(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        public static void handleItemClick(MaterialAdapter adapter, View view, View v){
            // The position comes from the tag set in onBindViewHolder, so it reflects the last
            // bind of that view.
            final int position = (int) view.getTag();
            if (null != adapter.selectListener) {
                adapter.selectListener.onSelect(adapter.assets.get(position), position);
            }
        }

        @Override
        public int getItemCount() {
            return null == assets ? 0 : assets.size();
        }

        /**
         * A null list or an out-of-range index throws, as List.get does; callers check only the
         * returned element for null.
         */
        public AssetInfo getAsset(int tabIndex) {
            return assets.get(tabIndex);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            final MaterialViewHolder viewHolder = (MaterialViewHolder) holder;
            holder.itemView.setTag(position);
            final AssetInfo asset = assets.get(position);
            // Covers whose path starts with assets:/ load from bundled assets; any other path,
            // including an empty or null one, goes to ImageLoader.
            if (!TextUtils.isEmpty(asset.getCoverPath()) && asset.getCoverPath().startsWith("assets:/")) {
                AssetImageLoader.load(holder.itemView.getContext(), asset.getCoverPath(), viewHolder.coverView);
            } else {
                ImageLoader.load(holder.itemView.getContext(), asset.getCoverPath(), viewHolder.coverView, null, 0);
            }
            // Set here from isHadDownloaded, then overridden by the needUpdate branch below, which
            // decides the final state of both icons.
            viewHolder.downloadView.setVisibility(asset.isHadDownloaded() ? View.GONE : View.VISIBLE);
            viewHolder.progressView.setVisibility(View.GONE);
            // Reused holders need both branches: only position 0 shows the null_item view, and
            // every other row hides it again.
            if (position == 0) {
                viewHolder.firstItemView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.firstItemView.setVisibility(View.GONE);
            }
            // The mask marks the adapter's selected item.
            viewHolder.maskView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            viewHolder.tagView.setVisibility(asset.isSVip() ? View.VISIBLE : View.GONE);
            if (!asset.needUpdate()) {
                viewHolder.progressView.setVisibility(View.GONE);
                viewHolder.downloadView.setVisibility(View.GONE);
            } else if (asset.getDownloadState() == 4) {
                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.downloadView.setVisibility(View.GONE);
            } else {
                viewHolder.progressView.setVisibility(View.GONE);
                viewHolder.downloadView.setVisibility(View.VISIBLE);
            }
        }

        public void setAssets(List<AssetInfo> assets) {
            this.assets = assets;
            notifyItemChanged(0);
        }

        public void setSelectListener(MaterialSelectListener selectListener) {
            this.selectListener = selectListener;
        }

        /**
         * Rebinds the old position and then the new one so the mask moves. For example, changing
         * from 2 to 5 hides it on 2 and shows it on 5.
         */
        public void setSelectedPosition(int selectedPosition) {
            notifyItemChanged(this.selectedPosition);
            this.selectedPosition = selectedPosition;
            notifyItemChanged(this.selectedPosition);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List payloads) {
            super.onBindViewHolder(holder, position, payloads);
            if (payloads.size() < 1) {
                onBindViewHolder(holder, position);
            } else {
                MaterialViewHolder viewHolder = (MaterialViewHolder) holder;
                for (Object one : payloads) {
                    if (one instanceof String) {
                        String str = (String) one;
                        if ("download_start".equals(str)) {
                            viewHolder.progressView.setVisibility(View.VISIBLE);
                            viewHolder.downloadView.setVisibility(View.GONE);
                        } else if ("download_finish".equals(str)) {
                            viewHolder.progressView.setVisibility(View.GONE);
                            viewHolder.downloadView.setVisibility(View.GONE);
                        } else if ("download_failed".equals(str)) {
                            viewHolder.progressView.setVisibility(View.GONE);
                            viewHolder.downloadView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params are set by hand: fixed itemWidth and
            // wrapped height.
            View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_caption_style, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = itemWidth;
            contentView.setLayoutParams(layoutParams);
            contentView.setOnClickListener(v -> handleItemClick(MaterialAdapter.this, contentView, v));
            return new MaterialViewHolder(contentView);
        }

        /**
         * A null or empty id selects position 0; a non-empty id needs a non-null list. If no asset
         * matches, selectedPosition keeps its old value and the old highlight stays. The old and
         * the resulting positions are both rebound.
         */
        public void selectByPackageId(String packageId) {
            notifyItemChanged(selectedPosition);
            if (!TextUtils.isEmpty(packageId)) {
                for (int i = 0; i < assets.size(); i++) {
                    if (packageId.equals(assets.get(i).getPackageId())) {
                        selectedPosition = i;
                        break;
                    }
                }
            } else {
                selectedPosition = 0;
            }
            notifyItemChanged(selectedPosition);
        }

        class MaterialViewHolder extends BaseViewHolder {
            public final ImageView coverView;
            private final View progressView;
            private final View downloadView;
            public final ImageView firstItemView;
            public final ImageView tagView;
            public final View maskView;

            public MaterialViewHolder(View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.iv_cover);
                progressView = itemView.findViewById(R.id.iv_state_progress);
                downloadView = itemView.findViewById(R.id.iv_state_download);
                firstItemView = itemView.findViewById(R.id.null_item);
                tagView = itemView.findViewById(R.id.iv_tag);
                maskView = itemView.findViewById(R.id.mask_view);
            }
        }
    }
}
