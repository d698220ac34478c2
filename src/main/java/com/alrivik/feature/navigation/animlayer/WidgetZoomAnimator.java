/*
 * Plays a short shrink of one NavigationWidget on the launcher grid using mirror views. start
 * mirrors the widget's background and icon and each NavigationWidget child of the grid, then hides
 * the real widget, the grid and the widget's own grid mirror. A 150 ms animation then scales the
 * background toward icon size and the icon toward 20 dp on each frame. Its end goes straight to
 * dispatchListener, and a finish action removes every mirror and restores the widget and grid;
 * widget and gridView must be set before start.
 */
package com.alrivik.feature.navigation.animlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.LauncherGridView;
import com.alrivik.feature.navigation.view.NavigationWidget;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.MirrorView;

import java.util.ArrayList;
import java.util.List;

/**
 * ┌──────────────────────────────────────────────────────────────
 * │ 动画执行流程：
 * │ 1. 为目标组件及其它组件创建镜像视图（mirror view）并隐藏原组件；
 * │ 2. 使用 ValueAnimator 插值（0→1），控制组件缩放；
 * │ 3. 动画结束后恢复隐藏组件、移除镜像视图。
 * └──────────────────────────────────────────────────────────────
 */
public class WidgetZoomAnimator extends AbstractNavigationAnim {

    // 目标组件
    public NavigationWidget widget;
    // 所在的 GridView 容器
    public LauncherGridView gridView;

    // 目标组件的背景和图标镜像视图（用于缩放动画）
    private MirrorView iconBgMirror;
    /**
     * Both mirrors are scaled every frame but never translated, so each shrinks in place about its
     * pivot.
     */
    private MirrorView iconMirror;

    // 目标组件在网格中的位置索引
    private int selectedIndex = 0;

    // 网格中所有组件的镜像视图列表
    private final List<MirrorView> mirrors = new ArrayList<>();


    // =============================================================
    // ★ 启动动画入口
    // =============================================================
    @Override
    public void start(boolean isReverse) {
        // ① 基本条件检查，保证关键组件存在
        if (widget == null || gridView == null || gridView.getChildCount() == 0) return;

        // ② 为目标组件创建镜像视图（这些镜像视图会参与动画）
        iconBgMirror = createMirror(widget.getIconBgView());
        iconMirror = createMirror(widget.getIconView());

        // ③ 遍历网格中的所有组件，为每个组件创建镜像视图
        for (int i = 0; i < gridView.getChildCount(); i++) {
            if (gridView.getChildAt(i) instanceof NavigationWidget) {
                MirrorView mirror = createMirror(gridView.getChildAt(i));
                mirrors.add(mirror);

                // 找到当前被选中的目标组件并记录其索引
                if (widget.getWidgetInfo() == ((NavigationWidget) gridView.getChildAt(i)).getWidgetInfo()) {
                    // Matching uses the widget info reference; the matching mirror is hidden so
                    // the separate background and icon mirrors show instead.
                    selectedIndex = mirrors.size() - 1;
                }
            }
        }

        // ④ 隐藏原组件和 GridView，以便使用镜像视图进行动画演示
        widget.setAlpha(0);
        // With the grid hidden, only the mirrors in animLayer are visible.
        gridView.setAlpha(0);
        if (selectedIndex >= 0 && selectedIndex < mirrors.size()) {
            mirrors.get(selectedIndex).setAlpha(0);
        }

        // Listeners are cleared after createAnimator, so the end listener added below is the one
        // this class attaches.
        createAnimator(isReverse);
        // ================================
        //  定义主动画（缩放插值 0→1）
        // ================================
        animator.removeAllListeners();
        animator.addUpdateListener(valueAnimator -> {
            // 每一帧根据插值重新设置缩放比例
            float animatedValue = (float) valueAnimator.getAnimatedValue();
            // 背景层缩放
            float scaleX = (float) AbstractWidget.ICON_SIZE / NavigationWidget.ICON_BG_SIZE;
            // bgScale goes linearly from 1 to ICON_SIZE / ICON_BG_SIZE: with a ratio of 0.6,
            // progress 0.25 gives 0.9.
            float bgScale = (scaleX - 1f) * animatedValue + 1f;
            iconBgMirror.setScaleX(bgScale);
            iconBgMirror.setScaleY(bgScale);

            // ========== 目标图标层（缩放） ==========
            float iconScale = (float)ResourceUtil.dpToPx(20f)/AbstractWidget.ICON_SIZE;
            iconScale = (iconScale - 1f) * animatedValue + 1f;
            iconMirror.setScaleX(iconScale);
            iconMirror.setScaleY(iconScale);
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // No chain step here; the zoom's end is passed straight to dispatchListener with
                // the inherited animator as argument.
                dispatchListener.onAnimationEnd(animator);
            }
        });
        animator.setDuration(150L);
        animator.start();

        // ================================
        //  动画结束后：恢复显示，移除镜像视图
        // ================================
        addFinishAction(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 移除目标组件的背景与图标镜像
                removeFromParent(iconBgMirror);
                removeFromParent(iconMirror);

                // 移除所有其它镜像组件
                for (MirrorView mirror : mirrors) {
                    removeFromParent(mirror);
                }

                // 恢复目标与网格的可见性
                if (widget != null) widget.setAlpha(1);
                if (gridView != null) gridView.setAlpha(1);
            }
        });
    }

    // =============================================================
    // 动画开启前检查
    // =============================================================
    @Override
    public boolean canStart() {
        // start also returns early when the grid has no children.
        return gridView != null && widget != null;
    }
}
