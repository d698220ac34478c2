/*
 * Gives every MiniPageView method except asView an empty default, with goBack returning false, so
 * concrete views override only what they use.
 */
package app.miniprogram.page;

import com.uc.miniprogram.game.net.OnlineMiniProgramConfigResponse;

public abstract class BaseMiniPageView implements MiniPageView {

    @Override
    public void setupView(MiniPage... args) {

    }

    @Override
    public void setMenuVisible(boolean visible) {

    }

    @Override
    public void setMenuConfig(OnlineMiniProgramConfigResponse.MenuViewConfig config) {

    }

    @Override
    public void refreshMenu() {

    }


    @Override
    public void setPresenter(BaseMiniPagePresenter presenter) {
    }

    @Override
    public boolean goBack() {
        return false;
    }
}
