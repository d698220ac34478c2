/*
 * Forwards each click to onProfileClick on the presenter of the ProfileHolder's outer
 * PersonalPageWindow, which is the same call the alternate edit listener makes.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalPageEditClickListener implements View.OnClickListener {
    public final PersonalPageWindow.ProfileHolder owner;

    public PersonalPageEditClickListener(PersonalPageWindow.ProfileHolder profileHolder) {
        this.owner = profileHolder;
    }

    @Override
    public final void onClick(View view) {
        PersonalPageWindow.getPresenter(this.owner.outer).onProfileClick();
    }
}
