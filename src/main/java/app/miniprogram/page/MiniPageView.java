/*
 * View side of a mini-program page: it takes setup pages, menu visibility and configuration, a
 * presenter link and back handling, and exposes its Android View.
 */
package app.miniprogram.page;

import android.view.View;

import com.uc.miniprogram.game.net.OnlineMiniProgramConfigResponse;

public interface MiniPageView {

    void setupView(MiniPage... args);

    /**
     * 设置菜单是否显示
     */
    void setMenuVisible(boolean visible);

    /**
     * 设置菜单配置
     */
    void setMenuConfig(OnlineMiniProgramConfigResponse.MenuViewConfig config);

    void refreshMenu();

    void setPresenter(BaseMiniPagePresenter presenter);

    View asView();

    boolean goBack();

}
