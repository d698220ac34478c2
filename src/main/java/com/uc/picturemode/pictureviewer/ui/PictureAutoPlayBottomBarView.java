/*
 * Bottom bar for auto-play mode built on BottomBarView: it adds an article view, configures a
 * left-aligned thumbnail gallery, and toggles the gallery and content view with translation
 * animations. consumeTouch and consumeBack work as a pair through the shared hidden and
 * pendingHide flags. consumeTouch refuses while pendingHide is set and then sets it, while
 * consumeBack acts only when pendingHide is set or the bar is still hidden, then clears it. hidden
 * starts true and becomes false only when a consumeTouch animation ends. The recorded hiddenY,
 * shownY and barHeight let each animation's end handler place the view with setY after clearing
 * the animation.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import app.picturemode.viewer.PictureList;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerConfig;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

public class PictureAutoPlayBottomBarView extends BottomBarView {
    /**
     * hidden starts true; the three floats start at -1 until a toggle measures them.
     */
    boolean hidden = true;
    float hiddenY = -1.0F;
    float shownY = -1.0F;
    float barHeight = -1.0F;
    
    public PictureAutoPlayBottomBarView(Context context, PictureViewerConfig config,
            PictureViewerSkinProvider skinProvider, PictureViewerListener.DisplayType displayType, PictureList listProvider) {
        super(context, config, skinProvider, displayType, listProvider);
    }

    /**
     * Creates the article view and appends it to the given parent.
     */
    @Override
    protected PictureArticleInnerScrollView createArticleView(ViewGroup parentView, Context context) {
        // Returns null when there is no parent or articles are disabled, so callers must allow for
        // no article view.
        if (parentView == null || !config.showArticle) {
            return null;
        }
        PictureArticleInnerScrollView articleView = new PictureArticleInnerScrollView(getContext(), skinProvider, true);
        articleView.setDisplayType(displayType);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parentView.addView(articleView,lp);
        return articleView;
    }

    @Override
    protected void createGallery(Context context) {
        if (config == null || !config.showGallery) {
            return;
        }
        // Sizes are written into the shared config only while the gallery doesn't exist yet, and
        // before super.createGallery, which builds from them.
        if (recycleGallery == null) {
            DisplayMetrics dm = null;
            if (getContext() != null) {
                dm = getContext().getResources().getDisplayMetrics();
            } else {
                dm = Resources.getSystem().getDisplayMetrics(); 
            }
            
            config.galleryStyle.itemHeight = 44;
            // set item width
            if (dm != null && Math.abs(dm.density - 3.75) <= 1e-6) {
                config.galleryStyle.itemWidth = 58;
            } else {
                config.galleryStyle.itemWidth = 60;
            }
            // Selected items use the same size as normal ones, so selection doesn't change the
            // gallery's layout.
            config.galleryStyle.selectedItemWidth = config.galleryStyle.itemWidth;
            config.galleryStyle.selectedItemHeight = config.galleryStyle.itemHeight;
            config.galleryStyle.itemMargins[0] = 0;
            config.galleryStyle.itemMargins[1] = 0;
            config.galleryStyle.itemMargins[2] = 1;
            config.galleryStyle.itemMargins[3] = 0;
            super.createGallery(context);
            if (recycleGallery != null) {
                recycleGallery.setAlignPos(RecycleGalleryAbsSpinner.POS.LEFT);
            }
        }
        
    }

    @Override
    public boolean consumeBack() {
        // Acts only when the article view and picture frame exist and either a consumeTouch is
        // pending or the bar is still hidden; otherwise back is not consumed.
        if (pictureArticleView == null || (!pendingHide && !hidden) || pictureFrame == null) {
            return false;
        }

        if (pictureArticleView != null) {
            pictureArticleView.collapseText();
        }

        float fromY = 0;
        float toY = 0;
        int show = 0;
        // Still hidden: the gallery and content view are detached, and the animation runs with
        // fromY 1, toY 0 and show 1.
        if (hidden) {
            if (recycleGallery != null) {
                recycleGallery.setVisibility(View.INVISIBLE);
                removeView(recycleGallery);
            }

            if (contentView != null) {
                contentView.setVisibility(View.INVISIBLE);
                removeView(contentView);
            }
            
            fromY = 1;
            toY = 0;
            show = 1;
        } else {

            // Shown: the gallery and content view are reattached if needed, and barHeight is their
            // summed current heights, which is 0 for a view not yet laid out.
            barHeight = 0;
            if (recycleGallery != null) {
                recycleGallery.setVisibility(View.VISIBLE);
                if (recycleGallery.getParent() == null) addView(recycleGallery);
    
                barHeight  = recycleGallery.getHeight();
            }
            
            if (contentView != null) {
                if(contentView.getParent() == null) addView(contentView);
                contentView.setVisibility(View.VISIBLE);
                barHeight += (float) contentView.getHeight();
            }
            
            fromY = 0;
            toY = barHeight;
            // shownY keeps the position from before the animation moves the bar.
            shownY = getY();

        }

        // Cleared before animating, so consumeTouch is accepted again right away.
        pendingHide = false;
        PictureAnimations.animateTranslation(this, show, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // hidden is read when the callback runs, not when consumeBack was called.
                if (contentView != null && hidden) {
                    removeView(contentView);
                    contentView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (contentView != null && hidden) {
                    removeView(contentView);
                    contentView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared first. Then, for a shown bar, hiddenY becomes the
                // current Y plus barHeight and the view is placed there with setY.
                PictureAutoPlayBottomBarView.this.clearAnimation();
                if (!hidden) {
                    hiddenY = getY() + barHeight;
                }
                if (!hidden) {
                    PictureAutoPlayBottomBarView.this.setY(hiddenY);
                }
            }
            
        }, 0f, 0f, fromY, toY);
        return true;
    }

    @Override
    public boolean consumeTouch() {
        // Refuses while a previous toggle is pending, so two consumeTouch calls need a consumeBack
        // between them.
        if (pictureArticleView == null || pendingHide || pictureFrame == null) {
            return false;
        }
        
        float fromY = 0;
        float toY = 0;

        int show = 0;

        barHeight = 0;
        if (recycleGallery != null) {
            // The first attach sets the gallery up for auto play: it is placed on the current
            // selection, aligned left with right as its furthest align position, and given a
            // translucent background.
            if (recycleGallery.getParent() == null) {
                recycleGallery.setSelectedPosition(pictureInfoList.getSelectedIndex());
                recycleGallery.setAutoPlayMode(true);
                addView(recycleGallery);
                recycleGallery.setAlignPos(RecycleGalleryAbsSpinner.POS.LEFT);
                recycleGallery.setMaxAlignPos(RecycleGalleryAbsSpinner.POS.RIGHT);
                recycleGallery.setBackgroundColor(Color.parseColor("#7f1c1c1c"));
            }
            recycleGallery.setVisibility(View.VISIBLE);
            // barHeight is recomputed on every call from the gallery and content view heights, so
            // it follows their current layout.
            barHeight = recycleGallery.getHeight();
        }
        if (contentView != null) {
            if((contentView.getParent() == null)) addView(contentView);
            contentView.setVisibility(View.VISIBLE);
            barHeight += (float) contentView.getHeight();
        }
        
        // A shown bar animates from 0 to -barHeight with show 0; a hidden one animates from 1 to 0
        // with show 1.
        if (!hidden) {
            fromY = 0;
            toY = -barHeight;
            show = 0;
        } else {
            fromY = 1;
            toY = 0;
            show = 1;
        }
        // hiddenY is the position before this animation, and setting pendingHide here is what lets
        // consumeBack act.
        hiddenY = getY();
        pendingHide = true;
        PictureAnimations.animateTranslation(this, show, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (contentView != null) contentView.setVisibility(View.VISIBLE);
            }
    
            @Override
            public void onAnimationRepeat(Animation animation) {
                if (contentView != null) contentView.setVisibility(View.VISIBLE);
            }
    
            @Override
            public void onAnimationEnd(Animation animation) {
                if (contentView != null) contentView.setVisibility(View.VISIBLE);
                PictureAutoPlayBottomBarView.this.clearAnimation();
                // If the bar is already shown when this callback runs, it is moved up by barHeight
                // with setY. A bar that was hidden instead just becomes shown.
                if (!hidden) {
                    shownY = getY() - barHeight;
                }
                if (!hidden && shownY != -1.0f) {
                    PictureAutoPlayBottomBarView.this.setY(shownY);
                }
                if (hidden) {
                    hidden = false;
                }
            }
            
        }, 0.0f, 0.0f, fromY, toY);

        return true;
    }

    void setTopBottomBarViewManager(BarVisibilityController m) {
        
    }
}
