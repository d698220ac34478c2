/*
 * Shows an image pager inside the base card's media container, with a centered play button and a
 * page indicator kept above the interact view's bottom container. Play state is carried only by
 * the play button's visibility: GONE means auto-scroll runs, VISIBLE means it is stopped. Pager
 * taps follow the same like and single-tap routes as the base touch layer, and a single tap
 * toggles auto-scroll.
 */
package com.talvovex.home.detail.card;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.card.widget.ASDetailPlayBtn;
import com.talvovex.home.detail.card.widget.ASImagePagerContainer;
import com.talvovex.home.detail.card.widget.ASImagePagerIndicator;
import com.talvovex.player.PlayerManager;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;

import action.ActionHandler;
import app.sysinfo.DimenUtil;
import app.card.factory.CardType;
import app.card.factory.ItemModel;
import app.util5.StringUtils2;

import java.util.HashMap;

/**
 * 详情页面的图片卡片。
 */
public class ASDetailImageCard extends ASDetailBaseCard {

    private ASImagePagerContainer pagerContainer;
    private ASDetailPlayBtn playBtn;
    private FrameLayout.LayoutParams indicatorParams;
    private ASImagePagerIndicator pagerIndicator;

    public ASDetailImageCard(@NonNull Context context, ActionHandler actionHandler, ASDetailConfig config) {
        super(context, actionHandler, config);
    }

    @Override
    public int getCardType() {
        return CardType.IMAGE;
    }

    @Override
    public int getSubPosition() {
        // The sub position is the pager's current image index.
        return pagerContainer.getCurrentPosition();
    }

    @Override
    protected void initViews() {
        super.initViews();
        pagerContainer = new ASImagePagerContainer(getContext()) {
            @Override
            protected boolean isVisibleOnScreen() {
                // The pager counts as visible only when its own check passes and the play button
                // is hidden.
                return super.isVisibleOnScreen() && playBtn.getVisibility() == GONE;
            }

            @Override
            protected void onImageTap(boolean isDoubleTap, MotionEvent e) {
                // The pager takes its own taps, so it routes them the same way the base gesture
                // detector does.
                if (isDoubleTap) {
                    interactView.onDoubleTapLike(e);
                    return;
                }
                handleSingleTap(e);
            }
        };
        mediaContainer.addView(pagerContainer);

        playBtn = new ASDetailPlayBtn(getContext());
        playBtn.setVisibility(GONE);
        // The button is a square of sizePx on each side.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ASDetailPlayBtn.sizePx, ASDetailPlayBtn.sizePx);
        p.gravity = Gravity.CENTER;
        mediaContainer.addView(playBtn, p);

        int paddingHorizontal = DimenUtil.dpToPx(12.0F);
        pagerIndicator = new ASImagePagerIndicator(getContext());
        indicatorParams = new FrameLayout.LayoutParams(-1, -2);
        indicatorParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // There is a 12dp inset on both the left and right edges.
        indicatorParams.rightMargin = indicatorParams.leftMargin = paddingHorizontal;
        addView(pagerIndicator, indicatorParams);
        pagerContainer.setupIndicator(pagerIndicator);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateBottomMargin();
    }

    private void updateBottomMargin() {
        // Example: if the bottom container is measured at 180px and is not GONE, the margin is
        // 180. If the container is null, GONE or has zero height, the margin falls back to
        // dpToPx(10).
        indicatorParams.bottomMargin = interactView.getBottomContainer() != null
                && interactView.getBottomContainer().getVisibility() != GONE
                && interactView.getBottomContainer().getMeasuredHeight() > 0
                ? interactView.getBottomContainer().getMeasuredHeight() : DimenUtil.dpToPx(10.0F);
    }

    @Override
    public void bindData(int position, ItemModel itemModel) {
        super.bindData(position, itemModel);
        if (!(itemModel.getData() instanceof ASHomeIdeaTemplateData)) return;
        templateData = (ASHomeIdeaTemplateData) itemModel.getData();
        pagerContainer.bindImages(position, templateData);
        // Extras are cast to a raw HashMap. A stored "image_index" such as "2" is parsed to 2,
        // with 0 passed as the parse fallback; a missing key gives 0.
        Object prevIndex = ((HashMap) itemModel.getExtras()).get("image_index");
        pagerContainer.setImageIndex(prevIndex != null ? StringUtils2.parseInt(String.valueOf(prevIndex), 0) : 0);
        // Hiding the button resets to the playing state, but auto-scroll is not started here;
        // selection decides that.
        playBtn.setVisibility(GONE);
        updateBottomMargin();
    }

    @Override
    protected void handleSingleTap(MotionEvent e) {
        // Toggle: a visible button means stopped, so this passes true and starts scrolling; a
        // hidden button passes false and stops.
        updatePlayState(playBtn.getVisibility() == VISIBLE);
    }

    @Override
    public void onCardSelected(boolean isReselect, int subPosition) {
        super.onCardSelected(isReselect, subPosition);
        // On reselect, other players are paused and auto-scroll starts. On first selection, the
        // pager rewinds to the start and stays stopped with the button shown.
        if (isReselect) {
            PlayerManager.getInstance().pauseOthers(null);
        } else {
            pagerContainer.scrollToStart();
        }
        updatePlayState(isReselect);
    }

    private void updatePlayState(boolean isPlaying) {
        // With fewer than two images, the button is just hidden and auto-scroll is neither started
        // nor stopped.
        if (pagerContainer.getCount() < 2) {
            playBtn.setVisibility(GONE);
        } else {
            if (isPlaying) {
                pagerContainer.startAutoScroll();
                playBtn.setVisibility(GONE);
            } else {
                pagerContainer.stopAutoScroll();
                playBtn.setVisibility(VISIBLE);
            }
        }
    }
}
