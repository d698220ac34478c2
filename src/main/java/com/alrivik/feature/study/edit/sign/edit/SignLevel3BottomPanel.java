/*
 * Bottom tool panel for the multi-select sign editor. It has four evenly spaced tools: hand sign,
 * camera import, album import and clear all. Clicks reach the callback only when it implements
 * BottomPanelListener. Camera and album are greyed once the sign context is result-ready. Clear
 * follows the view model's sign count and stays disabled while the count is null or zero, even
 * after setClickable re-enables the panel.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.edit.view.HorizontalAverageLayout;
import com.alrivik.feature.study.edit.view.Level3BottomPanel;
import com.alrivik.feature.study.result.LifecycleDispatcher;
import com.alrivik.ui.resource.ResourceUtil;

public class SignLevel3BottomPanel extends Level3BottomPanel {

    /**
     * Assigned only after super() returns, so it can be null in code that runs during the super
     * constructor; setClickable guards for that.
     */
    private final SignEditViewModel viewModel;

    /**
     * These fields have no initializers, so values stored in them during super() are not
     * overwritten afterward.
     */
    private EditToolBar.ItemView addHandSignButton;
    private EditToolBar.ItemView addCameraSignButton;
    private EditToolBar.ItemView addAlbumSignButton;
    private EditToolBar.ItemView clearSignButton;

    private HorizontalAverageLayout toolBarLayout;

    public SignLevel3BottomPanel(@NonNull Context context,
                                 SignNameContext signContext,
                                 SignEditViewModel viewModel,
                                 LifecycleDispatcher lifecycleDispatcher) {
        super(context);
        this.viewModel = viewModel;
        // The constructor uses the buttons right after super(), so initContent must have created
        // them by then. Only their title, icon and color are set here.
        if (signContext.isResultReady()) {
            addCameraSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_scan_import), ResourceUtil.getDrawable(R.drawable.icon_add_camera_sign_un_clickable));
            addCameraSignButton.setTextColor(0x77222222);
        } else {
            addCameraSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_scan_import), ResourceUtil.getDrawable(R.drawable.icon_sign_camera_import));
            addCameraSignButton.setTextColor(0xFF222222);
        }
        if (signContext.isResultReady()) {
            addAlbumSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_photo_import), ResourceUtil.getDrawable(R.drawable.icon_add_album_sign_un_clickable));
            addAlbumSignButton.setTextColor(0x77222222);
        } else {
            addAlbumSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_photo_import), ResourceUtil.getDrawable(R.drawable.icon_sign_ablum_import));
            addAlbumSignButton.setTextColor(0xFF222222);
        }
        // Sets the initial clear state before observing, so the button is correct even before the
        // first count change arrives.
        refreshClearButton();
        // The observed value is ignored because refreshClearButton reads the current count itself.
        viewModel.signCount.observe(lifecycleDispatcher, integer -> refreshClearButton());
    }

    private void refreshClearButton() {
        Integer value = viewModel.signCount.getValue();
        // Example: a count of 2 enables clear with the normal icon. A count of 0 or null disables
        // it with the greyed icon and #77222222 text.
        if (value != null && value > 0) {
            clearSignButton.setClickable(true);
            clearSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_clear_all), ResourceUtil.getDrawable(R.drawable.icon_clear_sign));
            clearSignButton.setTextColor(Color.parseColor("#222222"));
        } else {
            clearSignButton.setClickable(false);
            clearSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_clear_all), ResourceUtil.getDrawable(R.drawable.icon_clear_sign_un_clickable));
            clearSignButton.setTextColor(Color.parseColor("#77222222"));
        }
    }

    @Override
    public void initContent() {
        int tintColor = ResourceUtil.DEFAULT_COLOR;
        // This 48dp margin goes to the evenly spacing layout; the tool row itself is 92dp tall.
        int margin = DimenUtil.dp2px(48);
        toolBarLayout = new HorizontalAverageLayout(getContext(), margin);

        addHandSignButton = new EditToolBar.ItemView(getContext());
        addHandSignButton.setTitleAndIcon(ResourceUtil.getString(R.string.sk_add_sign), ResourceUtil.getDrawable(R.drawable.icon_add_sign));
        addHandSignButton.setTextColor(0xFF222222);
        // Every tool uses this panel as its click listener, so all taps reach onClick.
        addHandSignButton.setOnClickListener(this);
        toolBarLayout.addItem(addHandSignButton);

        // Camera and album get their title and icon in the constructor, where the result-ready
        // state is known.
        addCameraSignButton = new EditToolBar.ItemView(getContext());
        addCameraSignButton.setOnClickListener(this);
        toolBarLayout.addItem(addCameraSignButton);

        addAlbumSignButton = new EditToolBar.ItemView(getContext());
        addAlbumSignButton.setOnClickListener(this);
        toolBarLayout.addItem(addAlbumSignButton);

        clearSignButton = new EditToolBar.ItemView(getContext());
        clearSignButton.setOnClickListener(this);
        toolBarLayout.addItem(clearSignButton);

        int height = DimenUtil.dp2px(92);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                height);
        contentContainer.addView(toolBarLayout, params);
    }

    public EditToolBar.ItemView getAddAlbumSignButton() {
        return addAlbumSignButton;
    }

    public EditToolBar.ItemView getAddCameraSignButton() {
        return addCameraSignButton;
    }

    public EditToolBar.ItemView getAddHandSignButton() {
        return addHandSignButton;
    }

    public EditToolBar.ItemView getCleaSignButton() {
        return clearSignButton;
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first. Dispatch then happens only for a BottomPanelListener
        // callback, matching the tapped view by identity.
        super.onClick(v);
        if (!(callback instanceof SignLevel3BottomPanel.BottomPanelListener)) {
            return;
        }
        if (v == addHandSignButton) {
            ((SignLevel3BottomPanel.BottomPanelListener) callback).onAddHandSign();
        } else if (v == addCameraSignButton) {
            ((SignLevel3BottomPanel.BottomPanelListener) callback).onAddCameraSign();
        } else if (v == addAlbumSignButton) {
            ((SignLevel3BottomPanel.BottomPanelListener) callback).onAddAlbumSign();
        } else if (v == clearSignButton) {
            ((SignLevel3BottomPanel.BottomPanelListener) callback).onClearSign();
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        addHandSignButton.setClickable(clickable);
        addCameraSignButton.setClickable(clickable);
        addAlbumSignButton.setClickable(clickable);
        // Clear needs the panel to be clickable and a count above zero, so re-enabling with a
        // count of 0 leaves it off.
        Integer count = viewModel != null ? viewModel.signCount.getValue() : null;
        clearSignButton.setClickable(clickable && count != null && count > 0);
    }

    /**
     * Extends the base callback with one method per tool. Set it through setCallback to receive
     * the panel's clicks.
     */
    public interface BottomPanelListener extends Level3BottomPanel.BottomPanelCallback {

        void onAddHandSign();

        void onAddCameraSign();

        void onAddAlbumSign();

        void onClearSign();
    }
}
