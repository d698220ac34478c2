/*
 * Single-method callback that hands back a yes-or-no outcome as a boolean.
 */
package camera.member;

/** 通过bool值回调结果的回调方法 */
public interface BoolCallback {
    void onResult(boolean result);
}
