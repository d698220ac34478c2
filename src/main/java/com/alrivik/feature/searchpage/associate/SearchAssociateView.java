package com.alrivik.feature.searchpage.associate;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of associate (suggested) queries shown under the search bar.
 */
public class SearchAssociateView extends ListView {
    public SearchAssociateView(Context context) {
        super(context);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
    }
}
