package print.callbacks;

/**
 * 一个简单的结果回调接口定义
 * @param <T> 回调参数类型
 */
public interface ResultCallback<T> {
    /**
     * success reports the outcome; result may carry data either way.
     */
    void onResult(boolean success, T result);
}
