/*
 * Bottom layer of the camera screen that shows one menu view at a time plus a centered subtitle
 * line. The menu comes from a factory given at construction or, when none is given, from the view
 * model's tab style LiveData, where a null value falls back to the normal menu factory. Menus are
 * created lazily and cached per style, so switching back reuses the same view and only toggles
 * visibility. applyBarMargins resizes the current menu and stacks the subtitle directly above it.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.scan.vmodel.ExtendedViewModelHub;

import java.util.HashMap;
import java.util.Map;

public class HomeBottomViewLayer extends CameraFrameLayout {
    /**
     * When null, the menu follows the tab style LiveData; when set, the menu is fixed for the
     * layer's lifetime.
     */
    @Nullable
    private final MenuViewFactory menuFactory;

    /**
     * Style of the menu shown last; showMenu compares against it so a repeated value with the same
     * style does nothing, and the first call always passes because it starts null.
     */
    private BottomMenuVModel.ViewStyle currentStyle;

    private MenuView currentMenu;
    private TextView tipView;
    @NonNull
    private final ViewCache2 styleCache = new ViewCache2();
    public HomeBottomViewLayer(@NonNull Context context, @NonNull ExtendedViewModelHub viewModelHub, @Nullable MenuViewFactory menuFactory) {
        super(context);
        this.menuFactory = menuFactory;
        // Lets children such as the menu draw outside this layer's bounds.
        setClipChildren(false);

        tipView = new TextView(getContext());
        // dd14 is read as a pixel size and set in PX units, so the dimension resource alone fixes
        // the text size.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dd14));
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(INVISIBLE);
        addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // observeForever has no lifecycle owner, so updates arrive while the LiveData holds the
        // observer, whether or not the view is attached.
        viewModelHub.getViewModel(BottomMenuVModel.class).getSubtitleLiveData().observeForever(subtitle -> {
            // Null and empty subtitles both hide the line; INVISIBLE keeps its height, and the old
            // text is left in place rather than cleared.
            boolean visible = !TextUtils.isEmpty(subtitle);
            if (visible) {
                tipView.setText(subtitle);
            }
            tipView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        });

        if (menuFactory == null) {
            viewModelHub.getViewModel(BottomMenuVModel.class).getTabStyleLiveData().observeForever(factory -> {
                showMenu(viewModelHub, factory == null ? NormalMenuFactory.NormalFactoryHolder.get() : factory);
            });
        } else {
            showMenu(viewModelHub, menuFactory);
        }
    }

    private void showMenu(@NonNull ExtendedViewModelHub viewModelHub, @NonNull MenuViewFactory factory) {
        if (currentStyle == factory.getStyle()) {
            return;
        }
        this.currentStyle = factory.getStyle();
        Context context = getContext();
        // Keyed by style: the first request for a style creates its view through the factory and
        // later requests reuse it, so each style's menu is built at most once per layer.
        MenuView view = styleCache.menusByStyle.get(factory.getStyle());
        if (view == null) {
            view = factory.createView(context, viewModelHub);
            styleCache.menusByStyle.put(factory.getStyle(), view);
        }
        if (currentMenu == view) {
            return;
        }
        // A cached menu stays attached after being hidden, so it is added only the first time; its
        // initial dd54 height is later replaced by applyBarMargins.
        if (view.getView().getParent() == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    getContext().getResources().getDimensionPixelSize(R.dimen.dd54));
            layoutParams.gravity = Gravity.BOTTOM;
            addView(view.getView(), layoutParams);
        }
        // The previous menu is hidden with GONE rather than removed, keeping it ready in the
        // cache.
        if (currentMenu != null) {
            currentMenu.getView().setVisibility(GONE);
        }
        view.getView().setVisibility(VISIBLE);
        currentMenu = view;
    }

    /**
     * Fixed dd100 dimension from resources; it does not reflect the current menu's layout height.
     */
    public static int getMenuHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.dd100);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> map) {
        super.applyBarMargins(map);
        // Unboxing needs both keys present with non-null values, and currentMenu must already be
        // set by showMenu, otherwise these lines throw.
        int bottomBarMargin = map.get("BOTTOM_BAR_MARGIN");
        int tabBarMargin = map.get("TAB_BAR_MARGIN");
        View menuView = currentMenu.getView();
        ViewGroup.LayoutParams layoutParams = menuView.getLayoutParams();
        if (layoutParams.height != bottomBarMargin) {
            // The menu is made as tall as BOTTOM_BAR_MARGIN, and layout is requested only when the
            // height actually changes.
            layoutParams.height = bottomBarMargin;
            menuView.requestLayout();
        }
        ViewGroup.MarginLayoutParams textViewLayoutParams = (ViewGroup.MarginLayoutParams) tipView.getLayoutParams();
        textViewLayoutParams.height = tabBarMargin;
        if (textViewLayoutParams.bottomMargin != bottomBarMargin) {
            // Using the same value as the tip's bottom margin puts the tip right above the menu:
            // with BOTTOM_BAR_MARGIN 200 and TAB_BAR_MARGIN 40, the menu fills the bottom 200px
            // and the tip the 40px just above it.
            textViewLayoutParams.bottomMargin = bottomBarMargin;
            tipView.setLayoutParams(textViewLayoutParams);
        }
    }

    /**
     * Holds one menu view per style for the lifetime of the layer; nothing removes entries.
     */
    static private class ViewCache2 {
        HashMap<BottomMenuVModel.ViewStyle, MenuView> menusByStyle = new HashMap<>();
    }
}
