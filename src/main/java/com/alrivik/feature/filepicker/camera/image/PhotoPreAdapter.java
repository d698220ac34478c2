/*
 * Drives a RecyclerView that shows one FileData list either as large middle previews or as bottom
 * thumbnails, choosing the holder from each item's type. Both holders share BaseViewHolder.bind,
 * which picks the thumbnail or the full path and hands it to the holder's own loader. A tap on a
 * bottom thumbnail goes through handleItemClick, which moves the single highlight to that item,
 * rebinds everything and forwards the choice to the preview window through the listener. The
 * uiStyle string set from outside only changes how bottom thumbnails are styled and highlighted.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.main.camera.CameraBitmapUtils;
import com.alrivik.feature.study.result.imagebg.region.RegionImageSource;
import com.alrivik.feature.study.result.imagebg.region.SubsamplingScaleImageView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.dispatch.ClickableRunnable;
import app.camera.dispatch.PhotoPreCallback;
import app.context2.AppContextHolder;
import app.util5.StringUtils2;
import app.sysinfo.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览适配器，包含中间预览和底部缩略图
 */
public class PhotoPreAdapter extends RecyclerView.Adapter  {

    private Context context;
    /**
     * Owned by the adapter: updateItems copies into it, so later changes to the caller's list
     * don't reach it.
     */
    private List<FileData> items;
    private PhotoPreListener listener;

    @PhotoPreViewModel.UI_STYLE
    private String uiStyle;

    public interface PhotoPreListener {
    }

    public PhotoPreAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    /**
     * Replaces the contents in place but sends no notification, so callers must refresh the
     * RecyclerView themselves.
     */
    public void updateItems(List<FileData> itemList) {
        items.clear();
        items.addAll(itemList);
    }

    public void setListener(PhotoPreListener listener) {
        this.listener = listener;
    }

