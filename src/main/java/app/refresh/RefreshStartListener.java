package app.refresh;

import androidx.annotation.NonNull;

import app.ui.expand.LayoutProvider;

/**
 * Callback fired when the header begins refreshing; the layout passed in is never null.
 */
public interface RefreshStartListener {
    /**
     * header 开始刷新监听
     *
     * @param layout LayoutProvider
     */
    void onHeaderStart(@NonNull LayoutProvider layout);
}
