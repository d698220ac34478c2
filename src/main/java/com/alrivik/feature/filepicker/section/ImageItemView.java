/*
 * A square grid tile for the file picker that shows one image thumbnail with a tappable badge in
 * its top-right corner. The constructor builds the child views once, and updateView redraws them
 * from the bound data. updateView loads the thumbnail, dims tiles that cannot be selected, and
 * shows either the selection index or an empty marker on the badge. Tapping the badge flips the
 * data's selected flag, reports the click and forwards it to the click listener, which is where
 * the refresh of the tile has to come from.
 */
package com.alrivik.feature.filepicker.section;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import imageloader.ImageLoader;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.filepicker.RaldeTecTracker;
import com.alrivik.feature.filepicker.SelectableItemView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public class ImageItemView extends SelectableItemView {

    /**
     * Side length shared by every tile and computed once on first use; -1 means it has not been
     * computed yet.
     */
    private static int sideLengthPx = -1;

    private FrameLayout badgeContainer;
    private TextView indexView;
    private ImageView imageView = new ImageView(getContext());

    {
        setId(1043);
    }

    public ImageItemView(@NonNull Context context) {
        super(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Width and height are the same value, so the thumbnail is square, with a 2dp margin on
        // each side.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getSideLengthInPx(), getSideLengthInPx());
        int margin = (int) ResourceUtil.convertDpToPx(getContext(), 2f);
        lp.bottomMargin = margin;
        lp.topMargin = margin;
        lp.rightMargin = margin;
        lp.leftMargin = margin;
        addView(imageView, lp);

        badgeContainer = new FrameLayout(getContext());
        // The badge area is 40dp while the index circle inside it is 24dp, so the tap target is
        // larger than what is drawn.
        FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(DimenUtil.dpToPxInt(40f), DimenUtil.dpToPxInt(40f));
        blp.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(badgeContainer, blp);
        indexView = new TextView(getContext());
        indexView.setGravity(Gravity.CENTER);
        indexView.setTextColor(Color.WHITE);
        indexView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxInt(12f));
        indexView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(DimenUtil.dpToPxInt(24f), DimenUtil.dpToPxInt(24f));
        ilp.gravity = Gravity.CENTER;
        badgeContainer.addView(indexView, ilp);

        badgeContainer.setOnClickListener(view -> {
            if (data.isSelectable()) {
                // GIF paths are refused with a toast before any state changes, and because the
                // path is lower-cased first, ".GIF" matches as well.
                if (data.getFullPath() != null && data.getFullPath().toLowerCase().endsWith(".gif")) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ImageItemView_52ea0cee), Toast.LENGTH_SHORT);
                    return;
                }
                if (data != null) {
                    data.setSelected(!data.isSelected());
                    RaldeTecTracker.reportOneClick(data.getType());
                }
                // The listener receives the badge view rather than this tile.
                if (clickListener != null) {
                    clickListener.onClick(badgeContainer);
                }
            }
        });
    }

    /**
     * Fits four tiles per row: the screen width minus 16dp, divided by 4. For example, a 1080px
     * screen at density 3 gives (1080 - 48) / 4 = 258px. The value is cached in a static field, so
     * a later change in screen width does not change it.
     */
    private static int getSideLengthInPx() {
        if (sideLengthPx == -1) {
            sideLengthPx = (ScreenMetrics.instance.getScreenWidth() - (int) ResourceUtil.convertDpToPx(AppContextHolder.get(), 16f)) / 4;
        }
        return sideLengthPx;
    }

    @Override
    public void updateView() {
        if (data == null) {
            return;
        }
        // The loader skips its disk cache, so each bind decodes the image from the file path
        // again.
        ImageLoader.with(getContext())
                .load(data.getFullPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
        setAlpha(data.isSelectable() ? 1f : 0.3f);
        int index = data.getSelectIdx();
        if (data.isSelected()) {
            // Math.max keeps the shown number at least 1, so a selected item whose index is 0 or
            // negative still shows "1".
            indexView.setText("" + Math.max(1, index));
            indexView.setBackground(ResourceUtil.getDrawable(R.drawable.photo_pick_img_idx_bg));
        } else {
            indexView.setText("");
            indexView.setBackground(ResourceUtil.getDrawableByName("select_dark.png"));
        }
    }

}
