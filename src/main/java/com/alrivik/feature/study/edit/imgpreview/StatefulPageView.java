/*
 * Abstract FrameLayout base for pager pages whose look is driven by a state value and by callbacks
 * for activation, showing, hiding and switching to another page model.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

// 可以通过 状态 以及 事件来驱动 视图改变
public abstract class StatefulPageView<ContextType extends PagePreviewViewModelBase> extends FrameLayout {

    enum State {
        IDEAL,
        WILL_SHOW_SOON,
        WILL_NOT_SHOW_FOR_A_WHILE,
    }

    /**
     * Every new page starts in IDEAL and not shown; nothing in this class changes either field.
     */
    protected State state = State.IDEAL;
    protected boolean shown = false;


    public StatefulPageView(@NonNull Context context) {
        super(context);
    }

    // 告诉 页面当前是否是激活页面
    protected abstract void setActive(boolean active);

    //页面被展示出来
    protected abstract void onPageShow();

    //页面进入等待状态
    protected abstract void onPageHide();

    public abstract int getIndex();

    public abstract void switchImageContext(@NonNull ContextType imageContext, int index, boolean needCancel);
}
