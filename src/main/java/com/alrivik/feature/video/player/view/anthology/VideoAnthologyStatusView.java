/*
 * Footer bar that shows the title of a Loading, NO_MORE or Error status and hides itself one
 * second after the status turns NORMAL or SUCCESS. Showing cancels any pending hide, sets the
 * title and grows the bar to 53dp; hiding posts a delayed task that shrinks it to 1px and sets it
 * GONE. The LayoutTransition animates layout changes inside the bar without animating its parents.
 */
package com.alrivik.feature.video.player.view.anthology;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import app.sysinfo.DimenUtil;

public class VideoAnthologyStatusView extends ConstraintLayout {

    private Runnable hideTask;
    private TextView titleView;
    private VideoAnthologyStatus status;

    public VideoAnthologyStatusView(Context context) {
        this(context, null);
    }

    public VideoAnthologyStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAnthologyStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.video_anthology_panel_status, this);
        // Starts collapsed and GONE, so a NORMAL or SUCCESS status that arrives before any shown
        // status posts nothing.
        setLayoutParams(updateLayoutParams(false));
        setVisibility(GONE);
        titleView = findViewById(R.id.tv_video_anthology_panel_status);
        LayoutTransition transition = new LayoutTransition();
        transition.setAnimateParentHierarchy(false);
        transition.enableTransitionType(LayoutTransition.CHANGING);
        setLayoutTransition(transition);
    }

    @SuppressLint("LongLogTag")
    public void setStatus(@NonNull VideoAnthologyStatus status) {
        Objects.toString(status);
        // Setting the current status again returns early, so it neither re-shows the bar nor
        // restarts a pending hide.
        if (this.status != null && (status.ordinal() == this.status.ordinal())) {
            return;
        }
        this.status = status;
        switch (this.status) {
            case Loading:
            case NO_MORE:
            case Error:
                if (this.status == null) {
                    return;
                }
                if (hideTask != null) {
                    ThreadManager.removeRunnable(hideTask);
                    hideTask = null;
                }
                titleView.setText(this.status.getTitle());
                setLayoutParams(updateLayoutParams(true));
                setVisibility(VISIBLE);
                break;
            case NORMAL:
            case SUCCESS:
                // An already hidden bar needs no hide task; the new status is still recorded
                // above.
                if (getVisibility() == GONE) {
                    return;
                }
                // Replacing the pending hide restarts the delay: SUCCESS followed by NORMAL within
                // the second hides the bar 1000ms after NORMAL, not after SUCCESS.
                if (hideTask != null) {
                    ThreadManager.removeRunnable(hideTask);
                    hideTask = null;
                }
                hideTask = () -> {
                    setLayoutParams(updateLayoutParams(false));
                    setVisibility(GONE);
                };
                // The hide runs 1000ms later; a Loading, NO_MORE or Error status set in the
                // meantime cancels it.
                ThreadManager.postDelayed(2, hideTask, 1000L);
                break;
            default:
                break;
        }
    }

    /**
     * Mutates and returns the current params, or new MATCH_PARENT by WRAP_CONTENT ones when none
     * are set yet, as in the constructor; callers pass the result to setLayoutParams, which
     * applies the new height.
     */
    @NonNull
    private ViewGroup.LayoutParams updateLayoutParams(boolean isVisible) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height;
        if (isVisible) {
            int densityDpi = ResourceUtil.sDensityDpi;
            height = DimenUtil.dpToPx(53.0f);
        } else {
            height = 1;
        }
        layoutParams.height = height;
        return layoutParams;
    }
}
