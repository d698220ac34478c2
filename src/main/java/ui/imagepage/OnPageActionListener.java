package ui.imagepage;

import androidx.annotation.NonNull;

import app.reorder.SortItem;

/**
 * 单页动作回调
 */
public interface OnPageActionListener {

    /**
     * 单页触发动作
     * @param page 页面序号
     * @param view 对应的条目
     */
    void onPageAction(int page, @NonNull SortItem view);
}
