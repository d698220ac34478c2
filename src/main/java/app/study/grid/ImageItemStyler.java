/*
 * Contract for styling one grid item, its FrameLayout root and ImageView, from ratio values,
 * column and row. applyItemLayout also takes an output width and height. The implementation shown,
 * DefaultImageItemStyler, puts margins on the root in both methods.
 */
package app.study.grid;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Callers pick applyItemLayout when they know a target size and applyFixedLayout when the image
 * should size itself.
 */
public interface ImageItemStyler {

    /**
     * 按给定的输出尺寸设置列表项的布局参数
     */
    void applyItemLayout(@NonNull ItemData itemData,
                         @NonNull FrameLayout itemRoot,
                         @NonNull ImageView imageView,
                         int ratioWidth,
                         int ratioHeight,
                         int outputWidth,
                         int outputHeight,
                         int column,
                         int row);

    /**
     * 以自适应方式设置列表项及其 ImageView 的布局参数
     */
    void applyFixedLayout(@NonNull ItemData itemData,
                          @NonNull FrameLayout itemRoot,
                          @NonNull ImageView imageView,
                          int ratioWidth,
                          int ratioHeight,
                          int column,
                          int row);

}
