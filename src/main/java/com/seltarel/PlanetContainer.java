/*
 * Frame layout that holds a loading spinner and at most one planet detail layout, switching
 * between them while detail data loads. showPlanetDetail replaces any earlier detail layout, shows
 * the spinner, hides the new layout and starts the request with a PlanetDetailCallback. That
 * callback later calls the static helpers to reveal the layout or show an error. Close requests
 * from a failed load or from closeDetail go to the listener set by setOnCloseListener.
 */
package com.seltarel;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.seltarel.data.PlanetRouteData;
import com.seltarel.view.PlanetDetailLayout;

import app.planet.api.CloseListener;
import app.planet.api.PlanetApi;
import planet.PlanetDetailListener;

/**
 * 星球容器：负责显示星球详情加载状态和网络详情数据的渲染
 */
public class PlanetContainer extends FrameLayout {

    /** 星球详情 View */
    private View detailView;
    /** 关闭星球详情监听 */
    private CloseListener closeListener;
    /** loading 指示器 */
    private ProgressBar loadingBar;

    public PlanetContainer(Context context) {
        super(context);
        // 创建加载指示器
        loadingBar = new ProgressBar(getContext());
        loadingBar.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT ));
        // Added first, so a detail layout added later draws above the spinner.
        addView(loadingBar);
    }

    /**
     * 星球详情关闭事件触发，关闭星球容器
     */
    public static void closeDetail(PlanetContainer container) {
        container.notifyClose();
    }

    /**
     * 显示出星球详情容器
     */
    static void showDetailView(PlanetContainer container) {
        // The spinner is hidden even when no detail view exists.
        container.loadingBar.setVisibility(GONE);
        if (container.detailView != null) {
            container.detailView.setVisibility(VISIBLE);
        }
    }

    static void showLoadError(PlanetContainer container, String message) {
        // A null message is shown as the text null after the prefix. The toast is followed by
        // closing the container through the listener.
        Toast.makeText(container.getContext(), "加载失败: " + message, Toast.LENGTH_SHORT).show();
        //星球加载出错回调
        if (container.closeListener != null) {
            container.closeListener.onClose();
        }
    }

    private void notifyClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * 显示星球详情
     * @param planetRoute 跳转的星球路由信息
     */
    public void showPlanetDetail(PlanetRouteData planetRoute) {
        //打开星球详情前，判断是否有旧的详情View，如果有则移除
        if (detailView != null) {
            // Removing the old layout detaches it, so its still-pending PlanetDetailCallback
            // treats any late response as stale.
            removeView(detailView);
        }
        //创建星球详情布局
        PlanetDetailLayout detailLayout = new PlanetDetailLayout(getContext());
        //创建关闭事件监听
        detailLayout.setBackAction(new PlanetDetailListener(this));
        detailView = detailLayout;
        addView(detailLayout);
        //重新布局
        requestLayout();
        // loading 显示
        loadingBar.setVisibility(VISIBLE);
        if (detailView != null) {
            // The new layout stays INVISIBLE, not GONE, until showDetailView reveals it.
            detailView.setVisibility(INVISIBLE);
        }
        //请求星球详情数据,加载完成后隐藏 loading
        PlanetApi.getPlanetDetail(planetRoute, new PlanetDetailCallback(this, detailLayout, planetRoute));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //详情布局铺满容器
        if (detailView != null) {
            // r - l and b - t give the container's own width and height, placed at the origin.
            detailView.layout(0, 0, r - l, b - t);
        }

        //loading 居中显示
        int loadingW = loadingBar.getMeasuredWidth();
        int loadingH = loadingBar.getMeasuredHeight();
        // Example: a 1080x1920 container and a 96x96 spinner give left 492 and top 912.
        // super.onLayout is not called, so only these two children are positioned.
        int left = (getWidth() - loadingW) / 2;
        int top = (getHeight() - loadingH) / 2;
        loadingBar.layout(left, top, left + loadingW, top + loadingH);
    }

    public void setOnCloseListener(CloseListener listener) {
        // Passing null clears the listener; both close paths check for null.
        this.closeListener = listener;
    }
}
