/*
 * Fades a right-side bar view in or out as the player's hover status changes and forwards
 * close-button taps to the message handler. collectStates subscribes to HoverStatus,
 * onStateDataReady maps hover-off to false and every other status to true, and its listener hands
 * each value to animateVisibilityForHover; onStateReady attaches the click listener.
 */
package player;

import android.content.Context;
import android.view.View;

import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;

import java.util.List;

import util.pool2.MessageHandler;
import player.base.ManipulatorContext;

public class RightSideBarHoverPresenter extends BasePlayerUINode<Boolean> {
    /**
     * Can be null; each method call on it is guarded by a null check.
     */
    private View view;
    private View.OnClickListener clickListener;
    public RightSideBarHoverPresenter(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext, View view) {
        super(context, messageHandler, manipulatorContext, null);
        this.view = view;
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    private void onViewClicked(View view) {
        ViewId id = ViewId.valueOf(view.getId());
        switch (id) {
            case CLOSE_BUTTON:
                // Only CLOSE_BUTTON does anything: message 10213 with two null arguments.
                messageHandler.handleMessage(10213, null, null);
                break;
            default:
                break;
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    protected void collectStates(List<Class<?>> list) {
        list.add(MediaPlayerStateData.HoverStatus.class);
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> stateData) {
        // Hidden while hover is off, shown in every other hover state.
        stateData.allowStates(ViewId.RIGHT_SIDE_BAR.getId());
        // Each addState value pairs with the include or exclude condition set just before it.
        stateData.includeStates(new int[]{MediaPlayerStateData.HoverStatus.HoverOff.value()});
        stateData.addState(false);
        stateData.excludeStates(~MediaPlayerStateData.HoverStatus.HoverOff.value());
        stateData.addState(true);
        stateData.setListener((id, value) -> {
            animateVisibilityForHover(this, id, value);
        });
    }

    /**
     * Ignores null values and other ids. Cancelling first makes the new 180 ms fade start from the
     * current alpha, so a fade-out stopped at 0.4 fades back up from 0.4.
     */
    public static void animateVisibilityForHover(RightSideBarHoverPresenter presenter, int id, Boolean animate) {
        if (animate != null && id == ViewId.RIGHT_SIDE_BAR.getId()) {
            if (animate) {
                if (presenter.view != null) {
                    presenter.view.animate().cancel();
                    presenter.view.animate().alpha(1f).setDuration(180).start();
                }
            } else {
                if (presenter.view != null) {
                    presenter.view.animate().cancel();
                    presenter.view.animate().alpha(0f).setDuration(180).start();
                }
            }
        }
    }

    @Override
    protected void onStateReady() {
        clickListener = this::onViewClicked;
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }
}
