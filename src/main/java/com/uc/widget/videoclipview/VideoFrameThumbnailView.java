/*
 * Shows a video as a horizontal strip of frame thumbnails and paints masks over the parts outside
 * the selected range. The adapter turns a list of timestamps into thumbnail items plus one
 * trailing spacer item. Binding an item asks a lazily created VideoFrameLoader for its frame and
 * shows a cover or placeholder until the frame arrives. updateSelection converts start and end
 * ratios into pixel rectangles, which dispatchDraw uses to paint the masks over the children.
 * ThumbnailHostListener is the shared link through which items reach this view, its loader and the
 * remembered cover bitmap.
 */
package com.uc.widget.videoclipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoFrameThumbnailView extends RecyclerView {


    public interface ThumbnailViewListener {
    }

    /**
     * Keeps the typed item view so that binding needs no cast of itemView; the view type passed in
     * is not stored.
     */
    private static class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        @NonNull ThumbnailView view;

        public ThumbnailViewHolder(@NonNull ThumbnailView itemView, int type) {
            super(itemView);
            this.view = itemView;
        }

    }

    /**
     * Type of the adapter's callback; onCreateViewHolder casts it to ThumbnailHostListener to
     * reach the host view.
     */
    private interface ThumbnailBitmapCache {

    }


    /**
     * 视频帧缩率图适配器
     */
    static class ThumbnailAdapter extends RecyclerView.Adapter {


        private ThumbnailBitmapCache bitmapCallback;
        private final List<Long> positions = new ArrayList<>();

        private ThumbnailAdapter() {
        }

        @Override
        public int getItemCount() {
            // One more than the number of timestamps, because the last item is a spacer; an empty
            // list still has one item.
            return positions.size() + 1;
        }


        @Override
        public int getItemViewType(int position) {
            // With 3 timestamps, positions 0 to 2 are thumbnails of type 1 and position 3 is the
            // spacer of type 2.
            return  position >= getItemCount() - 1 ? 2 : 1;
        }


        public Long getPositionAt(int position) {
            // The spacer has no timestamp and gets -1.
            if (position < getItemCount() - 1) {
                return positions.get(position);
            }
            return -1L;
        }


        public void setBitmapCallback(ThumbnailBitmapCache callback) {
            bitmapCallback = callback;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            // The spacer has no frame loader set, so bindFrame only stores its position.
            viewHolder.view.bindFrame(getPositionAt(position));
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ThumbnailViewHolder holder = null;
            // If no callback has been set, no holder is built and null is returned. The view's
            // constructor sets the callback right after creating the adapter.
            if (bitmapCallback != null) {
                ThumbnailBitmapCache callback = bitmapCallback;
                Context context = parent.getContext();
                ThumbnailView thumbnailView;


                VideoFrameThumbnailView view = ((ThumbnailHostListener) callback).view;
                if (viewType == 2) { // 末尾的占位项
                    // The spacer is as wide as the right padding plus 1.5 dp and as tall as a
                    // frame; with a 40 px padding at density 2 it is 43 px. Its image stays
                    // invisible. The width is read once, when the spacer is created.
                    thumbnailView = new ThumbnailView(context
                            , view.rightPadding + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, view.getResources().getDisplayMetrics())
                            , view.frameHeight);
                    thumbnailView.imageView.setVisibility(View.INVISIBLE);
                } else { // 普通的缩略图项
                    thumbnailView = new ThumbnailView(context, view.frameWidth, view.frameHeight);
                    thumbnailView.setId(1);
                    // Each thumbnail gets its own binding to the shared host listener, which
                    // bindFrame later casts back.
                    thumbnailView.setFrameLoader(new ThumbnailLoadBinding((ThumbnailHostListener) callback, thumbnailView));
                }
                holder = new ThumbnailViewHolder(thumbnailView, viewType);
            }
            return holder;
        }
    }

    /**
     * Scratch rectangle reused for both masks in dispatchDraw.
     */
    private final RectF maskLeftRect = new RectF();
    /**
     * Holds the selected span in view pixels; the masks cover what lies to the left and to the
     * right of it.
     */
    private final RectF maskRightRect = new RectF();

    private int leftPadding = 0;
    private int rightPadding = 0;
    private int leftOffset = 0;
    private int rightOffset = 0;
    /**
     * The selection measured against selectMaxFrameCount frame widths rather than the view width;
     * refreshOffsets reads its left edge and width.
     */
    private final RectF selectRect = new RectF();
    private long frameIntervalMs = 3000;
    private final Paint maskPaint;
    /**
     * The selection as fractions of the usable width; it starts as the whole range, 0 to 1.
     */
    private float selectStart = 0.0f;
    private float selectEnd = 1.0f;

    /**
     * When true, the most recently delivered frame is shown in place of the placeholder while
     * other items load.
     */
    boolean useLastFrameAsCover = true;

    public VideoFrameThumbnailView(Context context) {
        super(context);

        adapter = new ThumbnailAdapter();
        // The callback must reach the adapter before setAdapter, because onCreateViewHolder
        // returns null without it.
        adapter.setBitmapCallback(new ThumbnailHostListener());
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setAdapter(adapter);
        setScrollBarSize(0);
        setWillNotDraw(false);


        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        // The masks stay fully transparent until setMaskColor is called.
        maskPaint.setColor(0x00000000);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging refreshes the offsets and reports scrolling as true, and idle reports
                // false. Settling reports nothing, so scrolling stays true until a fling stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (listener != null) {
                            ((ThumbnailScrollListener) listener).onScrollingChanged(false);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        refreshOffsets(true);
                        if (listener != null) {
                            ((ThumbnailScrollListener) listener).onScrollingChanged(true);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only horizontal movement matters for this strip.
                if (dx != 0) {
                    refreshOffsets(true);
                }
            }
        });
    }

    private final LinearLayoutManager layoutManager;
    private void refreshOffsets(boolean needCallback) {
        // The offset is the absolute left edge of the first visible item, for example 35 when it
        // sits at -35 px. It stays 0 if no holder is found.
        ViewHolder viewHolder = findViewHolderForAdapterPosition(layoutManager.findFirstVisibleItemPosition());
        int offset = 0;
        if (viewHolder != null) {
            offset = viewHolder.itemView.getLeft();
            int itemWidth = viewHolder.itemView.getWidth();
            offset = Math.abs(offset);
        }
        int selectLeft = Math.abs((int) selectRect.left);
        int selectRange = Math.abs((int) selectRect.width());

    }





    /**
     * Paddings and offsets feed only the rectangle math and the spacer's width, not the
     * RecyclerView's own padding. They take effect on the next selection update or draw.
     */
    public void setLeftPadding(int padding) {
        this.leftPadding = padding;
    }

    public void setRightPadding(int padding) {
        this.rightPadding = padding;
    }

    public void setLeftOffset(int offset) {
        this.leftOffset = offset;
    }

    public float getLeftOffset() {
        return leftOffset;
    }

    public void setRightOffset(int offset) {
        this.rightOffset = offset;
    }


    public float getRightOffset() {
        return rightOffset;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * The frame size is read when holders and the loader are created, so a later change affects
     * only items created afterwards.
     */
    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setPath(String path) {
        this.videoPath = path;
    }

    /**
     * Read at each bind and at each frame delivery, so a change applies from the next one on.
     */
    public void setUseLastFrameAsCover(boolean useLastFrameAsCover) {
        this.useLastFrameAsCover = useLastFrameAsCover;
    }

    public void setMaskColor(int color) {
        // Nothing is invalidated here, so the new colour shows on the next draw.
        maskPaint.setColor(color);
    }


    public void setSelectRangeState(boolean selectRangeState) {

    }

    public void setListener(ThumbnailViewListener listener) {

    }

    public void updateSelection(boolean needCallback, float startRatio, float endRatio) {
        selectStart = startRatio;
        selectEnd = endRatio;
        float totalWidth = getWidth();
        float totalMaxWidth = totalWidth - leftPadding - rightPadding + leftOffset;
        float totalHeight = getHeight();
        // With width 1000, paddings 40 and 40, offsets 20 and 20, and ratios 0.1 to 0.6, the
        // usable width is 940 and the span runs from 134 to 564 px.
        maskRightRect.set(leftPadding + totalMaxWidth * selectStart, 0, leftPadding + totalMaxWidth * selectEnd - leftOffset - rightOffset, totalHeight);

        // With 60 px frames and a maximum of 10 frames, the same ratios give a selectRect from 100
        // to 400 px.
        float selectMaxWidth = frameWidth * selectMaxFrameCount;

        selectRect.set(leftPadding + selectMaxWidth * selectStart, 0, leftPadding + selectMaxWidth * selectEnd, totalHeight);

        refreshOffsets(needCallback);

        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (adapter.getItemCount() <= 0) {
            return;
        }
        float totalWidth = getWidth();
        float totalHeight = getHeight();

        // A rectangle narrower than 1 px is rebuilt from the stored ratios. This covers a
        // selection that was set before layout, while the width was still 0.
        if (maskRightRect.width() < 1) {
            float totalMaxWidth = totalWidth - leftPadding - rightPadding + leftOffset;
            maskRightRect.set(leftPadding + totalMaxWidth * selectStart, 0, leftPadding + totalMaxWidth * selectEnd - leftOffset - rightOffset, totalHeight);
        }

        if (selectRect.width() < 1) {
            float selectMaxWidth = frameWidth * selectMaxFrameCount;

            selectRect.set(leftPadding + selectMaxWidth * selectStart, 0, leftPadding + selectMaxWidth * selectEnd, totalHeight);
        }

        // The left mask runs from the view's left edge to the start of the selection.
        maskLeftRect.set(0, 0, maskRightRect.left, totalHeight);
        canvas.drawRect(maskLeftRect, maskPaint);

        // The right mask ends at the view's right edge, or at the last thumbnail's right edge when
        // that thumbnail is the second-last child and on screen. With 5 timestamps, that is
        // position 4, and the spacer is left unmasked.
        int end = (int) totalWidth;
        if (getChildCount() > 1) {
            View view = getChildAt(getChildCount() - 2);
            int adapterPosition = getChildAdapterPosition(view);
            if (view != null && view.getRight() > 0 && adapterPosition == adapter.getItemCount() - 2) {
                end = Math.min(view.getRight(), end);
            }
        }

        maskLeftRect.set(maskRightRect.right, 0, end, totalHeight);
        canvas.drawRect(maskLeftRect, maskPaint);
    }




    /**
     * Shared by every thumbnail binding. It gives access to the host view and weakly holds the
     * last delivered frame as the cover, so holding the cover does not stop that bitmap from being
     * collected.
     */
    class ThumbnailHostListener implements ThumbnailBitmapCache {

        final VideoFrameThumbnailView view = VideoFrameThumbnailView.this;

        WeakReference<Bitmap> cachedBitmap;

    }



    private Drawable getThumbnailPlaceHolder() {
        // As an ARGB colour, Integer.MIN_VALUE is 0x80000000: black at about half opacity.
        return new ColorDrawable(Integer.MIN_VALUE);
    }



    private long durationMs;
    /**
     * At 0, selectRect has no width, so dispatchDraw rebuilds it on every draw.
     */
    private long selectMaxFrameCount = 0;



    static class ThumbnailView extends FrameLayout {

        /**
         * The timestamp this item is bound to; frame results are checked against it.
         */
        Long position;
        ImageView imageView;

        public ThumbnailView(@NonNull Context context, int width, int height) {
            super(context);

            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image gets the frame size as its layout size, and CENTER_CROP fills that size
            // without distortion.
            addView(imageView, width, height);
        }

        public void bindFrame(Long position) {
            // The position is stored first, even for the spacer, so a late frame meant for the
            // previous binding no longer matches.
            this.position = position;
            if (frameLoader != null && position != null) {
                long timestamp = position.longValue();
                ImageView target = imageView;
                ThumbnailLoadBinding binding = (ThumbnailLoadBinding) frameLoader;
                // 绑定前先显示封面或占位图
                if (binding.owner.view.useLastFrameAsCover && binding.owner.cachedBitmap != null && binding.owner.cachedBitmap.get() != null) {
                    target.setImageBitmap(binding.owner.cachedBitmap.get());
                } else {
                    target.setImageDrawable(binding.owner.view.getThumbnailPlaceHolder());
                }
                // On a cache hit the callback runs inside this call, so the real frame replaces
                // the cover at once.
                binding.owner.view.getVideoFrameLoader().requestFrame(timestamp, new ThumbnailFrameCallback(binding, target));
            }
        }

        public interface ThumbnailLoadListener {

        }
        ThumbnailLoadListener frameLoader;

        public void setFrameLoader(ThumbnailLoadListener frameLoader) {
            this.frameLoader = frameLoader;
        }

    }



    private VideoFrameLoader getVideoFrameLoader() {
        // The loader is created on first use with the path and frame size current at that moment;
        // later setPath or size calls do not reach it.
        if (frameLoader == null) {
            frameLoader = new VideoFrameLoader(videoPath, frameWidth, frameHeight);
            frameLoader.setFrameListener(new VideoFrameLoader.FrameLoaderListener() {

            });
        }
        return frameLoader;
    }
    private VideoFrameLoader frameLoader;
    private String videoPath;

    ThumbnailAdapter adapter;

    private int frameHeight;
    private int frameWidth;

    class ScrollStateOwner {
        final VideoFrameThumbnailView view;
        ScrollStateOwner(VideoFrameThumbnailView view) {
            this.view = view;
        }
    }


    // 末项尚未请求时，为所有项请求帧
    static void requestAllFrames(VideoFrameThumbnailView view) {
        // Only the last timestamp is checked. With 10 frames, if position 9 has no request waiting
        // or decoding, all 10 are requested with no callback, so their bitmaps only fill the
        // cache. Frames that are already cached return at once, and pending ones move within the
        // queue.
        ThumbnailAdapter adapter = view.adapter;
        int frameCount = adapter.getItemCount() - 1;
        if (frameCount <= 0) {
            return;
        }
        Long position = adapter.getPositionAt(frameCount - 1);
        VideoFrameLoader loader = view.getVideoFrameLoader();
        if (position != null && !loader.hasPendingRequest(position.longValue())) {
            for (int i = 0; i < frameCount; i++) {
                Long pos = view.adapter.getPositionAt(i);
                if (pos != null) {
                    loader.requestFrame(pos.longValue(), null);
                }
            }
        }
    }

    private ThumbnailViewListener listener;


    public long getDurationMs() {
        return durationMs;
    }



    public void setMinSpitDurationMs(long spitDurationMs) {
    }

    public void setFrameSpit(long spitDurationMs) {
        this.frameIntervalMs = spitDurationMs;
    }

    public int getFrameCount() {
        return 0;
    }

    public void setSelectMaxFrameCount(long maxFrameCount) {
        // Sets how many frame widths the full ratio range spans in selectRect; it takes effect on
        // the next updateSelection or draw.
        this.selectMaxFrameCount = maxFrameCount;
    }
}
