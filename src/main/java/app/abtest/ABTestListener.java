package app.abtest;

/**
 * ABTest监听类
 */
public interface ABTestListener {

    /**
     * ABTest策略发生变化
     */
    void onABTestDataChanged(String changedType, String jsonData);

    /**
     * ABTest已经下架
     */
    void onABTestStop();
}
