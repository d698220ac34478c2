package com.alrivik.feature.searchweb.window;

import presenter.BasePresenter;
import presenter.PresenterAware;
import android.content.Context;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.AccessibleManager;
import com.alrivik.ui.base.environment.windowmanager.AddressBarForegroundHost;
import com.alrivik.ui.base.environment.windowmanager.WindowEventListener;
import com.alrivik.ui.base.environment.windowmanager.WindowStateListener;

/**
 * Groups the nested types that callers name as Contract.*.
 */
public interface Contract {

    /**
     * Window contract the search web presenter works against. getAbsWindow returns this same instance,
     * so callers can treat it as a plain AbsWindow.
     */
    public static abstract class View extends AbsWindow implements PresenterAware, WindowEventListener, WindowStateListener, AccessibleManager,
            AddressBarForegroundHost {
        public View(Context context) {
            super(context);
        }

        public AbsWindow getAbsWindow() {
            return this;
        }

        public abstract void destroy();

        /** Whether the page history can go back (the presenter closes the window otherwise). */
        public abstract boolean canGoBack();

        public abstract void goBack();

        public abstract SearchWebPresenter getPresenter();

        public abstract void hideProgressBar();

        public abstract String getAddressBarUrl();

        public abstract int getWebViewId();

        @Override
        public abstract void setPresenter(BasePresenter presenter);

        public abstract void setDisableWebMenu(boolean isDisable);

        public abstract void setDisableWebMenuOnce(boolean isDisable);

        @Override
        public abstract void setAddressBarForegroundColor(int titleColor);

        /**
         * Lets callers skip work on a window whose teardown has been flagged.
         */
        public abstract boolean isDestroyed();
    }
}
