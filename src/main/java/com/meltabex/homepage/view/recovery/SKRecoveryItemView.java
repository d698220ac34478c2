package com.meltabex.homepage.view.recovery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.bumptech.glide.Glide;
import com.meltabex.homepage.view.main.MainPageListener;

import solronor.RecoverDataHolder;

/**
 * Row at the top of the home asset list for an interrupted scan session that can be recovered: the
 * session's current image and its image count, as the camera page's recovery banner shows them.
 * A tap recovers the session, the close icon drops it; both go to the page's listener
 * (removeCallback is the recover click, addCallback the close, as SKAssetListPresenter handles them).
 */
public class SKRecoveryItemView extends FrameLayout {

    private final TextView countText;
    private final ImageView thumbView;
    @Nullable
    private MainPageListener listener;
    @Nullable
    private RecoverDataHolder.RecoverSessionData data;

    public SKRecoveryItemView(@NonNull Context context) {
        super(context);
        View root = LayoutInflater.from(context).inflate(R.layout.layout_home_page_camera_scan_recover, this, false);
        addView(root);
        countText = root.findViewById(R.id.tv_image_count);
        thumbView = root.findViewById(R.id.surface_plot);
        root.findViewById(R.id.iv_close_button).setOnClickListener(v -> {
            if (listener != null && data != null) {
                listener.addCallback(data);
            }
        });
        root.setOnClickListener(v -> {
            if (listener != null && data != null) {
                listener.removeCallback(data);
            }
        });
    }

    public void bindData(RecoverDataHolder.RecoverSessionData data) {
        this.data = data;
        if (data == null) {
            return;
        }
        // The count is left at the layout's default when there are no images.
        if (data.getImages() != null && !data.getImages().isEmpty() && data.getImageList() != null) {
            countText.setText(String.valueOf(data.getImageList().size()));
        }
        String imagePath = data.getCurrentItem() != null ? data.getCurrentItem().getImagePath() : null;
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(thumbView).load(imagePath).into(thumbView);
        } else {
            thumbView.setImageDrawable(null);
        }
    }

    public void setListener(MainPageListener listener) {
        this.listener = listener;
    }
}
