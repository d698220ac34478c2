/*
 * Video cell in the grid, laid out like the image card but with a duration label bottom right
 * instead of a type badge. onBind applies the CardState and shows a formatted duration only when
 * the Image is a Video. It reloads the thumbnail only when the item differs from the previously
 * bound one. recycle cancels a pending thumbnail load.
 */
package com.uc.lamy.selector.card;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.image.ImageOptions;
import app.image.ImageOptionsPresets;
import app.image.ResourceUtils;
import app.image.ImageDisplayHelper;
import app.search.spi.ImageDisplayer;
import app.search.spi.ServiceRegistry;
import com.uc.lamy.selector.SquaredImageView;
import com.uc.lamy.selector.bean.Image;
import com.uc.lamy.selector.bean.Video;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SelectorVideoCard extends BaseSelectorCard {
    /**
     * Initialized before the constructor body runs, so the layout code below can configure it.
     */
    public SquaredImageView  imageView   = new SquaredImageView(getContext());
    public View              maskView;
    public  ImageCheckBox    checkBox;
    public  TextView         durationView;

    public SelectorVideoCard(Context context, int itemCode, CardListener listener) {
        super(context, itemCode, listener);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setMaxWidth(getResources().getDisplayMetrics().widthPixels / 4);
        imageView.setMaxHeight(getResources().getDisplayMetrics().heightPixels / 4);
        addView(imageView, lp);

        checkBox = new ImageCheckBox(getContext());
        checkBox.setOnClickListener(new VideoCardCheckClickListener(this));

        LayoutParams cbLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cbLp.gravity = Gravity.RIGHT | Gravity.TOP;
        // Extra padding enlarges the tap target around the 24-dip check graphic.
        checkBox.setPadding(ResourceUtils.dipToPx(10), ResourceUtils.dipToPx(8), ResourceUtils.dipToPx(8), ResourceUtils.dipToPx(10));
        addView(checkBox, cbLp);

        durationView = new TextView(getContext());

        // Shadow radius and offsets are in pixels, so the shadow stays one pixel wide at any
        // screen density.
        durationView.setShadowLayer(1, 1, 1, 0x27000000);
        // The size is converted from dips and then applied as pixels, giving 10 dips as on the
        // image card's badge.
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.dipToPx(10));


        LayoutParams bvLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bvLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        bvLp.rightMargin = ResourceUtils.dipToPx(5);
        bvLp.bottomMargin = ResourceUtils.dipToPx(3);
        addView(durationView, bvLp);

        maskView = new View(getContext());
        // Mask taps go to onDisabledClick; because the mask is added last, when visible it sits
        // over the check box and thumbnail and takes their taps.
        maskView.setOnClickListener(new VideoCardMaskClickListener(this));
        maskView.setAlpha(0.5f);
        maskView.setVisibility(View.GONE);
        addView(maskView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        durationView.setTextColor(ResourceUtils.getColorByName("default_button_white"));
    }

    @Override
    public void onBind(int index, Image _data, @NonNull CardState state) {
        // Null leaves the views untouched; the base bind then stores null, so the next real item
        // is reloaded.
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


        // Only a Video carries a duration; any other Image hides the label, so a reused cell shows
        // no stale time.
        if (_data instanceof Video) {
            durationView.setVisibility(VISIBLE);
            // 3,600,000 ms is one hour; shorter clips show only minutes and seconds.
            SimpleDateFormat durationFormat = new SimpleDateFormat(
                    ((Video) _data).duration >= 3600000 ? "HH:mm:ss" : "mm:ss");
            // A duration is not a point in time, so no local offset may apply
            durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The duration is treated as epoch milliseconds, so 75000 becomes "01:15"; from an
            // hour on, hours are shown too, so 3,661,000 ms shows "01:01:01".
            String format = durationFormat.format(((Video) _data).duration);
            durationView.setText(format);
        } else {
            durationView.setVisibility(GONE);
        }

        // The data field still holds the previous item during onBind, so this compares old with
        // new and skips reloading an equal item.
        if(data == null || !data.equals(_data)){
            imageView.setImageDrawable(new ColorDrawable(ResourceUtils.getColorByName("panel_background_gray")));
            ImageDisplayHelper.display(_data, imageView, getItemWidth());
        }
    }

    @Override
    public void recycle() {
        // 取消任务
        SquaredImageView imageView = this.imageView;
        ImageOptions options = ImageOptionsPresets.DEFAULT;
        ImageDisplayer displayer = ServiceRegistry.getInstance().getImageDisplayer();
        if (displayer != null) {
            // Cancels the load from onBind so that it cannot land on a view rebound to another
            // item.
            displayer.cancelDisplayTask(imageView);
        }
    }

}
