/*
 * Hosts one PictureTabView made by the factory registered for the picture's type and forwards tab
 * calls to it. Checked, enabled and zoom-lock state and both listeners are stored as well as
 * forwarded, so a tab view created later in setPictureInfo starts with the same settings; the
 * scale animation is not stored. Without a tab view the forwarding methods do nothing, onTabTouch
 * returns false and both edge checks report true. setFactoryManager has to come before
 * setPictureInfo, or no tab view is created.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import picturemode.viewer.PictureTabViewFactory;

public class PictureTabViewContainer extends FrameLayout {
    private Context context = null;
    private PictureTabViewFactoryRegistry factoryManager = null;
    private PictureTabView tabView = null;
    private PictureInfo pictureInfo = null;
    private PictureTabView.OnTabClickListener tabClickListener = null;
    private PictureTabView.OnScaleChangedListener scaleChangedListener = null;
    private boolean checked;
    private boolean pictureEnabled = true;
    private boolean scrollLocked;

    public PictureTabViewContainer(Context context) {
        super(context);
        this.context = context;
        // Zero is a fully transparent colour, so only the tab view draws.
        setBackgroundColor(0);
    }

    public boolean onTabTouch(MotionEvent event) {
        if (this.tabView == null) {
            return false;
        }
        // Without a tab view the touch is reported as unhandled.
        return this.tabView.onTabTouch(event);
    }

    public void setTabFocused(boolean focused) {
        if (this.tabView != null) {
            this.tabView.setTabFocused(focused);
        }
    }

    public void setChecked(boolean checkd) {
        // Stored so a tab view made later starts checked or unchecked to match.
        this.checked = checkd;
        if (this.tabView != null) {
            this.tabView.setChecked(checkd);
        }
    }

    public void setScaleAnimated(boolean animatd, boolean enlarged) {
        if (this.tabView != null) {
            // Not stored, unlike the other settings, so a tab view made later does not get it.
            this.tabView.setScaleAnimated(animatd, enlarged);
        }
    }

    public void setPictureEnabled(boolean enabled) {
        // Kept like the checked state and applied to a tab view created later.
        this.pictureEnabled = enabled;
        if (this.tabView != null) {
            this.tabView.setEnabled(enabled);
        }
    }

    /** While the pager is locked (auto play) the picture is not zoomed either. */
    public void setScrollLocked(boolean locked) {
        this.scrollLocked = locked;
        if (this.tabView != null) {
            this.tabView.setZoomLocked(locked);
        }
    }

    /**
     * Tells the tab view the pager moved away from it: to the previous or next page, or (both
     * false) elsewhere, which drops the user's zoom.
     */
    public void refresh(boolean isLastPage, boolean isNextPage) {
        if (this.tabView != null) {
            this.tabView.onPageSwitched(isLastPage, isNextPage);
        }
    }

    public void resetTab() {
        if (this.tabView != null) {
            this.tabView.resetTab();
        }
    }

    public void releaseTab() {
        if (this.tabView != null) {
            // The tab view stays attached and referenced afterwards, and later calls are still
            // forwarded to it.
            this.tabView.releaseTab();
        }
    }

    public PictureInfo getPictureInfo() {
        return this.pictureInfo;
    }

    public void setFactoryManager(PictureTabViewFactoryRegistry manager) {
        this.factoryManager = manager;
    }

    public void setOnScaleChangedListener(PictureTabView.OnScaleChangedListener listener) {
        // Stored and passed on, like the click listener below.
        this.scaleChangedListener = listener;
        if (this.tabView != null) {
            this.tabView.setOnScaleChangedListener(listener);
        }
    }

    public void setOnTabClickListener(PictureTabView.OnTabClickListener listener) {
        this.tabClickListener = listener;
        if (this.tabView != null) {
            this.tabView.setOnTabClickListener(this.tabClickListener);
        }
    }

    public void setPictureInfo(PictureInfo info) {
        boolean reset;
        // The tab view is recreated when either picture is missing or the picture type changes.
        if (this.tabView != null) {
            boolean reset2 = false;
            if (info == null || this.pictureInfo == null) {
                reset = true;
            } else {
                reset = false;
            }
            // The short-circuit means getType is called only when both pictures are present.
            if (reset || this.pictureInfo.getType() != info.getType()) {
                reset2 = true;
            }
            if (reset2) {
                removeView(this.tabView);
                this.tabView = null;
            }
        }
        this.pictureInfo = info;
        // A null picture leaves the container empty.
        if (this.tabView == null) {
            if (this.pictureInfo != null) {
                PictureTabViewFactory factory = null;
                if (this.pictureInfo != null && this.factoryManager != null) {
                    factory = this.factoryManager.getFactory(this.pictureInfo.getType());
                }
                // When the type has no factory or the factory returns null, nothing is added.
                if (factory != null) {
                    this.tabView = factory.createTabView(this.context, this.pictureInfo);
                    if (this.tabView != null) {
                        this.tabView.setChecked(this.checked);
                        this.tabView.setEnabled(this.pictureEnabled);
                        this.tabView.setZoomLocked(this.scrollLocked);
                        this.tabView.setOnTabClickListener(this.tabClickListener);
                        this.tabView.setOnScaleChangedListener(this.scaleChangedListener);
                    }
                }
                if (this.tabView != null) {
                    // A new view already has the picture from the factory and every stored
                    // setting, so the method returns without calling setPictureInfo on it.
                    addView(this.tabView, new FrameLayout.LayoutParams(-1, -1, 17));
                    return;
                }
                return;
            }
            return;
        }
        // A kept view of the same type takes the new picture in place.
        this.tabView.setPictureInfo(this.pictureInfo);
    }

    public boolean isReachLeftEdge() {
        // With no tab view both edge checks report true.
        if (this.tabView == null) {
            return true;
        }
        return this.tabView.isReachLeftEdge();
    }

    public boolean isReachTopEdge() {
        if (this.tabView == null) {
            return true;
        }
        return this.tabView.isReachTopEdge();
    }
}
