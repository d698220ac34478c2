/*
 * Supplies one maximum-count setting, implemented by HistoryConfigs.createMaxCountConfig.
 */
package search.history.config;

public interface MaxCountConfig {
    int getMaxCount();
}
