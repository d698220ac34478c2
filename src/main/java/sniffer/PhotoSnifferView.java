package sniffer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.meltabex.homepage.HomePagePresenter;

import app.sysinfo.DimenUtil;
import ui.drawable.ShapeDrawables;

/**
 * Home-page tip for a photo just found on the device: a pill with its thumbnail and a short text
 * above the bottom bar. show() loads the thumbnail and reports true once it is on screen; a photo that
 * cannot be loaded is never reported, so the window (which reveals the tip on the report) shows no
 * tip without a picture. A tap hands the photo to the presenter (onAction), which opens it.
 */
public class PhotoSnifferView implements PhotoSniffer {

    private final LinearLayout root;
    private final ImageView thumbView;
    private HomePagePresenter presenter;
    private String imageUri;

    public PhotoSnifferView(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtil.dpToPx(6);
        root.setPadding(padding, padding, DimenUtil.dpToPx(14), padding);
        root.setBackground(ShapeDrawables.createRoundedShape(Color.WHITE, 24f));
        root.setElevation(DimenUtil.dpToPx(4));

        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(thumbView, new LinearLayout.LayoutParams(DimenUtil.dpToPx(36), DimenUtil.dpToPx(36)));

        TextView textView = new TextView(context);
        textView.setText("识别刚拍的照片");
        textView.setTextColor(Color.parseColor("#222222"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DimenUtil.dpToPx(8);
        root.addView(textView, textParams);

        root.setOnClickListener(v -> {
            if (presenter != null && !TextUtils.isEmpty(imageUri)) {
                presenter.onAction(imageUri);
            }
        });
    }

    public View getView() {
        return root;
    }

    public void setPresenter(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    public void show(String imageUri, @Nullable ValueCallback<Boolean> callback) {
        this.imageUri = imageUri;
        if (TextUtils.isEmpty(imageUri)) {
            return;
        }
        Glide.with(root.getContext())
                .load(Uri.parse(imageUri))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onReceiveValue(true);
                        }
                        return false;
                    }
                })
                .into(thumbView);
    }
}
