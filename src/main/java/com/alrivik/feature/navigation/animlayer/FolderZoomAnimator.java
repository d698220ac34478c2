/*
 * Plays the zoom that adds a dragged NavigationWidget to an existing folder widget on the launcher
 * grid. start mirrors the folder's background, title and visible inner icons, plus one mirror for
 * each NavigationWidget child of the grid, and places a new icon over the dragged widget. It then
 * hides the real folder, the drag mirror and the grid, so only these overlays are seen. A 150 ms
 * value animation feeds applyScaleProgress every frame. When it ends, animateMirrorsChain slides
 * the mirrors after the dragged widget back one slot, and a finish action removes the overlays and
 * shows the folder and grid again; holder, folderWidget and gridView must be set before start.
 */
package com.alrivik.feature.navigation.animlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.FolderIconView;
import com.alrivik.feature.navigation.view.FolderWidget;
import com.alrivik.feature.navigation.view.LauncherGridView;
import com.alrivik.feature.navigation.view.NavigationWidget;
import com.alrivik.feature.navigation.view.WidgetDragAnimator;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.MirrorView;

import java.util.ArrayList;
import java.util.List;

/**
 * ┌──────────────────────────────────────────────────────────────
 * │ 动画执行流程：
 * │ 1. 为目标组件及其它组件创建镜像视图（mirror view）并隐藏原组件；
 * │ 2. 使用 ValueAnimator 插值（0→1），控制组件缩放与位移；
 * │ 3. 主动画结束后将其后组件依次进行“顺位移动”动画；
 * │ 4. 动画结束后恢复隐藏组件、移除镜像视图。
 * └──────────────────────────────────────────────────────────────
 */
public class FolderZoomAnimator extends AbstractNavigationAnim {

    // 拖拽容器中原来的组件（被拖拽组件）
    public WidgetDragAnimator holder;
    // 目标文件夹组件
    public FolderWidget folderWidget;
    // 所在的 GridView 容器
    public LauncherGridView gridView;

    // 目标组件的背景和标题镜像视图
    private MirrorView iconBgMirror;
    /**
     * Mirror of the folder's title; applyScaleProgress never scales it, and it moves only in the
     * chain step.
     */
    private MirrorView titleMirror;
    /**
     * IconView built in start over the dragged widget's icon, then scaled, moved and faded in by
     * applyScaleProgress and shifted with the folder in the chain step; typed as View, so
     * IconView-only calls sit behind instanceof checks.
     */
    private View folderIcon;

    // 源组件（拖拽）与目标组件在网格中的位置索引
    private int sourceIndex = 0;
    /**
     * Both indices count only NavigationWidget children, so they index mirrors rather than grid
     * children; if no child matches, an index keeps its previous value, which is 0 on a fresh
     * instance.
     */
    private int targetIndex = 0;

    // 文件夹内可见图标的镜像视图列表
    private List<MirrorView> iconMirrors = new ArrayList<>();
    // 网格中所有组件的镜像视图列表
    private List<MirrorView> mirrors = new ArrayList<>();

