/*
 * Forwards each click to onNovelClick on the presenter of the PersonalPageWindow that owns the
 * NovelHolder. The clicked view itself is not read.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalPageOpenClickListener implements View.OnClickListener {
    public final PersonalPageWindow.NovelHolder owner;

    public PersonalPageOpenClickListener(PersonalPageWindow.NovelHolder novelHolder) {
        this.owner = novelHolder;
    }

    @Override
    public final void onClick(View view) {
        PersonalPageWindow.getPresenter(this.owner.outer).onNovelClick();
    }
}
