/*
 * Shows browser windows as a vertical stack of card views that the user can scroll, swipe away or
 * delete, and reports changes to a presenter and an optional swipe callback. Every child is a
 * MultiWindowCardView laid out at the bottom edge of this view and positioned by applying a
 * per-card TransformListener held in cardStates. The first onLayout builds those states, and it
 * must run before any of the animate methods, which return early until then. Scrolling and removal
 * shift the states through layoutCardRange, which shows or hides cards and queues changes to each
 * card's shot visibility. Those queued changes are sent to the presenter in one batch at the end
 * of each pass.
 */
package com.alrivik.feature.multiwindow.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.feature.multiwindow.MultiWindowHost;
import com.alrivik.feature.multiwindow.MultiWindowPageCallback;
import com.alrivik.ui.resource.ResourceUtil;
import assertion.AssertUtil;
import app.layout.offset.AltStatusBarOffset;
import app.layout.offset.DefaultStatusBarOffset;
import app.layout.offset.StatusBarOffset;
import presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for every card and its delete button, and as the listener for the
 * swipe gesture helper; cards are linked to their neighbours through getPreCard and getNextCard.
 */
public class MultiWindowWheelView extends MultiWindowWheelViewContract$WheelView implements AnchorDelayRunnable.SwipeGestureListener, View.OnClickListener {

    /**
     * Called by enableCard (restored), disableCard (lifted) and removeCard (removed, with the same
     * direction given to the presenter).
     */
    public interface SwipeCallback {
        void onCardLifted(View card);
        void onCardRestored(View card);
        void onCardRemoved(View card, int direction);
    }

    private MultiWindowHost windowHost;
    /**
     * Stays null until setPresenter runs; until then, clicks on cards are dropped and queued shot
     * updates are kept rather than delivered.
     */
    private ConditionResult presenter = null;
    private SwipeCallback swipeCallback;

    /**
     * Entries are created for every child in the first onLayout and dropped in removeCard;
     * layoutCardRange and updateCardVisibility look them up without a null check, so each child
     * must have one.
     */
    private Map<MultiWindowCardView, TransformListener> cardStates = new HashMap<>();
    /**
     * Set to false only after a first layout with a nonzero size and at least one child; while it
     * is true, the animate methods do nothing.
     */
    private boolean layoutPending = true;
    /**
     * Reset to the child count capped at 5 on the first layout, and used as the divisor for the
     * step height between cards.
     */
    private int initVisibleChildCount = 4;
    private StatusBarOffset scrollCurve = null;

    /**
     * Amount of the current scroll shift already applied, and the part still to apply; removeCard
     * adds the remainder to a new shift when it cancels a running one, so no distance is lost.
     */
    private int animatedOffset = 0;
    private int animatedRemaining = 0;
    private ValueAnimator scrollAnimator = null;
    /**
     * Same bookkeeping as the scroll pair, kept separate so a collapse and a scroll shift can run
     * at the same time.
     */
    private int collapseAnimValue = 0;
    private int collapseRemaining = 0;
    private ValueAnimator collapseAnimator = null;
    /**
     * Durations in milliseconds; staggerDelay is the start gap between consecutive cards in
     * animateDismissCards.
     */
    private long animDuration = 300;
    private long deleteDuration = 300;
    private long swipeDuration = 300;
    private long staggerDelay = 50;

    private WelleVex2WidgetHelper scrollGesture = null;
    private AnchorDelayRunnable swipeGesture = null;

    /**
     * Read only by the first onLayout to pick which cards to place, so it must be set before that
     * layout to take effect.
     */
    private int currentIndex;
    private int webShotMarginLeft;
    private int shadowHeight = 0;
    private int headerHeight = 0;
    /**
     * Records whether the swipe helper claimed the current gesture, so that onTouchEvent sends
     * events to it only in that case.
     */
    private boolean touchIntercepted;
    /**
     * The card whose delete animation is running; drawChild draws it again, clipped, just before
     * its next card.
     */
    private MultiWindowCardView activeCard;

    public MultiWindowWheelView(Context context, MultiWindowHost host) {
        super(context);
        windowHost = host;
        scrollGesture = new WelleVex2WidgetHelper(context, this);
        AnchorDelayRunnable listener = new AnchorDelayRunnable(context, 0, this, this);
        swipeGesture = listener;
        webShotMarginLeft = (int) ResourceUtil.getDimension(R.dimen.multi_window_cardview_web_shot_marigin_left);
        shadowHeight = (int) ResourceUtil.getDimension(R.dimen.multi_window_header_shadow_height);
        headerHeight = (int) ResourceUtil.getDimension(R.dimen.multi_window_cardview_header_height);
    }

