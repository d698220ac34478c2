package com.alrivik.feature.collectpanel.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.collectpanel.CollectPanelActions;
import com.alrivik.feature.collectpanel.CollectPanelView;
import com.alrivik.ui.resource.ResourceUtil;

import presenter.BasePresenter;

/**
 * Bottom panel that edits a just-added bookmark: title, url, folder (tap to change) and an
 * optional "add to navigation" box. Tapping outside the card hides it; hiding detaches it through
 * the presenter.
 */
public class CollectPanel extends FrameLayout implements CollectPanelView {

    private CollectPanelActions presenter;
    private final LinearLayout card;
    private final EditText titleEdit;
    private final EditText urlEdit;
    private final TextView locationView;
    private final CheckBox navigationBox;
    private boolean showing;

    public CollectPanel(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> {
            if (presenter != null) {
                presenter.hidePanel();
            }
        });

        card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        int padding = dp(16);
        card.setPadding(padding, padding, padding, padding);
        card.setClickable(true);

        titleEdit = new EditText(context);
        titleEdit.setSingleLine(true);
        card.addView(titleEdit, matchWrap());

        urlEdit = new EditText(context);
        urlEdit.setSingleLine(true);
        card.addView(urlEdit, matchWrap());

        locationView = new TextView(context);
        locationView.setPadding(0, dp(12), 0, dp(12));
        locationView.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.showFolderSelector();
            }
        });
        card.addView(locationView, matchWrap());

        navigationBox = new CheckBox(context);
        navigationBox.setText(ResourceUtil.getString(R.string.bookmark_menu_dd_to_nav));
        card.addView(navigationBox, matchWrap());

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        TextView cancel = new TextView(context);
        cancel.setText(ResourceUtil.getString(R.string.cancel));
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.cancelAddToNavigation();
            }
        });
        TextView confirm = new TextView(context);
        confirm.setText(ResourceUtil.getString(R.string.confirm));
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.confirmEdit();
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        card.addView(buttons, matchWrap());

        LayoutParams cardParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.gravity = Gravity.BOTTOM;
        addView(card, cardParams);
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Fills the fields and shows the panel; the navigation box is offered only when canAddNavigation
     * is true.
     */
    public void show(String title, String url, String folder, boolean canAddNavigation) {
        titleEdit.setText(title);
        if (!TextUtils.isEmpty(title)) {
            titleEdit.setSelection(title.length());
        }
        urlEdit.setText(url);
        setLocation(folder);
        navigationBox.setChecked(false);
        navigationBox.setVisibility(canAddNavigation ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
        showing = true;
    }

    /**
     * Hides the panel once and hands it back to the presenter, which removes it from the window.
     */
    public void hide() {
        if (!showing) {
            if (presenter != null) {
                presenter.detachView();
            }
            return;
        }
        showing = false;
        setVisibility(View.GONE);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (CollectPanelActions) presenter;
    }

    @Override
    public String getTitle() {
        return titleEdit.getText() == null ? null : titleEdit.getText().toString().trim();
    }

    @Override
    public String getUrl() {
        return urlEdit.getText() == null ? null : urlEdit.getText().toString().trim();
    }

    @Override
    public boolean isAddToNavigation() {
        return navigationBox.getVisibility() == View.VISIBLE && navigationBox.isChecked();
    }

    @Override
    public void setLocation(String location) {
        locationView.setText(ResourceUtil.getString(R.string.bookmark_change_location) + ": " + location);
    }

    @Override
    public View getContent() {
        return titleEdit;
    }
}
