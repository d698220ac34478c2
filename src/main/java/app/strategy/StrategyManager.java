/*
 * Keeps a single instance that is created when the class loads and returned by getInstance. The
 * constructor is private, so no other instance can be made from outside the class.
 */
package app.strategy;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class StrategyManager {
    private static StrategyManager instance;
    /**
     * A copy-on-write list, so it can be read while another thread writes to it without a
     * ConcurrentModificationException.
     */
    private List<String> tags = new CopyOnWriteArrayList<>();

    static {
        instance = new StrategyManager();
    }

    public static StrategyManager getInstance() {
        return instance;
    }

    private StrategyManager() {
        new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>());
    }
}
