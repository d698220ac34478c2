package app.view3;

import android.view.View;

/**
 * 内容占位宿主。
 */
public interface ContentStubHost {

    /**
     * Paired with detach(); isReady() reports whether attach has completed.
     */
    void attach();

    void detach();

    boolean isReady();

    /**
     * 当前用于实际承载业务内容的视图。
     */
    View getContentView();

    /**
     * 当前是否展示占位。
     */
    boolean isFakeStubShown();

    /**
     * The hosted page asked for its real content: the stub is attached (placeholder dismissed).
     */
    default void trigger() {
        attach();
    }
}
