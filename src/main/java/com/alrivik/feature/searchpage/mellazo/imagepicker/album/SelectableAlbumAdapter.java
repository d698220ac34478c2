/*
 * Backs the album grid, holding the loaded FileData list, the selected subset and paths to
 * preselect. Images may be selected up to selectLimit, and video-like items (video type or either
 * effect scene) up to videoSelectLimit. Videos are disabled while an image is selected, or when
 * mixing is off and preselected paths exist. onBindViewHolder rewrites each item's selected and
 * selectable flags from selectedItems. A tap on the index badge goes through onItemClicked, which
 * toggles the item, rebinds everything and reports the selection as JSON through the
 * ValueCallback. A tap on the item body opens a preview instead.
 */
package com.alrivik.feature.searchpage.mellazo.imagepicker.album;

import com.alrivik.feature.filepicker.SelectableItemView;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvovex.mediaviewer.PlayerErrorInfo;
import com.bumptech.glide.Glide;
import com.bririlin.kmp_ai_studio.bean.AiHistoryData;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.ui.toast.ToastManager;

import app.host.HostProvider;
import mellazo.search.UrlPathMatcher;
import urlutil.UrlUtils;
import message.EventDispatcher;
import message.MessageIds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可选择的媒体库 Adapter。
 * 支持图片、视频的选中、多选、跨类型互斥等逻辑。
 */
