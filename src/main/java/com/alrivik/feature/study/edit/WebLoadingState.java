/*
 * Holds what a web loading view displays, read and written through plain getters and setters. The
 * only logic is load, which frees a held bitmap that is not yet recycled and drops the page
 * futures with it.
 */
package com.alrivik.feature.study.edit;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.imgpreview.StatefulPageImageView;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;
import com.alrivik.feature.study.edit.webloading.WebLoadingView;

import java.util.LinkedHashMap;
import com.google.common.util.concurrent.ListenableFuture;

public class WebLoadingState extends WebLoadingView.LoadingData {
    private WebLoadingFlow.CancelCondition flow;

    private StatefulPageImageView.ImageDisplayInfo imageListener;

    private String text;

    @Nullable
    private LinkedHashMap<PaperPageModelInternal, ListenableFuture<Boolean>> pageFutures;

    private WebLoadingView.Style style;

    /**
     * Null after load has recycled it, so read it through getBitmap before load and treat null as
     * no image.
     */
    private Bitmap bitmap;

    @Override
    public void load() {
        // With no bitmap, or one already recycled, nothing changes and pageFutures stays set.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            // pageFutures is cleared only here, together with a live bitmap.
            pageFutures = null;
        }
    }

    public WebLoadingFlow.CancelCondition getFlow() {
        return flow;
    }

    public StatefulPageImageView.ImageDisplayInfo getImageListener() {
        return imageListener;
    }

    public String getText() {
        return text;
    }

    @Nullable
    public LinkedHashMap<PaperPageModelInternal, ListenableFuture<Boolean>> getPageFutures() {
        return pageFutures;
    }

    public WebLoadingView.Style getStyle() {
        return style;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setFlow(WebLoadingFlow.CancelCondition flow) {
        this.flow = flow;
    }

    public void setImageListener(StatefulPageImageView.ImageDisplayInfo imageListener) {
        this.imageListener = imageListener;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPageFutures(@Nullable LinkedHashMap<PaperPageModelInternal, ListenableFuture<Boolean>> pageFutures) {
        this.pageFutures = pageFutures;
    }

    public void setStyle(WebLoadingView.Style style) {
        this.style = style;
    }

    /**
     * The previous bitmap is not recycled here; only load recycles, and only the bitmap held when
     * it runs.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
