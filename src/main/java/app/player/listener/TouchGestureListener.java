/*
 * Callback set for touch input on the player. It covers touch down, move, up, area enter and area
 * slide with a non-null TouchArea, along with long press, gesture start and end, single and double
 * taps, and horizontal scroll amounts.
 */
package app.player.listener;

import com.bririlin.scank.player.framework.entity.TouchArea;

import org.jetbrains.annotations.NotNull;

public interface TouchGestureListener {
    void onTouchDown(@NotNull TouchArea touchArea);
    void onLongPress(boolean b);
    void onGestureStart();
    void onGestureEnd();
    void onSingleTap();
    void onDoubleTap();
    void onTouchUp(@NotNull TouchArea touchArea);
    void onTouchMove(@NotNull TouchArea touchArea);
    void onAreaEnter(@NotNull TouchArea touchArea);
    void onAreaSlide(@NotNull TouchArea touchArea, int vertical);

    void onHorizontalScroll(float vertical);
}
