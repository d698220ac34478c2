package app.chat.core;

import android.view.View;

import androidx.annotation.ColorInt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tip View：显示一行提示信息，并提供基本的交互和样式控制。
 */
public interface TipView {

    /**
     * 设置显示的文本
     */
    void setTipViewText(@NotNull String text);

    /**
     * 设置自定义点击事件监听器
     *
     * @param listener 自定义点击监听器
     */
    void setCustomOnClickListener(@Nullable CustomClickListener listener);

    /**
     * 设置默认视图状态
     *
     * @param state 期望的视图状态
     */
    void setDefaultViewState(boolean state);

    /**
     * 获取 TipView 根节点。
     */
    @NotNull
    View getView();

    /**
     * 重置 Tip View 的状态。
     */
    void reset();

    /**
     * 设置透明度。
     */
    void setAlpha(float alpha);

    /**
     * 更新图标资源。
     */
    void setIconUrl(@Nullable String iconUrl);

    /**
     * 统一设置颜色（文本、背景、图标、关闭按钮）。
     */
    void setColors(@ColorInt @Nullable Integer textColor,
                   @ColorInt @Nullable Integer backgroundColor,
                   @ColorInt @Nullable Integer iconColor,
                   @ColorInt @Nullable Integer closeButtonColor);

    /**
     * 控制关闭按钮可见性。
     */
    void setCloseButtonVisible(boolean visible);

    /**
     * 显示 Tip View。
     */
    void show();

    /**
     * 隐藏 Tip View。
     */
    void hide();

    /**
     * 自定义点击事件监听器接口。
     */
    interface CustomClickListener {
    }
}
