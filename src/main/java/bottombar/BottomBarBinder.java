package bottombar;

import com.meltabex.homepage.HomePageView;
import com.meltabex.homepage.view.bottom.SKBottomBarItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the home window's bottom bar item views to the window they sit in. The bar itself wires
 * click, long click and double click on each item (SKBottomBar.setConfig); this binder only keeps
 * the pair together for the window's lifetime.
 */
public class BottomBarBinder {

    private final List<SKBottomBarItemView> itemViews;
    private final HomePageView window;

    public BottomBarBinder(List<SKBottomBarItemView> itemViews, HomePageView window) {
        this.itemViews = itemViews != null ? new ArrayList<>(itemViews) : new ArrayList<>();
        this.window = window;
    }
}
