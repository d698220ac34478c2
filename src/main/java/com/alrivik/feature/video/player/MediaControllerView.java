/*
 * Controller that draws nothing itself: it owns a FrameLayout container, which setAnchorView
 * places inside the anchor and setManipulator can fill with the manipulator's view, both stretched
 * to match parent (-1). show, hide and setEnabled change no state, while isShowing and
 * playInMobileNetwork always report true. The two setters are independent, so the manipulator view
 * can be added before or after the container is anchored.
 */
package com.alrivik.feature.video.player;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import viewutil.ViewHitUtils;
import com.uc.apollo.widget.MediaController;

import java.util.Objects;

public class MediaControllerView implements MediaController {
    private ViewGroup anchorView;
    private FrameLayout container;
    protected Context context;
    protected MediaController.MediaPlayerControl mediaPlayerControl;
    private Manipulator manipulator;

    public MediaControllerView(Context context2) {
        this.context = context2;
        this.container = new FrameLayout(context2);
    }

    /**
     * The field is replaced even when addChildView is false or manipulator2 is null; only a
     * non-null manipulator with addChildView true puts its view into the container.
     */
    public void setManipulator(Manipulator manipulator2, boolean addChildView) {
        this.manipulator = manipulator2;
        if (addChildView && manipulator2 != null) {
            // Detaching first is needed because ViewGroup.addView throws when the child already
            // has a parent, for instance when the view moves over from another container.
            ViewHitUtils.removeFromParent(manipulator2.getView());
            this.container.addView(this.manipulator.getView(), new FrameLayout.LayoutParams(-1, -1));
        }
    }

    @Override // com.uc.apollo.widget.MediaController
    public void hide() {
    }

    @Override // com.uc.apollo.widget.MediaController
    public boolean isShowing() {
        return true;
    }

    @Override // com.uc.apollo.widget.MediaController
    public boolean playInMobileNetwork() {
        return true;
    }

    @Override // com.uc.apollo.widget.MediaController
    public void setAnchorView(ViewGroup view) {
        Objects.toString(view);
        this.anchorView = view;
        if (view != null) {
            // The container is detached from any earlier anchor first, for the same single-parent
            // rule; a null view only clears the field and leaves the container where it was.
            ViewHitUtils.removeFromParent(this.container);
            this.anchorView.addView(this.container, new FrameLayout.LayoutParams(-1, -1));
        }
    }

    @Override // com.uc.apollo.widget.MediaController
    public void setEnabled(boolean z) {
        Objects.toString(this.mediaPlayerControl);
    }

    @Override // com.uc.apollo.widget.MediaController
    public void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayerControl2) {
        Objects.toString(mediaPlayerControl2);
        this.mediaPlayerControl = mediaPlayerControl2;
    }

    @Override // com.uc.apollo.widget.MediaController
    public void show(int i) {
        Objects.toString(this.mediaPlayerControl);
    }

    @Override // com.uc.apollo.widget.MediaController
    public void show() {
        Objects.toString(this.mediaPlayerControl);
    }
}
