/*
 * Frame that swaps its content according to the login state in a GuideLoginState. A logged-in user
 * sees an empty-asset hint, and a logged-out user sees a login prompt with an embedded
 * SKHomeLoginView driven by a new SKLoginPresenter. The free state shows either the agreement
 * guide widget or the empty-asset hint. When the agreement flag is set in the logged-out or free
 * state, a GuideWidget with its own presenter is added and kept so that onFinished can be
 * forwarded to it.
 */
package com.meltabex.homepage.view.main.guide.loginstyle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.meltabex.homepage.view.main.asset.AssetLifecycleListener;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.ui.resource.ResourceUtil;

import guidewidget.GuideWidget;
import guidewidget.GuideWidgetPresenter;

public class SKLoginStyleGuideView extends FrameLayout implements AssetLifecycleListener {

    private SKLoginStyleGuidePresenter presenter;
    /**
     * Last state applied; null until the first updateState call.
     */
    private GuideLoginState state;
    /**
     * Guide widget from the last updateState that created one; it receives onFinished.
     */
    private GuideWidget guideWidget;

    public SKLoginStyleGuideView(@NonNull Context context) {
        super(context);
    }

    /**
     * 更新登录态
     *
     * @param state 登录态
     */
    public void updateState(GuideLoginState state) {
        // Returns early when the login state matches the current one, so a call that changes only
        // the agreement flag has no effect. The state argument itself must not be null.
        if (this.state != null && state.getLoginState() == this.state.getLoginState()) {
            return;
        }
        this.state = state;
        // Each accepted update rebuilds the content from scratch. A login state other than the
        // three handled below leaves the frame empty.
        removeAllViews();
        if (state.getLoginState() == CameraAccountManager.LoginState.LOGGED) {
            // An anonymous LayoutParams subclass sets gravity in its instance initialiser.
            addView(new EmptyAssetView(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) {{
                gravity = Gravity.CENTER_HORIZONTAL;
            }});
        } else if (state.getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            NoLoginView noLoginView = new NoLoginView(getContext());
            addView(noLoginView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) {{
                gravity = Gravity.CENTER_HORIZONTAL;
            }});

            // The widget gets a 270 top margin here, below the prompt, compared with 20 in the
            // free state, where no prompt is shown.
            if (state.isShowAgreement()) {
                guideWidget = new GuideWidget(getContext());
                guideWidget.setPresenter(new GuideWidgetPresenter(guideWidget));
                int density = ResourceUtil.density;
                addView(guideWidget.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) {{
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    leftMargin = rightMargin = DimenUtil.toPx(20);
                    topMargin = DimenUtil.toPx(270);
                }});
            }
        } else if (state.getLoginState() == CameraAccountManager.LoginState.FREE) {
            if (state.isShowAgreement()) {
                guideWidget = new GuideWidget(getContext());
                guideWidget.setPresenter(new GuideWidgetPresenter(guideWidget));
                int density = ResourceUtil.density;
                addView(guideWidget.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) {{
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    leftMargin = rightMargin = DimenUtil.toPx(20);
                    topMargin = DimenUtil.toPx(20);
                }});
            } else {
                addView(new EmptyAssetView(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) {{
                    gravity = Gravity.CENTER_HORIZONTAL;
                }});
            }
        }
    }

    public void setPresenter(SKLoginStyleGuidePresenter p) {
        this.presenter = p;
    }

    /**
     * Logged-out prompt made of an image, a message and a login view. Building it creates an
     * SKLoginPresenter, which reads the stored account and starts auth SDK setup at once.
     */
    private class NoLoginView extends LinearLayout {

        public NoLoginView(@NonNull Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            int density = ResourceUtil.density;
            setPadding(0, DimenUtil.toPx(4), 0, DimenUtil.toPx(53));

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.drawable.sk_home_guide_not_login);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(DimenUtil.toPx(120), DimenUtil.toPx(120));
            viewParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(imageView, viewParams);

            TextView textView = new TextView(context);
            textView.setTextSize(14);
            textView.setTextColor(0xff222222);
            textView.setText(ResourceUtil.getString(R.string.SKLoginStyleGuideView_960349f0));
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_HORIZONTAL;
            textParams.topMargin = DimenUtil.toPx(4);
            addView(textView, textParams);

            SKHomeLoginView loginView = new SKHomeLoginView(context);
            FrameLayout.LayoutParams loginParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.toPx(81));
            loginParams.topMargin = DimenUtil.toPx(15);
            addView(loginView, loginParams);
            // The presenter is attached after the login view is added; its SDK callback later sets
            // the view style on loginView.
            loginView.setPresenter(new SKLoginPresenter(loginView));
        }
    }

    /**
     * Hint stacked vertically: an image, a message with side margins, and a small arrow.
     */
    private class EmptyAssetView extends LinearLayout {
        public EmptyAssetView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            int density = ResourceUtil.density;
            setPadding(0, DimenUtil.toPx(4), 0, DimenUtil.toPx(20));
            ImageView notAssetImage = new ImageView(context);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DimenUtil.toPx(120), DimenUtil.toPx(120));
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            notAssetImage.setImageResource(R.drawable.sk_home_guide_not_asset);
            addView(notAssetImage, imageParams);

            TextView textView = new TextView(context);
            textView.setTextSize(12);
            textView.setTextColor(0xff222222);
            textView.setText(ResourceUtil.getString(R.string.SKLoginStyleGuideView_33c27d53));
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_HORIZONTAL;
            textParams.topMargin = DimenUtil.toPx(4);
            textParams.leftMargin = DimenUtil.toPx(20);
            textParams.rightMargin = DimenUtil.toPx(20);
            addView(textView, textParams);

            ImageView arrowView = new ImageView(context);
            LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(DimenUtil.toPx(24), DimenUtil.toPx(24));
            arrowParams.gravity = Gravity.CENTER_HORIZONTAL;
            arrowParams.topMargin = DimenUtil.toPx(8);
            arrowView.setImageResource(R.drawable.sk_home_guide_arrow);
            addView(arrowView, arrowParams);
        }
    }

    /**
     * Forwarded only when a guide widget has been created.
     */
    @Override
    public void onFinished() {
        if (guideWidget != null) {
            guideWidget.onFinished();
        }
    }

    /**
     * Returns this frame itself.
     */
    @NonNull
    public View getView() {
        return this;
    }
}