    // =============================================================
    // ★ 启动动画入口
    // =============================================================
    @Override
    public void start(boolean isReverse) {
        // ① 基本条件检查，保证关键组件存在
        if (folderWidget == null || holder == null || gridView == null || gridView.getChildCount() == 0) return;
        // Returns before any view is created when the dragged view is not a NavigationWidget;
        // canStart does not check this or the child count.
        if (holder.sourceView instanceof NavigationWidget == false
        ) return;
        // ② 为目标组件创建镜像视图（这些镜像视图会参与动画）
        iconBgMirror = createMirror(folderWidget.getIconBgView());
        titleMirror = createMirror(folderWidget.getTitleView());

        // Only non-null, VISIBLE inner icons get a mirror, so iconMirrors.size() is the number of
        // icons the folder shows and picks the branch in applyScaleProgress.
        ImageView[] imageViews = folderWidget.getFolderIconView().getImageViews();
        for (View iconMirror : imageViews) {
            if (iconMirror == null || iconMirror.getVisibility() != View.VISIBLE) continue;
            this.iconMirrors.add(createMirror(iconMirror));
        }

        // =============================================================
        // 创建文件夹图标视图（FolderIconView）
        // 仅当拖拽的 sourceView 是 NavigationWidget 时才创建
        // 用于显示“新生成的文件夹图标”
        // =============================================================
        if (holder.sourceView instanceof NavigationWidget) {
            NavigationWidget sourceWidget = (NavigationWidget) holder.sourceView;

            // A new IconView is made only when the source widget has an icon view; otherwise
            // folderIcon is null.
            folderIcon =  sourceWidget != null && sourceWidget .getIconView() != null ? new FolderIconView.IconView(context) : null;
            if (folderIcon instanceof FolderIconView.IconView){
                View view = sourceWidget .getIconView();

                // ===== 1️⃣ 获取 iconView 在窗口中的位置 =====
                int[] location = new int[2];
                view.getLocationInWindow(location); // 相对于窗口的坐标（不是屏幕！）

                int left = location[0];
                int top = location[1] - getStatusBarOffset(); // 减去状态栏偏移

                // ===== 2️⃣ 按 iconView 的尺寸与位置添加到动画层 =====
                FrameLayout.LayoutParams newItemParams =
                        new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
                // Absolute margins in animLayer give the new icon the source icon's size and
                // window position, less the status bar offset.
                newItemParams.leftMargin = left;
                newItemParams.topMargin = top;

                // The icon is added first and then given the source widget's own drawable, so it
                // shows what was dragged.
                animLayer.addView(folderIcon, newItemParams);

                // ===== 3️⃣ 设置图标 =====
                ((FolderIconView.IconView)folderIcon).setImageDrawable(sourceWidget .getIcon());
            }
        }

        // Paint alpha starts at 0; applyScaleProgress raises it each frame so the icon fades in.
        if(folderIcon instanceof FolderIconView.IconView){
            ((FolderIconView.IconView)folderIcon).setPaintAlpha(0);
        }

        // =============================================================
        // folderIcon 调整位置：将文件夹图标放到拖拽组件所在位置
        // =============================================================
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) folderIcon.getLayoutParams();
        // Moves the icon from the source's layout position to where the drag ended: a source left
        // of 100 with dragRect.left 160 adds 60 px to the margin. The edited params object is the
        // one animLayer already holds from addView.
        lp.leftMargin += holder.dragRect.left - holder.sourceView.getLeft();
        lp.topMargin += holder.dragRect.top - holder.sourceView.getTop();

        // ③ 遍历网格中的所有组件，为每个组件创建镜像视图
        for (int i = 0; i < gridView.getChildCount(); i++) {
            // Non-NavigationWidget children get no mirror, so mirror order follows child order but
            // skips them.
            if (gridView.getChildAt(i) instanceof NavigationWidget) {
                MirrorView mirror = createMirror(gridView.getChildAt(i));
                mirrors.add(mirror);

                // Matching compares widget info objects by reference, so sourceIndex is found only
                // if a grid child still holds the dragged widget's info object.
                if (holder.widgetInfo == ((NavigationWidget) gridView.getChildAt(i)).getWidgetInfo()) {
                    sourceIndex = mirrors.size() - 1;
                }

                // 找到目标组件并记录其索引
                if (folderWidget.getWidgetInfo() == ((NavigationWidget) gridView.getChildAt(i)).getWidgetInfo()) {
                    targetIndex = mirrors.size() - 1;
                }
            }
        }

        // ④ 隐藏原组件和 GridView，以便使用镜像视图进行动画演示
        folderWidget.setAlpha(0);
        // From here the real folder, the drag mirror and the whole grid are invisible; the mirrors
        // made above stand in for the grid.
        holder.mirrorView.setAlpha(0);
        gridView.setAlpha(0);
        // The target's grid mirror is hidden because its background, title and icon mirrors
        // animate in its place; the source's mirror is hidden so its slot looks empty until the
        // chain fills it.
        if (targetIndex >= 0 && targetIndex < mirrors.size()) {
            mirrors.get(targetIndex).setAlpha(0);
        }
        if (sourceIndex >= 0 && sourceIndex < mirrors.size()) {
            mirrors.get(sourceIndex).setAlpha(0);
        }

