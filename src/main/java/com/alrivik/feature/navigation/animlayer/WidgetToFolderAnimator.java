/*
 * Animates dropping one NavigationWidget onto another to form a folder. start mirrors the target's
 * background and icon and each NavigationWidget child of the grid, and builds a new icon over the
 * dragged widget. It then hides the target, the drag mirror and the grid behind those overlays.
 * For 150 ms, applyScaleProgress shrinks the background toward icon size and scales both icons
 * toward 20 dp side by side while the new icon fades in. animateMirrorsChain then shifts the
 * widgets after the source back one slot and passes the end to dispatchListener, and a finish
 * action removes every overlay and shows the target and grid again.
 */
package com.alrivik.feature.navigation.animlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.FolderIconView;
import com.alrivik.feature.navigation.view.LauncherGridView;
import com.alrivik.feature.navigation.view.NavigationWidget;
import com.alrivik.feature.navigation.view.WidgetDragAnimator;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.MirrorView;

import java.util.ArrayList;
import java.util.List;

/**
 * ┌──────────────────────────────────────────────────────────────
 * │ 目标行为：
 * │ 将一个小组件（NavigationWidget）拖放到另一个小组件上，形成文件夹。
 * │ 拖拽结束后，目标组件“缩小”变成文件夹容器，源组件缩小变为文件夹图标，
 * │ 其后的组件向前“顺位移动”补齐空缺。
 * │
 * │ 动画要素：
 * │ 1️缩放动画（背景图层 + 图标图层）
 * │    - 0 → 1：小组件以“镜像视图”形式从其原尺寸缩小到文件夹尺寸
 * │ 2️文件夹图标（FolderIconView.IconView）渐显动画
 * │ 3️其它组件顺位移动（视觉上的层叠移动效果）
 * │ 4️动画完成后清理镜像与临时视图
 * └──────────────────────────────────────────────────────────────
 */
public class WidgetToFolderAnimator extends AbstractNavigationAnim {

    // 拖拽容器中原来的组件（被拖拽组件）
    public WidgetDragAnimator holder;
    // 拖拽的目标组件（被拖放到的组件）
    public NavigationWidget targetWidget;
    // 拖拽所处的 GridView
    public LauncherGridView gridView;

    // 目标组件的背景和图标镜像视图（动画时使用）
    private MirrorView iconBgMirror;
    /**
     * Target icon mirror; it shrinks and slides left during the zoom, leaving room for the dragged
     * icon on its right.
     */
    private MirrorView iconMirror;

    // 新生成的文件夹图标视图（动画结束后移除）
    private View folderIcon;

    // 源组件与目标组件在网格中的位置索引
    private int sourceIndex = 0;
    /**
     * Mirror indices; when no child matches, an index keeps its previous value, which is 0 on a
     * fresh instance.
     */
    private int targetIndex = 0;

    // 网格中所有组件镜像视图列表（每个组件一套 mirror）
    private List<MirrorView> mirrors = new ArrayList<>();