    // ── Batch update queues for the presenter ──
    private List<View> cardsToHide = new ArrayList<>();
    /**
     * Filled during layout passes and emptied by flushCardQueue; a card can be queued more than
     * once before a flush.
     */
    private List<View> cardsToShow = new ArrayList<>();

    private void queueCardUpdate(View card, boolean visible) {
        if (visible) {
            cardsToShow.add(card);
        } else {
            cardsToHide.add(card);
        }
    }

    /**
     * Passes offset to each card state in startIndex..endIndex and sorts cards by the boolean that
     * scrollBy returns. Cards that get true have their state applied and their shot checked. The
     * card before the first shown one, or child 0 if none is shown, is always kept shown.
     * Visibility is then set only where it changes, and the queue is flushed.
     */
    private void layoutCardRange(int offset, int startIndex, int endIndex) {
        int childCount = getChildCount();
        ArrayList<View> visibleCards = new ArrayList<>();
        ArrayList<View> hiddenCards = new ArrayList<>();
        int firstVisibleIndex = -1;
        for (int i = startIndex; i <= endIndex; i++) {
            // Bounds are checked against the live child count, so callers may pass a range that
            // runs past the current children.
            if (i >= 0 && i < getChildCount()) {
                MultiWindowCardView card = (MultiWindowCardView) getChildAt(i);
                TransformListener state = cardStates.get(card);
                if (state.scrollBy(offset)) {
                    visibleCards.add(card);
                    // A lone card is always drawn at full scale, whatever its state computed.
                    if (childCount == 1) {
                        state.setScale(1.0f);
                    }
                    card.applyState(state);
                    if (firstVisibleIndex == -1) firstVisibleIndex = i;
                    updateCardVisibility(card);
                } else {
                    hiddenCards.add(card);
                }
            }
        }

        MultiWindowCardView preCardView = null;
        if (firstVisibleIndex != -1) {
            preCardView = ((MultiWindowCardView) getChildAt(firstVisibleIndex)).getPreCard();
        } else if (getChildCount() > 0) {
            preCardView = (MultiWindowCardView) getChildAt(0);
        }
        if (preCardView != null) {
            // Moved into the shown list so the hiding loop below does not set it GONE.
            if (hiddenCards.contains(preCardView)) {
                hiddenCards.remove(preCardView);
                visibleCards.add(preCardView);
            }
            if (childCount == 1) {
                cardStates.get(preCardView).setScale(1.0f);
            }
            preCardView.applyState(cardStates.get(preCardView));
            updateCardVisibility(preCardView);
        }

        for (View view : visibleCards) {
            if (view.getVisibility() != VISIBLE) {
                view.setVisibility(VISIBLE);
            }
        }
        for (View view : hiddenCards) {
            if (view.getVisibility() == VISIBLE) {
                view.setVisibility(GONE);
            }
        }
        // Delivers the shot updates queued by updateCardVisibility during this pass.
        flushCardQueue();
    }

