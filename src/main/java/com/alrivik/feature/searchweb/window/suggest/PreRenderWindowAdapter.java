package com.alrivik.feature.searchweb.window.suggest;

import com.alrivik.feature.searchweb.window.BaseSearchWebPresenter;

/**
 * 提供和预渲染窗口交互的能力
 */
class PreRenderWindowAdapter implements BaseSearchWebPresenter.PresenterListener {
    /**
     * Read by SgiWindowCallback to reach the manager's start listener when page events arrive.
     */
    final PreRenderManager manager;

    PreRenderWindowAdapter(PreRenderManager manager) {
        this.manager = manager;
    }
}
