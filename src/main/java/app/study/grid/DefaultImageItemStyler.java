/*
 * Default ImageItemStyler that sets a grid item root's RecyclerView margins and size, or styles
 * its ImageView to size itself. Both entry points first call applyMargins with column and row.
 * applyItemLayout then fixes the root's width and height. applyFixedLayout leaves the root's size
 * alone and lets the ImageView follow its drawable's aspect.
 */
package app.study.grid;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sysinfo.DimenUtil;

public class DefaultImageItemStyler implements ImageItemStyler {


    /**
     * Vertical margins are 20dp when column equals row minus 1 and 4dp otherwise; horizontal
     * margins are always 20dp. For example, with row 3, column 2 gets 20dp top and bottom, while
     * columns 0 and 1 get 4dp.
     */
    private void applyMargins(int column,
                              int row,
                              @NonNull RecyclerView.LayoutParams lp) {

        if (column == row - 1) {
            // 最后一项，上下间距加大
            lp.topMargin = DimenUtil.dpToPx(20.0F);
        } else {
            lp.topMargin = DimenUtil.dpToPx(4.0F);
        }
        if (column == row - 1) {
            lp.bottomMargin = DimenUtil.dpToPx(20.0F);
        } else {
            lp.bottomMargin = DimenUtil.dpToPx(4.0F);
        }
        lp.leftMargin = DimenUtil.dpToPx(20.0F);
        lp.rightMargin = DimenUtil.dpToPx(20.0F);
    }

    @Override
    public void applyItemLayout(@NonNull ItemData itemData,
                                @NonNull FrameLayout itemRoot,
                                @NonNull ImageView imageView,
                                int ratioWidth,
                                int ratioHeight,
                                int outputWidth,
                                int outputHeight,
                                int column,
                                int row) {
        ViewGroup.LayoutParams layoutParams = itemRoot.getLayoutParams();
        // The root must already have RecyclerView.LayoutParams, meaning it sits in a RecyclerView.
        // Any other type throws ClassCastException, and missing params make applyMargins throw
        // NullPointerException.
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layoutParams;
        applyMargins(column, row, lp);
        // Both output sizes must be positive to be used. With, for example, outputWidth 0, the
        // item falls back to full width and a 300dp height.
        if (outputWidth > 0 && outputHeight > 0) {
            lp.height = outputHeight;
            lp.width = outputWidth;
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DimenUtil.dpToPx(300.0F);
        }
    }

    @Override
    public void applyFixedLayout(@NonNull ItemData itemData,
                                 @NonNull FrameLayout itemRoot,
                                 @NonNull ImageView imageView,
                                 int ratioWidth,
                                 int ratioHeight,
                                 int column,
                                 int row) {
        final ViewGroup.LayoutParams layoutParams = itemRoot.getLayoutParams();
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layoutParams;
        applyMargins(column, row, lp);
        // The image view gets full width and content height; with adjustViewBounds the height
        // follows the drawable's aspect, and FIT_XY stretches the bitmap to fill the resulting
        // bounds.
        FrameLayout.LayoutParams imageViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(imageViewLp);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

}
