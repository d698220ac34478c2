/*
 * Stacks the room's layers in a frame: background image, H5 interact web view, back button and
 * centered loading view. The player is inserted just above the background once the window chooses
 * it. The window drives the view through showLoading, hideOverlay, setBackground and setPlayer.
 */
package com.alrivik.feature.evvevel.pull;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.feature.evvevel.pull.adapter.LiveH5InteractWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.evvevel.interact.business.interact.EvveVelH5InteractView;
import com.evvevel.interact.business.live.EvveVelRoomView;
import com.evvevel.interact.framework.adapter.player.IULivePlayer;

import app.context2.AppContextHolder;
import image.ImageLoader;
import app.keyboard.StatusBarHelper;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

public class LiveRoomView extends EvveVelRoomView {
    private ImageView bgImage;
    private LiveH5InteractWebView h5Interact;
    private ImageView backBtn;
    protected LiveLoadingView loadingView;

    public LiveRoomView(@NonNull Context context, int windowId, String sessionId, boolean preload) {
        super(context);
        Context ctx = getContext();
        bgImage = new ImageView(ctx);
        bgImage.setClickable(false);
        // The background is added first so it stays at child index 0, beneath every other layer.
        addView(bgImage, -1, -1);
        h5Interact = new LiveH5InteractWebView(ctx, windowId, sessionId);
        h5Interact.setPreload(preload);
        EvveVelH5InteractView interactView = new EvveVelH5InteractView(ctx, h5Interact);
        // Assigned to the inherited interact field as well as added as a full-size layer above the
        // background.
        mInteractView = interactView;
        addView(interactView, -1, -1);
        backBtn = new ImageView(getContext());
        backBtn.setImageDrawable(ResourceUtil.getDrawable("webpage_back.svg"));
        int margin = DimenUtil.dp2px(20.0F);
        FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams(-2, -2);
        backButtonParams.gravity = Gravity.LEFT | Gravity.TOP;
        backButtonParams.leftMargin = margin;
        // The top margin adds the status bar height so the button sits below the bar.
        backButtonParams.topMargin = margin + StatusBarHelper.getStatusBarHeight();
        addView(backBtn, backButtonParams);
        loadingView = new LiveLoadingView(ctx);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(loadingView, params);
        // Hidden until showLoading is called.
        loadingView.setVisibility(GONE);
    }

    public void setPlayer(IULivePlayer player) {
        mPlayer = player;
        // Index 1 puts the player right above the background and under the interact view, back
        // button and loading view. For example, children bg, interact, back, loading become bg,
        // player, interact, back, loading.
        addView((View)player, 1, new FrameLayout.LayoutParams(-1, -1));
    }

    public void hideOverlay() {
        loadingView.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
    }

    /**
     * With a non-blank URL, the drawable serves as both placeholder and error image for the
     * centre-cropped download; otherwise it is shown directly.
     */
    public void setBackground(Drawable bg, String bgUrl) {
        if (StringUtils2.isNotBlank(bgUrl)) {
            ImageLoader.with(AppContextHolder.getAppContext())
                    .load(bgUrl)
                    .centerCrop()
                    .error(bg)
                    .placeholder(bg)
                    .into(bgImage);
        } else {
            bgImage.setImageDrawable(bg);
        }
    }

    /**
     * Shows the back button together with the spinner so the user can leave while loading;
     * hideOverlay hides both again.
     */
    public void showLoading(String tips) {
        backBtn.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        loadingView.setLoadingTips(tips);
    }

    public ImageView getBackBtn() {
        return backBtn;
    }

    public WebViewWrapper getWebView() {
        return h5Interact.getWebView();
    }
}
