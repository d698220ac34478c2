/*
 * Click handler that takes the owning BookmarkHolder's outer PersonalPageWindow, calls
 * recordEntryClick on it and then forwards the tap to that window's presenter through
 * onBookmarkClick.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalPageBackClickListener implements View.OnClickListener {
    public final PersonalPageWindow.BookmarkHolder owner;

    public PersonalPageBackClickListener(PersonalPageWindow.BookmarkHolder bookmarkHolder) {
        this.owner = bookmarkHolder;
    }

    @Override
    public final void onClick(View view) {
        PersonalPageWindow window = this.owner.outer;
        PersonalPageWindow.recordEntryClick(window);
        PersonalPageWindow.getPresenter(window).onBookmarkClick();
    }
}
