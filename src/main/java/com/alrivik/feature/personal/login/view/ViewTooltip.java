package com.alrivik.feature.personal.login.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A text bubble shown next to an anchor view inside a container (the given parent when it is a
 * view group, else the activity's content view). It is placed on the anchor's chosen side,
 * aligned to its start, centre or end, kept arrowHeight away from it, and removed by hide/close,
 * after the autoHide duration, or on a tap when clickToHide is on.
 */
public class ViewTooltip {

    public enum Position {
        LEFT, RIGHT, TOP, BOTTOM
    }

    public enum ALIGN {
        START, CENTER, END
    }

    private final Activity activity;
    private final View parent;
    private final View anchor;

    private int color = 0xFF000000;
    private int textColor = 0xFFFFFFFF;
    private int textSizeUnit = -1;
    private float textSize;
    private Typeface typeface;
    private int arrowWidth;
    private int arrowHeight;
    private float corner;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private Position position = Position.TOP;
    private ALIGN align = ALIGN.CENTER;
    private CharSequence text;
    private boolean autoHide = true;
    private long duration = 4000L;
    private boolean clickToHide = true;

    private TextView bubble;

    private ViewTooltip(Activity activity, View parent, View anchor) {
        this.activity = activity;
        this.parent = parent;
        this.anchor = anchor;
    }

    public static ViewTooltip on(Activity activity, View parent, View anchor) {
        return new ViewTooltip(activity, parent, anchor);
    }

    public ViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    public ViewTooltip textColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** unit is a TypedValue unit (0 = px). */
    public ViewTooltip textSize(int unit, float size) {
        this.textSizeUnit = unit;
        this.textSize = size;
        return this;
    }

    public ViewTooltip typeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public ViewTooltip arrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
        return this;
    }

    public ViewTooltip arrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
        return this;
    }

    public ViewTooltip corner(float corner) {
        this.corner = corner;
        return this;
    }

    public ViewTooltip padding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        return this;
    }

    public ViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public ViewTooltip align(ALIGN align) {
        this.align = align;
        return this;
    }

    public ViewTooltip text(CharSequence text) {
        this.text = text;
        return this;
    }

    public ViewTooltip autoHide(boolean autoHide, long duration) {
        this.autoHide = autoHide;
        this.duration = duration;
        return this;
    }

    public ViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public void show() {
        if (bubble != null || anchor == null) {
            return;
        }
        final ViewGroup container = findContainer();
        if (container == null) {
            return;
        }
        TextView view = new TextView(container.getContext());
        view.setText(text);
        view.setTextColor(textColor);
        if (textSizeUnit >= 0) {
            view.setTextSize(textSizeUnit, textSize);
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(corner);
        view.setBackground(background);
        if (clickToHide) {
            view.setOnClickListener(v -> hide());
        }
        view.setVisibility(View.INVISIBLE);
        bubble = view;
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.post(() -> place(container, view));
        if (autoHide) {
            view.postDelayed(() -> {
                if (bubble == view) {
                    hide();
                }
            }, duration);
        }
    }

    /** Moves the bubble next to the anchor, in the container's coordinates. */
    private void place(ViewGroup container, TextView view) {
        if (bubble != view) {
            return;
        }
        int[] anchorLoc = new int[2];
        int[] containerLoc = new int[2];
        anchor.getLocationInWindow(anchorLoc);
        container.getLocationInWindow(containerLoc);
        int ax = anchorLoc[0] - containerLoc[0];
        int ay = anchorLoc[1] - containerLoc[1];
        int w = view.getWidth();
        int h = view.getHeight();
        float x;
        float y;
        if (position == Position.TOP || position == Position.BOTTOM) {
            y = position == Position.TOP ? ay - h - arrowHeight : ay + anchor.getHeight() + arrowHeight;
            if (align == ALIGN.START) {
                x = ax;
            } else if (align == ALIGN.END) {
                x = ax + anchor.getWidth() - w;
            } else {
                x = ax + (anchor.getWidth() - w) / 2f;
            }
        } else {
            x = position == Position.LEFT ? ax - w - arrowHeight : ax + anchor.getWidth() + arrowHeight;
            if (align == ALIGN.START) {
                y = ay;
            } else if (align == ALIGN.END) {
                y = ay + anchor.getHeight() - h;
            } else {
                y = ay + (anchor.getHeight() - h) / 2f;
            }
        }
        view.setX(x);
        view.setY(y);
        view.setVisibility(View.VISIBLE);
    }

    private ViewGroup findContainer() {
        if (parent instanceof ViewGroup) {
            return (ViewGroup) parent;
        }
        if (activity != null) {
            View content = activity.findViewById(android.R.id.content);
            if (content instanceof ViewGroup) {
                return (ViewGroup) content;
            }
        }
        return null;
    }

    public void hide() {
        TextView view = bubble;
        bubble = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void close() {
        hide();
    }
}
