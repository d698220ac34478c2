/*
 * Popup dialog showing one image with a small close icon over its corner. Three click listeners
 * map taps to the action listener: the root layout to onSecondary, the image to onConfirm and the
 * close icon to onClose. setImage swaps the shown drawable.
 */
package home.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.ScreenInfo;
import app.sysinfo.DimenUtil;

public class PopImageDialog extends PopDialogBase {
    private ImageView imageView;
    private ImageView closeView;

    public PopImageDialog(Context context) {
        super(context);
    }

    @Override
    protected void buildLayout(FrameLayout layout) {
        ViewGroup container = new FrameLayout(this.getContext());
        // Taps on the dimmed area around the image land on the root layout and count as the
        // secondary action.
        layout.setOnClickListener(new SecondaryClickListener(this));
        int densityDpi = ResourceUtil.sDensityDpi;
        int margin = DimenUtil.dp(28.0F);
        int horizontalMargins = margin * 2;
        // Width is the screen width minus 28 dp per side. On a 1080 px screen at density 3, that
        // is 1080 - 2 * 84 = 912 px.
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ScreenInfo.displayMetrics.widthPixels - horizontalMargins, -2);
        imageParams.gravity = 17;
        this.imageView = new ImageView(layout.getContext());
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView.setMaxWidth(ScreenInfo.displayMetrics.widthPixels - horizontalMargins);
        this.imageView.setMaxHeight(ScreenInfo.displayMetrics.heightPixels);
        // Replaces the FIT_XY set above, so the aspect ratio is kept; with adjustViewBounds, the
        // height follows the drawable within the max bounds.
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.imageView.setOnClickListener(new PrimaryClickListener(this));
        this.imageView.setAdjustViewBounds(true);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1, -2);
        container.addView(this.imageView, imageParams);
        layout.addView(container, containerParams);
        this.closeView = new ImageView(this.getContext());
        this.closeView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.sk_home_pop_activity_close_new));
        this.closeView.setOnClickListener(new CloseClickListener(this));
        imageParams = new FrameLayout.LayoutParams(DimenUtil.dp(30.0F), DimenUtil.dp(30.0F));
        imageParams.gravity = 53;
        imageParams.topMargin = DimenUtil.dp(14.0F);
        imageParams.rightMargin = DimenUtil.dp(14.0F);
        container.addView(this.closeView, imageParams);
    }

    public void setImage(Drawable drawable) {
        this.imageView.setImageDrawable(drawable);
    }
}
