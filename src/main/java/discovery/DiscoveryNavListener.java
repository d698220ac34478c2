/*
 * Callbacks through which the discovery navigation panel reports taps, tab and page-scroll
 * changes, its display and its teardown to a presenter.
 */
package discovery;

import presenter.BasePresenter;

public interface DiscoveryNavListener extends BasePresenter {

    /**
     * 关闭按钮点击
     */
    void onCloseClick();

    /**
     * 标题区域设置按钮
     */
    void onSettingsClick();

    /**
     * 底部返回按钮点击
     */
    void onBackClick();

    void onDestroyView();

    /**
     * 点击站点
     */
    void onSiteClick(String tabName, String siteName, String siteUrl);

    /**
     * 切换标签
     */
    void onTabSelected(String tabName, int position);

    /**
     * 点击全部图标
     */
    void onMoreClick();

    /**
     * 展示
     */
    void onStatShow();

    /**
     * The implementing presenter reads 1 as dragging and 0 as idle, and ignores other values.
     */
    void onPageScrollStateChanged(int scrollState);
}
