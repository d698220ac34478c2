/*
 * Stacks a full-size mini gesture layer under a centered 60 dp play icon. Clicking the icon sends
 * message 22201 to the handler given at construction. The icon's touch area is widened by a
 * TouchDelegate computed after construction. The view starts hidden, and nothing in this class
 * makes it visible.
 */
package com.alrivik.feature.video.player.manipulator.playmanipulator;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import util.pool2.MessageHandler;
import app.sysinfo.DimenUtil;

import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureDispatcher;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.player.manipulator.minimanipulator.gestureoperate.MiniGestureOperaterLayer;
import com.alrivik.ui.resource.ResourceUtil;

public class SimplePlayManipulatorView extends FrameLayout {
    private ImageView playIcon;

    private MessageHandler messageHandler;
    public SimplePlayManipulatorView(@NonNull Context context, MessageHandler handler) {
        super(context);
        messageHandler = handler;
        setId(ViewId.SIMPLE_PLAY_MANIPULATOR.getId());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The gesture layer is added before the icon. The icon therefore draws above it and is
        // checked first for touches.
        GestureOperaterLayer gestureOperaterLayer = new MiniGestureOperaterLayer(getContext());
        GestureDispatcher gestureOperate = new GestureDispatcher(getContext());
        gestureOperate.enableGestures(3);
        gestureOperaterLayer.setOperater(gestureOperate);
        addView(gestureOperaterLayer, layoutParams);

        int playSize = DimenUtil.dpToPx(60);
        FrameLayout.LayoutParams playIconParam = new FrameLayout.LayoutParams(playSize, playSize);
        playIconParam.gravity = Gravity.CENTER;
        playIcon = new ImageView(context);
        addView(playIcon, playIconParam);
        playIcon.setOnClickListener(v -> {
            // With a null handler the click is ignored.
            if (messageHandler != null) {
                messageHandler.handleMessage(22201, null, null);
            }
        });
        final int iconTouchExpend = DimenUtil.dpToPx(60);
        // The rect is read in a posted task, not in the constructor. At construction the icon has
        // not been laid out, and its hit rect would be empty.
        post(() -> {
            Rect expendRect = new Rect();
            playIcon.getHitRect(expendRect);
            // Each side grows by 60 dp. For a 60 dp icon that gives a 180 dp square centred on it,
            // so touches near the icon still reach its click listener.
            expendRect.top -= iconTouchExpend;
            expendRect.left -= iconTouchExpend;
            expendRect.bottom += iconTouchExpend;
            expendRect.right += iconTouchExpend;
            TouchDelegate touchDelegate = new TouchDelegate(expendRect, playIcon);
            setTouchDelegate(touchDelegate);
        });
        playIcon.setImageDrawable(ResourceUtil.getDrawable("lightapp_video_play.svg"));
        setVisibility(View.GONE);
    }
}
