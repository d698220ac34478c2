/*
 * Shows the avatar editing page: a zoomable image, a FrameLayoutWithHole overlay, a back button
 * and a confirm button. Both button results go to the presenter passed to setPresenter, cast to
 * AvatarEditView. Back calls setUploading(false). Confirm crops the part of the root view under
 * the hole into a bitmap and passes it to setAvatarBitmap. setAvatarFromPath and setAvatarBitmap
 * load the picture to be edited.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.personal.mianpage.AvatarEditView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import presenter.BasePresenter;
import presenter.PresenterAware;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

public class PersonalEditAvatarPageWindow extends AbsWindow implements PresenterAware, PageIdentity {
    private ImageView backView;
    private AvatarEditView presenter;
    private View rootView;
    private AvatarViews viewHolder;

    public PersonalEditAvatarPageWindow(Context context) {
        super(context);
        setWindowNickName("PersonalEditAvatarPageWindow");
        // Inflated without attaching, because addLayer below adds the view to the window.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.personal_page_edit_avatar_layout, this, false);
        this.rootView = inflate;
        this.backView = (ImageView) inflate.findViewById(R.id.personal_page_avatar_back);
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PersonalEditAvatarPageWindow.this.handleBackClick(view);
            }
        });
        ImageView rightView = (ImageView) this.rootView.findViewById(R.id.personal_page_avatar_modify);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                PersonalEditAvatarPageWindow.this.handleConfirmClick(view);
            }
        });
        this.viewHolder = new AvatarViews();
        // bindViews must run before applyTheme and the holder's getters, since it fills every
        // holder field.
        AvatarViews.bindViews(this.viewHolder, this.rootView);
        this.rootView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        this.backView.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        rightView.setImageDrawable(ResourceUtil.getDrawable("confirm.svg"));
        AvatarViews.applyTheme(this.viewHolder);
        addLayer(this.rootView);
        setEnableSwipeGesture(false);
    }

    private void handleBackClick(View v) {
        // The presenter must be set through setPresenter before either button is clicked, or the
        // click throws NullPointerException.
        this.presenter.setUploading(false);
    }

    private void handleConfirmClick(View v) {
        // The output is a square of side getRadius(); a 390 px hole gives 388 x 388 px from a 778
        // px source square.
        RectF maxRect = new RectF(0.0f, 0.0f, this.viewHolder.getAvatarHole().getRadius(), this.viewHolder.getAvatarHole().getRadius());
        // The crop samples everything rootView draws, overlay included, though the overlay is
        // transparent inside the hole. A null result is passed on unchanged.
        Bitmap bitmap = this.viewHolder.getAvatarHole().cropViewToCircle(this.rootView, maxRect);
        this.presenter.setAvatarBitmap(bitmap);
    }

    private static class AvatarViews {
        private FrameLayoutWithHole avatarHole;
        private ZoomableImageView avatarImage;
        private TextView titleView;

        private AvatarViews() {
        }

        FrameLayoutWithHole getAvatarHole() {
            return this.avatarHole;
        }

        ZoomableImageView getAvatarImage() {
            return this.avatarImage;
        }

        static void bindViews(AvatarViews avatarViews, View root) {
            avatarViews.titleView = (TextView) root.findViewById(R.id.personal_page_avatar_title);
            avatarViews.avatarImage = (ZoomableImageView) root.findViewById(R.id.personal_page_avatar);
            avatarViews.avatarHole = (FrameLayoutWithHole) root.findViewById(R.id.personal_page_hole);
        }

        static void applyTheme(AvatarViews avatarViews) {
            int themeNicknameTextColor = ResourceUtil.getColor("default_maintext_gray");
            avatarViews.titleView.setTextColor(themeNicknameTextColor);
        }
    }

    public void setAvatarFromPath(String path) {
        // BitmapDrawable(String) decodes the image file at path.
        this.viewHolder.getAvatarImage().setImageDrawable(new BitmapDrawable(path));
    }

    public void setAvatarBitmap(Bitmap bitmap) {
        this.viewHolder.getAvatarImage().setImageDrawable(new BitmapDrawable(bitmap));
    }

    @Override // app.stat4.PageIdentity
    public String getPageName() {
        return "page_account_avatar";
    }

    @Override // app.stat4.PageIdentity
    public String getSpm() {
        return SpmUtils.withPrefix("accountsafe");
    }

    @Override // presenter.PresenterAware
    public void setPresenter(BasePresenter presenter) {
        // A presenter that does not implement AvatarEditView throws ClassCastException here.
        this.presenter = (AvatarEditView) presenter;
    }
}
