/*
 * Window built on a single BaseLayerLayout layer holding a toolbar and a content view, with an
 * address-bar shadow drawn across the full width below the tab bar. The constructor adds the
 * toolbar first, then calls the overridable createContentView, so an override can reach getToolBar
 * but runs before the subclass's own constructor body and field initialisers. The shadow drawable
 * is static and shared by every instance; the static getters supply its bounds to the layout's
 * draw override. Item clicks and long clicks are accepted but ignored here.
 */
package com.alrivik.ui.uc.flat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toolbar.BaseLayerLayout;
import com.alrivik.ui.toolbar.ToolBarItem;
import com.alrivik.ui.toolbar.ToolBarItemListener;
import com.alrivik.ui.toolbar.ToolBarNew;

public class DefaultFlatWindow extends AbsWindow implements ToolBarItemListener {
    private View contentView;
    private BaseLayerLayout layerLayout;
    private ToolBarNew toolBar;
    /**
     * Shared by all instances and reassigned by each constructor; getShadowHeight loads it lazily
     * if it is still null.
     */
    private static Drawable shadowDrawable = null;

    public DefaultFlatWindow(Context context) {
        super(context);
        setWindowNickName("DefaultFlatWindow");
        this.layerLayout = new BaseLayerLayout(getContext()) {
            @Override
            public void draw(Canvas canvas) {
                // Children are drawn first, so the shadow lies over them.
                super.draw(canvas);
                // Draw the address bar shadow below the tab bar
                Drawable shadowDrawable2 = DefaultFlatWindow.getShadowDrawable();
                // A negative top margin suppresses the shadow.
                if (shadowDrawable2 != null && DefaultFlatWindow.getShadowTopMargin() >= 0) {
                    int shadowTopMargin2 = DefaultFlatWindow.getShadowTopMargin();
                    // Spans the full layout width, from the tab bar height down by the drawable's
                    // intrinsic height.
                    shadowDrawable2.setBounds(0, shadowTopMargin2, getWidth(), shadowTopMargin2 + DefaultFlatWindow.getShadowHeight());
                    shadowDrawable2.draw(canvas);
                }
            }
        };
        // Without this, the layout's own drawing, and so the shadow, would be skipped.
        this.layerLayout.setWillNotDraw(false);
        addLayer(this.layerLayout);
        this.toolBar = new ToolBarNew(getContext());
        this.toolBar.setListener(this);
        this.toolBar.setId(4097);
        // The toolbar is added before createContentView runs, so the content view comes after it
        // in the layout.
        this.layerLayout.addView(this.toolBar, getToolBarLPForBaseLayer());
        this.contentView = createContentView();
        // Loaded after createContentView, so a subclass's content creation cannot rely on the
        // shadow being set by this instance.
        shadowDrawable = ResourceUtil.getDrawable("address_bar_shadow.720p.png");
    }

    static Drawable getShadowDrawable() {
        return shadowDrawable;
    }

    /**
     * Loads the drawable if no constructor has yet done so, so draw code can ask for the height
     * first.
     */
    public static int getShadowHeight() {
        if (shadowDrawable == null) {
            shadowDrawable = ResourceUtil.getDrawable("address_bar_shadow.720p.png");
        }
        return shadowDrawable.getIntrinsicHeight();
    }

    public static int getShadowTopMargin() {
        return (int) ResourceUtil.getDimension(R.dimen.action_tabbar_height);
    }

    @Override
    public void onItemClick(ToolBarItem toolBarItem) {
    }

    @Override
    public void onItemLongClick(ToolBarItem toolBarItem) {
    }

    protected View createContentView() {
        View view = new View(getContext());
        view.setBackgroundColor(0);
        this.layerLayout.addView(view, getContentLPForBaseLayer());
        return view;
    }

    public View getContent() {
        return this.contentView;
    }

    /**
     * -1 by -1 is MATCH_PARENT in both directions; content uses layer 1, the title bar 2 and the
     * toolbar 3.
     */
    protected BaseLayerLayout.LayerLayoutParams getContentLPForBaseLayer() {
        BaseLayerLayout.LayerLayoutParams layerLayoutParams = new BaseLayerLayout.LayerLayoutParams(-1, -1);
        layerLayoutParams.layer = 1;
        return layerLayoutParams;
    }

    protected BaseLayerLayout.LayerLayoutParams getTitleBarLPForBaseLayer() {
        BaseLayerLayout.LayerLayoutParams layerLayoutParams = new BaseLayerLayout.LayerLayoutParams(-1, (int) ThemeManager.getInstance().getCurrentTheme().getDimension(R.dimen.titlebar_height));
        layerLayoutParams.layer = 2;
        return layerLayoutParams;
    }

    protected ToolBarNew getToolBar() {
        return this.toolBar;
    }

    protected BaseLayerLayout.LayerLayoutParams getToolBarLPForBaseLayer() {
        // Height comes from the current theme's toolbar_height dimension, read each time this is
        // called.
        BaseLayerLayout.LayerLayoutParams layerLayoutParams = new BaseLayerLayout.LayerLayoutParams(-1, (int) ThemeManager.getInstance().getCurrentTheme().getDimension(R.dimen.toolbar_height));
        layerLayoutParams.layer = 3;
        return layerLayoutParams;
    }

    @Override
    public boolean isInEditMode() {
        return false;
    }
}
