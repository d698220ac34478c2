package com.alrivik.feature.mainmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The main menu layer over the windows: a dimmed blank area and the menu panel at its bottom. A tap on the blank
 * area or the back key hides it; the panel's entries report to the presenter (MainMenuView).
 */
public class MainMenuPage extends FrameLayout {

    private final MenuContentPanel contentPanel;
    private MainMenuView presenter;
    private boolean showing;

    public MainMenuPage(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        setOnClickListener(new MenuBlankClickListener(this));

        contentPanel = new MenuContentPanel(context);
        // The panel takes its own taps, so a tap between its entries does not reach the blank area.
        contentPanel.setClickable(true);
        contentPanel.setOnItemClickListener(new ItemListener(this));
        int marginX = (int) ResourceUtil.getDimension(R.dimen.mainmenu_margin_x);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.leftMargin = marginX;
        params.rightMargin = marginX;
        params.bottomMargin = (int) ResourceUtil.getDimension(R.dimen.mainmenu_margin_bottom);
        addView(contentPanel, params);
        setVisibility(GONE);
    }

    public void setPresenter(MainMenuView presenter) {
        this.presenter = presenter;
    }

    static MainMenuView getMainMenuView(MainMenuPage page) {
        return page.presenter;
    }

    public void setData(MenuItemGroup group) {
        contentPanel.setData(group);
    }

    public boolean isShowing() {
        return showing;
    }

    public void showMenu() {
        showing = true;
        contentPanel.animate().cancel();
        contentPanel.animate().setListener(null);
        contentPanel.setTranslationY(0);
        presenter.onShow();
        setVisibility(VISIBLE);
        bringToFront();
    }

    /** The reason tells what closed the menu (a tap on the blank area, an entry, the back key). */
    public void hideMenu(String reason, boolean animated) {
        if (!showing) {
            return;
        }
        showing = false;
        if (animated && contentPanel.getHeight() > 0) {
            contentPanel.animate().translationY(contentPanel.getHeight()).setDuration(200)
                    .setListener(new MenuHideAnimatorListener(this)).start();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hideMenu("back", true);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Hands the panel's taps to the page's presenter by the item's type. */
    static class ItemListener implements MenuContentPanel.ItemClickListener {
        final MainMenuPage outer;

        ItemListener(MainMenuPage outer) {
            this.outer = outer;
        }

        @Override
        public void onItemClick(MenuItem2 item) {
            getMainMenuView(outer).onMenuItemClicked(item.getIconType());
        }
    }
}