    public void setUiStyle(@PhotoPreViewModel.UI_STYLE String uiStyle) {
        this.uiStyle = uiStyle;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            return;
        }
        // Items whose type is 2105860 got a BottomViewHolder in onCreateViewHolder, so this cast
        // matches; every other type is treated as a middle preview.
        if (items.get(position).getItemType() == 2105860) {
            BaseViewHolder bottomViewHolder = (BaseViewHolder) holder;
            bottomViewHolder.bind(items.get(position));
            // The lambda keeps the bind-time position, which handleItemClick uses as an index, so
            // the list must not change between bind and click without a rebind.
            holder.itemView.setOnClickListener(v -> {
                handleItemClick(this, position, v);
            });
        } else {
            MiddleViewHolder middleViewHolder = (MiddleViewHolder) holder;
            middleViewHolder.bind(items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType == 2105860 是侧边底部缩略图
        if (viewType == 2105860) {
            return new BottomViewHolder(context, parent, R.layout.photo_pre_bottom_item);
        } else {
            return new MiddleViewHolder(context, parent, R.layout.photo_pre_middle_item);
        }
    }

    /**
     * 底部缩略图
     */
     private class BottomViewHolder extends BaseViewHolder {

        public BottomViewHolder(Context context, @NonNull ViewGroup parent,
                                @LayoutRes int layoutRes) {
            super(context, parent, layoutRes);
        }

        @Override
        protected LinearLayout getRootView() {
            return itemView.findViewById(R.id.photo_pre_bottom_item_root);
        }

        @Override
        protected void loadImage(String path) {
            ImageView img = itemView.findViewById(R.id.photo_pre_bottom_item_img);
            // Only the ai_pic style restyles the thumbnail, with 4 dp corners, center crop and
            // zero margins; other styles keep the layout's values.
            if (img instanceof RoundedImageView && "ai_pic".equals(uiStyle)) {
                RoundedImageView roundedImageView = (RoundedImageView) img;
                int resourceFlag = ResourceUtil.resourceFlag;
                roundedImageView.setCornerRadius(DimenUtil.dpToPx(4.0F));
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (img.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) img.getLayoutParams()).setMargins(0,0,0,0);
                }
            }
            RequestOptions options = new RequestOptions();
            // Thumbnails skip Glide's disk cache and load through the application context, so the
            // request isn't bound to an activity's lifecycle.
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(AppContextHolder.getApplicationContext()).asBitmap().load(path).apply(options).into(img);
        }
    }

    /**
     * Non-static, so bind and the subclasses can read the adapter's uiStyle.
     */
    private abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        private LinearLayout rootLayout;

        public BaseViewHolder(Context context, @NonNull ViewGroup parent, @LayoutRes int layoutRes) {
            super(LayoutInflater.from(context).inflate(layoutRes, parent, false));
            this.context = context;
            // Runs inside the constructor after super has set itemView, so the subclass's
            // findViewById already works; a null root makes bind do nothing, image included.
            rootLayout = getRootView();
        }

        protected abstract LinearLayout getRootView();

        protected abstract void loadImage(String path);

        public void bind(FileData fileData) {
            if (fileData == null || rootLayout == null) {
                return;
            }
            // An empty or null thumbnail falls back to the full path.
            String path = TextUtils.isEmpty(fileData.getThumbnail())
                    ? fileData.getFullPath() : fileData.getThumbnail();
            loadImage(path);
            // Only bottom items get a background. A highlighted one gets the aigc or the default
            // selection drawable, or none in ai_pic style. An unhighlighted one gets null, which
            // also clears a background left on a recycled view.
            if (fileData.getItemType() == 2105860) {
                Drawable itemBg = null;
                if (fileData.isShowHighLighted()) {
                    if ("ai_pic".equals(uiStyle)) {
                        itemBg = null;
                    } else if ("aigc".equals(uiStyle)) {
                        itemBg = ResourceUtil.getDrawable(R.drawable.photo_pre_item_select_aigc_bg);
                    } else {
                        itemBg = ResourceUtil.getDrawable(R.drawable.photo_pre_item_select_bg);
                    }
                }
                rootLayout.setBackground(itemBg);
            }
        }
    }

    /**
     * For a tap on position 2 of four items, only index 2 ends up highlighted and indices 0, 1 and
     * 3 are cleared. The whole list is then rebound so every background follows.
     */
    public static void handleItemClick(PhotoPreAdapter adapter, int position, View itemView) {
        // The item stops taking clicks at once and a ClickableRunnable for it is posted with a
        // 1000 ms delay, so quick repeat taps don't run the code below.
        itemView.setClickable(false);
        ThreadManager.postDelayed(2, new ClickableRunnable(itemView), 1000L);
        for (int i = 0; i < adapter.items.size(); i++) {
            adapter.items.get(i).setShowHighLighted(position == i);
        }
        adapter.notifyDataSetChanged();
        // A non-null listener must be a PhotoPreCallback, since its photoPreWindow receives the
        // position and item.
        if (adapter.listener != null) {
            FileData fileData = adapter.items.get(position);
            PhotoPreWindow.onBottomItemClick(((PhotoPreCallback) adapter.listener).photoPreWindow, position, fileData);
        }
    }

    /**
     * 中间预览区
     */
     class MiddleViewHolder extends BaseViewHolder {

        public MiddleViewHolder(Context context, @NonNull ViewGroup parent,
                                @LayoutRes int layoutRes) {
            super(context, parent, layoutRes);
        }

        @Override
        protected LinearLayout getRootView() {
            return itemView.findViewById(R.id.photo_pre_middle_item_root);
        }

        @Override
        protected void loadImage(String path) {
            SubsamplingScaleImageView bigImage = itemView.findViewById(R.id.photo_pre_middle_item_img);
            ImageView gifImage = itemView.findViewById(R.id.gif_pre_item);
            // With an empty path nothing loads, and both views keep the visibility from their
            // previous bind.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // The extension test ignores case, so photo.GIF goes to the GIF view; every other path
            // goes to the region decoder.
            if (path.toLowerCase().endsWith(".gif")) {
                gifImage.setVisibility(View.VISIBLE);
                bigImage.setVisibility(View.GONE);
                Glide.with(gifImage).asGif().load(path).into(new GifTarget(this, gifImage));
            } else {
                gifImage.setVisibility(View.GONE);
                bigImage.setVisibility(View.VISIBLE);
                bigImage.setMinimumScaleType(6);
                bigImage.setImage(RegionImageSource.fromPath(path));
                bigImage.setOnImageEventListener(new SubsamplingScaleImageView.ImageEventAdapter() {
                    // If the region decoder fails, the plain ImageView takes over. A file
                    // StringUtils2 reports as GIF is played through Glide; anything else is
                    // decoded with CameraBitmapUtils and set as a bitmap.
                    @Override
                    public void onImageLoadError(Exception e) {
                        gifImage.setVisibility(View.VISIBLE);
                        bigImage.setVisibility(View.GONE);
                        if (StringUtils2.isGifFile(path)) {
                            loadGif(MiddleViewHolder.this, gifImage, path);
                        } else {
                            Bitmap decode = CameraBitmapUtils.decodeBitmap(path);
                            gifImage.setImageBitmap(decode);
                        }
                    }
                });
            }
        }

        /**
         * Static helper, so the anonymous listener can start a GIF load with the holder passed in
         * explicitly.
         */
        static void loadGif(MiddleViewHolder middleViewHolder, ImageView gifImage, String path) {
            Glide.with(gifImage).asGif().load(path).into(new GifTarget(middleViewHolder, gifImage));
        }
    }


}
