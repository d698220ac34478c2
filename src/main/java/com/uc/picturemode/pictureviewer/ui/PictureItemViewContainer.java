/*
 * Frame that hosts one recommendation item view, built through a factory registry keyed by each
 * picture's view type. When new info arrives with the same view type, the existing child is kept
 * and updated. Otherwise the child is removed and a new one is created from the registry with the
 * stored config. Null info drops the child and leaves the frame empty.
 */
package com.uc.picturemode.pictureviewer.ui;

import app.sysinfo.DimenUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureRecommendItemCreator;
import com.uc.picturemode.pictureviewer.interfaces.PictureRecommendItemView;

public class PictureItemViewContainer extends FrameLayout {

    private Context context;
    private PictureItemViewFactoryRegistry viewFactory;
    private PictureRecommendItemView.ItemViewConfig itemConfig;
    private PictureRecommendItemView itemView = null;
    private PictureInfo pictureInfo = null;

    public PictureInfo getPictureInfo() {
        return pictureInfo;
    }

    public void setPictureInfo(PictureInfo info) {
        if (this.itemView != null) {
            // Rebuild the item view unless old and new pictures share the same view type
            boolean viewTypeChanged = true;
            // A null on either side counts as a change, so setPictureInfo(null) always removes the
            // child. For example, old type 1 to new type 1 keeps the view, while type 1 to type 2
            // rebuilds it.
            if (info != null && pictureInfo != null) {
                viewTypeChanged = pictureInfo.getViewType() != info.getViewType();
            }

            if (viewTypeChanged) {
                removeView(this.itemView);
                this.itemView = null;
            }
        }

        pictureInfo = info;
        if (itemView == null) {
            if (info != null) {
                PictureRecommendItemCreator creator = null;
                PictureRecommendItemView view = null;
                if (info != null && viewFactory != null) {
                    creator = viewFactory.getFactory(info.getViewType());
                }
                // If no factory is registered for the type, or create returns null, itemView stays
                // null and the frame shows nothing. The next call tries again.
                if (creator != null) {
                    view = creator.create(context, itemConfig, info);
                }
                itemView = view;
                if (itemView != null) {
                    FrameLayout.LayoutParams itemViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    addView(itemView, itemViewLayoutParams);
                }
            }
        } else {
            // Reached only when both infos are non-null and their view types match, so the
            // existing child is reused.
            itemView.setPictureInfo(info);
        }
    }

    public void setTypeface(Typeface typeface) {
        if (itemView != null) {
            itemView.setTypeface(typeface);
        }
    }

    public PictureItemViewContainer(Context context,
            PictureItemViewFactoryRegistry viewFactory,
            PictureRecommendItemView.ItemViewConfig itemConfig) {
        // The config's width and height are treated as dp and converted to pixels here.
        this(context, viewFactory, itemConfig, DimenUtil.dpToPx(context, itemConfig.width),
                DimenUtil.dpToPx(context, itemConfig.height));
    }

    public PictureItemViewContainer(Context context,
            PictureItemViewFactoryRegistry viewFactory,
            PictureRecommendItemView.ItemViewConfig itemConfig, int width,
            int height) {
        super(context);

        this.context = context;
        this.viewFactory = viewFactory;
        this.itemConfig = itemConfig;
        setBackgroundColor(Color.TRANSPARENT);
        // AbsListView.LayoutParams are used, so this frame is sized as a cell of a list or grid
        // parent.
        setLayoutParams(new AbsListView.LayoutParams(width, height));
    }
}