    /**
     * Animates from 0 to target and passes only the change since the last frame, so the offsets
     * sum to target. For example, with target 200 and frames at 0, 50, 120 and 200, the calls get
     * 0, 50, 70 and 80.
     */
    private void animateScrollShift(int target, final int from, final int to) {
        ValueAnimator va = ValueAnimator.ofInt(0, target);
        scrollAnimator = va;
        // Reset before starting because the listener subtracts it on the first frame.
        animatedOffset = 0;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                int cur = (Integer) a.getAnimatedValue();
                layoutCardRange(cur - animatedOffset, from, to);
                animatedOffset = cur;
                animatedRemaining = target - cur;
                invalidate();
            }
        });
        scrollAnimator.setDuration(animDuration);
        scrollAnimator.start();
    }

    /**
     * Works like animateScrollShift but on the collapse fields, so removeCard can resume each kind
     * separately.
     */
    private void animateCollapse(int target, final int from, final int to) {
        ValueAnimator va = ValueAnimator.ofInt(0, target);
        collapseAnimator = va;
        collapseAnimValue = 0;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                int cur = (Integer) a.getAnimatedValue();
                layoutCardRange(cur - collapseAnimValue, from, to);
                collapseAnimValue = cur;
                collapseRemaining = target - cur;
                invalidate();
            }
        });
        collapseAnimator.setDuration(animDuration);
        collapseAnimator.start();
    }

    /**
     * Hides a card's shot when its offset lies strictly between -(header+shadow) and 0, when the
     * next card sits too close (gap plus two shadows is under the header height), or when the
     * state is out of visible range. For example, header 40 and shadow 4 with a gap of 30 gives 38
     * < 40, so the shot is hidden. Only a change in the flag is queued.
     */
    private void updateCardVisibility(MultiWindowCardView cardView) {
        TransformListener currentState = cardStates.get(cardView);
        TransformListener nextState = (cardView.getNextCard() != null) ? cardStates.get(cardView.getNextCard()) : null;
        boolean shouldShow;
        if ((currentState.getOffsetY() < 0 && currentState.getOffsetY() > -(headerHeight + shadowHeight)) ||
                (nextState != null && (nextState.getOffsetY() - currentState.getOffsetY()) + shadowHeight * 2 < headerHeight) ||
                !currentState.isInVisibleRange()) {
            shouldShow = false;
        } else {
            shouldShow = true;
        }
        if (shouldShow && !cardView.isShotImageVisible()) {
            cardView.setIsShotImageVisible(true);
            queueCardUpdate(cardView, true);
        } else if (!shouldShow && cardView.isShotImageVisible()) {
            cardView.setIsShotImageVisible(false);
            queueCardUpdate(cardView, false);
        }
    }

    /**
     * Hides are sent before shows; with no presenter the method returns before clearing, so queued
     * entries wait for a later flush.
     */
    private void flushCardQueue() {
        if (presenter == null) return;
        for (int i = 0; i < cardsToHide.size(); i++) {
            presenter.onShotVisibilityChanged(cardsToHide.get(i), false);
        }
        cardsToHide.clear();
        for (int i = 0; i < cardsToShow.size(); i++) {
            presenter.onShotVisibilityChanged(cardsToShow.get(i), true);
        }
        cardsToShow.clear();
    }

    // ── Swipe handling ──

    public void enableCard(View card) {
        // Restores clipping on the card and the card before it, turns touch back on and reports
        // the card as restored; this undoes disableCard.
        AssertUtil.assertTrue(card instanceof MultiWindowCardView);
        MultiWindowCardView mwCard = (MultiWindowCardView) card;
        mwCard.setCanClip(true);
        if (mwCard.getPreCard() != null) {
            mwCard.getPreCard().setCanClip(true);
        }
        mwCard.setTouchEnabled(true);
        if (swipeCallback != null) swipeCallback.onCardRestored(card);
    }

    public void onCardDragged(View card, float progress) {
        if (swipeCallback != null) {
        }
    }

    /**
     * Queues every child without a web shot bitmap as shot-visible, whatever its
     * isShotImageVisible flag says, and flushes right away.
     */
    public void queueCardsWithoutShot() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            MultiWindowCardView card = (MultiWindowCardView) getChildAt(i);
            if (card.getWebShotBitmap() == null) {
                queueCardUpdate(card, true);
            }
        }
        flushCardQueue();
    }

    // ── Scrolling, drawing and layout ──

    @Override
    public void onScrollIndexChanged(int newIndex) {
        // The value is passed as a scroll offset to every child's state, not used as an index.
        layoutCardRange(newIndex, 0, getChildCount() - 1);
    }

    @Override
    public void computeScroll() {
        scrollGesture.computeScroll();
    }

    /**
     * When child is the card after activeCard, activeCard is drawn first, clipped from its own top
     * to the child's bottom less webShotMarginLeft, so it shows behind its successor during
     * deletion.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        MultiWindowCardView mwCard;
        if (activeCard != null && activeCard.getNextCard() == child) {
            int top = Math.round(activeCard.getTop() + activeCard.getTranslationY());
            int bottom = Math.round(child.getBottom() + child.getTranslationY()) - webShotMarginLeft;
            int width = activeCard.getWidth() + 0;
            canvas.save();
            canvas.clipRect(0, top, width, bottom);
            super.drawChild(canvas, activeCard, drawingTime);
            canvas.restore();
        }
        AssertUtil.assertTrue(child instanceof MultiWindowCardView);
        mwCard = (MultiWindowCardView) child;
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public int getFirstCardCurrentProcess() {
        if (getChildCount() > 0) {
            return cardStates.get(getChildAt(0)).getProcess();
        }
        return 0;
    }

    @Override
    public int getInitVisibileChildCount() {
        return initVisibleChildCount;
    }

    @Override
    public MultiWindowCardView getLastCard() {
        if (getChildCount() > 0) {
            return (MultiWindowCardView) getChildAt(getChildCount() - 1);
        }
        return null;
    }

    /**
     * For one card, the limit is the full height. For more, it is one step per extra card plus two
     * thirds of the height. For example, height 1000, 4 visible and 6 cards gives 250*5 + 333*2 =
     * 1916.
     */
    @Override
    public int getScrollMaxProcess() {
        if (getChildCount() == 1) {
            return getMeasuredHeight();
        }
        if (getChildCount() > 1) {
            return ((getMeasuredHeight() / initVisibleChildCount) * (getChildCount() - 1)) + ((getMeasuredHeight() / 3) * 2);
        }
        return 0;
    }

    @Override
    public int getScrollMinProcess() {
        return getMeasuredHeight() / 2;
    }

    @Override
    public boolean isLastCardVisible() {
        View last = getLastCard();
        return last != null && last.getVisibility() == View.VISIBLE;
    }

    /**
     * A click that is not on a card is matched against each card's delete button. A match slides
     * that card down by half its height, marks it as activeCard and removes it at once with
     * direction 2. Clicks on cards go to the presenter.
     */
    @Override
    public void onClick(View v) {
        if (!(v instanceof MultiWindowCardView)) {
            for (int i = 0; i < getChildCount(); i++) {
                MultiWindowCardView card = (MultiWindowCardView) getChildAt(i);
                if (card.getDeleteBtn() == v) {
                    float prevY = card.getTranslationY();
                    // Integer half-height, so a 301 px card moves 150 px.
                    float targetY = prevY + card.getHeight() / 2;
                    long dur = deleteDuration;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(card, TRANSLATION_Y, targetY);
                    animator.setDuration(dur);
                    animator.addUpdateListener(new WelleVex2LayoutObserver(this));
                    animator.addListener(new WelleVex2LayoutCallback(this));
                    animator.start();
                    activeCard = card;
                    removeCard(card, 2);
                    return;
                }
            }
            return;
        }
        ConditionResult presenter = this.presenter;
        if (presenter == null) return;
        presenter.onCardClick(v);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The toolbar is told about every new gesture before either helper sees it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            windowHost.getToolbar().onTouchDown();
        }
        // The swipe helper gets the first chance; with a single card, scrolling never intercepts.
        touchIntercepted = swipeGesture.onInterceptTouchEvent(event);
        if (touchIntercepted) return true;
        if (getChildCount() == 1) return false;
        return scrollGesture.onInterceptTouchEvent(event);
    }

    /**
     * Every child is placed with its top at this view's bottom edge, so where it shows comes only
     * from the translation set by applyState. The first layout with a size and children also
     * builds the states.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.layout(0, getMeasuredHeight(), child.getMeasuredWidth(), getMeasuredHeight() + child.getMeasuredHeight());
        }

        if (layoutPending) {
            int count = getChildCount();
            // initVisibleChildCount becomes min(count, 5) even when the early return below
            // follows.
            if (count < 5) initVisibleChildCount = count;
            else initVisibleChildCount = 5;

            // Returns with layoutPending still true, so a later layout retries the setup.
            if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0 || count <= 0) return;

            int cardWidth = getChildAt(0).getMeasuredWidth();
            int cardHeight = getChildAt(0).getMeasuredHeight();
            // One card uses DefaultStatusBarOffset and several use AltStatusBarOffset; removeCard
            // switches to the default one when a single card remains.
            if (count == 1) {
                scrollCurve = new DefaultStatusBarOffset(getMeasuredHeight());
            } else {
                scrollCurve = new AltStatusBarOffset(getMeasuredHeight());
            }

            // Step between cards; for example, height 1000 with 4 cards gives 250.
            int yOffset = getMeasuredHeight() / initVisibleChildCount;
            int topBound = getMeasuredHeight();

            // All cards are placed when there are at most five, or when the current card is the
            // last one.
            if (count <= 5 || currentIndex == count - 1) {
                for (int i = 0; i < count; i++) {
                    MultiWindowCardView card = (MultiWindowCardView) getChildAt(i);
                    TransformListener state = new TransformListener(topBound);
                    state.setStepHeight(yOffset);
                    state.setScrollCurve(scrollCurve);
                    cardStates.put(card, state);
                    // vi counts from the bottom: the last card moves up one step and the first by
                    // count steps. With more than five cards, those with vi above 5 get an
                    // offscreen process and stay GONE.
                    int vi = count - i;
                    if (vi <= initVisibleChildCount) {
                        if (state.scrollBy(-yOffset * vi)) {
                            card.applyState(state);
                        }
                        queueCardUpdate(card, true);
                    } else {
                        state.setProcess(vi * yOffset);
                        card.setVisibility(View.GONE);
                    }
                    card.setOnClickListener(this);
                    card.getDeleteBtn().setOnClickListener(this);
                }
            } else {
                // Many cards: lay out only a range around the current index, park the rest off screen
                int startVisible = currentIndex - 2;
                if (startVisible < 0) startVisible = 0;
                int endVisible = currentIndex + 2;
                if (endVisible > count - 1) endVisible = count - 1;
                if (endVisible - startVisible < 3) {
                    if (currentIndex < 2) {
                        endVisible += 2;
                        if (endVisible > count - 1) endVisible = count - 1;
                    } else {
                        startVisible -= 2;
                        if (startVisible < 0) startVisible = 0;
                    }
                }

                int firstVisibleProcess = 0, lastVisibleProcess = 0;
                for (int i = startVisible; i <= endVisible; i++) {
                    MultiWindowCardView card = (MultiWindowCardView) getChildAt(i);
                    TransformListener state = new TransformListener(topBound);
                    state.setStepHeight(yOffset);
                    state.setScrollCurve(scrollCurve);
                    cardStates.put(card, state);
                    // vi is counted from endVisible within the range, which holds at most five
                    // cards, so each card here is placed and queued as visible.
                    int vi = endVisible - i + 1;
                    if (vi <= initVisibleChildCount) {
                        if (state.scrollBy(-yOffset * vi)) {
                            card.applyState(state);
                        }
                        queueCardUpdate(card, true);
                        if (i == startVisible) firstVisibleProcess = state.getProcess();
                        else if (i == endVisible) lastVisibleProcess = state.getProcess();
                    }
                    card.setOnClickListener(this);
                    card.getDeleteBtn().setOnClickListener(this);
                }

                // Cards before the range sit one step further above the first placed card for each
                // index they are away from it. For example, card 1 with startVisible 3 gets
                // firstVisibleProcess + 2*yOffset.
                for (int i = 0; i < startVisible; i++) {
                    MultiWindowCardView card = (MultiWindowCardView) getChildAt(i);
                    TransformListener state = new TransformListener(topBound);
                    state.setStepHeight(yOffset);
                    state.setScrollCurve(scrollCurve);
                    cardStates.put(card, state);
                    state.setProcess(firstVisibleProcess + (startVisible - i) * yOffset);
                    card.setVisibility(View.GONE);
                    card.setOnClickListener(this);
                    card.getDeleteBtn().setOnClickListener(this);
                }

                // Cards after the range sit one step further below the last placed card for each
                // index they are away from it.
                for (int i = endVisible + 1; i < count; i++) {
                    MultiWindowCardView card = (MultiWindowCardView) getChildAt(i);
                    TransformListener state = new TransformListener(topBound);
                    state.setStepHeight(yOffset);
                    state.setScrollCurve(scrollCurve);
                    cardStates.put(card, state);
                    state.setProcess(lastVisibleProcess - (i - endVisible) * yOffset);
                    card.setVisibility(View.GONE);
                    card.setOnClickListener(this);
                    card.getDeleteBtn().setOnClickListener(this);
                }
            }
            // The flag is cleared only after every state exists, so later layouts only reposition
            // children.
            flushCardQueue();
            layoutPending = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children get exactly this view's width and the parent's height spec unchanged.
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consumes the event. The swipe helper handles it only if it intercepted the
        // gesture and accepts the event, and a lone card is never scrolled.
        if (touchIntercepted && swipeGesture.onTouchEvent(event)) {
            return true;
        }
        if (getChildCount() == 1) {
            return true;
        }
        scrollGesture.onTouchEvent(event);
        return true;
    }

    /**
     * Works from index count-1 down to 0, so count must not exceed the child count. Each shown
     * card jumps 50 px down and 0.05 smaller, then animates back to its state values, with
     * clipping off until it ends. Starts are staggered: the third card handled starts 100 ms late.
     */
    public void animateDismissCards(MultiWindowPageCallback callback, int count) {
        if (layoutPending) return;
        // onHide is called only when a single card exists; with more, the callback is not used.
        if (getChildCount() == 1 && callback != null) {
            callback.onHide();
        }
        int delayIndex = 0;
        for (int i = count - 1; i >= 0; i--) {
            final MultiWindowCardView card = (MultiWindowCardView) getChildAt(i);
            if (card.getVisibility() != View.VISIBLE) continue;
            card.setCanClip(false);
            final TransformListener state = cardStates.get(card);
            final int shiftTo = state.getOffsetY() + 50;
            final int origin = state.getOffsetY();
            final float startScale = state.getScale() - 0.05f;
            final float endScale = state.getScale();
            card.setOffsetAndScale(shiftTo, startScale);
            ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    float t = (Float) a.getAnimatedValue();
                    float curScale = startScale + t * (endScale - startScale);
                    card.setOffsetAndScale((int) (shiftTo + t * (origin - shiftTo)), curScale);
                    invalidate();
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    card.setCanClip(true);
                }
            });
            va.setStartDelay(delayIndex * staggerDelay);
            va.setDuration(swipeDuration);
            va.start();
            delayIndex++;
        }
    }

    @Override
    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        AssertUtil.assertTrue(presenter instanceof ConditionResult);
        this.presenter = (ConditionResult) presenter;
    }

    public void setSwipeCallback(SwipeCallback callback) {
        this.swipeCallback = callback;
    }

    /**
     * Each shown card moves by 80% of the view height, up when expand is true and down otherwise,
     * at scale 1. Collapsing uses 70% of the duration. For example, height 1000 gives 800 px in
     * 300 or 210 ms. Clipping is turned off and not turned back on here.
     */
    public void animateCardsFling(final boolean expand) {
        if (layoutPending) return;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            MultiWindowCardView card = (MultiWindowCardView) getChildAt(i);
            if (card.getVisibility() != View.VISIBLE) continue;
            final MultiWindowCardView cardRef = card;
            TransformListener state = cardStates.get(card);
            cardRef.setCanClip(false);
            final int startOffset = state.getOffsetY();
            int delta = (int) (0.8f * getMeasuredHeight());
            final int endOffset = state.getOffsetY() + (expand ? -delta : delta);
            ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
            long dur = swipeDuration;
            if (!expand) dur = (long) (0.7f * swipeDuration);
            final MultiWindowCardView cardVar = cardRef;
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    float t = (Float) a.getAnimatedValue();
                    cardVar.setOffsetAndScale((int) (startOffset + (endOffset - startOffset) * t), 1.0f);
                    invalidate();
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                }
            });
            va.setDuration(dur);
            va.start();
        }
    }

    public void animateCardsSwipe(int topIndex) {
        if (layoutPending) return;
        // -1 animates every child; otherwise only the cards below topIndex move, each 50 px down
        // and 0.05 larger.
        int startIdx = (topIndex == -1) ? getChildCount() - 1 : topIndex - 1;
        for (int i = startIdx; i >= 0; i--) {
            MultiWindowCardView card = (MultiWindowCardView) getChildAt(i);
            if (card.getVisibility() != View.VISIBLE) continue;
            final MultiWindowCardView cardRef = card;
            TransformListener state = cardStates.get(card);
            cardRef.setCanClip(false);
            final int startOffset = state.getOffsetY();
            final int endOffset = state.getOffsetY() + 50;
            final float startScale = state.getScale();
            final float endScale = state.getScale() + 0.05f;
            ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
            final MultiWindowCardView cardVar = cardRef;
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator a) {
                    float t = (Float) a.getAnimatedValue();
                    float curScale = startScale + t * (endScale - startScale);
                    cardVar.setOffsetAndScale((int) (startOffset + t * (endOffset - startOffset)), curScale);
                    invalidate();
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                }
            });
            va.setDuration(swipeDuration);
            va.start();
        }
    }

    // ── Card state management ──

    public void disableCard(View card) {
        // Turns off clipping on the card and the card before it, blocks touch on the card and
        // reports it as lifted; enableCard reverses each step.
        AssertUtil.assertTrue(card instanceof MultiWindowCardView);
        MultiWindowCardView mwCard = (MultiWindowCardView) card;
        mwCard.setCanClip(false);
        if (mwCard.getPreCard() != null) {
            mwCard.getPreCard().setCanClip(false);
        }
        mwCard.setTouchEnabled(false);
        if (swipeCallback != null) swipeCallback.onCardLifted(card);
    }

    public void onCardCancelled(View card) {
        if (swipeCallback != null) {
        }
    }

    // ── Card removal ──

    public void removeCard(final View card, final int direction) {
        // Restores clipping and touch, drops the state, renumbers later cards and relinks the
        // neighbours before removing the view. It then animates what remains and notifies the
        // presenter and the callback.
        AssertUtil.assertTrue(card instanceof MultiWindowCardView);
        MultiWindowCardView mwCard = (MultiWindowCardView) card;
        mwCard.setCanClip(true);
        if (mwCard.getPreCard() != null) {
            mwCard.getPreCard().setCanClip(true);
        }
        mwCard.setTouchEnabled(true);
        cardStates.remove(mwCard);

        // Relies on getIndex matching the child position, so each later card's index drops by one.
        int removedIndex = mwCard.getIndex();
        for (int i = removedIndex + 1; i < getChildCount(); i++) {
            MultiWindowCardView sibling = (MultiWindowCardView) getChildAt(i);
            sibling.setIndex(sibling.getIndex() - 1);
        }

        final MultiWindowCardView nextCard = mwCard.getNextCard();
        final MultiWindowCardView preCard = mwCard.getPreCard();
        if (nextCard != null) {
            nextCard.setPreCard(preCard);
        }
        if (preCard != null) {
            preCard.setNextCard(nextCard);
        }

        removeView(mwCard);
        final int childCount = getChildCount();
        if (childCount > 0) {
            // Uses the first remaining card's process to decide which animation closes the gap.
            int yOffset = cardStates.get(getChildAt(0)).getProcess();
            int perCardHeight = getMeasuredHeight() / initVisibleChildCount;
            int minProcess = getScrollMinProcess();
            int remaining = Math.abs(minProcess - yOffset);

            // A single remaining card switches to the default curve and animates from its current
            // process and offset toward that curve's offset.
            if (childCount == 1) {
                final TransformListener state = cardStates.get(getChildAt(0));
                int currentYOffset = state.getCurrentOffset();
                StatusBarOffset newCurve = new DefaultStatusBarOffset(getMeasuredHeight());
                scrollCurve = newCurve;
                int targetY = newCurve.getOffset();
                final int startTY = state.getProcess();
                final int deltaY = state.getDeltaOffset();
                ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
                va.addUpdateListener(new WelleVex2CollapseClickListener(this, targetY, currentYOffset, deltaY, startTY, state));
                va.addListener(new WelleVex2CloseClickListener(this, state));
                va.setDuration(animDuration);
                va.start();
            } else if (yOffset > minProcess && perCardHeight <= remaining) {
                int lastVisIdx = removedIndex - 1;
                ValueAnimator runningAnim = scrollAnimator;
                if (runningAnim != null && runningAnim.isRunning()) {
                    scrollAnimator.cancel();
                    animateScrollShift(perCardHeight + animatedRemaining, 0, lastVisIdx);
                } else {
                    animateScrollShift(perCardHeight, 0, lastVisIdx);
                }
            } else {
                // Otherwise, cards from the removed index onward collapse up one step, adding any
                // unfinished collapse.
                int lastVisIdx = childCount - 1;
                ValueAnimator runningAnim = collapseAnimator;
                if (runningAnim != null && runningAnim.isRunning()) {
                    collapseAnimator.cancel();
                    animateCollapse(-perCardHeight + collapseRemaining, removedIndex, lastVisIdx);
                } else {
                    animateCollapse(-perCardHeight, removedIndex, lastVisIdx);
                }
            }
        }
        // Both listeners receive the original view after it has left the hierarchy, with the
        // direction unchanged.
        if (presenter != null) {
            presenter.onCardRemoved(card, direction);
        }
        if (swipeCallback != null) {
            swipeCallback.onCardRemoved(card, direction);
        }
    }
}
