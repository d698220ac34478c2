package com.alrivik.feature.searchweb.window.sgivertical;

import android.content.Context;

import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.sigfeed.OblaBexWebWindow;

/**
 * The vertical search window: a feed search window that a vertical search url (one with a qtab)
 * opens; the feed opener leaves it to vertical searches and builds a new window instead.
 */
public class SgiVerticalWebWindow extends OblaBexWebWindow {

    public SgiVerticalWebWindow(Context context, SearchWebPresenter presenter, int from) {
        super(context, presenter, from);
        setWindowNickName("SgiVerticalWebWindow");
    }
}
