package bottombar;

import com.meltabex.homepage.view.bottom.SKBottomBarItemView;

import java.util.List;

/**
 * A home page bottom bar as seen by whoever binds its entries: the bar hands out its item views.
 */
public interface TransformListener {
    List<SKBottomBarItemView> getItemViews();
}
