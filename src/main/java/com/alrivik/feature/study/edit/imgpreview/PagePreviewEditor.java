package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;

public interface PagePreviewEditor {

    /**
     * Each editor reports one of these levels; OCR carries value 0 and TOPIC value 1, read back
     * through getValue().
     */
    public enum PRIORITY {
        OCR(0),
        TOPIC(1);

        private final int mValue;

        PRIORITY(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * 该编辑逻辑的优先级。
     */
    @NonNull
    PRIORITY getPriority();

    /**
     * 绑定到一个具体的图片页面。
     *
     * @param pageViewModel 页面信息
     * @param index 页码
     */
    void onPageStateChanged(PagePreviewViewModel<PaperPageModel> pageViewModel, int index);

    /**
     * 加载图片的时候回调，业务层可以选择给当前页面添加一些额外显示效果。
     *
     * @param page     数据信息
     * @param isLoaded 图片是否加载成功
     * @param state    图片显示信息
     */
    void onImageUpdated(PaperImage page, boolean isLoaded, StatefulPageImageView.ImageDisplayInfo state);

    /**
     * 卸载图片的时候回调。
     *
     * @param page     数据信息
     */
    void unloadImage(PaperImage page);

    /**
     * 控制图片对比效果图
     * @param compare 是否开启对比
     */
    void setCompareEnabled(boolean compare);

    /**
     * 编辑器加入时回调，带入显示层引用
     */
    void onAttach(Context context, CyleRioViewModel mainViewModel, PageViewHost pageViewHost);
}
