/*
 * Builds the layered layout shared by detail cards: a full-size touch layer that holds a centered
 * media container, plus an interact view added on top and aligned to the bottom. The constructor
 * calls initViews, then initGestures, then onViewCreated, so a subclass overriding initViews must
 * call super first, because initGestures attaches its listener to touchLayer. Double taps on the
 * touch layer go to the interact view's like handling, and confirmed single taps go to
 * handleSingleTap, which subclasses override. bindData stores the template data and binds the
 * interact view.
 */
package com.talvovex.home.detail.card;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.card.widget.ASDetailCardInteractView;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;

import action.ActionHandler;
import app.card.factory.ItemModel;

/**
 * 帖子详情的抽象基类。
 */
public abstract class ASDetailBaseCard extends ASDetailAbsCard {

    protected FrameLayout touchLayer;
    protected FrameLayout.LayoutParams touchLayerParams;
    protected FrameLayout mediaContainer;
    protected FrameLayout.LayoutParams mediaContainerParams;
    protected ASDetailCardInteractView interactView;
    private GestureDetectorCompat gestureDetector;
    protected ASHomeIdeaTemplateData templateData;

    public ASDetailBaseCard(@NonNull Context context, ActionHandler actionHandler, ASDetailConfig config) {
        super(context, actionHandler, config);
        // The order matters: initGestures uses touchLayer created in initViews, and onViewCreated
        // runs only after both, so it sees finished views.
        initViews();
        initGestures();
        onViewCreated();
    }

    /**
     * 卡片被绑定数据。
     *
     * @param position 卡片在列表中的位置索引
     * @param itemModel  数据实体
     */
    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        // Data that is not a template returns early and leaves the previous templateData and
        // interact binding in place.
        if (!(itemModel.getData() instanceof ASHomeIdeaTemplateData)) return;
        templateData = (ASHomeIdeaTemplateData) itemModel.getData();
        interactView.bindCard(config, itemModel);
        // The create button is reset only at position 0, when config.videoUrl equals "do_the_same"
        // ignoring case and the type is not "PLAYFUL_VIDEO"; String.valueOf turns a null type into
        // "null", which still passes.
        if (position == 0 && "do_the_same".equalsIgnoreCase(config.videoUrl)
                && !"PLAYFUL_VIDEO".equalsIgnoreCase(String.valueOf(templateData.getType()))) {
            interactView.resetCreateBtn();
        }
    }

    protected void initViews() {
        touchLayer = new FrameLayout(getContext());
        // -1 is MATCH_PARENT for both width and height.
        touchLayerParams = new FrameLayout.LayoutParams(-1, -1);
        addView(touchLayer, touchLayerParams);

        mediaContainer = new FrameLayout(getContext());
        mediaContainerParams = new FrameLayout.LayoutParams(-1, -1);
        mediaContainerParams.gravity = Gravity.CENTER;
        touchLayer.addView(mediaContainer, mediaContainerParams);

        interactView = new ASDetailCardInteractView(getContext(), actionHandler);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-1, -1);
        p.gravity = Gravity.BOTTOM;
        // It is added after touchLayer, so it sits above it in z-order and is offered touches
        // first.
        addView(interactView, p);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A null bottom container gives 0; otherwise the margin matches its measured height so the
        // touch layer stops above it. It is written after super.onMeasure, so this pass's child
        // measurement has already read the old value.
        touchLayerParams.bottomMargin = interactView.getBottomContainer() == null ? 0 : interactView.getBottomContainer().getMeasuredHeight();
    }

    protected void initGestures() {
        gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                interactView.onDoubleTapLike(e);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                handleSingleTap(e);
                return true;
            }
        });

        // Returning true consumes every event, so the detector sees the full down-to-up sequence
        // it needs to tell single taps from double taps.
        touchLayer.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            return true;
        });
    }

    @Override
    public void onCardSelected(boolean isReselect, int subPosition) {
        super.onCardSelected(isReselect, subPosition);
        // The reselect flag is passed straight through as the interact view's visibility argument.
        interactView.onVisibilityChanged(isReselect);
    }

    @Override
    public void onCardUnselected(byte isReselect) {
    }

    @CallSuper
    protected void handleSingleTap(MotionEvent e) {
    }

}
