/*
 * A single option cell: a 64x36dp box holding a 20dp icon and a 14dp label. bind() styles it as
 * selected (full-strength text, rounded filled background) or unselected (half-alpha text, no
 * background). The icon comes from a local resource, or through Glide when the config is remote. A
 * per-call token ensures only the latest remote load is applied, which matters when a RecyclerView
 * rebinds a recycled cell to another item before an earlier load finishes.
 */
package com.brarelor.canvas.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import appenv.AppEnvironment;
import app.sysinfo.DimenUtil;

import com.brarelor.canvas.AICanvasToolConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

public class AICanvasSizeItemTool extends LinearLayout {

    private ImageView mSizeIcon;
    private TextView mSizeTitle;


    /**
     * Fixed-size box that carries the selected background; a centered row of icon and title sits
     * inside it.
     */
    private FrameLayout mContainer;
    /**
     * Identity of the latest updateImage call. A Glide result whose captured token differs from
     * this one is dropped.
     */
    private Object mIconToken;

    public AICanvasSizeItemTool(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mContainer = new FrameLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dp(64), DimenUtil.dp(36));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DimenUtil.dp(2);
        params.rightMargin = DimenUtil.dp(2);
        params.topMargin = DimenUtil.dp(4);
        params.bottomMargin = DimenUtil.dp(4);
        mContainer.setLayoutParams(params);
        addView(mContainer);

        LinearLayout sizeContainer = new LinearLayout(getContext());
        sizeContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams sizeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        sizeParams.gravity = Gravity.CENTER;
        sizeContainer.setLayoutParams(sizeParams);
        mContainer.addView(sizeContainer);

        mSizeIcon = new ImageView(getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DimenUtil.dp(20), DimenUtil.dp(20));
        sizeContainer.addView(mSizeIcon, params1);

        mSizeTitle = new TextView(getContext());
        mSizeTitle.setTextColor(ResourceUtil.getColor("Text_Black"));
        mSizeTitle.setTextSize(1, 14);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.leftMargin = DimenUtil.dp(4);
        sizeContainer.addView(mSizeTitle, params2);
    }

    private void updateImage(AICanvasToolConfig config, boolean isSelected) {
        // A new token on every call invalidates any remote load still in flight for this cell.
        final Object token = new Object();
        mIconToken = token;
        if (config.isRemote()) {
            // Clears the old icon first, so a recycled cell does not show the previous item's icon
            // while the load runs.
            mSizeIcon.setImageDrawable(null);
            Glide.with(AppEnvironment.getAppContext()).
                    asDrawable()
                    .load(config.getToolIcon())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its default failure
                            // handling; the icon stays cleared.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Posts to ThreadManager queue 2 and rechecks the token there.
                            // Example: the cell is bound to A, then rebound to B, and A's result
                            // arrives; its token no longer equals mIconToken, so it returns and
                            // only B's icon is set.
                            ThreadManager.post(2, () -> {
                                if (mIconToken != token) {
                                    return;
                                }
                                float alpha;
                                // Selected icons use full Icon_Black and unselected ones 0.5
                                // alpha, matching the title.
                                if (isSelected) {
                                    alpha = 1.0f;
                                } else {
                                    alpha = 0.5f;
                                }
                                mSizeIcon.setImageDrawable(ResourceUtil.tintDrawable(resource, ResourceUtil.getColorWithAlpha("Icon_Black", alpha)));
                            });
                            // Returning true tells Glide the listener has handled the resource, so
                            // Glide does not deliver it to a target itself.
                            return true;
                        }
                    }).submit();
        } else {
            // Local icons are tinted with full Icon_Black whatever the selection state.
            mSizeIcon.setImageDrawable(ResourceUtil.getIconDrawable(config.getToolIcon(), "Icon_Black"));
        }
    }

    /**
     * Text, text color, icon and background are all set on every call, so a recycled cell carries
     * nothing over from its previous item.
     */
    public void bind(boolean selected, AICanvasToolConfig config) {
        mSizeTitle.setText(config.getToolName());
        if (selected) {
            mSizeTitle.setTextColor(ResourceUtil.getColor("Text_Black"));
            updateImage(config, selected);
            // 8dp radius on all four corners.
            mContainer.setBackgroundDrawable(ResourceUtil.getRoundedDrawable(DimenUtil.dp(8), DimenUtil.dp(8), DimenUtil.dp(8), DimenUtil.dp(8), ResourceUtil.getColor("OnPage_Bg_White1")));
        } else {
            mSizeTitle.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 0.5f));
            updateImage(config, selected);
            mContainer.setBackgroundDrawable(null);
        }
    }
}
