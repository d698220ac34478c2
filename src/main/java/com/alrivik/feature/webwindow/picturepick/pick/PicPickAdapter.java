/*
 * Shows the page's images as a grid of thumbnails and keeps an ordered list of selected images,
 * capped at 40. Each selected item shows its 1-based place in that list. Thumbnails are fetched as
 * bytes through the web view, decoded with a shared config, and applied by runnables posted
 * through ThreadManager. Partial refreshes use int payloads: 1 redraws only the checkbox, and 2 or
 * 3 refetch the image. Each change to the item or selection lists is reported to the window
 * through PicPickUpWindow.dispatchItemClick. The listener must be a WindowSelectionListener,
 * because every dispatch casts it to that type.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.imagecodec.decoder.ImageCodecImpl;
import com.uc.imagecodec.export.ImageDrawable;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import appenv.AppEnvironment;
import app.sysinfo.DimenUtil;
import image.DefaultImageDecoder;
import pickdata.PicPickItem;
import picpick.PicSizeLimit;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class PicPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SelectionListener {
    }

    /**
     * Sizes each row for a four-column grid with three 2dp gaps and 20dp margins on both sides,
     * and dims the thumbnail.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView indexText;
        public ImageView thumbImage;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            int deviceWidth = ScreenMetrics.INSTANCE.getDeviceWidth();
            int screenDensity = ResourceUtil.sScreenDensity;
            // Integer division, for example at 3x density on a 1080px screen: (1080 - 6*3 - 60*2)
            // / 4 = 942 / 4 = 235px.
            int itemWidth = (deviceWidth - DimenUtil.dpToPx(2.0f) * 3 - DimenUtil.dpToPx(20.0f) * 2) / 4;
            indexText = itemView.findViewById(R.id.pic_pick_up_item_tv);
            thumbImage = itemView.findViewById(R.id.pic_pick_up_item_iv);
            // Opaque black at 30% alpha is used both as the image color filter and as the
            // background, so the image and any empty area are darkened alike.
            int mask = Color.parseColor("#FF000000");
            thumbImage.setColorFilter(ResourceUtil.getColorWithAlpha(mask, 0.3f));
            thumbImage.setBackgroundColor(ResourceUtil.getColorWithAlpha(mask, 0.3f));

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // The row height is the column width plus one 2dp gap (235 + 6 = 241px in the example
            // above).
            layoutParams.height = itemWidth + DimenUtil.dpToPx(2.0f);
            itemView.setLayoutParams(layoutParams);
        }
    }

    private SelectionListener listener;
    private final Context context;
    private final WebViewWrapper webViewWrapper;
    /**
     * The items in display order; addItem keeps URLs unique in this list.
     */
    private final List<PicPickItem> items = new ArrayList<>();
    /**
     * Selected items in selection order; an item's index is its position here plus one.
     */
    private final List<PicPickItem> selectedItems = new ArrayList<>();
    /**
     * One config is shared by every decode in this adapter.
     */
    private final ImageDrawable.Config drawConfig = new ImageDrawable.Config();

    public PicPickAdapter(WebViewWrapper webViewWrapper, Context context) {
        this.webViewWrapper = webViewWrapper;
        this.context = context;
        // Set before any decode, so every thumbnail uses the same down-sampling limit of 300.
        drawConfig.downSamplingLimitSize = 300;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the current position in items, so after an insert or removal it belongs to
        // whatever item now sits at that index.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 创建RecyclerView item的视图
        View itemView = inflater.inflate(R.layout.picture_pick_up_recycle_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List payloads) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final PicPickItem item = items.get(position);
        int index = item.getIndex();
        if (!payloads.isEmpty()) {
            // 按payload的类型只更新有变化的部分
            int payloadValue = (int) payloads.get(0);
            // Payload 1 comes from notifyItemChanged(i, 1) calls in this class and redraws only
            // the checkbox and number.
            if (payloadValue == 1) {
                if (index > 0) {
                    holder.indexText.setBackground(ResourceUtil.getDrawable("pic_item_checkbox_on.svg"));
                    holder.indexText.setText(String.valueOf(item.getIndex()));
                } else {
                    holder.indexText.setBackground(ResourceUtil.getDrawable("pic_item_checkbox_off.svg"));
                    holder.indexText.setText("");
                }
            } else if (payloadValue == 2) {
                WebViewWrapper webViewWrapper = this.webViewWrapper;
                // Fetching needs a wrapper, a browser web view (cast to WebViewImpl) and a URL; if
                // any is null, the thumbnail is left as it was.
                if (webViewWrapper != null && webViewWrapper.getBrowserWebView() != null && item.getUrl() != null) {
                    ((WebViewImpl) webViewWrapper.getBrowserWebView()).fetchImageData(item.getUrl(), new PositionedHolderBundleCallback(this, holder, position));
                }
            } else if (payloadValue == 3) {
                WebViewWrapper webViewWrapper = this.webViewWrapper;
                if (webViewWrapper != null && webViewWrapper.getBrowserWebView() != null && item.getUrl() != null) {
                    ((WebViewImpl) webViewWrapper.getBrowserWebView()).fetchImageData(item.getUrl(), new HolderBundleCallback(this, holder));
                }
            }
        } else {
            // 没有payloads，进行完整绑定
            if (index > 0) {
                holder.indexText.setText(String.valueOf(item.getIndex()));
                holder.indexText.setBackground(ResourceUtil.getDrawable("pic_item_checkbox_on.svg"));
            } else {
                holder.indexText.setText("");
                holder.indexText.setBackground(ResourceUtil.getDrawable("pic_item_checkbox_off.svg"));
            }
            WebViewWrapper webViewWrapper = this.webViewWrapper;
            if (webViewWrapper != null && webViewWrapper.getBrowserWebView() != null && item.getUrl() != null) {
                ((WebViewImpl) webViewWrapper.getBrowserWebView()).fetchImageData(item.getUrl(), new ThumbBundleCallback(this, holder, position));
            }
            // 添加点击事件监听器
            holder.thumbImage.setOnClickListener(v -> {
                // 切换选择状态
                toggleSelection(this, item, holder, position, v);
            });
        }
    }

    // 用应用Context解码图片数据，失败时1秒后重试
    public static void retryDecodeThumbnailGlobal(PicPickAdapter adapter, Bundle bundle, ItemViewHolder holder, int position) {
        if (bundle != null && bundle.getBoolean("success")) {
            byte[] data = bundle.getByteArray("data");
            DefaultImageDecoder decoder = ImageCodecImpl.with(AppEnvironment.getApplicationContext()).load(data);
            decoder.setConfig(adapter.drawConfig);
            ImageDrawable drawable = decoder.createDrawable(null);
            // The drawable is applied through a posted runnable rather than here.
            ThreadManager.post(2, new DrawableApplyRunnable(holder, drawable));
        } else {
            ThreadManager.postDelayed(2, new ItemChangedRunnable(adapter, position), 1000L);
        }
    }

    // 解码图片数据，失败时不重试
    public static void decodeThumbnail(PicPickAdapter adapter, Bundle bundle, ItemViewHolder holder) {
        if (bundle != null && bundle.getBoolean("success")) {
            byte[] data = bundle.getByteArray("data");
            DefaultImageDecoder decoder = ImageCodecImpl.with(adapter.context).load(data);
            decoder.setConfig(adapter.drawConfig);
            ImageDrawable drawable = decoder.createDrawable(null);
            ThreadManager.post(2, new DrawableSetRunnable(holder, drawable));
        }
    }

    // 解码图片数据，失败时1秒后重试
    public static void retryDecodeThumbnail(PicPickAdapter adapter, Bundle bundle, ItemViewHolder holder, int position) {
        if (bundle != null && bundle.getBoolean("success")) {
            byte[] data = bundle.getByteArray("data");
            DefaultImageDecoder decoder = ImageCodecImpl.with(adapter.context).load(data);
            decoder.setConfig(adapter.drawConfig);
            ImageDrawable drawable = decoder.createDrawable(null);
            ThreadManager.post(2, new ImageSetRunnable(holder, drawable));
        } else {
            ThreadManager.postDelayed(2, new NotifyItemChangedRunnable(adapter, position), 1000L);
        }
    }

    /**
     * Deselecting is always allowed, but selecting needs fewer than 40 items already chosen. With
     * 40 selected, tapping a selected item clears it, while tapping an unselected one only shows
     * the limit toast.
     */
    public static void toggleSelection(PicPickAdapter adapter, PicPickItem item, ItemViewHolder holder, int position, View v) {
        boolean selected = item.isSelected();
        if (selected || adapter.selectedItems.size() < 40) {
            if (item.isSelected()) {
                item.setSelected(false);
                // The index is cleared here, and updateSelectionIndexes then renumbers the
                // remaining items, so with A=1, B=2, C=3, removing B makes C 2.
                item.setIndex(0);
                holder.indexText.setText("");
                adapter.selectedItems.remove(item);
                holder.indexText.setBackground(ResourceUtil.getDrawable("pic_item_checkbox_off.svg"));
            } else {
                // No index is set here; updateSelectionIndexes gives the item its number, the new
                // size of selectedItems.
                item.setSelected(true);
                adapter.selectedItems.add(item);
                holder.indexText.setBackground(ResourceUtil.getDrawable("pic_item_checkbox_on.svg"));
            }
            adapter.updateSelectionIndexes();
            if (adapter.listener != null) {
                PicPickUpWindow.dispatchItemClick(((WindowSelectionListener) adapter.listener).window, item, position, adapter.selectedItems);
            }
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.pic_pick_up_image_select_large_limit), 0);
        }
    }

    /**
     * RecyclerView.Adapter declares this overload abstract, so it must exist even though binding
     * happens in the payload overload.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The items' own selected flags and indexes are left as they are.
     */
    public void clearItems() {
        items.clear();
        selectedItems.clear();
    }

    /**
     * Duplicates are matched by URL with TextUtils.equals, so two null URLs count as equal and the
     * second item is dropped.
     */
    public void addItem(PicPickItem item) {
        int lastPosition = items.size();
        boolean exist = false;
        for (PicPickItem picPickItem : items) {
            if (TextUtils.equals(picPickItem.getUrl(), item.getUrl())) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            items.add(item);
            // The first item triggers a full refresh. Later items insert at the end and redraw the
            // previous last row, so with 3 items: inserted at 3, changed range (2, 1).
            if (lastPosition == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(lastPosition);
                notifyItemRangeChanged(lastPosition - 1, 1);
            }
            if (listener != null) {
                // A null item and position -1 report a list change rather than a tap.
                PicPickUpWindow.dispatchItemClick(((WindowSelectionListener) listener).window, null, -1, selectedItems);
            }
        }
    }

    /**
     * Only rows that were selected are reset and redrawn, using payload 1 so thumbnails are not
     * refetched.
     */
    public void clearSelection() {
        selectedItems.clear();
        for (int i = 0; i < items.size(); i++) {
            PicPickItem item = items.get(i);
            if (item.isSelected()) {
                item.setIndex(0);
                item.setSelected(false);
                notifyItemChanged(i, 1);
            }
        }
        if  (listener != null) {
            PicPickUpWindow.dispatchItemClick(((WindowSelectionListener) listener).window, null, -1, selectedItems);
        }
    }

    public void selectAllUpToLimit() {
        // Nothing is selected when all items are already selected or the cap is reached, but the
        // listener is still notified.
        if (selectedItems.size() == items.size() || selectedItems.size() >= 40) {
            if (selectedItems.size() >= 40) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.pic_pick_up_image_select_large_limit), 0);
            }
        } else {
            // Items are added in display order and numbered as they go. With 38 of 50 selected,
            // the next two unselected items get 39 and 40, the toast appears and the loop stops.
            for (int i = 0; i < items.size(); i++) {
                PicPickItem item = items.get(i);
                if (!item.isSelected()) {
                    item.setSelected(true);
                    selectedItems.add(item);
                    item.setIndex(selectedItems.size());
                    notifyItemChanged(i, 1);
                    if (selectedItems.size() >= 40) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.pic_pick_up_image_select_large_limit), 0);
                        break;
                    }
                }
            }
        }
        if  (listener != null) {
            PicPickUpWindow.dispatchItemClick(((WindowSelectionListener) listener).window, null, -1, selectedItems);
        }
    }

    /**
     * Only the first match by URL is removed from each list; the remaining items are then
     * renumbered and the whole grid refreshes.
     */
    public void removeItem(final String url) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getUrl(), url)) {
                items.remove(i);
                break;
            }
        }
        for (int i = 0; i < selectedItems.size(); i++) {
            if (TextUtils.equals(selectedItems.get(i).getUrl(), url)) {
                selectedItems.remove(i);
                break;
            }
        }
        updateSelectionIndexes();
        notifyDataSetChanged();
    }

    /**
     * Every incoming item starts unselected, while selectedItems keeps its entries, and
     * updateSelectionIndexes later re-marks incoming items whose URLs are in that list.
     */
    public void setItems(List<PicPickItem> items, boolean revertClearSelection) {
        this.items.clear();
        for (PicPickItem picPickItem : items) {
            picPickItem.setSelected(false);
            picPickItem.setIndex(0);
            this.items.add(picPickItem);
        }
        if (revertClearSelection) {
            // Walks backward so removals do not shift entries still to be checked. An entry goes
            // if its width or height is below the PicSizeLimit minimum.
            for (int i = selectedItems.size() - 1; i >= 0; i--) {
                if (selectedItems.get(i).getWidth() < PicSizeLimit.getInstance().getMinWidth() || selectedItems.get(i).getHeight() < PicSizeLimit.getInstance().getMinHeight()) {
                    selectedItems.remove(i);
                }
            }
        }
        notifyDataSetChanged();
        updateSelectionIndexes();
        if  (listener != null) {
            PicPickUpWindow.dispatchItemClick(((WindowSelectionListener) listener).window, null, -1, selectedItems);
        }
    }

    /**
     * Makes each item's selected flag and index match its position in selectedItems, redrawing
     * changed rows with payload 1.
     */
    private void updateSelectionIndexes() {
        // 遍历所有项，根据它们在selectedItems中的顺序更新选择索引
        for (int i = 0; i < items.size(); i++) {
            PicPickItem item = items.get(i);
            // An item whose index already points at a selected entry with the same URL is skipped
            // unchanged.
            if (item.getIndex() > 0) {
                if (item.getIndex() <= selectedItems.size()) {
                    if (TextUtils.equals(item.getUrl(), selectedItems.get(item.getIndex() - 1).getUrl())) {
                        continue;
                    }
                }
            }
            // 查找item在selectedItems中的位置
            for (int j = 0; j < selectedItems.size(); j++) {
                if (TextUtils.equals(selectedItems.get(j).getUrl(), item.getUrl())) {
                    item.setSelected(true);
                    item.setIndex(j + 1);
                    notifyItemChanged(i, 1);
                    break;
                }
                // Reached only when the last entry did not match, so the item is absent and is
                // cleared.
                if (j == selectedItems.size() - 1) {
                    item.setSelected(false);
                    item.setIndex(0);
                    notifyItemChanged(i, 1);
                }
            }
        }
    }

    public boolean isAllSelected() {
        // Compares only the sizes of the two lists, and an empty grid never counts as all
        // selected.
        return !items.isEmpty() && items.size() == selectedItems.size();
    }
}