    // =============================================================
    // ★ 启动动画入口
    // =============================================================
    @Override
    public void start(boolean isReverse) {
        // ①【前置条件检查】确保目标与源组件存在
        if (targetWidget == null || holder == null || gridView == null || gridView.getChildCount() == 0) return;
        // Bails out before creating anything unless the dragged view is a NavigationWidget.
        if (holder.sourceView instanceof NavigationWidget == false
        ) return;

        // =============================================================
        // 创建镜像视图（mirror view）
        // =============================================================
        // iconBgMirror / iconMirror 用于执行缩放动画（从原组件位置缩小到目标位置）
        iconBgMirror = createMirror(targetWidget.getIconBgView());
        // Only the target's background and icon get separate mirrors; the target's title has none
        // of its own.
        iconMirror = createMirror(targetWidget.getIconView());

        // =============================================================
        // 创建文件夹图标视图（FolderIconView）
        // 仅当拖拽的 sourceView 是 NavigationWidget 时才创建
        // 用于显示“新生成的文件夹图标”
        // =============================================================
        if (holder.sourceView instanceof NavigationWidget) {
            NavigationWidget sourceWidget = (NavigationWidget) holder.sourceView;
            // AbstractWidget creates the icon view with the widget, so folderIcon is always
            // created here.
            folderIcon =  sourceWidget != null && sourceWidget .getIconView() != null ? new FolderIconView.IconView(context) : null;
            if (folderIcon instanceof FolderIconView.IconView){
                // Size and window position come from the source widget's icon, so the new icon
                // starts exactly over it.
                View view = sourceWidget .getIconView();

                // ===== 1️⃣ 获取 iconView 在窗口中的位置 =====
                int[] location = new int[2];
                view.getLocationInWindow(location); // 相对于窗口的坐标（不是屏幕！）

                int left = location[0];
                int top = location[1] - getStatusBarOffset(); // 减去状态栏偏移

                // ===== 2️⃣ 按 iconView 的尺寸与位置添加到动画层 =====
                FrameLayout.LayoutParams newItemParams =
                        new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
                newItemParams.leftMargin = left;
                newItemParams.topMargin = top;

                // The new icon joins animLayer with absolute margins, next to the mirrors.
                animLayer.addView(folderIcon, newItemParams);

                // ===== 3️⃣ 设置图标 =====
                ((FolderIconView.IconView)folderIcon).setImageDrawable(sourceWidget .getIcon());
            }
        }

        // Paint alpha 0 hides the icon's drawing at first; applyScaleProgress raises it with
        // progress.
        if(folderIcon instanceof FolderIconView.IconView){
            ((FolderIconView.IconView)folderIcon).setPaintAlpha(0);
        }

        // =============================================================
        // folderIcon 调整位置：将文件夹图标放到拖拽组件所在位置
        // =============================================================
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) folderIcon.getLayoutParams();
        // Moves the icon from the source's layout position to the drop position: dragRect.top 420
        // against a source top of 300 adds 120 px to the top margin.
        lp.leftMargin += holder.dragRect.left - holder.sourceView.getLeft();
        lp.topMargin += holder.dragRect.top - holder.sourceView.getTop();

        // =============================================================
        // 遍历网格中的所有组件，为每个组件创建镜像副本
        // 同时记录源组件与目标组件在网格中的位置索引
        // =============================================================
        for (int i = 0; i < gridView.getChildCount(); i++) {
            // Only NavigationWidget children get a mirror, so the indices below are mirror
            // indices, not child indices.
            if (gridView.getChildAt(i) instanceof NavigationWidget) {
                // One mirror per NavigationWidget child, in child order; each stays visible to
                // stand in for the hidden grid.
                MirrorView mirror = createMirror(gridView.getChildAt(i));
                mirrors.add(mirror);
                // 记录源组件位置
                if (holder.widgetInfo == ((NavigationWidget) gridView.getChildAt(i)).getWidgetInfo()) {
                    // Widget info objects are compared by reference to find the dragged widget
                    // among the mirrors, and likewise the target below.
                    sourceIndex = mirrors.size() - 1;
                }

                // 记录目标组件位置
                if (targetWidget.getWidgetInfo() == ((NavigationWidget) gridView.getChildAt(i)).getWidgetInfo()) {
                    targetIndex = mirrors.size() - 1;
                }
            }
        }

        // =============================================================
        //  隐藏原组件（目标、源），以便动画使用镜像视图执行
        // =============================================================
        targetWidget.setAlpha(0);
        // From here the real target, the drag mirror and the grid are invisible; only overlays in
        // animLayer are seen.
        holder.mirrorView.setAlpha(0);
        gridView.setAlpha(0);

        // 隐藏目标与源组件对应的镜像视图
        if (targetIndex >= 0 && targetIndex < mirrors.size()) {
            // The target's mirror is hidden because its separate background and icon mirrors
            // animate in its place; the source's mirror is hidden so its slot looks empty.
            mirrors.get(targetIndex).setAlpha(0);
        }
        if (sourceIndex >= 0 && sourceIndex < mirrors.size()) {
            mirrors.get(sourceIndex).setAlpha(0);
        }

