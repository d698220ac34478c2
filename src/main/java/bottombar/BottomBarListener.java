package bottombar;

/**
 * The home page's listener for its bottom bar, in the page's own terms: the centre button takes a shot, a tapped
 * entry selects its tab and a double-tapped entry reselects it. The bar's calls go to these.
 */
public interface BottomBarListener extends AIGen2CollapseClickListener {
    void onShotClick();

    void onTabSelected(int index, PageState2 pageState);

    void onTabReselected(int index, PageState2 pageState);

    @Override
    default void onCollapseClick() {
        onShotClick();
    }

    @Override
    default void onItemClick(int position, PageState2 item) {
        onTabSelected(position, item);
    }

    @Override
    default void onItemDoubleClick(int position, PageState2 item) {
        onTabReselected(position, item);
    }
}
