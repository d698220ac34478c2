/*
 * Callback interface that PageVisibilityManager invokes for each accepted visibility dispatch.
 */
package app.pagevisibility;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible, boolean uiAnimating);
}
