/*
 * Builds the simplified home screen as one constraint layout holding a logo, a search entry box, a
 * launcher of shortcut grids and a privacy prompt, stacked upward from the bottom edge. Taps on
 * the logo and on any launcher item reach this class's onClick, which posts a simple-mode click
 * message and opens the license dialog. Taps on the entry box instead notify the presenter and
 * send a statistics event. The presenter is injected afterward through setPresenter, and the entry
 * box's listener reads it only at tap time.
 */
package com.alrivik.simple.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bririlin.browser.R;
import com.alrivik.feature.homepage.LogoViewWrapper;
import com.alrivik.simple.view.SimpleHomeInputBox;
import com.alrivik.simple.view.SimpleLauncherView;
import com.alrivik.simple.view.SimplePrivacyView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import app.sysinfo.DimenUtil;

import app.privacy.PrivacyDisclaimer;
import app.privacy.StatTracker;

import app.simple.search.SimpleHomePagePresenter;

import message.EventDispatcher;
import message.MessageIds;

public class SimpleHomePage extends ConstraintLayout implements View.OnClickListener
{

    private LogoViewWrapper logoView;
    private SimpleHomeInputBox inputBox;
    private SimpleLauncherView launcherView;
    private SimplePrivacyView privacyView;

    /**
     * Read only inside the input box's click handler, so setPresenter must be called before the
     * box can be tapped or that handler dereferences null.
     */
    private SimpleHomePagePresenter presenter;

    public SimpleHomePage(Context context) {
        super(context);
        setId(R.id.view_simple_homepage);
        logoView = new LogoViewWrapper(getContext());
        logoView.setId(View.generateViewId());
        // The 40dp bottom padding becomes the gap between the logo and the input box, because the
        // logo's bottom is tied to the box's top below.
        logoView.setPadding(0, 0, 0, DimenUtil.dpToPx(40));
        addView(logoView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Drawable drawable = ResourceUtil.getSizedDrawable("home_logo.svg", 480);
        logoView.setImageDrawable(drawable);
        logoView.setColorFilter(Color.TRANSPARENT);
        logoView.setOnClickListener(this);

        inputBox = new SimpleHomeInputBox(getContext());
        inputBox.setId(View.generateViewId());
        addView(inputBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Notifies the presenter first, then logs the search-bar click with the base statistics
        // parameters and the current time.
        inputBox.setOnClickListener(view -> {
            presenter.onPageActivated();
            Context pageContext = getContext();
            StatTracker.sendEvent(pageContext, "2101", "demo_home_page_searchbar_click", "demo", System.currentTimeMillis(), StatTracker.createBaseParams(pageContext));
        });

        launcherView = new SimpleLauncherView(getContext());
        launcherView.setId(View.generateViewId());
        launcherView.setPadding(0,0,0, DimenUtil.dpToPx(112));
        // Hands every launcher item tap to this page's onClick, the same handler the logo uses.
        launcherView.setListener(this);
        addView(launcherView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        privacyView = new SimplePrivacyView(getContext());
        privacyView.setId(View.generateViewId());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DimenUtil.dpToPx(30);
        addView(privacyView, lp);

        // The set is cloned after all four children are added so it already holds their ids. Each
        // child gets only start, end and bottom edges, so the column is pinned to the parent's
        // bottom: the privacy view on the bottom edge, the launcher above it, the input box above
        // that and the logo on top, each centered horizontally.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(privacyView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(privacyView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(privacyView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);

        constraintSet.connect(launcherView.getId(), ConstraintSet.BOTTOM, privacyView.getId(), ConstraintSet.TOP);
        constraintSet.connect(launcherView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(launcherView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);

        constraintSet.connect(inputBox.getId(), ConstraintSet.BOTTOM, launcherView.getId(), ConstraintSet.TOP);
        constraintSet.connect(inputBox.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(inputBox.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);

        constraintSet.connect(logoView.getId(), ConstraintSet.BOTTOM, inputBox.getId(), ConstraintSet.TOP);
        constraintSet.connect(logoView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(logoView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);

        constraintSet.applyTo(this);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored, so logo taps and launcher item taps behave identically: a
        // simple-mode click message is posted, then the license dialog opens with source
        // "homepage".
        EventDispatcher.getInstance().post(MessageIds.MSG_SIMPLE_MODE_CLICK);
        HashMap<String, String> extParamMap = new HashMap<>();
        extParamMap.put("source", "homepage");
        PrivacyDisclaimer.getInstance().showLicenseDialog(getContext(), extParamMap);
    }


    /**
     * Calling this again replaces the earlier presenter for later input box taps.
     */
    public void setPresenter(SimpleHomePagePresenter presenter) {
        this.presenter = presenter;
    }
}
