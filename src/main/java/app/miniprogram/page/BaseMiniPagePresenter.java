/*
 * Base presenter for mini-program pages: subclasses supply data setup, view binding and a
 * MiniPageView. The presenter builds that view lazily once, links itself to it and registers with
 * MiniProgramLifecycleCallbacks for its Activity. getView, getPageView and showPage share the same
 * synchronized lazy-creation step, so whichever runs first creates the view.
 */
package app.miniprogram.page;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import app.miniprogram.lifecycle.MiniProgramLifecycleCallbacks;

/**
 * 页面表现层
 */
public abstract class BaseMiniPagePresenter implements MiniPage {

    protected MiniPageView pageView;
    private final Context context;
    private final MiniPage page;

    /**
     * The context must be an Activity because it is cast for lifecycle registration. initData and
     * bindViews run here, before any subclass constructor body, so subclass fields are not yet
     * assigned when they execute.
     */
    public BaseMiniPagePresenter(Context context, MiniPage page) {
        this.context = context;
        this.page = page;
        SparseArray<MiniPage> viewIds = new SparseArray<>();
        initData();
        bindViews(viewIds);

        // Registers this presenter before any subclass constructor body has run.
        MiniProgramLifecycleCallbacks.getInstance().registerCallback(
                (Activity) context,
                BaseMiniPagePresenter.this);
    }


    public final Context getContext() {
        return context;
    }

    /**
     * 初始化业务数据
     */
    public abstract void initData();

    /**
     * 把各个业务组件添加到主控制层，进行统一的生命周期控制
     *
     * @param viewIds 存放试图对象与ID的集合
     */
    public abstract void bindViews(SparseArray<MiniPage> viewIds);

    @Override
    public final synchronized View getView() {
        if (pageView == null) {
            pageView = createView();
            pageView.setPresenter(BaseMiniPagePresenter.this);
        }
        return pageView.asView();
    }

    public final synchronized MiniPageView getPageView() {
        if (pageView == null) {
            pageView = createView();
            pageView.setPresenter(BaseMiniPagePresenter.this);
        }
        return pageView;
    }

    /**
     * @return 获取View视图
     */
    public abstract MiniPageView createView();

    public final MiniPage getPage() {
        return page;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {

    }

    public final synchronized void showPage(MiniPage... args) {
        if (pageView == null) {
            pageView = createView();
            pageView.setPresenter(BaseMiniPagePresenter.this);
        }
        pageView.setupView(args);
    }
}