        // ================================
        //  定义主动画（缩放插值 0→1）
        // ================================
        createAnimator(isReverse);
        // Clears Animator listeners already on the inherited animator, so the chain listener added
        // below is the one this class attaches.
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The animated value is used directly as progress; the cast needs the animator
                // from createAnimator to produce Float values.
                float scale = (float) animator.getAnimatedValue();
                applyScaleProgress(scale);
            }
        });
        // =============================================================
        // 动画结束时执行其它组件“顺位移动”动画
        // =============================================================
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The chain waits for the zoom to finish, so slides start from the fully shrunk
                // state.
                animateMirrorsChain(FolderZoomAnimator.this);
            }
        });
        // =============================================================
        // 启动动画
        // =============================================================
        animator.setDuration(150L);
        // The zoom lasts 150 ms; each chain slide then takes 100 ms, staggered by 20 ms.
        animator.start();


        // ================================
        //  动画结束后：恢复显示，移除镜像视图
        // ================================
        addFinishAction(new AnimatorListenerAdapter() {
            // Cleanup removes every overlay made in start (background, title, inner icon mirrors,
            // the new icon and all grid mirrors), then sets folder and grid alpha back to 1.
            @Override
            public void onAnimationEnd(Animator animation) {
                // 移除目标组件的背景、标题与文件夹内图标镜像
                removeFromParent(iconBgMirror);
                removeFromParent(titleMirror);
                for (MirrorView mirror : iconMirrors) {
                    removeFromParent(mirror);
                }

                removeFromParent(folderIcon);
                // 移除所有其它镜像组件
                for (MirrorView mirror : mirrors) {
                    removeFromParent(mirror);
                }

                // 恢复目标与网格的可见性
                if (folderWidget != null) folderWidget.setAlpha(1);
                if (gridView != null) gridView.setAlpha(1);
            }
        });
    }

    // =============================================================
    // 动画开启前检查
    // =============================================================
    @Override
    public boolean canStart() {
        // Checks only that the three fields are set; start adds the non-empty grid and
        // NavigationWidget source checks and returns without touching any view if they fail.
        return gridView != null && holder != null &&  folderWidget != null;
    }

    /**
     * ┌──────────────────────────────────────────────────────────────
     * │ 根据动画插值进行缩放与位移变换
     * │ progress 从 0 → 1，表示动画进度
     * └──────────────────────────────────────────────────────────────
     */
    private void applyScaleProgress(float progress) {
        // Each property is a straight line from its value at progress 0 to its value at 1,
        // computed from progress alone, so frames do not depend on each other.
        int iconSize = iconMirrors.size();
        // ========== 背景层（从大缩小） ==========
        float scaleX = (float) AbstractWidget.ICON_SIZE / NavigationWidget.ICON_BG_SIZE;
        // bgScale runs from 1 to ICON_SIZE / ICON_BG_SIZE: with a ratio of 0.5, progress 0.5 gives
        // 0.75.
        float bgScale = (scaleX - 1f) * progress + 1f;
        iconBgMirror.setScaleX(bgScale);
        iconBgMirror.setScaleY(bgScale);
        // ========== 文件夹内图标层（平移） ==========
        if (iconSize <= 1){
            // With zero or one visible inner icon, each slides up to 6 dp left; for zero the loop
            // does nothing.
            for (int i = 0; i < iconSize; i++) {
                int offsetX = -ResourceUtil.dpToPx(6f) - 0;
                iconMirrors.get(i).setTranslationX(0 + offsetX * progress);
            }
        } else if (iconMirrors.size() == 2){
            for (int i = 0; i < iconMirrors.size(); i++) {
                // With two icons, the first slides 2 dp and the second 6 dp left.
                int offsetX = i == 0? -ResourceUtil.dpToPx(2f) - 0 : -ResourceUtil.dpToPx(6f) - 0;
                iconMirrors.get(i).setTranslationX(0 + offsetX * progress);
            }
        } else {
            // With three or more visible icons, the new icon's view alpha falls to 0 while its
            // paint alpha below rises.
            folderIcon.setAlpha( 1 - progress);
        }
        // The scale that turns an ICON_SIZE icon into a 20 dp one, interpolated from 1 in the same
        // way as bgScale.
        float iconScale = (float)ResourceUtil.dpToPx(20f)/AbstractWidget.ICON_SIZE;
        iconScale = (iconScale - 1f) * progress + 1f;
        folderIcon.setScaleX(iconScale);
        folderIcon.setScaleY(iconScale);


        // 将 folderIcon 的中心偏移补偿回来
        float diffX = (((FrameLayout.LayoutParams)iconBgMirror.getLayoutParams()).leftMargin - ((FrameLayout.LayoutParams)folderIcon.getLayoutParams()).leftMargin + NavigationWidget.ICON_BG_SIZE * (1 - scaleX)/ 2) + (iconSize > 1? ResourceUtil.dpToPx(8f) : ResourceUtil.dpToPx(6f));
        float diffY = (((FrameLayout.LayoutParams)iconBgMirror.getLayoutParams()).topMargin - ((FrameLayout.LayoutParams)folderIcon.getLayoutParams()).topMargin+ NavigationWidget.ICON_BG_SIZE * (1 - scaleX)/ 2);

        // Offsets are truncated to whole pixels before the multiply, and the translation set here
        // is the base that animateShift adds to later.
        folderIcon.setTranslationX(0 + (int)diffX * progress);
        folderIcon.setTranslationY(0 + (int)diffY * progress);
        // The 1.3 factor makes paint alpha reach 255 at about progress 0.77 (0.77 × 255 × 1.3 ≈
        // 255).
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
    static void animateMirrorsChain(FolderZoomAnimator folderZoomAnimator) {
        // 如果没有镜像组件，或者源组件就是最后一个组件，直接结束动画
        if (folderZoomAnimator.mirrors.isEmpty() || folderZoomAnimator.sourceIndex == folderZoomAnimator.mirrors.size() - 1) {
            // No mirror trails the source, so the end is passed on at once with the main animator
            // as argument.
            folderZoomAnimator.dispatchListener.onAnimationEnd(folderZoomAnimator.animator);
            return;
        }
        // An index outside mirrors stops the method here, before the list access at sourceIndex
        // below.
        if (folderZoomAnimator.sourceIndex < 0 || folderZoomAnimator.sourceIndex >= folderZoomAnimator.mirrors.size()) {
            return; // 源组件找不到或无效
        }

        // 从源组件之后开始移动
        int fromIndex = folderZoomAnimator.sourceIndex  + 1;

        // Delays grow by 20 ms per mirror: four trailing mirrors start at 0, 20, 40 and 60 ms.
        int delay = 0; // 延迟启动时间（轻微错位）

        // 遍历所有后续组件，执行错位动画
        for (int i = fromIndex; i < folderZoomAnimator.mirrors.size(); i++) {
            // Each mirror heads for its predecessor's margins, which translation leaves unchanged,
            // so it lands in that slot. With margins 0, 100 and 200 and source 0, mirror 1 moves
            // −100 into the source slot and mirror 2 moves −100 into mirror 1's; across a row
            // break diffY is non-zero too.
            MirrorView last = folderZoomAnimator.mirrors.get(i-1);
            MirrorView view = folderZoomAnimator.mirrors.get(i);
            // 计算位移偏移量
            float diffX = ((FrameLayout.LayoutParams)last.getLayoutParams()).leftMargin - ((FrameLayout.LayoutParams)view.getLayoutParams()).leftMargin;
            float diffY = ((FrameLayout.LayoutParams)last.getLayoutParams()).topMargin - ((FrameLayout.LayoutParams)view.getLayoutParams()).topMargin;

            // A target after the source also moves. Its own mirror is hidden, so the folder's part
            // mirrors and the new icon get the same shift and delay and stay together. A target
            // before the source is outside this range and stays put.
            if (folderZoomAnimator.sourceIndex < folderZoomAnimator.targetIndex && folderZoomAnimator.targetIndex == i){
                folderZoomAnimator.animateShift(folderZoomAnimator.iconBgMirror, diffX, diffY, delay);
                folderZoomAnimator.animateShift(folderZoomAnimator.folderIcon, diffX, diffY, delay);
                folderZoomAnimator.animateShift(folderZoomAnimator.titleMirror, diffX, diffY, delay);
                for (MirrorView iconMirror : folderZoomAnimator.iconMirrors) {
                    folderZoomAnimator.animateShift(iconMirror, diffX, diffY, delay);
                }
            }

            // 在当前位置基础上叠加位移偏移量
            folderZoomAnimator.animateShift(view, diffX, diffY, delay);

            // 在最后一个组件上绑定结束回调，使顺位移动动画结束后触发生命周期结束
            if (i == folderZoomAnimator.mirrors.size() - 1) {
                // The listener goes on the view animator of the last mirror, whose slide starts
                // last, so dispatchListener hears the end of the chain.
                view.animate().setListener(folderZoomAnimator.dispatchListener);
            }

            // 增加轻微延迟，形成“波浪式偏移”动画
            delay += 20;
        }
    }

    // =============================================================
    // 顺位移动动画执行函数
    // =============================================================
    private void animateShift(View view, float dx, float dy, int delay) {
        // Offsets add to the current translation, so a view already moved by applyScaleProgress,
        // such as the new icon, keeps that move and slides on from it.
        view.animate()
                .translationX(view.getTranslationX() + dx)
                .translationY(view.getTranslationY() + dy)
                .setDuration(100)
                .setStartDelay(delay)
                .start();
    }
}
