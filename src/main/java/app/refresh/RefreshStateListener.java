/*
 * Callback contract for header refresh state changes, passing the layout with the previous and new
 * RefreshState; the annotation limits its use to library and subclass scope.
 */
package app.refresh;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.ui.expand.LayoutProvider;

import com.scwang.smart.refresh.layout.constant.RefreshState;

public interface RefreshStateListener {
    /**
     * header 状态改变监听
     *
     * @param layout   LayoutProvider
     * @param oldState RefreshState
     * @param newState RefreshState
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void onStateChanged(@NonNull LayoutProvider layout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
