/*
 * Builds a centered empty-state panel: a vertical container holding a Lottie animation, an
 * optional message, an action button, and reload and search buttons, each created lazily the first
 * time it is requested. The animation has to be set first, because setText, setActionButton,
 * showReloadButton and showSearchButton return without effect while no animation view exists.
 * Every setter ends in refreshTheme, which reloads the light or dark animation JSON from assets,
 * restarts playback, and recolors the background and whichever buttons exist, so calling it again
 * after a theme switch repaints the whole panel.
 */
package com.alrivik.ui.emptyview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;
import app.file2.FileUtils3;

import org.json.JSONObject;

public class LottieEmptyView extends RelativeLayout {
    private TextView actionButton = null;
    private TextView reloadButton;
    /**
     * Children are appended in the order their setters are first called, so screen order follows
     * call order: setAnimation, then setText, then showReloadButton puts the message between the
     * animation and the reload button.
     */
    private LinearLayout contentContainer = null;
    /**
     * Empty strings mean unset; an empty dark path makes refreshTheme load the light asset even in
     * dark mode.
     */
    private String darkAnimationImageFolder = "";
    private String darkAnimationPath = "";
    private String animationImageFolder = "";
    private LottieAnimationViewEx animationView = null;
    private TextView messageView = null;
    private String animationPath = "";
    private TextView searchButton;
    /**
     * Resolved through ResourceUtil on every refreshTheme, so a name given to setBgColorName is
     * reapplied after theme changes.
     */
    private String bgColorName = "default_background_white";
    /**
     * Shared pixel size for the reload and search buttons, fixed in the constructor at 152 by 50
     * dp.
     */
    private int buttonWidth;
    private int buttonHeight;

    public LottieEmptyView(Context context) {
        super(context);
        contentContainer = new LinearLayout(getContext());
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centering the container keeps the whole stack in the middle of this layout whatever its
        // size.
        lp.addRule(CENTER_IN_PARENT);
        addView(contentContainer, lp);
        int resourceState = ResourceUtil.sState;

        buttonWidth = DimenUtil.dpToPxI(152);
        buttonHeight = DimenUtil.dpToPxI(50);
    }

    /**
     * Checks only the light path, so a view whose animation was set with an empty light path
     * reports false even though the animation view exists.
     */
    public boolean hasAnimationPath() {
        return !TextUtils.isEmpty(animationPath);
    }

    /**
     * Applies the current theme to every part that exists. A failed asset read or JSON parse is
     * caught, so the animation view gets no new JSON, but the color steps below still run.
     */
    public void refreshTheme() {
        setBackgroundColor(ResourceUtil.getColor(bgColorName));
        if (animationView != null) {
            boolean isDarkMode = ResourceUtil.isDarkMode();
            try {
                String json;
                // The dark asset is used only when dark mode is on and a dark path was given;
                // every other case loads the light path.
                if (isDarkMode && !TextUtils.isEmpty(darkAnimationPath)) {
                    json = FileUtils3.readAssetText(darkAnimationPath, getContext());
                    // Round-tripping through JSONObject makes malformed JSON throw into the catch
                    // before anything reaches the animation view.
                    JSONObject animationDataJson = new JSONObject(json);
                    animationView.setAnimationJson(animationDataJson.toString(), darkAnimationPath);

                    // An empty folder skips the call entirely.
                    if (!TextUtils.isEmpty(darkAnimationImageFolder)) {
                        animationView.setImageAssetsFolder(darkAnimationImageFolder);
                    }
                } else {
                    json = FileUtils3.readAssetText(animationPath, getContext());
                    JSONObject animationDataJson = new JSONObject(json);
                    animationView.setAnimationJson(animationDataJson.toString(), animationPath);

                    if (!TextUtils.isEmpty(animationImageFolder)) {
                        animationView.setImageAssetsFolder(animationImageFolder);
                    }
                }
                // Playback restarts on every refresh, including those triggered by setText and the
                // button setters.
                animationView.playAnimation();
            } catch (Throwable e) {
                // ignore
            }
        }
        if (messageView != null) {
            messageView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        }
        if (actionButton != null) {
            actionButton.setTextColor(ResourceUtil.getColor("Text_Black"));
            // Corner radii are dp converted to pixels: 10 dp on the action button, 12 dp on the
            // reload and search buttons.
            actionButton.setBackground(ResourceUtil.createRoundRectBackground(DimenUtil.dpToPxI(10), DimenUtil.dpToPxI(10), DimenUtil.dpToPxI(10), DimenUtil.dpToPxI(10), ResourceUtil.getColor("Button_Grey")));
        }
        if (reloadButton != null) {
            reloadButton.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            reloadButton.setBackground(ResourceUtil.createRoundRectBackground(DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(12), ResourceUtil.getColor("default_button_gray")));
        }
        if (searchButton != null) {
            searchButton.setTextColor(ResourceUtil.getColor("default_maintext_white"));
            searchButton.setBackground(ResourceUtil.createRoundRectBackground(DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(12), DimenUtil.dpToPxI(12), ResourceUtil.getColor("default_button_purpleblue")));
        }
    }

