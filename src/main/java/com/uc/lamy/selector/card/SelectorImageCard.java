/*
 * Image cell in the grid, made of a center-cropped square thumbnail, a selection check box top
 * right, a text badge bottom right and a tap-catching mask. They are added in that order, so later
 * views draw over earlier ones. onBind applies the CardState, reloads the thumbnail only when the
 * Image differs from the previous one, and picks the badge text. recycle cancels any image load
 * still pending for the thumbnail.
 */
package com.uc.lamy.selector.card;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.ImageOptions;
import app.image.ImageOptionsPresets;
import app.image.ResourceUtils;
import app.search.spi.ImageDisplayer;
import app.search.spi.ServiceRegistry;
import com.uc.lamy.selector.SquaredImageView;
import com.uc.lamy.selector.bean.Image;
import app.image.ImageDisplayHelper;
import avatar.RemoteImageHelper;

public class SelectorImageCard extends BaseSelectorCard {
    public  View             maskView;
    public  ImageCheckBox    checkBox;
    public  TextView         badgeView;
    /**
     * Created in the field initializer, which runs after the super constructor, so it exists
     * before the constructor body lays it out.
     */
    public  SquaredImageView imageView = new SquaredImageView(getContext());

    public SelectorImageCard(Context context, int itemCode, CardListener listener) {
        super(context, itemCode, listener);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Caps the thumbnail at a quarter of the screen in each direction.
        imageView.setMaxWidth(getResources().getDisplayMetrics().widthPixels / 4);
        imageView.setMaxHeight(getResources().getDisplayMetrics().heightPixels / 4);
        addView(imageView, lp);

        checkBox = new ImageCheckBox(getContext());
        checkBox.setOnClickListener(new ImageCardCheckClickListener(this));

        LayoutParams cbLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cbLp.gravity = Gravity.RIGHT | Gravity.TOP;
        // The padding widens the check box's touch area beyond its 24-dip graphic, with more room
        // toward the inner left and bottom sides.
        checkBox.setPadding(ResourceUtils.dipToPx(10), ResourceUtils.dipToPx(8), ResourceUtils.dipToPx(8), ResourceUtils.dipToPx(10));
        addView(checkBox, cbLp);

        badgeView = new TextView(getContext());
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setIncludeFontPadding(false);
        LayoutParams bvLp = new LayoutParams(ResourceUtils.dipToPx(30), ResourceUtils.dipToPx(18));
        bvLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        bvLp.rightMargin = ResourceUtils.dipToPx(6);
        bvLp.bottomMargin = ResourceUtils.dipToPx(6);
        addView(badgeView, bvLp);

        maskView = new View(getContext());
        maskView.setOnClickListener(new ImageCardMaskClickListener(this));
        maskView.setAlpha(0.5f);
        maskView.setVisibility(View.GONE);
        // Added last so it sits above everything; when visible, it takes every tap on the card and
        // sends it to onDisabledClick instead of onItemClick.
        addView(maskView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        badgeView.setTextColor(ResourceUtils.getColorByName("default_button_white"));
        Drawable bgDrawable = ResourceUtils.createRoundRectDrawable("constant_black50", ResourceUtils.dipToPxFloat(4));
        badgeView.setBackgroundDrawable(bgDrawable);
    }

    @Override
    public void onBind(int index, Image _data, @NonNull CardState state) {
        // A null item leaves every view as it was; the base bind then stores null, so the next
        // non-null bind always reloads the thumbnail.
        if (_data == null) {
            return;
        }

        maskView.setVisibility(state.showDisable ? View.VISIBLE : View.GONE);
        setAlpha(state.showDisable ? 0.5f : 1f);
        if (state.showCheckBox) {
            checkBox.setChecked(state.selected, state.selectIndex);
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setVisibility(GONE);
        }

        // data is still the previous item here because the base class assigns it after onBind; an
        // equal item skips the reload, so rebinding only for a state change keeps the current
        // thumbnail.
        if(data == null || !data.equals(_data)){
            if(_data.isRemote){
                // Remote images are loaded by URL
                RemoteImageHelper.display(imageView.getContext(), imageView, _data.remoteUrl);
                // The type badge below is still updated for remote images.
            } else {
                // The gray fill shows until the loader replaces it, and it hides the previous
                // item's picture in a reused cell.
                imageView.setImageDrawable(new ColorDrawable(ResourceUtils.getColorByName("panel_background_gray")));
                ImageDisplayHelper.display(_data, imageView, getItemWidth());
            }
        }

        // GIF is checked first, so an image that is both a GIF and long gets the GIF badge.
        if (_data.isGif()) {
            badgeView.setText("GIF");
            badgeView.setVisibility(VISIBLE);
        } else if (_data.isLong()) {
            badgeView.setText("长图");
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    @Override
    public void recycle() {
        // 取消任务
        SquaredImageView imageView = this.imageView;
        ImageOptions options = ImageOptionsPresets.DEFAULT;
        ImageDisplayer displayer = ServiceRegistry.getInstance().getImageDisplayer();
        if (displayer != null) {
            // Stops a load started by onBind so that it cannot later land on a view that has been
            // rebound.
            displayer.cancelDisplayTask(imageView);
        }
    }

}