        // =============================================================
        // 动画定义区：Scale 缩放动画
        // 插值：0 → 1，从大到小
        // =============================================================
        createAnimator(isReverse);
        // Clears Animator listeners already on the inherited animator, so the chain listener below
        // is the one this class attaches.
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float scale = (float) animator.getAnimatedValue();
                // Each frame recomputes all transforms from progress alone, so the result does not
                // depend on the previous frame.
                applyScaleProgress(scale);
            }
        });
        // =============================================================
        // 动画结束时执行其它组件“顺位移动”动画
        // =============================================================
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Trailing widgets shift only after the zoom finishes.
                animateMirrorsChain(WidgetToFolderAnimator.this);
            }
        });
        // =============================================================
        // 启动动画
        // =============================================================
        animator.setDuration(150L);
        // The zoom lasts 150 ms; the chain then takes 100 ms plus 20 ms for each trailing widget
        // after the first.
        animator.start();

        // =============================================================
        // 动画结束后执行清理与恢复操作
        // =============================================================
        addFinishAction(new AnimatorListenerAdapter() {
            // Cleanup removes the two target mirrors, the new icon and all grid mirrors, then sets
            // target and grid alpha back to 1.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 移除镜像视图（背景与图标）及文件夹图标
                removeFromParent(iconBgMirror);
                removeFromParent(iconMirror);
                removeFromParent(folderIcon);

                // 移除所有镜像组件
                for (MirrorView m : mirrors) removeFromParent(m);

                // 恢复目标组件和网格的可见性
                if (targetWidget != null) targetWidget.setAlpha(1);
                if (gridView != null) gridView.setAlpha(1);
            }
        });
    }

    // =============================================================
     // 判断是否可执行
     // =============================================================
    @Override
    public boolean canStart() {
        // Requires only the three public fields; start makes its own stricter checks and returns
        // early if they fail.
        return gridView != null && holder != null && targetWidget != null;
    }

    /**
     * ┌──────────────────────────────────────────────────────────────
     * │ 根据动画插值进行缩放与位置变换
     * │ progress 从 0 → 1，表示动画进度
     * └──────────────────────────────────────────────────────────────
     */
    private void applyScaleProgress(float progress) {
        // 背景层缩放比例
        //背景图从大到小
        float scaleX = (float) AbstractWidget.ICON_SIZE / NavigationWidget.ICON_BG_SIZE;
        // bgScale runs from 1 at progress 0 to ICON_SIZE / ICON_BG_SIZE at 1; halfway it is the
        // mean of the two.
        float bgScale = (scaleX - 1f) * progress + 1f;
        iconBgMirror.setScaleX(bgScale);
        iconBgMirror.setScaleY(bgScale);

        // ========== 目标图标层（正常缩放 + 位移） ==========
        float iconScale = (float)ResourceUtil.dpToPx(20f)/AbstractWidget.ICON_SIZE;
        // Same line from 1 to the 20 dp ratio: a 20 dp size of 60 px against a 120 px ICON_SIZE
        // gives 0.5, so progress 0.4 gives 0.8.
        iconScale = (iconScale - 1f) * progress + 1f;
        iconMirror.setScaleX(iconScale);
        iconMirror.setScaleY(iconScale);

        // The target icon slides up to 6 dp left.
        int offsetX = -ResourceUtil.dpToPx(6f) - 0;
        iconMirror.setTranslationX(0 + offsetX * progress);

        // folderIcon 与图标层使用相同缩放比例
        folderIcon.setScaleX(iconScale);
        // The new icon shares the target icon's scale, so both end at the same size.
        folderIcon.setScaleY(iconScale);

        // 将 folderIcon 的中心偏移补偿回来
        float diffX = ( ((FrameLayout.LayoutParams)iconMirror.getLayoutParams()).leftMargin - ((FrameLayout.LayoutParams)folderIcon.getLayoutParams()).leftMargin)+ ResourceUtil.dpToPx(6f);
        // Offset that brings the new icon's margins onto the target icon mirror's, plus 6 dp
        // right; since the target slides 6 dp left, two equal-size views end 12 dp apart.
        float diffY = ( ((FrameLayout.LayoutParams)iconMirror.getLayoutParams()).topMargin - ((FrameLayout.LayoutParams)folderIcon.getLayoutParams()).topMargin);

        // Pixel offsets are truncated before scaling by progress; later chain shifts add onto this
        // translation.
        folderIcon.setTranslationX(0 + (int)diffX * progress);
        folderIcon.setTranslationY(0 + (int)diffY * progress);
        // Paint alpha climbs 1.3 times as fast as progress, reaching 255 near progress 0.77.
        if(folderIcon instanceof FolderIconView.IconView){
            ((FolderIconView.IconView)folderIcon).setPaintAlpha((int) (progress * 255 * 1.3f));
        }
    }

    /**
     * ┌──────────────────────────────────────────────────────────────
     * │ “顺位移动”动画
     * │ 当一个组件被拖入另一个组件时，源组件之后的组件依次向前移动
     * │ 形成填补空位的动画效果。
     * └──────────────────────────────────────────────────────────────
     */
    static void animateMirrorsChain(WidgetToFolderAnimator widgetToFolderAnimator) {
        // 如果没有镜像组件，或者源组件就是最后一个组件，直接结束动画
        if (widgetToFolderAnimator.mirrors.isEmpty() || widgetToFolderAnimator.sourceIndex == widgetToFolderAnimator.mirrors.size() - 1) {
            // With no trailing widget, the end goes straight to dispatchListener with the main
            // animator.
            widgetToFolderAnimator.dispatchListener.onAnimationEnd(widgetToFolderAnimator.animator);
            return;
        }
        // A source index out of range stops here, before any list access.
        if (widgetToFolderAnimator.sourceIndex < 0 || widgetToFolderAnimator.sourceIndex >= widgetToFolderAnimator.mirrors.size()) {
            return; // 源组件找不到或无效
        }

        // 从源组件之后开始移动
        int fromIndex = widgetToFolderAnimator.sourceIndex + 1;

        // Delays grow by 20 ms for each trailing widget.
        int delay = 0; // 延迟启动时间（轻微错位）
        // 遍历所有后续组件，执行错位动画
        for (int i = fromIndex; i < widgetToFolderAnimator.mirrors.size(); i++) {
            // Each trailing mirror heads for the margins of the mirror before it, which
            // translation leaves unchanged; across a row break diffY is non-zero too, so the item
            // moves to the end of the previous row.
            MirrorView last = widgetToFolderAnimator.mirrors.get(i-1);
            MirrorView view = widgetToFolderAnimator.mirrors.get(i);
            // 计算位移偏移量
            float diffX = ((FrameLayout.LayoutParams)last.getLayoutParams()).leftMargin - ((FrameLayout.LayoutParams)view.getLayoutParams()).leftMargin;
            float diffY = ((FrameLayout.LayoutParams)last.getLayoutParams()).topMargin - ((FrameLayout.LayoutParams)view.getLayoutParams()).topMargin;
            // A target after the source moves with the chain: its background, its icon and the new
            // icon get the target slot's shift and delay.
            if (widgetToFolderAnimator.sourceIndex < widgetToFolderAnimator.targetIndex && widgetToFolderAnimator.targetIndex == i){
                widgetToFolderAnimator.animateShift(widgetToFolderAnimator.iconBgMirror, diffX, diffY, delay);
                widgetToFolderAnimator.animateShift(widgetToFolderAnimator.iconMirror, diffX, diffY, delay);
                widgetToFolderAnimator.animateShift(widgetToFolderAnimator.folderIcon, diffX, diffY, delay);
            }

            // 在当前位置基础上叠加位移偏移量
            widgetToFolderAnimator.animateShift(view, diffX, diffY, delay);

            // 在最后一个组件上绑定结束回调，使顺位移动动画结束后触发生命周期结束
            if (i == widgetToFolderAnimator.mirrors.size() - 1) {
                // Listening on the last slide, which starts last, reports the end of the chain to
                // dispatchListener.
                view.animate().setListener(widgetToFolderAnimator.dispatchListener);
            }

            // 增加轻微延迟，形成“波浪式偏移”动画
            delay += 20;
        }
    }

    // =============================================================
    // 顺位移动动画执行函数
    // =============================================================
    private void animateShift(View view, float dx, float dy, int delay) {
        // Offsets add to the current translation; each slide lasts 100 ms after its delay.
        view.animate()
                .translationX(view.getTranslationX() + dx)
                .translationY(view.getTranslationY() + dy)
                .setDuration(100)
                .setStartDelay(delay)
                .start();
    }
}
