/*
 * Forwards any tap to onProfileClick on the presenter of the PersonalPageWindow reached through
 * the owning ProfileHolder. The clicked view itself is never read.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalPageEditAltClickListener implements View.OnClickListener {
    public final PersonalPageWindow.ProfileHolder owner;

    public PersonalPageEditAltClickListener(PersonalPageWindow.ProfileHolder profileHolder) {
        this.owner = profileHolder;
    }

    @Override
    public final void onClick(View view) {
        PersonalPageWindow.getPresenter(this.owner.outer).onProfileClick();
    }
}
