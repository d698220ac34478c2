package com.bririlin.publish.business.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context2.AppContextHolder;
import app.image.ImageDisplayHelper;
import app.media2.ResultCallback;

import com.bririlin.browser.R;
import com.bririlin.publish.business.base.PublishServiceManager;
import com.uc.framework.resources.ResourceManager;
import com.uc.lamy.ImageSelectorLauncher;
import com.uc.lamy.base.ContextHolder;
import com.uc.lamy.model.MediaLoadManager;
import com.uc.lamy.selector.LamyImageSelectorConfig;
import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequestManager;
import com.uc.widget.round.RoundedFrameLayout;
import com.alrivik.util.DimenUtil;

import infoflow.InfoFlowKeys;
import infoflow.pool.InfoFlowParams;

import avatar.RemoteImageHelper;


import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of picked images and videos with an optional trailing "add" tile, capped at
 * selectorConfig.maxCount items.
 */
public class LamyImageSelectorView extends FrameLayout {

    public static final int INITIAL_FLAG = 0;

    private final int maxCount;

    @NonNull
    private final LamyImageSelectorConfig selectorConfig;

    private RecyclerView recyclerView;

    private ImageSelectAdapter adapter;

    View.OnClickListener contentClickListener;

    public LamyImageSelectorView(@NonNull Context context,
                                 @NonNull LamyImageSelectorConfig selectorConfig,
                                 int left,
                                 int right,
                                 int top,
                                 int bottom,
                                 int index) {
        super(context);

        // ---------------- 初始化参数
        Context dependenceContext = getContext();
        // The context holders and managers are set up before any child view is built, since the
        // selector and media loading read them later.
        ContextHolder.setContext(dependenceContext);
        ContextHolder.getApplicationContext();
        MediaLoadManager.getInstance().setContext(dependenceContext);
        PublishServiceManager.getInstance().initialize();

        this.selectorConfig = selectorConfig;

        this.maxCount = selectorConfig.maxCount;

        // Only left and right are applied; the top, bottom and index arguments are ignored and the
        // current vertical padding is kept.
        setPadding(left, getPaddingTop(), right, getPaddingBottom());


        // ---------------- 初始化view
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new SpacingItemDecoration(DimenUtil.dp(5)));

