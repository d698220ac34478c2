package history;

import app.history.InputHistoryManager;

/**
 * The search page's name for the input history store; it is the same store as
 * {@link InputHistoryManager} and its filter and listener types are accepted there.
 */
public class InputHistoryManager1 extends InputHistoryManager {

    public interface HistoryFilter extends InputHistoryManager.HistoryFilter {
    }

    public interface HistoryListener extends InputHistoryManager.HistoryListener {
    }

    private InputHistoryManager1() {
    }
}
