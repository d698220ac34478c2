package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerGalleryStyle;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

import app.picturemode.viewer.PictureList;

/**
 * Adapter of the thumbnail gallery: one GalleryPictureViewContainer per picture of the list. The
 * viewer's gallery style (sizes in dp) is turned into the GalleryStyle (pixels) the gallery uses;
 * sizes the viewer leaves at 0 take the defaults below.
 */
public class PictureGalleryAdapter extends BaseAdapter {

    private static final int DEFAULT_ITEM_SIZE_DP = 60;
    private static final int DEFAULT_MARGIN_DP = 4;

    private final Context context;
    private final PictureViewerSkinProvider skinProvider;
    private final GalleryStyle galleryStyle;
    private final int galleryHeight;
    private PictureList pictureList;
    private boolean nightMode = false;

    public PictureGalleryAdapter(Context context, PictureViewerSkinProvider skinProvider, PictureViewerGalleryStyle style) {
        this.context = context;
        this.skinProvider = skinProvider;
        int itemWidth = dp(style != null && style.itemWidth > 0 ? style.itemWidth : DEFAULT_ITEM_SIZE_DP);
        int itemHeight = dp(style != null && style.itemHeight > 0 ? style.itemHeight : DEFAULT_ITEM_SIZE_DP);
        int selectedWidth = style != null && style.selectedItemWidth > 0 ? dp(style.selectedItemWidth) : itemWidth;
        int selectedHeight = style != null && style.selectedItemHeight > 0 ? dp(style.selectedItemHeight) : itemHeight;
        int[] margins = style != null && style.itemMargins != null && style.itemMargins.length >= 4
                && (style.itemMargins[0] | style.itemMargins[1] | style.itemMargins[2] | style.itemMargins[3]) != 0
                ? style.itemMargins
                : new int[] {DEFAULT_MARGIN_DP, DEFAULT_MARGIN_DP, DEFAULT_MARGIN_DP, DEFAULT_MARGIN_DP};
        GalleryStyle.ShowMode showMode = style != null ? GalleryStyle.ShowMode.tranform(style.showMode) : null;
        this.galleryStyle = new GalleryStyle(itemWidth, itemHeight, new int[] {itemWidth, selectedWidth},
                new int[] {itemHeight, selectedHeight}, dp(margins[0]) + dp(margins[2]), dp(margins[0]), false,
                showMode != null ? showMode : GalleryStyle.ShowMode.Default, 0, 0);
        this.galleryHeight = Math.max(itemHeight, selectedHeight) + dp(margins[1]) + dp(margins[3]);
    }

    private int dp(int value) {
        return this.context != null ? ScreenUtil.dpToPx(this.context, value) : value;
    }

    public GalleryStyle getGalleryStyle() {
        return this.galleryStyle;
    }

    /** Height of the gallery in pixels: the larger item height and the top and bottom margins. */
    public int getGalleryHeight() {
        return this.galleryHeight;
    }

    public PictureList getPictureList() {
        return this.pictureList;
    }

    public void setPictureList(PictureList pictureList) {
        this.pictureList = pictureList;
        notifyDataSetChanged();
    }

    /** Dims the thumbnails while the night colour filter is on. */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public int getCount() {
        return this.pictureList != null ? this.pictureList.getItemCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.pictureList != null ? this.pictureList.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryPictureViewContainer container;
        if (convertView instanceof GalleryPictureViewContainer) {
            container = (GalleryPictureViewContainer) convertView;
        } else {
            container = new GalleryPictureViewContainer(this.context, this.skinProvider);
        }
        container.setLayoutParams(new ViewGroup.LayoutParams(this.galleryStyle.minWidth, this.galleryStyle.minHeight));
        container.setColorFilterEnabled(this.nightMode);
        PictureInfo info = this.pictureList != null ? this.pictureList.getItem(position) : null;
        if (container.getPictureInfo() != info) {
            PictureGalleryHelper.setPictureInfoDelayed(container, info, 0);
        }
        return container;
    }
}
