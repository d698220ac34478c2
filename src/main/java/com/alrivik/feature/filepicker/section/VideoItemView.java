/*
 * Grid cell for a video: a thumbnail with 3dp margins, the duration in the bottom-left corner and
 * a select icon in the bottom-right. The thumbnail size is computed once from the screen width for
 * three columns at a 16:10 ratio, and static fields share it with all instances. onSizeChanged
 * toggles the bound file's selection within the limit, and updateView loads the thumbnail, formats
 * the duration and picks the icon.
 */
package com.alrivik.feature.filepicker.section;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.filepicker.SelectableItemView;
import com.alrivik.feature.filepicker.export.VideoThumbnailLoader;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.ui.resource.ResourceUtil;
import app.context2.AppContextHolder;

public class VideoItemView extends SelectableItemView {

    /**
     * A value of -1 means not yet computed; once set, the size is never recomputed, even if the
     * screen width changes.
     */
    private static int cachedWidth = -1;
    private static int cachedHeight = -1;

    private ImageView thumbnailView;
    private ImageView selectIcon;

    private TextView durationView;

    public VideoItemView(@NonNull Context context) {
        super(context);

        thumbnailView = new ImageView(getContext());
        thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWidthInPx(), getHeightInPx());
        int margin = (int) ResourceUtil.convertDipToPixels(getContext(), 3);
        params.bottomMargin = margin;
        params.topMargin = margin;
        params.rightMargin = margin;
        params.leftMargin = margin;
        addView(thumbnailView, params);

        durationView = new TextView(getContext());
        durationView.setTextColor(Color.WHITE);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 10));
        durationView.setEllipsize(TextUtils.TruncateAt.END);
        durationView.setSingleLine();
        durationView.setGravity(Gravity.CENTER_VERTICAL);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 9);
        params.bottomMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 6);
        addView(durationView, params);

        selectIcon = new ImageView(getContext());
        params = new FrameLayout.LayoutParams((int) ResourceUtil.convertDipToPixels(getContext(), 16), (int) ResourceUtil.convertDipToPixels(getContext(), 16));
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.rightMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 6);
        params.bottomMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 6);
        addView(selectIcon, params);
    }

    private static int getWidthInPx() {
        if (cachedWidth == -1) {
            // columnCount: 3, width spacing: 9dp
            cachedWidth = (ScreenMetrics.INSTANCE.getScreenWidth() - (int) ResourceUtil.convertDipToPixels(AppContextHolder.getContext(), 9 * (3 - 1))) / 3;
        }
        return cachedWidth;
    }

    private static int getHeightInPx() {
        if (cachedHeight == -1) {
            // Integer division: 342 * 10 / 16 = 213.
            cachedHeight = getWidthInPx() * 10 / 16;
        }
        return cachedHeight;
    }

    @Override
    public void onSizeChanged(int selectedCount, int maxSelectCount) {
        // A selected file is always deselected. An unselected one is selected only below the
        // limit, so at 9 of 9 it stays unselected.
        if (data.isSelected()) {
            data.setSelected(false);
        } else if (selectedCount < maxSelectCount) {
            data.setSelected(!data.isSelected());
        }
    }

    @Override
    public void updateView() {
        // Nothing is drawn until data is bound.
        if (data == null) {
            return;
        }
        VideoThumbnailLoader.loadThumbnail(data.getId(), thumbnailView);
        // The duration is divided by 1000, treating it as milliseconds; for example, 125500 gives
        // 125 s and shows 2:05.
        long duration = data.getDuration() / 1000;
        long s = duration % 60;
        long min = duration / 60;
        // Minutes are capped at 999, so 60000 s shows 999 rather than 1000 minutes.
        min = Math.min(min, 999);
        // Seconds are padded to two digits; minutes are not padded.
        durationView.setText(min + (s < 10 ? ":0" : ":") + s);
        selectIcon.setImageDrawable(ResourceUtil.getDrawable(data.isSelected() ? "selected_dark.png" : "select_dark.png"));
    }
}