        // 实现ItemClick
        GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A tap on empty space, with no item under it, is reported as a click on the whole
                // view; returning false keeps taps on items flowing to those items.
                if (child == null) {
                    if (contentClickListener != null) {
                        contentClickListener.onClick(LamyImageSelectorView.this);
                    }
                }
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return gestureDetector.onTouchEvent(e);
            }
        });

        final int itemSize = DimenUtil.dp(78);
        adapter = new ImageSelectAdapter(itemSize);
        adapter.setUseAdd(true);
        adapter.setCallback(new ResultCallback() {
            @Override
            public void onResult2(int result, InfoFlowParams params) {
                // Codes from the item views: 1 opens the selector, 2 removes the tapped item, 3
                // previews it.
                switch (result) {
                    case 1 -> {
                        openImageSelector();
                    }
                    case 2 -> {
                        Image image = InfoFlowParams.getValue(params, InfoFlowKeys.ITEM, Image.class, null);
                        removeImage(image);
                    }
                    case 3 -> {
                        Image image = InfoFlowParams.getValue(params, InfoFlowKeys.ITEM, Image.class, null);
                        previewImage(image);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        addView(recyclerView, -1, -1);
    }

    private void removeImage(Image image) {
        if (image != null) {
            // Works on a copy because setImages clears the adapter's list before refilling it;
            // passing the adapter's own list would empty it.
            ArrayList<Image> dataList = new ArrayList<>(adapter.getDataList());
            dataList.remove(image);
            setImages(dataList);
        }
    }

    private void previewImage(Image image) {
        ArrayList<Image> dataList = adapter.getDataList();
        // The target must be non-null; an image not found in the list falls back to preview
        // position 0.
        if (dataList.size() < 1) return;
        if (image != null) {
            int targetPosition = dataList.indexOf(image);
            if (targetPosition < 0) {
                targetPosition = 0;
            }
            ImageSelectorLauncher.getInstance().openPreview(getContext(), selectorConfig.selectId, INITIAL_FLAG, targetPosition, dataList);
        }
    }

    public void openImageSelector() {
        boolean checkResult = PermissionRequestManager.getInstance().hasPermission(
                AppContextHolder.getContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cancelling the permission request still opens the selector, while a granted result does
        // nothing here.
        if (!checkResult) {
            PermissionRequestManager.getInstance().requestPermissions(getContext(), PermissionGroups.EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onResult(String[] permissions) {
                }

                @Override
                public void onCancel() {
                    openSelector(LamyImageSelectorView.this);
                }
            }, "Permission_ExternalFile");
        } else {
            openSelector(LamyImageSelectorView.this);
        }
    }

    private static void openSelector(LamyImageSelectorView imageSelectorView) {
        ArrayList<Image> selectedList = imageSelectorView.adapter.getDataList();
        LamyImageSelectorConfig config = imageSelectorView.selectorConfig;
        // Writes the adapter's live list into the shared config, so the selector sees the current
        // picks; the list is passed by reference.
        config.selectedList = selectedList;
        ImageSelectorLauncher.getInstance().openSelector(AppContextHolder.getContext(), config, new ImagesCallback(imageSelectorView));
    }

    public void setImages(List<Image> images) {
        final int size = images != null ? images.size() : 0;
        // The add tile shows only below the cap, for example 8 images with maxCount 9 shows it and
        // 9 images hides it; null counts as 0.
        boolean useAdd = size < maxCount;
        adapter.setUseAdd(useAdd);
        adapter.setDataList(images);
        adapter.notifyDataSetChanged();
    }

    public void setISoftInputListener(SoftInputListener listener) {

    }

    public void setContentClickListener(View.OnClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setInterceptListener(InterceptListener listener) {

    }

    public void setRequestPermissionListener(RequestPermissionListener listener) {

    }

    public void setListener(SelectorListener listener) {

    }

    public void setImageSelectChangedListener(ImageSelectChangedListener listener) {

    }

    public int getSelectedImageSize() {
        return adapter.getDataList().size();
    }

    public List<Image> getSelectedImages() {
        // Returns the adapter's live list, so callers who change it bypass the add-tile and
        // refresh logic in setImages.
        return adapter.getDataList();
    }

    public boolean isUseAdd() {
        return adapter.isUseAdd();
    }

    public ArrayList<String> getImageUrlList() {
        ArrayList<String> pathList = new ArrayList<>();
        for (Image image : getSelectedImages()) {
            // Only path is collected, even for remote images that display from remoteUrl.
            pathList.add(image.path);
        }
        return pathList;
    }

    public @NonNull
    LamyImageSelectorConfig getEnterSelectorConfig() {
        ArrayList<Image> selectedList = adapter.getDataList();
        selectorConfig.selectedList = selectedList;
        return selectorConfig;
    }

    public @NonNull
    LamyImageSelectorConfig getSelectorConfig() {
        return selectorConfig;
    }


    /**
     * View types: -1 is the add tile, 1 is an image and 2 is a Video; the add tile always comes
     * after the last data item.
     */
    static class ImageSelectAdapter extends RecyclerView.Adapter implements ResultCallback {
        private ArrayList<Image> dataList = new ArrayList<>();
        private final int itemSize;
        private boolean useAdd;
        private ResultCallback callback;

        public ImageSelectAdapter(int itemSize) {
            this.itemSize = itemSize;
        }

        @Override
        public void onResult2(int result, InfoFlowParams params) {
            if (callback != null) {
                callback.onResult2(result, params);
            }
        }

        @Override
        public int getItemCount() {
            return useAdd ? (dataList.size() + 1) : dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            final int count = dataList.size();
            // With the add tile on, the slot at index count is the tile, for example with 3 items
            // positions 0..2 are data and 3 is the tile.
            if (useAdd && (count == 0 || position == count)) {
                return -1;
            } else {
                Image data = (position >= 0 && position < dataList.size()) ? dataList.get(position) : null;
                return (data instanceof Video) ? 2 : 1;
            }
        }

        public ArrayList<Image> getDataList() {
            return dataList;
        }

        public boolean isUseAdd() {
            return useAdd;
        }

        public void setUseAdd(boolean useAdd) {
            this.useAdd = useAdd;
        }

        public void setCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The holder's view must be a BaseItemView or an AddView; positions past the data,
            // such as the add tile, skip binding.
            if (viewHolder.itemView instanceof BaseItemView) {
                BaseItemView baseItemView = (BaseItemView) viewHolder.itemView;
                Image data = (position >= 0 && position < dataList.size()) ? dataList.get(position) : null;
                final int count = getItemCount();
                if (data != null) {
                    baseItemView.bind(data, count);
                }
            } else {
                final int count = getItemCount();
                if (viewHolder.itemView instanceof AddView) {
                    AddView addView = (AddView) viewHolder.itemView;
                    // The red "*" on the add tile shows only when the tile is the sole item,
                    // meaning nothing is picked yet.
                    if (count > 1) {
                        addView.label.setVisibility(GONE);
                    } else {
                        addView.label.setVisibility(VISIBLE);
                    }
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = null;
            switch (viewType) {
                case -1:
                    AddView addView = new AddView(parent.getContext());
                    // The add tile is handed this adapter, so its click arrives through onResult2
                    // and onward to the outer callback.
                    addView.setOnClickListener(new SelectorClickListener(this));
                    addView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
                    itemView = addView;
                    break;
                case 1:
                    itemView = new ImageItemView(parent.getContext(), this, itemSize);
                    break;
                case 2:
                    itemView = new VideoItemView(parent.getContext(), this, itemSize);
                    break;
            }
            if (itemView != null) {
                return new ItemViewHolder(itemView);
            } else {
                // An unknown view type returns null even though the method is declared @NonNull.
                return null;
            }
        }

        public void setDataList(List<Image> dataList) {
            // Copies into the adapter's own list, so the caller's list can be changed afterwards
            // without touching the adapter.
            this.dataList.clear();
            if (dataList != null) {
                this.dataList.addAll(dataList);
            }
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class AddView extends FrameLayout {

        TextView label;
        ImageView icon;

        public AddView(@NonNull Context context) {
            super(context);

            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LayoutParams lp = new LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
            lp.gravity = Gravity.CENTER;
            addView(icon, lp);

            label = new TextView(getContext());
            label.setTextColor(0xFFFF594D);
            label.setTextSize(1, 20);
            label.setText("*");
            LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.RIGHT | Gravity.TOP;
            lp2.rightMargin = DimenUtil.dp(6);
            lp2.topMargin = DimenUtil.dp(4);
            addView(label, lp2);

            Drawable addDrawable = getResources().getDrawable(R.drawable.icon_qk_img_add);
            icon.setImageDrawable(addDrawable);

            int radii = DimenUtil.dp(6);
            setBackground(DimenUtil.getRoundedBackground(radii, radii, radii, radii, 0xfff8f8fa));
        }
    }

    private static abstract class BaseItemView extends RoundedFrameLayout {
        protected final int size;
        @NonNull
        protected final ResultCallback listener;

        public BaseItemView(@NonNull Context context,
                            @NonNull ResultCallback listener,
                            int size) {
            super(context);
            // Converts 10dp to pixels, rounding half up, for example 10 * 3.0 + 0.5 gives 30.5,
            // which takes the radius of a density-3 screen.
            setRadius(10 * ResourceManager.getInstance().getContext().getResources().getDisplayMetrics().density + 0.5f);
            this.size = size;
            this.listener = listener;
        }

        public abstract void bind(@NonNull Image image, int itemCount);
    }

    private static class ImageItemView extends BaseItemView {
        private ImageView imageView;

        private TextView gifLabel;

        private ImageView deleteIcon;

        private Image image;

        public ImageItemView(@NonNull Context context, @NonNull ResultCallback listener, int size) {
            super(context, listener, size);

            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> {
                InfoFlowParams params = InfoFlowParams.obtain();
                // The listener reads the item bound at click time, which can be null if the view
                // is clicked before any bind.
                params.put(InfoFlowKeys.ITEM, image);
                listener.onResult2(3, params);
                // The params are recycled right after the synchronous call, so listeners must not
                // hold on to them.
                params.recycle();
            });
            LayoutParams lp = new LayoutParams(size, size);
            lp.gravity = Gravity.CENTER;
            addView(imageView, lp);


            deleteIcon = new ImageView(getContext());
            deleteIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            deleteIcon.setOnClickListener(v -> {
                InfoFlowParams params = InfoFlowParams.obtain();
                params.put(InfoFlowKeys.ITEM, image);
                listener.onResult2(2, params);
                params.recycle();
            });
            LayoutParams lp1 = new LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
            lp1.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(deleteIcon, lp1);

            gifLabel = new TextView(getContext());
            gifLabel.setTextSize(1, 12);
            gifLabel.setIncludeFontPadding(false);
            gifLabel.setPadding(DimenUtil.dp(5), DimenUtil.dp(2), DimenUtil.dp(5), DimenUtil.dp(2));
            gifLabel.setText("GIF");
            LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            lp2.rightMargin = DimenUtil.dp(8);
            lp2.bottomMargin = DimenUtil.dp(9);
            addView(gifLabel, lp2);

            deleteIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_publish_img_delete));
            // The delete icon starts hidden, and bind never shows it.
            deleteIcon.setVisibility(GONE);

            gifLabel.setTextColor(DimenUtil.getColor("default_button_white"));
            gifLabel.setBackground(DimenUtil.getRoundedColorDrawable("constant_black50", 4));
        }

        @Override
        public void bind(@NonNull Image image, int itemCount) {
            this.image = image;

            if (image.isGif()) {
                gifLabel.setVisibility(VISIBLE);
                gifLabel.setText("GIF");
            } else if (image.isLong()) {
                gifLabel.setVisibility(VISIBLE);
                gifLabel.setText("长图");
            } else {
                gifLabel.setVisibility(GONE);
            }

            imageView.setImageDrawable(DimenUtil.getRoundedColorDrawable("default_background_gray", 0));

            // 远程下载图片的流程，直接读取image.remoteUrl显示
            if (this.image.isRemote) {
                RemoteImageHelper.display(getContext(), imageView, image.remoteUrl);
            } else {
                // 正常图片的加载流程
                ImageDisplayHelper.display(image, imageView, size);
            }
        }
    }

    private static class VideoItemView extends BaseItemView {
        private ImageView imageView;

        private ImageView overlayIcon;
        private ImageView deleteIcon;

        private Video video;

        public VideoItemView(@NonNull Context context, @NonNull ResultCallback listener, int size) {
            super(context, listener, size);

            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v -> {
                InfoFlowParams params = InfoFlowParams.obtain();
                params.put(InfoFlowKeys.ITEM, video);
                listener.onResult2(3, params);
                params.recycle();
            });
            LayoutParams lp = new LayoutParams(-1, -1);
            lp.gravity = Gravity.CENTER;
            addView(imageView, lp);

            deleteIcon = new ImageView(getContext());
            deleteIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            deleteIcon.setOnClickListener(v -> {
                InfoFlowParams params = InfoFlowParams.obtain();
                params.put(InfoFlowKeys.ITEM, video);
                listener.onResult2(2, params);
                params.recycle();
            });
            LayoutParams lp1 = new LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
            lp1.gravity = Gravity.TOP | Gravity.RIGHT;
            addView(deleteIcon, lp1);

            overlayIcon = new ImageView(getContext());
            overlayIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LayoutParams lp2 = new LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
            lp2.gravity = Gravity.CENTER;
            addView(overlayIcon, lp2);

            deleteIcon.setVisibility(GONE);

            Drawable playDrawable = getResources().getDrawable(R.drawable.icon_qk_img_add).mutate();
            playDrawable.setColorFilter(new PorterDuffColorFilter(DimenUtil.getColor("default_button_white"), PorterDuff.Mode.SRC_ATOP));
            overlayIcon.setImageDrawable(playDrawable);
        }

        @Override
        public void bind(@NonNull Image video, int itemCount) {
            if (!(video instanceof Video)) {
                return;
            }
            this.video = (Video) video;

            int realWidth;
            int realHeight;
            // A lone video (itemCount below 2, meaning no add tile and no other item) gets a large
            // 180x240dp tile when portrait or 230x130dp otherwise; with more items it uses the
            // square tile size.
            if (itemCount < 2) {
                boolean isVerticalPic = this.video.width < this.video.height;
                realWidth = isVerticalPic ? DimenUtil.dp(180) : DimenUtil.dp(230);
                realHeight = isVerticalPic ? DimenUtil.dp(240) : DimenUtil.dp(130);
            } else {
                realWidth = size;
                realHeight = realWidth;
            }
            ViewGroup.LayoutParams lp = getLayoutParams();
            // The layout params are reset on every bind because a recycled view can keep sizes
            // from an earlier binding with a different item count.
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(realWidth, realHeight);
            } else {
                lp.width = realWidth;
                lp.height = realHeight;
            }
            setLayoutParams(lp);

            imageView.setImageDrawable(DimenUtil.getRoundedColorDrawable("default_background_gray", 0));

            ImageDisplayHelper.display(video, imageView, realWidth);
        }
    }

    public static interface RequestPermissionListener {

    }

    public static interface SelectorListener {

    }

    public static interface InterceptListener {

    }

    public static interface SoftInputListener {

    }

    public static interface ImageSelectChangedListener {

    }
}
