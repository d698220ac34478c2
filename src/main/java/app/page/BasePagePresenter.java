/*
 * Base presenter for ordinary pages: subclasses provide initData, bindViews and createView. The
 * presenter creates its PageView lazily under a lock, sets itself as that view's presenter and
 * registers with PageLifecycleCallbacks for the hosting Activity.
 */
package app.page;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import lifecycle.PageLifecycleCallbacks;

/**
 * 页面表现层
 */
public abstract class BasePagePresenter implements Page {

    protected PageView pageView;
    private final Context context;
    private final Page page;

    /**
     * The context must be an Activity because of the cast at registration. The abstract hooks run
     * before subclass constructors finish, so they must not rely on subclass fields.
     */
    public BasePagePresenter(Context context, Page page) {
        this.context = context;
        this.page = page;

        SparseArray<Page> viewIds = new SparseArray<>();
        initData();
        bindViews(viewIds);

        PageLifecycleCallbacks.getInstance().registerCallback((Activity) context, BasePagePresenter.this);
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
    public abstract void bindViews(SparseArray<Page> viewIds);

    @Override
    public final synchronized View getView() {
        if (pageView == null) {
            pageView = createView();
            pageView.setPresenter(BasePagePresenter.this);
        }
        return pageView.asView();
    }

    public final synchronized PageView getPageView() {
        if (pageView == null) {
            pageView = createView();
            pageView.setPresenter(BasePagePresenter.this);
        }
        return pageView;
    }

    /**
     * @return 获取View视图
     */
    public abstract PageView createView();

    public final Page getPage() {
        return page;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Creates the view on first use, then passes the given pages to setupView on every call.
     */
    public final synchronized void showPage(Page... args) {
        if (pageView == null) {
            pageView = createView();
            pageView.setPresenter(BasePagePresenter.this);
        }
        pageView.setupView(args);
    }
}
