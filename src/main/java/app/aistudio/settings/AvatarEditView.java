/*
 * Presenter contract for the avatar edit page: toggle its loading state and upload a chosen
 * bitmap.
 */
package app.aistudio.settings;

import android.graphics.Bitmap;

import presenter.BasePresenter;

public interface AvatarEditView extends BasePresenter {
    void setLoading(boolean isLoading);
    void uploadAvatar(final Bitmap bitmap);
}
