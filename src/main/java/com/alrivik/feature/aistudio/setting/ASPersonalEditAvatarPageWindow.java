/*
 * A full-screen window for cropping and submitting an avatar. The constructor inflates the layout
 * as a layer, turns off swipe gestures, binds the title, zoomable image and hole overlay through
 * AvatarViewHolder, and applies colours and icons once. The image arrives through
 * setAvatarFromPath or setAvatarBitmap. Confirm crops the root view to a circle using the hole
 * overlay and passes the bitmap to the presenter's uploadAvatar. Back only calls
 * setLoading(false). Both click handlers use the presenter directly, so setPresenter must run
 * before either button can be clicked.
 */
package com.alrivik.feature.aistudio.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.aistudio.settings.AvatarEditView;

import com.bririlin.browser.R;
import com.alrivik.feature.personal.mianpage.view.FrameLayoutWithHole;
import com.alrivik.feature.personal.mianpage.view.ZoomableImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import presenter.BasePresenter;
import presenter.PresenterAware;

public class ASPersonalEditAvatarPageWindow extends AbsWindow implements PresenterAware {

    private AvatarEditView presenter;

    private View rootView;

    private AvatarViewHolder viewHolder;

    private ImageView  backButton;

    /**
     * Holds the three bound views and reaches them through static helpers; bindViews must run
     * before any helper returns a non-null view.
     */
    private static class AvatarViewHolder {

        private FrameLayoutWithHole holeView;
        private ZoomableImageView avatarView;
        private TextView titleView;

        static ZoomableImageView getAvatarView(AvatarViewHolder instance) {
            return instance.avatarView;
        }

        static FrameLayoutWithHole getHoleView(AvatarViewHolder instance) {
            return instance.holeView;
        }

        static void bindViews(AvatarViewHolder instance, View root) {
            instance.titleView = root.findViewById(R.id.personal_page_avatar_title);
            instance.avatarView = root.findViewById(R.id.personal_page_avatar);
            instance.holeView = root.findViewById(R.id.personal_page_hole);
        }

        static void applyTheme(AvatarViewHolder instance) {
            final int textColor = ResourceUtil.getColor("default_maintext_gray");
            instance.titleView.setTextColor(textColor);
        }

    }

    public ASPersonalEditAvatarPageWindow(Context context) {
        super(context);
        setWindowNickName("PersonalEditAvatarPageWindow");
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.personal_page_edit_avatar_layout, this, false);
        addLayer(rootView);
        setEnableSwipeGesture(false);
        backButton = rootView.findViewById(R.id.personal_page_avatar_back);
        // These handlers are set before viewHolder is assigned, but they read it only when
        // clicked, and by then the constructor has finished.
        backButton.setOnClickListener(v -> {
            presenter.setLoading(false);
        });
        ImageView modifyButton = rootView.findViewById(R.id.personal_page_avatar_modify);
        modifyButton.setOnClickListener(v -> {
            // Builds a square crop rect from the origin, with both sides equal to the hole's
            // radius; for a radius of 300 the rect spans 0 to 300 on each axis.
            RectF cropRect = new RectF(0,0,AvatarViewHolder.getHoleView(viewHolder).getRadius(),AvatarViewHolder.getHoleView(viewHolder).getRadius());
            Bitmap avatarBitmap = AvatarViewHolder.getHoleView(viewHolder).cropViewToCircle(rootView, cropRect);
            presenter.uploadAvatar(avatarBitmap);
        });
        viewHolder = new AvatarViewHolder();
        AvatarViewHolder.bindViews(viewHolder, rootView);
        // Colours and icons are set only here; this class does not reapply them when the theme
        // changes.
        rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        modifyButton.setImageDrawable(ResourceUtil.getDrawable("confirm.svg"));
        AvatarViewHolder.applyTheme(viewHolder);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (AvatarEditView) presenter;
    }

    public void setAvatarFromPath(String path) {
        // The drawable is decoded from the file at path, and the image view shows it in place of
        // any earlier avatar.
        AvatarViewHolder.getAvatarView(viewHolder).setImageDrawable(new BitmapDrawable(path));
    }

    public void setAvatarBitmap(Bitmap bitmap) {
        AvatarViewHolder.getAvatarView(viewHolder).setImageDrawable(new BitmapDrawable(bitmap));
    }
}
