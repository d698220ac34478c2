/*
 * Manages one BubbleDialog inside a full-size FrameLayout that is layered onto a host window. init
 * supplies the context and container. show builds or reuses the dialog, attaches the container,
 * positions the dialog over the host on the next pre-draw, and notifies the host view. It also
 * schedules an auto-hide and reports an exposure event. hide passes an action to the host, drops
 * the host reference, and dismisses the dialog either with animation or at once. release clears
 * all of this state and cancels the pending auto-hide.
 */
package app.bubble;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bubbleapi.BubbleDelegate;
import cms.PelreTo;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.bubble.ui.BubbleDialog;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BubbleController2 implements BubbleDelegate {
    private volatile Context context;
    private volatile BubbleDialog dialog;
    private FrameLayout container;
    /**
     * Set true at the end of show and false by hide; dismissDialog and the animated-dismiss
     * callback leave it unchanged.
     */
    private boolean visible;
    /**
     * Host view of the bubble last shown; show compares against it to choose between show and
     * update on the host, and hide clears it after passing the action on.
     */
    private SoftReference<BubbleHost> hostRef;

    /**
     * Reposted by every show with the item's delay and removed before each repost and on release,
     * so at most one auto-hide is pending.
     */
    private Runnable hideTask = new DismissRunnable(this);

    /**
     * Called by BubbleDismissListener once an animated dismiss finishes.
     */
    public static void hideDialog(BubbleController2 controller, Integer action) {
        controller.dialog.setVisibility(View.INVISIBLE);
    }

    BubbleDialog getDialog() {
        return dialog;
    }

    FrameLayout getContainer() {
        return container;
    }

    /**
     * After this, show takes its failure path until init runs again, because the context is null.
     */
    public void release() {
        context = null;
        container = null;
        dialog = null;
        hostRef = null;
        ThreadManager.removeRunnable(hideTask);
    }

    /**
     * Compares by reference, so only the exact item now shown by the dialog triggers a hide.
     */
    public void hideIfCurrent(@Nullable BubbleItem item, boolean animate, int action) {
        if (item == null) {
            return;
        }
        if (dialog != null && dialog.getCurrentShowRecord() == item) {
            hide(animate, action);
        }
    }

    public void hide(boolean animate, int action) {
        if (dialog == null) return;
        // The host learns the action first; the reference is then cleared, so the next show treats
        // any host as new.
        if (hostRef != null && hostRef.get() != null) {
            hostRef.get().handleAction(action);
        }
        hostRef = null;
        if (animate) {
            dialog.dismiss(new BubbleDismissListener(this), action);
        } else {
            dialog.setVisibility(View.INVISIBLE);
            dialog.dismissNow(action);
        }
        visible = false;
    }

    /**
     * Must run before show: it provides the context show checks and the container the dialog is
     * added to.
     */
    void init(@NonNull Context context) {
        this.context = context;
        this.container = new FrameLayout(context);
    }

    void show(@NonNull BubbleHost view, @NonNull AbsWindow host, @NonNull BubbleItem data) {
        // Fails when the host has no view or init has not run.
        boolean succeed = view.getView() != null && context != null;

        if (succeed) {
            // The switch defaults to true; when it is on, every show builds a new dialog, and when
            // it is off, the first dialog is kept and reused.
            if (PelreTo.getBoolean("cms_bubble_new_generate_logic_enable", true)) {
                if (dialog != null) {
                    // 复用dialog 在onpredraw有属性设置，如果dialog已经加载到容器中，必须要移除，然后重新加载，重新添加预绘制监听
                    ((ViewGroup) dialog.getParent()).removeView(dialog);
                }
                dialog = new BubbleDialog(context, data);
                // -1 is MATCH_PARENT for both width and height.
                FrameLayout.LayoutParams frameLayout_lp = new FrameLayout.LayoutParams(-1, -1);
                frameLayout_lp.gravity = Gravity.CENTER_HORIZONTAL;
                container.addView(
                        dialog,
                        frameLayout_lp
                );
            } else if (dialog == null) {
                dialog = new BubbleDialog(context, data);
                FrameLayout.LayoutParams frameLayout_lp = new FrameLayout.LayoutParams(-1, -1);
                frameLayout_lp.gravity = Gravity.CENTER_HORIZONTAL;
                container.addView(
                        dialog,
                        frameLayout_lp
                );
            }

            // The container moves to the window's layer only when it is not already there; it is
            // detached from any other parent first, because a view can have only one parent.
            if (container.getParent() != host.getLayerContainer()) {
                if (container.getParent() != null) {
                    ((ViewGroup) container.getParent()).removeView(container);
                }
                host.addLayer(container);
                // With a dialog present, this notifies the previous host with action 0, clears
                // hostRef and makes the dialog invisible until the show below.
                hide(false, 0);
            }

            // One-shot listener; it removes itself after placing the dialog.
            dialog.getViewTreeObserver().addOnPreDrawListener(new BubbleLayoutListener(this, view, data));
        }

        if (!succeed) {
            if (data != null && data.getListener() != null) data.getListener().onClick();
            return;
        }

        // For a new host, the host shows the item, then hide(false, 0) sends action 0 to the
        // previous host and clears hostRef; a repeat host only gets update.
        if (hostRef == null || hostRef.get() != view) {
            view.show(data);
            hide(false, 0);
        } else {
            view.update(data);
        }
        hostRef = new SoftReference<>(view);

        dialog.setVisibility(View.VISIBLE);

        dialog.show(this, data);
        dialog.playShowAnimation();

        ThreadManager.removeRunnable(hideTask);
        // The delay is the item's timestamp in milliseconds, which BubbleManager sets to 3500 when
        // it is not positive.
        ThreadManager.postDelayed(2, hideTask, data.getTimestamp());
        // 上报气泡展示
        HashMap<String, String> params = new HashMap<>();
        params.put("location", "clouddrive");
        BubbleItem.BubbleContent content = data.getContent();
        // Text bubbles report their title and JSON bubbles their "message" field; malformed JSON
        // leaves "text" out of the event.
        if (content instanceof BubbleItem.TextBubbleData) {
            params.put("text", ((BubbleItem.TextBubbleData) content).getTitle());
        } else if (content instanceof BubbleItem.JsonBubbleData
                && ((BubbleItem.JsonBubbleData) content).getJson() != null) {
            try {
                JSONObject json = new JSONObject(((BubbleItem.JsonBubbleData) content).getJson());
                params.put("text", json.optString("message"));
            } catch (JSONException ignore) {
            }
        }
        StatAgent.onExposure(HomePageStatKeys.BUBBLE_SHOW, params);
        visible = true;
    }

    public boolean isShowing() {
        return visible;
    }

    /**
     * Does not notify the host or reset hostRef or visible, so isShowing can still return true
     * afterwards.
     */
    public void dismissDialog() {
        if (dialog == null) {
            return;
        }
        this.dialog.dismiss(null, 0);
    }
}
