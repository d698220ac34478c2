package webpage;

import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltabex.homepage.view.HomePageView;
import com.meltabex.homepage.view.main.BackPressHandler;
import com.meltabex.homepage.view.main.HomePagePresenter;
import com.meltabex.homepage.view.main.PageNavigator;
import com.meltabex.homepage.view.web.SKWebPageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

/**
 * Presenter of a web page tab of the home window. The page loads its url when it is loaded, and
 * the back key goes back in the page's history while it can.
 */
public class WebPagePresenter implements HomePagePresenter {

    @Nullable
    private SKWebPageView pageView;

    private BackPressHandler backPressHandler;

    private PageNavigator navigator;

    @Override
    public void setBackPressHandler(@NonNull BackPressHandler handler) {
        this.backPressHandler = handler;
    }

    @Override
    public void handleMessage(int msgId, Message msg) {
    }

    @Override
    public void attachView(HomePageView view) {
        if (view instanceof SKWebPageView) {
            pageView = (SKWebPageView) view;
        }
    }

    @Override
    public void onExtraData(@Nullable HashMap<String, Object> data) {
    }

    @Override
    public void setPageNavigator(@NonNull PageNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onMetricsChanged(DisplayMetrics newMetrics) {
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_UP
                && pageView != null) {
            return pageView.goBack();
        }
        return false;
    }

    @Override
    public void onWindowPop() {
    }

    @Override
    public void onPageLoad() {
        if (pageView != null) {
            pageView.loadPage();
        }
    }
}