    public void playAnimation() {
        // The isAnimating check keeps repeated calls from restarting a running animation.
        if (animationView != null && !animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    /**
     * Creates the animation view on the first call at the given pixel size; later calls keep that
     * view and its original size and only replace the four asset paths before refreshTheme loads
     * and plays the matching one.
     */
    public void setAnimation(String assetName, String imageFolder,
                             String darkAssetName, String darkImageFolder,
                             int desiredWidth, int desiredHeight) {
        if (animationView == null) {
            animationView = new LottieAnimationViewEx(getContext());
            animationView.setUseCache(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(desiredWidth, desiredHeight);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            contentContainer.addView(animationView, lp);
        }
        animationPath = assetName;
        animationImageFolder = imageFolder;
        darkAnimationPath = darkAssetName;
        darkAnimationImageFolder = darkImageFolder;
        refreshTheme();
    }

    public void setActionButton(String text, OnClickListener listener) {
        if (animationView == null) { // if not set animation path, drop this
            return;
        }
        // Created once at 96 by 36 dp with 18 dp below it; later calls only update text and
        // listener.
        if (actionButton == null) {
            actionButton = new TextView(getContext());
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.not_login_error_anim_page_textsize));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(96), DimenUtil.dpToPxI(36));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = DimenUtil.dpToPxI(18);
            contentContainer.addView(actionButton, params);
            actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        actionButton.setText(text);
        actionButton.setGravity(Gravity.CENTER);
        // Making it visible again undoes the GONE that setText applies.
        actionButton.setVisibility(VISIBLE);
        actionButton.setOnClickListener(listener);
        refreshTheme();
    }

    /**
     * Text comes from a string resource. A click listener must be attached afterwards through
     * setOnReloadClickListener, which does nothing if called before this method.
     */
    public void showReloadButton() {
        if (animationView == null) { // if not set animation path, drop this
            return;
        }
        if (reloadButton == null) {
            reloadButton = new TextView(getContext());
            reloadButton.setText(ResourceUtil.getString(R.string.text_reload));
            reloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.common_button_text_size));
            reloadButton.setGravity(Gravity.CENTER);
            reloadButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            
            // Uses the shared size from the constructor, with 12 dp above to separate it from the
            // view before it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = DimenUtil.dpToPxI(12);
            contentContainer.addView(reloadButton, params);
        }
        refreshTheme();
    }

    public void showSearchButton() {
        if (animationView == null) { // if not set animation path, drop this
            return;
        }
        // Built the same way as the reload button, but with search text and a different background
        // color in refreshTheme.
        if (searchButton == null) {
            searchButton = new TextView(getContext());
            searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.common_button_text_size));
            searchButton.setText(ResourceUtil.getString(R.string.text_search_in_the_web));
            searchButton.setGravity(Gravity.CENTER);
            searchButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = DimenUtil.dpToPxI(12);
            contentContainer.addView(searchButton, params);
        }
        refreshTheme();
    }

    /**
     * Returns null until showSearchButton has run with an animation set.
     */
    public View getSearchView() {
        return searchButton;
    }

    /**
     * Applies the color immediately and keeps the name for later refreshTheme calls.
     */
    public void setBgColorName(String bgColorName) {
        this.bgColorName = bgColorName;
        setBackgroundColor(ResourceUtil.getColor(bgColorName));
    }

    /**
     * The listener goes to the animation view rather than to this layout, so only taps on the
     * animation trigger it; animationView must exist, so setAnimation has to come first.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        animationView.setOnClickListener(listener);
    }

    public void setOnReloadClickListener(OnClickListener listener) {
        if (reloadButton != null) {
            reloadButton.setOnClickListener(listener);
        }
    }

    public void setOnSearchClickListener(OnClickListener listener) {
        if (searchButton != null) {
            searchButton.setOnClickListener(listener);
        }
    }

    public void setText(String text) {
        if (animationView == null) { // if not set animation path, drop this
            return;
        }
        // The message view is created on the first call and placed after whatever the container
        // already holds.
        if (messageView == null) {
            messageView = new TextView(getContext());
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.empty_error_anim_page_textsize));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = DimenUtil.dpToPxI(18);
            contentContainer.addView(messageView, params);
        }
        messageView.setText(text);
        // Showing a message hides the action button; a later setActionButton call shows it again.
        if (actionButton != null) {
            actionButton.setVisibility(GONE);
        }
        refreshTheme();
    }

    // The names AirShipContentWebView and DownloadPageView call.

    public void setLottieAnimation(String assetName, String imageFolder, String darkAssetName, String darkImageFolder,
                                   int desiredWidth, int desiredHeight) {
        // Delegates unchanged to setAnimation, as setAnimationRes does.
        setAnimation(assetName, imageFolder, darkAssetName, darkImageFolder, desiredWidth, desiredHeight);
    }

    public void setAnimationRes(String assetName, String imageFolder, String darkAssetName, String darkImageFolder,
                                int desiredWidth, int desiredHeight) {
        setAnimation(assetName, imageFolder, darkAssetName, darkImageFolder, desiredWidth, desiredHeight);
    }

    public boolean isAnimationSet() {
        return hasAnimationPath();
    }

    public void applyTheme() {
        refreshTheme();
    }
}
