/*
 * Forwards each click to onCloudDriveClick on the presenter of the PersonalPageWindow that owns
 * the CloudDriveHolder, whichever view was clicked.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalPageRefreshClickListener implements View.OnClickListener {
    public final PersonalPageWindow.CloudDriveHolder owner;

    public PersonalPageRefreshClickListener(PersonalPageWindow.CloudDriveHolder cloudDriveHolder) {
        this.owner = cloudDriveHolder;
    }

    @Override
    public final void onClick(View view) {
        PersonalPageWindow.getPresenter(this.owner.outer).onCloudDriveClick();
    }
}
