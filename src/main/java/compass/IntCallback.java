/*
 * Callback interface that delivers a single int result to its implementer.
 */
package compass;

public interface IntCallback {
    // 处理整型回调结果的方法。
    void onResult(int value);
}
