package bottombar;

/**
 * What the home page bottom bar reports: the centre (shot) button, a tap on an entry and a double tap on an entry,
 * each entry with its position in the config and its page state.
 */
public interface AIGen2CollapseClickListener {
    void onCollapseClick();

    void onItemClick(int position, PageState2 item);

    void onItemDoubleClick(int position, PageState2 item);
}