public class SelectableAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Scene values that mark effect items; such items count as video-like and open in the history
     * previewer.
     */
    private static final String PAG_VIDEO_IMAGE_SCENE = "pag_video_image";
    private static final String AI_EFFECT_IMAGE_SCENE = "txt_image_to_special_effects";

    private int selectLimit;
    private final List<FileData> items = new ArrayList<>();
    // 已选中项
    private final List<FileData> selectedItems = new CopyOnWriteArrayList<>();
    // 预选中文件路径列表
    private final List<String> preselectedPaths = new ArrayList<>();
    private boolean mixedAllowed;
    /**
     * No setter is shown, so at most one video-like item can be selected.
     */
    private int videoSelectLimit = 1;
    private ValueCallback<JSONObject> callback;

    public SelectableAlbumAdapter(int limit, boolean mixed) {
        this.selectLimit = limit;
        this.mixedAllowed = mixed;
        items.clear();
    }

    /**
     * 切换点击项的选中状态并通知选中变化。
     */
    public static void onItemClicked(SelectableAlbumAdapter adapter, ASMediaAlbumPickerItemView itemView, View view) {
        // Unbound or disabled items ignore the tap.
        if (itemView.isSelectItemView()) {
            // 已选视频时先清空已选项
            if (adapter.hasVideoSelected()) {
                // With a video selected the whole list is cleared first. Because the limit of 1
                // disables every other item, in practice this is reached by tapping the selected
                // video, which leaves nothing selected.
                adapter.selectedItems.clear();
            }
            FileData data = itemView.getData();
            if (data.isSelected()) {
                data.setSelected(false);
                // selectable false is only temporary, because the full rebind below sets it back
                // to true unless a limit or the video rule applies.
                data.setSelectable(false);
                adapter.selectedItems.remove(data);
            } else {
                data.setSelected(true);
                data.setSelectable(true);
                adapter.selectedItems.add(data);
            }
            if (adapter.selectedItems.isEmpty()) {
                // Dropping the preselected paths lifts the video block that depends on them.
                adapter.preselectedPaths.clear();
            }
            // Every item is rebound because reaching or leaving a limit changes the selectable
            // state of all items.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
            adapter.notifySelectionChanged();
        }
    }

    // === 预选路径管理 ===

    /**
     * 设置预选中的文件路径列表。
     */
    public void setPreselectedPaths(List<String> paths) {
        // The list is replaced, and null or empty input leaves no preselection. It must be set
        // before restoreSelection runs.
        preselectedPaths.clear();
        if (paths != null && !paths.isEmpty()) {
            preselectedPaths.addAll(paths);
        }
    }

    /**
     * 设置数据源。
     */
    public void setItems(List<FileData> data) {
        // The selection is kept and reported again; flags are restored separately by
        // restoreSelection.
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
        if (!selectedItems.isEmpty()) {
            notifySelectionChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < items.size()) {
            // Out-of-range positions give -1, and onCreateViewHolder builds the same view for
            // every type.
            return items.get(position).viewType;
        }
        return -1;
    }

    /**
     * 追加数据。
     */
    public void appendItems(List<FileData> data) {
        // The old size is the insert start, so 40 items plus 20 new ones notifies an insert of 20
        // at 40.
        int start = items.size();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
        if (!selectedItems.isEmpty()) {
            notifySelectionChanged();
        }
    }

    /**
     * 根据预选路径恢复选中状态。
     */
    public void restoreSelection(List<FileData> batch) {
        if (!preselectedPaths.isEmpty()) {
            for (FileData data : batch) {
                if (data == null) continue;
                for (String path : preselectedPaths) {
                    if (path == null) continue;
                    // HTTP paths are matched with UrlPathMatcher; if that fails, or the path is
                    // local, an exact string match is tried.
                    if (UrlUtils.isHttpUrl(path) && UrlPathMatcher.isSamePath(path, data.getFullPath())) {
                        selectedItems.add(data);
                    } else if (path.equals(data.getFullPath())) {
                        selectedItems.add(data);
                    }
                }
            }
        }

        if (!selectedItems.isEmpty()) {
            boolean imageSelected = hasImageSelected();
            boolean videoSelected = hasVideoSelected();
            // The limit test is exact equality, for example 9 images with selectLimit 9, after
            // which every unselected item in the batch is disabled.
            boolean onLimit = (imageSelected && selectedItems.size() == selectLimit)
                    || (videoSelected && selectedItems.size() == videoSelectLimit);
            if (onLimit) {
                for (FileData data : batch) {
                    boolean found = false;
                    for (FileData sel : selectedItems) {
                        // Matching is by reference, so only the very same FileData instance counts
                        // as selected.
                        if (data == sel) {
                            data.setSelected(true);
                            data.setSelectable(true);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        data.setSelected(false);
                        data.setSelectable(false);
                    }
                }
            } else {
                for (FileData data : batch) {
                    boolean found = false;
                    for (FileData sel : selectedItems) {
                        if (data == sel) {
                            data.setSelected(true);
                            data.setSelectable(true);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        data.setSelected(false);
                        data.setSelectable(true);
                    }
                    // Skips the item unless it is video-like and either an image is selected or
                    // mixing is off with preselected paths present, the same rule onBindViewHolder
                    // applies.
                    if ((mixedAllowed || preselectedPaths.isEmpty()) && !imageSelected
                            || !isVideoLike(data)) {
                        continue;
                    }
                    data.setSelected(false);
                    data.setSelectable(false);
                }
            }
        }
    }

    /**
     * 清空数据。
     */
    public void clearItems() {
        // Does not notify the RecyclerView, so the caller must refresh it.
        items.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        // Flags are rewritten on the shared FileData at every bind, so they always follow the
        // current selectedItems.
        FileData data = items.get(position);
        ASMediaAlbumPickerItemView itemView = (ASMediaAlbumPickerItemView) holder.itemView;
        boolean imageSelected = hasImageSelected();
        boolean videoSelected = hasVideoSelected();
        boolean onLimit = (imageSelected && selectedItems.size() == selectLimit)
                || (videoSelected && selectedItems.size() == videoSelectLimit);

        if (onLimit) {
            // At the limit, selected items keep their flags and every other item is shown
            // unselected and disabled.
            boolean found = false;
            for (FileData sel : selectedItems) {
                if (data == sel) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                data.setSelected(false);
                data.setSelectable(false);
            }
        } else {
            boolean found = false;
            for (FileData sel : selectedItems) {
                if (data == sel) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                data.setSelected(false);
                data.setSelectable(true);
            }
            // Same video block as in restoreSelection, applied after the item was made selectable
            // above.
            if ((!mixedAllowed && !preselectedPaths.isEmpty() || imageSelected)
                    && isVideoLike(data)) {
                data.setSelected(false);
                data.setSelectable(false);
            }
        }

        // The tag holds the position at bind time and is not updated if items move.
        itemView.setTag(Integer.valueOf(position));
        itemView.setData(data);
        itemView.setIdxTxtOnClickListener(v -> onItemClicked(this, itemView, v));
        // This goes through SelectableItemView's override, so the one-second click guard and the
        // selectable check apply and body taps on disabled items do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileData clicked = itemView.getData();
                if (!PAG_VIDEO_IMAGE_SCENE.equals(clicked.getScene())
                        && !AI_EFFECT_IMAGE_SCENE.equals(clicked.getScene())) {
                    PlayerErrorInfo errorInfo = new PlayerErrorInfo();
                    // Non-effect items are opened in the media viewer by message, with code 2 for
                    // videos, 1 otherwise, and the path as the message.
                    errorInfo.setErrorCode("video".equals(clicked.getType()) ? 2 : 1);
                    errorInfo.setErrorMessage(clicked.getFullPath());
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_MEDIA_VIEWER, 0, 0, errorInfo);
                } else {
                    try {
                        // Effect items are parsed from their pag info for the history previewer,
                        // and any failure there shows a toast instead.
                        AiHistoryData historyData = AiHistoryData.jsonToObject(clicked.getPagInfo());
                        String recordId = historyData != null ? historyData.getRecordId() : null;
                        HostProvider.INSTANCE.getHost().getHistoryPreviewer().openPreview(recordId, historyData, "publisher", true);
                    } catch (Exception e) {
                        ToastManager.getInstance().showToast("暂不支持预览", 0);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ASMediaAlbumPickerItemView view = new ASMediaAlbumPickerItemView(parent.getContext());
        view.updateLayoutParams();
        return new AlbumViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof AlbumViewHolder) {
            try {
                AlbumViewHolder vh = (AlbumViewHolder) holder;
                // Cancels any pending Glide load and clears the drawable. Throwables are ignored,
                // including the case where the item returns a null image view.
                Glide.with(vh.itemView.getContext()).clear(vh.itemView.getImageView());
                vh.itemView.getImageView().setImageDrawable(null);
            } catch (Throwable ignored) {
            }
        }
        super.onViewRecycled(holder);
    }

    /**
     * 获取数据条数。
     */
    public int getDataSize() {
        return items.size();
    }

    /**
     * 数据是否为空。
     */
    public boolean isDataEmpty() {
        return items.isEmpty();
    }

    public synchronized boolean hasValidPreselectedPath() {
        if (preselectedPaths.isEmpty()) {
            return false;
        } else {
            for (String path : preselectedPaths) {
                // True only when some path is non-empty and not an HTTP URL.
                if (!TextUtils.isEmpty(path) && !UrlUtils.isHttpUrl(path)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 是否已选择图片（非 pag 视频）。
     */
    public boolean hasImageSelected() {
        if (!selectedItems.isEmpty()) {
            for (FileData data : selectedItems) {
                // Images from either effect scene are not counted as images here; isVideoLike
                // counts them as videos.
                if ("image".equals(data.getType())
                        && !PAG_VIDEO_IMAGE_SCENE.equals(data.getScene())
                        && !AI_EFFECT_IMAGE_SCENE.equals(data.getScene())) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized boolean isPreselectedEmpty() {
        return preselectedPaths.isEmpty();
    }

    /**
     * 是否已选择视频。
     */
    public boolean hasVideoSelected() {
        if (!selectedItems.isEmpty()) {
            for (FileData data : selectedItems) {
                if (isVideoLike(data)) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized boolean isAllPreselectedSelected() {
        // Compares counts only, so 3 selected items against 2 paths gives true even if no path
        // matched.
        return selectedItems.size() >= preselectedPaths.size();
    }

    public void setCallback(ValueCallback<JSONObject> callback) {
        this.callback = callback;
    }

    private static boolean isAiEffectScene(FileData data) {
        return PAG_VIDEO_IMAGE_SCENE.equals(data.getScene())
                || AI_EFFECT_IMAGE_SCENE.equals(data.getScene());
    }

    /**
     * Video type, or either effect scene, is treated as a video for limits and blocking.
     */
    private static boolean isVideoLike(FileData data) {
        if ("video".equals(data.getType())) {
            return true;
        }
        return isAiEffectScene(data);
    }

    private void notifySelectionChanged() {
        try {
            JSONObject json = new JSONObject();
            boolean selected = !selectedItems.isEmpty();
            // action is "selected" when anything remains selected, otherwise "unselected"; nothing
            // is sent when callback is null.
            json.put("action", selected ? "selected" : "unselected");
            json.put("data", buildSelectionJson(selectedItems, true));
            if (callback != null) {
                callback.onReceiveValue(json);
            }
        } catch (JSONException ignored) {
        }
    }

    private JSONObject buildSelectionJson(List<FileData> selected, boolean success) {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();

        try {
            // status and isLogin are always present. data and max_count are added only for a
            // non-empty successful selection, so an empty selection yields just those two keys.
            json.put("status", success ? 1 : 0);
            json.put("isLogin", AccountManager.getInstance().isLogin());

            if (success) {
                if (selected.isEmpty()) {
                    return json;
                }

                // Entries follow selectedItems order, which is tap order for clicks and batch
                // order for restored items.
                for (FileData data : selected) {
                    JSONObject item = new JSONObject();
                    item.put("file_media_id", data.getId());
                    item.put("file_duration", data.getDuration());
                    item.put("file_path", data.getFullPath());
                    item.put("file_thumbnail", data.getThumbnail());
                    item.put("select_idx", data.getSelectIdx());
                    item.put("file_type", data.getType());
                    item.put("file_name", data.getDisplayName());
                    item.put("modify_time", data.getModifyTime());
                    item.put("data_source", data.getDataSource());
                    item.put("duration", data.getDuration());
                    item.put("install_state", data.getInstallState());
                    item.put("size", data.getSize());
                    item.put("file_template_id", data.getTemplateId());
                    item.put("file_resource_id", data.getResourceId());
                    item.put("file_scene", data.getScene());
                    item.put("file_pag_info", data.getPagInfo());
                    item.put("file_private", data.isPrivate());
                    item.put("file_prompt", data.getQuery());
                    item.put("file_record_id", data.getRecordId());
                    item.put("file_has_ref_images", data.isHasRefImages());
                    array.put(item);
                }

                json.put("data", array);
                // max_count reports the video limit when any video-like item is selected,
                // otherwise the image limit.
                json.put("max_count", hasVideoSelected() ? videoSelectLimit : selectLimit);
            }
        } catch (JSONException ignored) {
        }

        return json;
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        /**
         * A typed copy of the holder's view, since onCreateViewHolder always supplies an
         * ASMediaAlbumPickerItemView.
         */
        public SelectableItemView itemView;

        public AlbumViewHolder(SelectableItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
